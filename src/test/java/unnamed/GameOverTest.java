/*
 * Plays a new game with sound and no input until the hero has no lives left. It then checks the
 * game-over music and the soft keys, and both choices. Retry resets phase, lives, health and ammo,
 * and the second game over leaves to the main menu.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** With no lives left the game is over; Retry restarts the level, Main menu leaves. */
@RunWith(InHost.class)
public class GameOverTest extends Play {
    private static void gameOver(final GameplayScreen game) {
        until("game over", new Check() {
            boolean done() {
                return game.phase == 4;
            }
        });
    }

    @Test
    public void retryRestartsTheLevelAndMainMenuLeaves() throws Exception {
        toMenuWithSound();
        GameplayScreen game = skipIntro(newGame());
        // Nothing is pressed during play, so the faster frame rate only shortens the wait until
        // the hero's lives run out.
        framesPerSecond(300);
        gameOver(game);
        assertTrue(game.hero.getLives() <= 0);
        Player music = (Player) field(level(game), "gameOverPlayer");
        assertEquals("game-over music", Player.STARTED, music.getState());
        assertEquals("Retry/Main menu", softKeys(game));

        press(LEFT);
        // Retry sets phase back to 0 and the hero to 3 lives, 30 health and 8 ammo.
        assertEquals("the level loads again", 0, game.phase);
        assertEquals(3, game.hero.getLives());
        assertEquals(30, game.hero.getHealth());
        assertEquals(8, game.hero.getAmmo());
        skipIntro(start(game));
        gameOver(game);
        press(RIGHT);
        shown(MainMenuScreen.class);
    }
}
