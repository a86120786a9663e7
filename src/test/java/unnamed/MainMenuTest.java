/*
 * Drives the main menu the way a player does, through the Play helpers: each press lands on the
 * shown screen and then waits for the frame that handles it. The private page field shows which
 * page is open, and two entries replace the screen outright. Each step starts from the highlight
 * the last one left, so moving a press changes which entry FIRE opens.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** UP and DOWN move the highlight, wrapping at both ends; FIRE opens the entry. */
@RunWith(InHost.class)
public class MainMenuTest extends Play {
    @Test
    public void theHighlightWrapsAndFireOpensEachEntry() {
        MainMenuScreen menu = toMenu();
        Menu entries = menu.mainMenu;
        assertEquals(0, entries.getSelectedIndex());
        action(Canvas.UP);
        // With five entries, UP from index 0 wraps to the last one, index 4.
        assertEquals(4, entries.getSelectedIndex());
        action(Canvas.DOWN);
        assertEquals(0, entries.getSelectedIndex());

        action(Canvas.DOWN);
        action(Canvas.FIRE);
        assertEquals("Options", 1, intField(menu, "page"));
        press(RIGHT);
        assertEquals("the options page is left by its Back entry only", 1, intField(menu, "page"));
        // On the options page, two DOWNs reach its third entry, Back, which returns to page 0 with
        // the main highlight still on Options, index 1.
        action(Canvas.DOWN);
        action(Canvas.DOWN);
        action(Canvas.FIRE);
        assertEquals(0, intField(menu, "page"));

        action(Canvas.DOWN);
        action(Canvas.DOWN);
        assertEquals(3, entries.getSelectedIndex());
        action(Canvas.FIRE);
        assertEquals("About", 3, intField(menu, "page"));
        press(RIGHT);
        // About leaves the highlight on index 3, so one DOWN selects Exit, index 4.
        action(Canvas.DOWN);
        action(Canvas.FIRE);
        assertEquals("Exit", 4, intField(menu, "page"));
        press(RIGHT);

        // From Exit at 4, two UPs reach index 2, which opens the HelpScreen.
        action(Canvas.UP);
        action(Canvas.UP);
        action(Canvas.FIRE);
        shown(HelpScreen.class);
        press(LEFT);
        // A MainMenuScreen is shown again after Help, so it is fetched anew before the two UPs
        // that reach the entry opening a GameplayScreen.
        menu = (MainMenuScreen) shown(MainMenuScreen.class);
        action(Canvas.UP);
        action(Canvas.UP);
        action(Canvas.FIRE);
        shown(GameplayScreen.class);
    }
}
