/*
 * Builds TextPanel objects on the MIDlet's font and reads their lines Vector and scroll state. One
 * test checks how text breaks into lines of at most the given columns; the other checks that
 * scrolling stops at both ends and that rendering shows the rows and arrows for the offset.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** TextPanel: how it wraps a text into its columns, and how far it scrolls. */
@RunWith(InHost.class)
public class TextPanelTest extends Play {
    private static TextPanel panel(String text, int columns, int rows) {
        return new TextPanel(agent().font, text, columns, rows, 200);
    }

    private static Vector lines(TextPanel panel) {
        return (Vector) field(panel, "lines");
    }

    @Test
    public void wrapsAtSpacesNewLinesOrTheLimit() {
        // "hello big " fills all 10 columns, with its trailing space, so "world" starts the second
        // line.
        Vector lines = lines(panel("hello big world", 10, 2));
        assertEquals(2, lines.size());
        assertEquals("hello big ", lines.elementAt(0));
        assertEquals("world", lines.elementAt(1));
        // A newline ends its line and is kept at the end of it.
        lines = lines(panel("ab\ncd", 10, 2));
        assertEquals("ab\n", lines.elementAt(0));
        assertEquals("cd", lines.elementAt(1));
        // Twelve letters at 5 columns make abcde, fghij and kl: three lines.
        lines = lines(panel("abcdefghijkl", 5, 2));
        assertEquals(3, lines.size());
        assertEquals("a word longer than a line is cut", "abcde", lines.elementAt(0));
    }

    @Test
    public void scrollsNoFurtherThanItsLines() {
        TextPanel panel = panel("one two three four five", 5, 2);
        // Five columns hold one word of "one two three four five" a line, which gives five lines.
        assertEquals(5, lines(panel).size());
        for (int i = 0; i < 5; i++) {
            panel.scrollDown();
        }
        // With 2 rows, the offset stops at 5 - 2 = 3, however many times it scrolls down.
        assertEquals("the last line stays on the bottom row", 3, intField(panel, "scrollOffset"));
        panel.show(true);
        panel.render(Image.createImage(100, 200).getGraphics());
        assertEquals("four five", text((TiledLayer) field(panel, "textLayer")));
        // An arrow shows frame 1 when there are lines further in its direction, else frame 0.
        assertEquals("more above", 1, ((Sprite) field(panel, "upArrow")).getFrame());
        assertEquals("nothing below", 0, ((Sprite) field(panel, "downArrow")).getFrame());
        for (int i = 0; i < 5; i++) {
            // Five scrollUps from offset 3 stop at 0.
            panel.scrollUp();
        }
        assertEquals(0, intField(panel, "scrollOffset"));
    }
}
