package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/**
 * Job 8: when all of a level's enemies are down the level is won, with its music, and the next
 * loads; the fourth has the boss; then the ending, with Restart and Main menu.
 */
@RunWith(InHost.class)
public class LevelsTest extends Play {
    @Test
    public void fourLevelsThenTheEnding() throws Exception {
        shown(SoundOptionScreen.class);
        action(Canvas.FIRE);
        shown(MainMenuScreen.class);
        GameScreen2 game = newGame();
        framesPerSecond(300);
        boolean bossShot = false;
        for (int number = 0; number < 4; number++) {
            assertEquals(number, intField(game, "introPhase"));
            skipIntro(game);
            final Level level = level(game);
            assertEquals("level music", Player.STARTED, ((Player) field(game, "music")).getState());
            while (level.getState() == 2) {
                // The player is kept alive: this test is about the levels, not the hits.
                game.counterPanel.resetHealth(30);
                SpawnPoint[] zones = Level.getZones(level);
                for (int i = 0; i < 9 && level.getState() == 2; i++) {
                    if (zones[i].target instanceof EnemyActor || zones[i].target instanceof HeroSprite) {
                        bossShot |= zones[i].target instanceof HeroSprite;
                        shoot(game, i);
                    }
                }
                sleep(1);
            }
            assertEquals("won", 3, level.getState());
            assertEquals("every enemy is down", level.hasPartnerSlot() ? 1 : new int[] {32, 36, 40}[number],
                    intField(level, "escapeCount"));
            assertEquals("win music", Player.STARTED, ((Player) field(level, "introPlayer")).getState());
            if (number < 3) {
                start(game);
            }
        }
        assertTrue("the boss is on the last level", bossShot);
        final GameScreen2 ending = game;
        until("the ending", new Check() {
            boolean done() {
                return ending.phase == 3;
            }
        });
        assertEquals("Restart", text((Label) field(game, "leftLayer")));
        assertEquals("Main menu", text((Label) field(game, "rightLayer")));
        press(LEFT);
        GameScreen2 again = (GameScreen2) shownAfter(game);
        assertEquals(0, again.phase);
        assertEquals(0, intField(again, "introPhase"));
    }
}
