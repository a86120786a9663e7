/*
 * Integer rectangle whose right and bottom are edges, so width and height are plain differences.
 */
package unnamed;

public final class Rect
{
    public int left, top, right, bottom;
    
    public Rect()
    {
        left = top = right = bottom = 0;
    }
    
    public Rect(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    
    public final int width()
    {
        return right - left;
    }
    
    public final int height()
    {
        return bottom - top;
    }
    
    public final int centerX()
    {
        // Integer division truncates: left 0 and right 5 give 2.
        return (left + right) / 2;
    }

    public final int centerY()
    {
        return (top + bottom) / 2;
    }
}
// EOF
