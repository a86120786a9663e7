package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/**
 * When all of a level's enemies are down the level is won, with its music, and the next
 * loads; each of the first three has an object to shoot, the fourth has the boss; then the ending,
 * with Restart and Main menu.
 */
@RunWith(InHost.class)
public class LevelsTest extends Play {
    @Test
    public void fourLevelsThenTheEnding() throws Exception {
        toMenuWithSound();
        GameplayScreen game = newGame();
        // Five times the game's clock, no faster: its shortest gap between spawns (5 ticks) stays at
        // 100 ms, far above what a busy machine holds back the thread that places an actor.
        framesPerSecond(50);
        final boolean[] bossShot = {false};
        for (int number = 0; number < 4; number++) {
            assertEquals(number, intField(game, "levelIndex"));
            skipIntro(game);
            final Level level = level(game);
            assertEquals("level music", Player.STARTED, ((Player) field(game, "music")).getState());
            final GameplayScreen playing = game;
            final boolean[] blast = {false};
            until("level " + number + " won", new Check() {
                boolean done() {
                    // The player is kept alive: this test is about the levels, not the hits.
                    playing.hero.resetHealth(30);
                    blast[0] |= playing.board.flashing;
                    SpawnPoint[] zones = Level.getZones(level);
                    for (int i = 0; i < 9 && level.getPhase() == 2; i++) {
                        Object target = zones[i].target;
                        if (target instanceof EnemyActor || target instanceof BossActor
                                || target instanceof BaseActor && !blast[0]) {
                            bossShot[0] |= target instanceof BossActor;
                            shoot(playing, i);
                        }
                    }
                    return level.getPhase() != 2;
                }
            }, 60); // about 10 s a level at this rate
            assertEquals("won", 3, level.getPhase());
            assertEquals("the level's object shook the screen", !level.hasBoss(), blast[0]);
            assertEquals("every enemy is down", level.hasBoss() ? 1 : new int[] {32, 36, 40}[number],
                    intField(level, "downCount"));
            assertEquals("win music", Player.STARTED, ((Player) field(level, "stageClearPlayer")).getState());
            if (number < 3) {
                start(game);
            }
        }
        assertTrue("the boss is on the last level", bossShot[0]);
        final GameplayScreen ending = game;
        until("the ending", new Check() {
            boolean done() {
                return ending.phase == 3;
            }
        });
        assertEquals("Restart/Main menu", softKeys(game));
        press(LEFT);
        GameplayScreen again = (GameplayScreen) shownAfter(game);
        assertEquals(0, again.phase);
        assertEquals(0, intField(again, "levelIndex"));
    }
}
