/*
 * Draws a vertical list of text labels with one selected entry, which shows in the focused style
 * on a black bar while the others use the normal style. addItem grows the menu's width and height
 * to fit, setPosition2 restacks all labels from the new corner, and selectNext and selectPrevious
 * move the selection with wraparound.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Menu extends Widget {
    private Vector items;
    private TextMeasure normalStyle;
    private TextMeasure focusedStyle;

    private int backgroundColor;
    private int selectedIndex;
    private int itemCount;
    /**
     * Gap in pixels between rows and around the box.
     */
    private int padding;

    /**
     * When true, draw also fills and outlines a background box.
     */
    public boolean showBox;

    public Menu(TextMeasure normalStyle, TextMeasure focusedStyle) {
        this.normalStyle = normalStyle;
        this.focusedStyle = focusedStyle;
        items = new Vector();
        padding = 2;
        selectedIndex = 0;
        backgroundColor = 3355443;
        showBox = false;
    }

    public final void addItem(String text) {
        // The first item starts selected, so it takes the focused style.
        Label label = new Label(items.isEmpty() ? focusedStyle : normalStyle, text);

        items.addElement(label);
        itemCount = items.size();

        // Width fits the widest label plus padding on both sides. Height is itemCount rows of the
        // newest label's height plus padding; for example, three labels 10 high give 36.
        width = Math.max(label.getWidth() + padding + padding, width);
        height = Math.max((label.getHeight() + padding) * itemCount, height);

        // itemCount already includes this label, so the first lands one row below y; setPosition2
        // later stacks the rows from y itself.
        label.setPosition(x, y + (label.getHeight() + padding) * itemCount);
    }

    public final void setItemText(int index, String text) {
        ((Label) items.elementAt(index)).setText(text);
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int newIndex) {
        // Out-of-range and unchanged indexes are ignored, so the selection never changes in an
        // empty menu.
        if (newIndex != selectedIndex && newIndex > -1 && newIndex < itemCount) {
            if (selectedIndex > -1) {
                ((Label)items.elementAt(selectedIndex)).useFont(normalStyle);
            }

            ((Label) items.elementAt(newIndex)).useFont(focusedStyle);
            selectedIndex = newIndex;
        }
    }

    public final void selectNext() {
        // Wraps from the last item to the first.
        if (selectedIndex < (itemCount - 1)) {
            setSelectedIndex(selectedIndex + 1);
        } else {
            setSelectedIndex(0);
        }
    }

    public final void selectPrevious() {
        // Wraps from the first item to the last.
        if (selectedIndex == 0) {
            setSelectedIndex(itemCount - 1);
        } else {
            setSelectedIndex(selectedIndex - 1);
        }
    }

    public final void draw(Graphics g) {
        if (!items.isEmpty()) {
            if (showBox) {
                g.setColor(backgroundColor);

                g.fillRect(this.x, this.y, width + 1,
                        height + 1);

                g.setColor(backgroundColor);

                g.drawRect(this.x - padding, this.y - padding, width + 2 * padding,
                        height + 2 * padding);
            }

            // The bar is drawn before the labels so that the text paints over it.
            Label selected = (Label) items.elementAt(selectedIndex);
            g.setColor(0);

            g.fillRect(this.x, selected.getY(), width,
                    selected.getHeight());

            Enumeration iterator = items.elements();

            while (iterator.hasMoreElements()) {
                ((Label) iterator.nextElement()).paint(g);
            }
        }
    }

    public final void setPosition2(int newX, int newY) {
        super.setPosition2(newX, newY);

        Enumeration iterator = items.elements();
        int i = newY;

        while (iterator.hasMoreElements()) {
            Label item = (Label) iterator.nextElement();
            // Rows are indented by padding, and each starts padding below the previous label.
            item.setPosition(newX + padding, i);
            i += item.getHeight() + padding;
        }

    }
}
