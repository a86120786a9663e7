package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EffectSprite
    extends Sprite
{
    public int frame;
    
    /**
     * Creates a hidden sprite at the given position.
     * 
     * @param image
     * @param x
     * @param y
     * @param transform
     */
    public EffectSprite(Image image, int x, int y, int transform)
    {
        // The whole image is a single frame. The sprite stays hidden until setVisible(true).
        super(image);
        setVisible(false);
        setTransform(transform);
        setPosition(x, y);
    }
}
// EOF
