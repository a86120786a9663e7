/*
 * Base full-screen canvas that paints a background fill, a centred background image, a subclass
 * drawing hook, a layer manager and a widget list, and turns key presses into soft-key or
 * key-action callbacks. keyPressed and keyRepeated only record the latest key. paint dispatches
 * that key after drawing, so input is handled during a repaint and only while running is set.
 * Labels pinned to the bottom corners live in the layer manager and are moved again on size
 * changes. The screen size is kept in the shared Game object, and getWidth and getHeight read it
 * back from there.
 */
package unnamed;

import framework.Game;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;

/**
 * Common Canvas data/methods.
 */
public abstract class GameScreen
    extends GameCanvas
    implements CommandListener
{
    /**
     * Gates both drawing and key dispatch; a key pressed while it is false is dropped, not queued.
     */
    public boolean running;
    /**
     * Holds a single key: a second press before the next paint overwrites lastKey, so only the
     * latest key is dispatched.
     */
    private boolean keyPending;
    private int lastKey;
    
    public Game game;
    
    public int backgroundColor;
    
    public Image backgroundImage;
    
    private LayerManager layers;
    private Vector widgets;
    
    /**
     * Labels pinned to the bottom-left and bottom-right corners; the references stay set after
     * removal.
     */
    private Label leftLayer, rightLayer;
    
    public boolean paused;
    
    public GameScreen(Game game)
    {
        // Passing false keeps key events flowing to keyPressed and keyRepeated.
        super(false);
        paused = keyPending = false;
        setCommandListener(this);
        setFullScreenMode(true);
        this.game = game;
        if (game != null)
        {
            // super is used because this class's getWidth and getHeight read these same game
            // fields back.
            this.game.screenWidth = super.getWidth();
            this.game.screenHeight = super.getHeight();
        }
        widgets = new Vector();
        layers = new LayerManager();
        running = false;
        backgroundImage = null;
        leftLayer = rightLayer = null;
    }
    
    public void paint(Graphics g)
    {
        if (running)
        {
            // 0xff00ff means no background fill
            if (backgroundColor != 0xff00ff)
            {
                g.setColor(backgroundColor);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            if (backgroundImage != null)
                g.drawImage(backgroundImage, (getWidth()
                    - backgroundImage.getWidth()) / 2, (getHeight()
                    - backgroundImage.getHeight()) / 2, 0);
            
            drawContent(g);
            
            // Checked again because a drawContent override may have cleared running.
            if (running)
            {
                if (layers.getSize() > 0) layers.paint(g, 0, 0);
                // Every non-null entry must be a Widget, or the cast throws.
                for (int i = 0; i < widgets.size(); i++)
                    if (widgets.elementAt(i) != null)
                        ((Widget) widgets.elementAt(i)).draw(g);
            }
        }
        
        // Key dispatch happens here, so a recorded key is handled only when the screen is next
        // repainted.
        if (keyPending)
        {
            if (running)
            {
                try
                {
                    // getGameAction returns 0 for a key with no game action; the listed codes then
                    // go to the soft-key callbacks and every other code goes to onKeyAction.
                    int action = getGameAction(lastKey);
                    if (action == 0)
                    {
                        switch (lastKey)
                        {
                        case -6:
                        case -21:
                        case -202:
                        case 21:
                            onSoftKeyLeft();
                            break;
                        case -7:
                        case -22:
                        case -203:
                        case 22:
                            onSoftKeyRight();
                            break;
                        default:
                            onKeyAction(lastKey);
                            break;
                        }
                    }
                    // Soft keys that some phones also map to game actions:
                    else if (action == GAME_A
                            && (lastKey == -6 || lastKey == -202)
                        || action == GAME_B
                            && (lastKey == -7 || lastKey == -203)
                        || action == FIRE
                            && (lastKey == -6 || lastKey == -7))
                    {
                        // Only -6 and -202 reach the left callback and only -7 and -203 the right
                        // one here; for example -7 reported as FIRE calls onSoftKeyRight.
                        switch (lastKey)
                        {
                        case -6:
                        case -202:
                            onSoftKeyLeft();
                            break;
                        case -7:
                        case -203:
                            onSoftKeyRight();
                            break;
                        }
                    }
                    else onKeyAction(lastKey);
                }
                // Key codes the device cannot map to a game action:
                catch (Exception ex)
                {
                    // Only the four soft-key codes are handled when getGameAction throws; any
                    // other code is dropped.
                    switch (lastKey)
                    {
                    case -6:
                    case -202:
                        onSoftKeyLeft();
                        break;
                    case -7:
                    case -203:
                        onSoftKeyRight();
                        break;
                    }
                }
            }
            // Cleared even when not running, so a key recorded before running was cleared is
            // discarded.
            keyPending = false;
        }
    }
    
    protected final void keyPressed(int key)
    {
        if (running)
        {
            lastKey = key;
            keyPending = true;
        } else keyPending = false;
    }
    
    public void onSoftKeyLeft() {};
    public void onSoftKeyRight() {};
    
    protected void keyRepeated(int key)
    {
        if (running)
        {
            lastKey = key;
            keyPending = true;
        } else keyPending = false;
    }
    
    public void onKeyAction(int key) {}
    
    public void drawContent(Graphics g) {}
    
    /**
     * LayerManager.append adds at the bottom of the stack, so later layers are painted beneath
     * earlier ones.
     */
    public final void addLayer(Layer layer)
    {
        layers.append(layer);
    }
    
    public final void setLeftLayer(Label layer)
    {
        // The previous left label is removed, and this one first so it is never appended twice.
        clearLeftLayer();
        removeLayer(layer);
        // Pinned bottom-left, using the overridden getHeight, that is game.screenHeight.
        layer.setPosition(0, getHeight() - layer.getHeight());
        leftLayer = layer;
        layer.setVisible(true);
        addLayer(leftLayer);
    }
    
    public final void setRightLayer(Label layer)
    {
        // The previous right label is removed, and this one first so it is never appended twice.
        clearRightLayer();
        removeLayer(layer);
        rightLayer = layer;
        // Pinned bottom-right: a 240x320 screen and a 60x20 label give position (180, 300).
        rightLayer.setPosition(getWidth() - rightLayer.getWidth(),
            getHeight() - rightLayer.getHeight());
        rightLayer.setVisible(true);
        addLayer(rightLayer);
    }
    
    /**
     * Hides the layer as well as removing it; removing a layer that is not in the manager has no
     * effect, which setLeftLayer and setRightLayer rely on.
     */
    public final void removeLayer(Layer layer)
    {
        layer.setVisible(false);
        layers.remove(layer);
    }
    
    public final void clearLeftLayer()
    {
        if (leftLayer != null) removeLayer(leftLayer);
    }
    
    public final void clearRightLayer()
    {
        if (rightLayer != null) removeLayer(rightLayer);
    }
    
    public final void clearLayers()
    {
        clearLeftLayer();
        clearRightLayer();
    }
    
    /**
     * Updates the game size first so that getWidth and getHeight return the new values, then
     * re-pins both labels to the new corners.
     */
    protected void sizeChanged(int w, int h)
    {
        if (game != null)
        {
            game.screenWidth = w;
            game.screenHeight = h;
        }
        if (leftLayer != null)
            leftLayer.setPosition(0, h - leftLayer.getHeight());
        if (rightLayer != null)
            rightLayer.setPosition(w - rightLayer.getWidth(),
                h - rightLayer.getHeight());
    }
    
    public int getHeight()
    {
        // Sizes come from the shared Game, not from the canvas; without a Game both report 1.
        return game != null ? game.screenHeight : 1;
    }
    
    public int getWidth()
    {
        return game != null ? game.screenWidth : 1;
    }
    
    public void commandAction(final Command c, final Displayable d)
    {
        if (c.getCommandType() != Command.OK) c.getCommandType();
    }
    
    /**
     * Only stores the flag; paint and the key handling in this class never read it.
     */
    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }
}
// EOF
