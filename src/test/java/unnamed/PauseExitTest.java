/*
 * Pauses a level with the left soft key, and UP from the first pause entry wraps to the fourth,
 * Exit. Choosing Exit asks first, with menuState 2; the next left soft key quits, and pressToQuit
 * waits until the host has let the MIDlet go.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** Exit in the pause menu asks, and OK quits the MIDlet. */
@RunWith(InHost.class)
public class PauseExitTest extends Play {
    @Test
    public void exitAsksThenQuits() {
        GameplayScreen game = skipIntro(newGame());
        press(LEFT);
        action(Canvas.UP);
        assertEquals(3, ((Menu) field(game, "pauseMenu")).getSelectedIndex());
        press(LEFT);
        assertEquals(2, intField(game, "menuState"));
        pressToQuit(LEFT);
    }
}
