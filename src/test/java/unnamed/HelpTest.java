/*
 * Opens help from the main menu by key presses and walks its three pages. At each step it checks
 * soft-key labels, the text's scroll offset, the list cursors and the up and down arrows.
 * iconAnimates waits until an entry's icon shows a frame other than the one first read, so it
 * passes only while frames keep being drawn.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/**
 * Page 0 scrolls the help text, page 1 lists the enemies and page 2 the innocents; the soft
 * keys step between pages and leave to the menu with Help highlighted.
 */
@RunWith(InHost.class)
public class HelpTest extends Play {
    /**
     * Two DOWNs from the first menu entry select Help, which is index 2 in the checks on return.
     */
    private static HelpScreen help() {
        mainMenu();
        action(Canvas.DOWN);
        action(Canvas.DOWN);
        action(Canvas.FIRE);
        return (HelpScreen) shown(HelpScreen.class);
    }

    private static void iconAnimates(final StatusBar entry) {
        // The frame is read once, before the wait, and the Check compares each later frame against
        // it.
        final int frame = entry.icon.getFrame();
        until("the icon's next frame", new Check() {
            boolean done() {
                return entry.icon.getFrame() != frame;
            }
        });
    }

    @Test
    public void pagesListsCursorsAndArrows() {
        HelpScreen help = help();
        TextPanel text = (TextPanel) field(help, "helpText");
        assertEquals("Back/Enemies", softKeys(help));
        // Each DOWN or UP moves the help text's offset by one.
        action(Canvas.DOWN);
        assertEquals(1, intField(text, "scrollOffset"));
        action(Canvas.UP);
        assertEquals(0, intField(text, "scrollOffset"));

        press(RIGHT);
        assertEquals(1, intField(help, "currentPage"));
        assertEquals("Instructions/Innocents", softKeys(help));
        StatusBar[] units = (StatusBar[]) field(help, "units");
        // The unit entries' labels carry the name, damage and health of each enemy type.
        assertEquals("Soldier", text((Label) field(units[0], "topLabel")));
        assertEquals("Damage: 3", text((Label) field(units[0], "middleLabel")));
        assertEquals("Health: 2", text((Label) field(units[1], "bottomLabel")));
        ScrollMenu enemies = (ScrollMenu) field(help, "unitSelector");
        iconAnimates(units[0]);
        // Before any scroll the first entry sits at the list's own y and only the down arrow
        // shows.
        assertEquals("the list starts at its top", enemies.y, units[0].y);
        assertTrue("more below", ((Sprite) field(enemies, "downArrow")).isVisible());
        assertFalse(((Sprite) field(enemies, "upArrow")).isVisible());
        // Two DOWNs move the cursor to entry 2 and scroll the list. The up arrow now shows and the
        // down arrow hides, so entry 2 is the last.
        action(Canvas.DOWN);
        action(Canvas.DOWN);
        assertEquals(2, enemies.cursor);
        iconAnimates(units[2]);
        assertTrue("scrolled", ((Sprite) field(enemies, "upArrow")).isVisible());
        assertFalse(((Sprite) field(enemies, "downArrow")).isVisible());
        // Each entry is placed as it is drawn: its icon sits in the list, not at the origin.
        assertTrue(units[2].icon.getY() > 0);

        press(RIGHT);
        assertEquals(2, intField(help, "currentPage"));
        assertEquals("Enemies/Back", softKeys(help));
        // Page 2 has its own entries and its own selector, whose cursor moves apart from page 1's.
        StatusBar[] innocents = (StatusBar[]) field(help, "workers");
        assertEquals("Nerd", text((Label) field(innocents[1], "topLabel")));
        action(Canvas.DOWN);
        assertEquals(1, ((ScrollMenu) field(help, "workerSelector")).cursor);
        iconAnimates(innocents[1]);

        // LEFT on page 2 goes back to page 1. Two RIGHTs from there pass page 2 and leave to the
        // menu.
        press(LEFT);
        assertEquals(1, intField(help, "currentPage"));
        press(RIGHT);
        press(RIGHT);
        MainMenuScreen menu = (MainMenuScreen) shown(MainMenuScreen.class);
        assertEquals("Help is highlighted", 2, menu.mainMenu.getSelectedIndex());
    }

    @Test
    public void theLeftSoftKeyLeavesFromTheFirstPage() {
        // On page 0 the left soft key is Back, so one press leaves with Help (index 2) selected.
        help();
        press(LEFT);
        assertEquals(2, ((MainMenuScreen) shown(MainMenuScreen.class)).mainMenu.getSelectedIndex());
    }
}
