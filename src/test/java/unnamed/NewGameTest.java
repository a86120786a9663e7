/*
 * Plays a level through the Play helpers and checks its outcomes. newGame presses Start once the
 * level is built, skipIntro waits for the intro's zones and skips to the action, and shoot presses
 * keys 1 to 9 for zones 0 to 8, waiting out any reload first. The tests read the level's nine
 * SpawnPoint zones and the fields of the hero and the Hud while the game's own loop runs, so
 * results are awaited with until. One test changes the level inside Display.callSerially so that
 * no frame falls between its steps.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/**
 * A new game loads, starts, shows its intro and announcer; enemies and innocents come out,
 * the keys shoot and reload, enemies shoot back; levels are won up to the ending.
 */
@RunWith(InHost.class)
public class NewGameTest extends Play {
    @Test
    public void loadingStartIntroAnnouncerAndShooting() {
        final GameplayScreen game = newGame();
        assertTrue("the intro plays", level(game).getPhase() == 0);
        skipIntro(game);
        final Hud board = game.board;
        // The announcer has passed once its left word is hidden and lies beyond the right edge of
        // the screen.
        until("the announcer to slide through", new Check() {
            boolean done() {
                return !board.leftWord.isVisible() && board.leftWord.getX() > game.getWidth();
            }
        });

        int zone = occupied(game, EnemyActor.class);
        EnemyActor enemy = (EnemyActor) Level.getZones(level(game))[zone].target;
        shoot(game, zone);
        // One shot from the full magazine of 8 leaves 7, and the Hud counts the shot.
        assertEquals(7, game.hero.getAmmo());
        assertEquals(1, board.shotsFired);
        press(Canvas.KEY_NUM0);
        assertTrue("reloading", game.hero.isReloading());
        // Ammo climbs back to 8 before reloading ends, so the check waits for both.
        until("the magazine to refill", new Check() {
            boolean done() {
                return game.hero.getAmmo() == 8 && !game.hero.isReloading();
            }
        });
        // The hero starts at 30 health, so any drop below 30 means an enemy shot landed, and the
        // Hud must then show the cracked pane it picked.
        until("an enemy to hit back", new Check() {
            boolean done() {
                return game.hero.getHealth() < 30;
            }
        });
        assertTrue("cracked glass", board.glassPanes[board.crackedPane].isVisible());
    }

    @Test
    public void shootingAnInnocentCostsHealth() throws Exception {
        final GameplayScreen game = skipIntro(newGame());
        // At 50 frames a second, enemies and innocents come and go sooner.
        framesPerSecond(50);
        final SpawnPoint[] zones = Level.getZones(level(game));
        // Enemies are shot down while they come, so none fires at the moment the innocent is hit.
        until("an innocent alone", new Check() {
            boolean done() {
                int innocent = -1;
                boolean enemies = false;
                for (int i = 0; i < 9; i++) {
                    if (zones[i].target instanceof EnemyActor) {
                        enemies = true;
                        shoot(game, i);
                    } else if (zones[i].target instanceof InnocentActor) {
                        // One that is walking off may be gone before the key's frame.
                        int state = ((InnocentActor) zones[i].target).state;
                        if (state == AnimatedSprite.STATE_IDLE || state == AnimatedSprite.STATE_WALK
                                || state == AnimatedSprite.STATE_GUARD) {
                            innocent = i;
                        }
                    }
                }
                // The innocent is shot only on a poll with no enemy in any zone and a round ready,
                // so the key is not spent on a reload and no enemy's fire takes health in the
                // meantime.
                if (enemies || innocent < 0 || game.hero.getAmmo() == 0
                        || game.hero.isReloading()) {
                    return false;
                }
                // Health is reset just before the key, so the drop from 30 to 27 is the innocent's
                // cost of 3 alone.
                game.hero.resetHealth(30);
                // The key codes run in order, so zone i takes KEY_NUM1 + i: zone 4 gets key 5.
                press(Canvas.KEY_NUM1 + innocent);
                return true;
            }
        });
        assertEquals(27, game.hero.getHealth());
    }

    @Test
    public void theBarrelsShakeAndFlashTheScreenAndDownTheEnemies() throws Exception {
        final GameplayScreen game = skipIntro(newGame());
        final Level level = level(game);
        // Zone 8, the last, holds the barrels' Explosion from the start of the action.
        final SpawnPoint barrels = Level.getZones(level)[8];
        assertTrue(barrels.target instanceof Explosion);
        // An enemy is awaited first so that the blast has someone to down.
        occupied(game, EnemyActor.class);
        shoot(game, 8);
        shoot(game, 8);
        until("the blast", new Check() {
            boolean done() {
                return game.board.flashing;
            }
        });
        // downCount is the level's own count of downed enemies.
        assertTrue("enemies on screen are down", intField(level, "downCount") > 0);
        until("the shake to end", new Check() {
            boolean done() {
                return !game.board.flashing;
            }
        });
    }

    @Test
    public void aBlastThatDownsTheLastEnemyWinsOnce() {
        final GameplayScreen game = skipIntro(newGame());
        final Level level = level(game);
        final SpawnPoint[] zones = Level.getZones(level);
        // The Hud's active row of bullets is 0 or 1, and a win flips it to 1 - row.
        final int row = game.board.activeRow;
        final boolean[] done = {false};
        // Between two frames, as the barrels' blast comes: the last enemy of the quota stands in
        // zone 1, the other zones before the barrels' are empty.
        Display.getDisplay(agent()).callSerially(new Runnable() {
            public void run() {
                for (int i = 0; i < 8; i++) {
                    zones[i].target = null;
                }
                new EnemyActor(ImageCache.load(ImagePaths.tuxedoImages[0]), 4, level).start(zones[1], new LayerManager());
                // Setting downCount to one less than the enemies array length makes the enemy in
                // zone 1 the last of the quota: with 10 enemies, 9 are down and the blast brings
                // the tenth.
                setField(level, "downCount", new Integer(((Object[]) field(level, "enemies")).length - 1));
                game.blast();
                done[0] = true;
            }
        });
        // done is set last in the Runnable, so once it is true the blast has already run.
        until("the blast", new Check() {
            boolean done() {
                return done[0];
            }
        });
        assertEquals("won", 3, level.getPhase());
        // A second win would flip the row back to row, so this catches a double win.
        assertEquals("the win brings the other row of bullets in once", 1 - row, game.board.activeRow);
    }

    @Test
    public void aLifeIsLostAtNoHealth() throws Exception {
        final GameplayScreen game = skipIntro(newGame());
        // At 300 frames a second, enemy fire drains a whole life well within the 20-second wait.
        framesPerSecond(300);
        until("a life lost", new Check() {
            boolean done() {
                return game.hero.getLives() == 2;
            }
        });
        // After a life is lost, health starts over above 0 and the meter bar returns to 0xFFFF00.
        assertTrue(game.hero.getHealth() > 0);
        assertTrue(game.board.iconRow.isVisible());
        assertEquals(0xFFFF00, game.board.healthMeter.barColor);
    }
}
