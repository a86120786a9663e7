package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Simple interface for implementing stages.
 */
public interface Stage
{
    /**
     * Callbacks for entry, updates, drawing, key input and exit.
     */
    void onEnter();
    
    void update();
    
    boolean isFinished();
    
    void onExit();
    
    void paint(Graphics gfx);
    
    void onKey(int key);
}
// EOF
