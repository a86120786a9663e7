package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Simple interface for implementing stages.
 */
public interface Stage
{
    /**
     * Fades out, in or to a percentage of opaque, one step a call, and paints.
     */
    void fadeOut();
    
    void fadeIn();
    
    boolean isFading();
    
    void step();
    
    void paint(Graphics gfx);
    
    void fadeTo(int percent);
}
// EOF
