/*
 * Opens the about page from the main menu with key presses, then checks the page number, the
 * soft-key labels and the about panel's scroll offset after each move. The right soft key brings
 * it back to page 0.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** The about text scrolls with UP and DOWN; the right soft key returns. */
@RunWith(InHost.class)
public class AboutTest extends Play {
    @Test
    public void theAboutTextScrollsAndTheRightSoftKeyReturns() {
        MainMenuScreen menu = mainMenu();
        // From the first entry, one UP reaches the exit page (see ExitTest), so the menu wraps and
        // a second UP lands on About.
        action(Canvas.UP);
        action(Canvas.UP);
        action(Canvas.FIRE);
        assertEquals(3, intField(menu, "page"));
        assertEquals("/Back", softKeys(menu));
        TextPanel about = (TextPanel) field(menu, "aboutBox");
        action(Canvas.DOWN);
        action(Canvas.DOWN);
        assertEquals(2, intField(about, "scrollOffset"));
        action(Canvas.UP);
        assertEquals(1, intField(about, "scrollOffset"));
        press(RIGHT);
        assertEquals(0, intField(menu, "page"));
        assertEquals("/", softKeys(menu));
    }
}
