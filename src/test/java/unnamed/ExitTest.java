package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** The exit page; the right soft key returns, the left soft key quits the MIDlet. */
@RunWith(InHost.class)
public class ExitTest extends Play {
    @Test
    public void theRightSoftKeyReturnsAndTheLeftQuits() {
        MainMenuScreen menu = mainMenu();
        action(Canvas.UP);
        action(Canvas.FIRE);
        assertEquals(4, intField(menu, "page"));
        assertEquals("OK/Back", softKeys(menu));
        press(RIGHT);
        assertEquals(0, intField(menu, "page"));
        assertFalse("the menu shows no OK", ((Label) field(menu, "okLabel")).isVisible());
        action(Canvas.FIRE);
        pressToQuit(LEFT);
    }
}
