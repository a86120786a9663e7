/*
 * Pauses a running level with the left soft key and works three pause entries in order: Resume,
 * Retry and Main menu. The pause menu opens on index 0 and the left soft key picks the highlighted
 * entry. Each part starts from the state the last one left: Retry returns the screen to loading,
 * so the level is started and its intro skipped again.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** The left soft key during play opens Resume, Retry, Main menu (asks OK/Back) and Exit. */
@RunWith(InHost.class)
public class PauseTest extends Play {
    @Test
    public void resumeRetryAndMainMenu() {
        GameplayScreen game = skipIntro(newGame());
        press(LEFT);
        assertTrue(game.paused);
        Menu choices = (Menu) field(game, "pauseMenu");
        assertEquals(0, choices.getSelectedIndex());
        action(Canvas.DOWN);
        action(Canvas.UP);
        press(LEFT);
        assertFalse("resumed", game.paused);
        assertEquals(2, game.phase);

        press(LEFT);
        action(Canvas.DOWN);
        action(Canvas.FIRE);
        assertFalse(game.paused);
        assertEquals("the level loads again", 0, game.phase);
        assertEquals(0, intField(game, "levelIndex"));
        // After Retry, phase 0 is the loading screen again, so Start must be pressed before the
        // intro can be skipped.
        skipIntro(start(game));

        press(LEFT);
        action(Canvas.DOWN);
        action(Canvas.DOWN);
        press(LEFT);
        // Main menu asks before leaving: menuState 1, with OK and Back on the soft keys; Back
        // returns to the paused menu with menuState 0.
        assertEquals("asks", 1, intField(game, "menuState"));
        assertEquals("OK/Back", softKeys(game));
        press(RIGHT);
        assertEquals(0, intField(game, "menuState"));
        assertTrue(game.paused);
        // The first left soft key picks Main menu again, and the second answers OK.
        press(LEFT);
        press(LEFT);
        shown(MainMenuScreen.class);
    }
}
