package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Acts as a base class for custom widgets and provides common state and methods
 * to this class' descendants.
 */
public abstract class Widget
{
    /** General dimensions. */
    public int width, height;
    
    /** General position. */
    public int x, y;
    
    /**
     * Generic setXY method.
     * 
     * @param x x co-ordinate
     * @param y y co-ordinate
     */
    public void setPosition2(final int x, final int y)
    {
        this.x = x;
        this.y = y;
    }
    
    /**
     * Draws at x, y. ScrollMenu sets each item's position before calling this.
     */
    public abstract void draw(final Graphics gfx);
}
// EOF
