package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** On the exit page the 5 key quits too, and other keys do nothing. */
@RunWith(InHost.class)
public class ExitWithFiveTest extends Play {
    @Test
    public void fiveQuits() {
        MainMenuScreen menu = mainMenu();
        action(Canvas.UP);
        action(Canvas.FIRE);
        press(Canvas.KEY_NUM4);
        action(Canvas.UP);
        assertEquals(4, intField(menu, "page"));
        assertSame(menu, screen());
        pressToQuit(Canvas.KEY_NUM5);
    }
}
