/*
 * Vertical menu that stacks widgets top-down from a first visible index, draws only those that fit
 * above the arrow strip, and scrolls by one item as the cursor moves past either end. draw records
 * the last item that fit in selectedIndex, and moveUp and moveDown compare the cursor against it,
 * so draw must have run for scrolling to follow the visible range. Up and down arrow sprites show
 * whether items are hidden above or below.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Vertical list of widgets that scrolls within its bounds and shows up/down
 * arrows.
 */
final class ScrollMenu
    extends Widget
{
    private Vector items;
    
    /**
     * Index of the highlighted item, kept between 0 and the item count minus one.
     */
    int cursor;
    
    /**
     * selectedIndex is the last item drawn in full, not the cursor; it is -1 until the first draw.
     */
    private int selectedIndex, firstVisible;
    
    private Sprite upArrow, downArrow;
    
    private Rect borders;
    
    private boolean layoutDirty;
    
    private int spacing,  arrowHeight, arrowMargin;
    
    public ScrollMenu(HelpScreen host)
    {
        items = new Vector();
        firstVisible = cursor = 0;
        selectedIndex = -1;
        layoutDirty = true;
        
        final Image arrows = ImageCache.load("/arrow.png");
        // The arrow image holds three equal frames side by side; the up arrow uses frame 1 and the
        // down arrow frame 2.
        upArrow = new Sprite(arrows, arrows.getWidth() / 3, arrows.getHeight());
        upArrow.setFrame(1);
        upArrow.setVisible(false);
        downArrow = new Sprite(arrows, arrows.getWidth() / 3,
            arrows.getHeight());
        downArrow.setFrame(2);
        downArrow.setVisible(false);
        
        spacing = 2;
        arrowHeight = FixedMath
            .multiply(arrows.getHeight(), FixedMath.parse("1.5"));
        // The space reserved below the items is arrowHeight plus arrowMargin; see setSize.
        arrowMargin = arrowHeight;
        borders = new Rect();
    }
    
    public final synchronized void draw(final Graphics gfx)
    {
        int offset = 0, old = selectedIndex;
        for (int i = firstVisible; i < items.size(); i++)
        {
            final Widget item = (Widget) items.elementAt(i);
            final int height = item.height;
            // Strict test: with a height of 50, 20-pixel items and spacing 2, items are drawn at
            // offsets 0 and 22, and the third at 44 fails because 64 is not below 50.
            if (offset + height < borders.height())
            {
                selectedIndex = i;
                item.setPosition2(borders.left, borders.top + offset);
                item.draw(gfx);
                offset += height + spacing;
            }
            else
            {
                // Arrows refresh only when an item fails to fit and either the last visible index
                // changed or items were added.
                if (old != selectedIndex || layoutDirty)
                {
                    updateArrows();
                    layoutDirty = false;
                }
                break;
            }
        }
        
        if (items.size() > 0)
        {
            upArrow.paint(gfx);
            downArrow.paint(gfx);
        }
    }
    
    private void updateArrows()
    {
        upArrow.setVisible(firstVisible > 0);
        downArrow.setVisible(selectedIndex < items.size() - 1);
    }
    
    public final synchronized void moveDown()
    {
        if (cursor < items.size() - 1) cursor++;
        // Scrolls once the cursor passes the last item drawn in full, shifting the window and that
        // index by one.
        if (cursor > selectedIndex)
        {
            firstVisible++;
            selectedIndex++;
            updateArrows();
        }
    }
    
    public final synchronized void moveUp()
    {
        if (cursor > 0) cursor--;
        if (cursor < firstVisible)
        {
            firstVisible--;
            selectedIndex--;
            updateArrows();
        }
    }
    
    /**
     * Uses borders.left and borders.top, so call setPosition2() first. A later setPosition2() moves
     * only the top-left corner and changes the item area.
     */
    public final void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        borders.right = borders.left + width;
        borders.bottom = borders.top + height - (arrowHeight + arrowMargin);
        // Both arrows are centred on the width; the down arrow sits at y + height, below the
        // shortened item area.
        upArrow.setPosition(x + this.width / 2 - upArrow.getWidth() / 2, y);
        downArrow.setPosition(x + this.width / 2 - upArrow.getWidth() / 2, y
            + this.height);
    }
    
    public final void setPosition2(int x, int y)
    {
        super.setPosition2(x, y);
        borders.left = x;
        borders.top = y;
        upArrow.setPosition(x + width / 2 - upArrow.getWidth() / 2, y);
        downArrow.setPosition(x + width / 2 - upArrow.getWidth() / 2, y + height);
    }
    
    public final void addItem(Widget item)
    {
        items.addElement(item);
        // Makes the next draw that reaches a non-fitting item refresh the arrows.
        layoutDirty = true;
    }
}
// EOF
