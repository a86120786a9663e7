package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Base class for animated sprites; holds common state variables and actions.
 */
public abstract class AnimatedSprite
    extends OffsetSprite
{
    /**
     * Possible sprite states.
     * <p>
     * <ol>
     * <li><code>OFF</code>&nbsp;&nbsp;
     * <li><code>IDLE</code>&nbsp;&nbsp;
     * <li><code>WALK</code>&nbsp;&nbsp;
     * <li><code>RUN</code>&nbsp;&nbsp;
     * <li><code>RETREAT</code>&nbsp;&nbsp;
     * <li><code>ATTACK</code>&nbsp;&nbsp;
     * <li><code>GUARD</code>&nbsp;&nbsp;
     * <li><code>DEFEAT</code>&nbsp;&nbsp;
     * <li><code>CAST</code>&nbsp;&nbsp;
     * <li><code>FLEE</code>&nbsp;&nbsp;
     * <li><code>JUMP</code>&nbsp;&nbsp;
     * <li><code>SPIN</code>&nbsp;&nbsp;
     * <li><code>SKILL</code>&nbsp;&nbsp;
     * <li><code>SPECIAL</code>
     * </ol>
     */
    public static final int
        STATE_OFF = 0,
        STATE_IDLE = 1,
        STATE_WALK = 2,
        STATE_RUN = 3,
        STATE_RETREAT = 4,
        STATE_ATTACK = 5,
        STATE_GUARD = 6,
        STATE_DEFEAT = 7,
        STATE_CAST = 8,
        STATE_FLEE = 9,
        STATE_JUMP = 10,
        STATE_SPIN = 11,
        STATE_SKILL = 12,
        STATE_SPECIAL = 13;
    
    /**
     * Picks which flags change when a SPECIAL sequence reaches its last frame. Only 1, 2, 3, 4, 8
     * and 12 are handled; other values change nothing.
     */
    protected int subState;
    
    /**
     * setState() compares against this value but never writes it, so callers must assign it after
     * switching.
     */
    protected int state;
    protected boolean
        active,
        done, // current action done
        hurt,
        locked,
        removed,
        defeated,
        dead;
    
    protected boolean stunned;
    
    protected boolean attacking;
    
    /** Sequence for the default idle animation. */
    protected int[] idleFrames;
    
    /** Walking animation. */
    protected int[] walkFrames;
    
    /** Guard / take a hit animation. */
    protected int[] guardFrames;
        
    /** Running animation. */
    protected int[] runFrames;
    
    /** Retreat animation (back off). */
    protected int[] retreatFrames;
    
    /** Attack animation. */
    protected int[] attackFrames;
    
    /** Defeat animation (e.g. a drop dead). */
    protected int[] defeatFrames;
    
    /** Cast/use magic animation. */
    protected int[] castFrames;
    
    /** Flee/escape animation. */
    protected int[] fleeFrames;
    
    /** Jump animation. */
    protected int[] jumpFrames;
    
    /** Spin animation. */
    protected int[] spinFrames;
    
    /** Perform an animation for a skill/technique. */
    protected int[] skillFrames;
    
    /** Custom/special animation. */
    protected int[] specialFrames;
    
    /** 
     * Number of steps the move between home and target position is divided
     * into.
     */
    protected int speed;
    
    protected int baseDelay;
    
    protected SpawnPoint spawn;
    
    protected LayerManager layers;
    
    /** Home and target positions and the per-frame step between them. */
    private int homeX, homeY, targetX, targetY, stepX, stepY;
    
    /**
     * Creates an instance.
     * 
     * @param img sprite image
     * @param frameCount number of frames in <i>image</i>
     */
    public AnimatedSprite(Image img, int frameCount)
    {
        // Each frame is one equal slice of a horizontal strip, e.g. a 96-pixel-wide image with
        // frameCount 4 gives 24-pixel frames. A frameCount of 0 throws ArithmeticException.
        super(img, img.getWidth() / frameCount, img.getHeight());
        state = STATE_OFF;
        active = done = hurt = locked = removed = stunned = attacking = dead
               = defeated = hurt = removed = false;
    }
    
    /**
     * Picks the next state and applies it; the level calls this once a frame.
     */
    public void tick()
    {
        // The state is assigned after setState(). Assigning first would make setState() see an
        // unchanged state and advance the frame instead of loading the new sequence.
        int temp = chooseState();
        setState(temp);
        state = temp;
    }
    
    /**
     * Add this sprite to an available spawn point and activate.
     * 
     * @param spawn spawn point
     * @param layers layer manager
     */
    public final void start(SpawnPoint spawn, LayerManager layers)
    {
        this.layers = layers;
        this.spawn = spawn;
        // Forcing OFF makes the first setState() call take the switching path, which also makes
        // the sprite visible.
        state = STATE_OFF;
        active = true;
        targetX = spawn.targetX;
        targetY = spawn.targetY;
        // For a direction not listed here, homeX and homeY keep their values from an earlier
        // start(), or 0 on a new instance.
        switch (spawn.direction)
        {
        case SpawnPoint.DIR_NW:
        case SpawnPoint.DIR_SW:
        case SpawnPoint.DIR_W:
            homeX = spawn.bounds.left - getWidth() / 2;
            homeY = targetY;
            setTransform(Sprite.TRANS_NONE);
            break;
        case SpawnPoint.DIR_NE:
        case SpawnPoint.DIR_SE:
        case SpawnPoint.DIR_E:
            homeX = spawn.bounds.right + getWidth() / 2;
            homeY = targetY;
            setTransform(Sprite.TRANS_MIRROR);
            break;
        case SpawnPoint.DIR_N:
        case SpawnPoint.DIR_S:
        case SpawnPoint.DIR_SPLIT:
            // N, S and SPLIT spawns keep the current transform.
            homeX = spawn.bounds.centerX() - getWidth() / 6;
            homeY = targetY;
            break;
        }
        // anchor at the bottom centre of the frame
        offsetX = getWidth() / 2;
        offsetY = getHeight();
        placeAt(homeX, homeY);
        // This runs before the steps are computed, so a speed set in prepare() is the one used.
        prepare();
        // The step is the distance divided into speed parts, e.g. 100 pixels at speed 8 is 12.5
        // before rounding. Rounding can leave a remainder, which the last IDLE frame removes by
        // snapping to the target.
        stepX = FixedMath.round(FixedMath
            .divide(targetX - homeX, speed));
        stepY = FixedMath.round(FixedMath
            .divide(targetY - homeY, speed));
        // Marks the spawn point as occupied; isFree() returns false from here on.
        spawn.target = this;
        layers.append(this);
    }
    
    /**
     * Additional setup required after being placed on a spawn point.
     */
    protected abstract void prepare();
    
    /**
     * Switches the frame sequence for a new state, or advances the animation
     * when the state is unchanged.
     * 
     * @param state state identifier
     */
    public final void setState(int state)
    {
        // Same state: advance one frame and act only when the last index of the sequence is
        // reached. States without a case here, such as WALK, CAST and SKILL, just advance.
        if (state == this.state)
        {
            // hit frame sequence
            nextFrame();
            switch (this.state)
            {
            case STATE_GUARD:
                if (getFrame() == getFrameSequenceLength() - 1)
                    done = true;
                break;
            case STATE_IDLE:
                if (getFrame() == getFrameSequenceLength() - 1)
                {
                    // Snaps exactly onto the target to absorb rounding in the accumulated steps.
                    placeAt(targetX, targetY);
                    done = true;
                }
                else placeAt(getAnchorX() + stepX, getAnchorY() + stepY);
                break;
            case STATE_RETREAT:
                if (getFrame() == getFrameSequenceLength() - 1)
                {
                    // Snaps back home before flagging removal; RETREAT and FLEE walk the step path
                    // in reverse.
                    placeAt(homeX, homeY);
                    removed = true;
                }
                else placeAt(getAnchorX() - stepX, getAnchorY() - stepY);
                break;
            case STATE_RUN:
                if (getFrame() == getFrameSequenceLength() - 1)
                    done = true;
                break;
            case STATE_DEFEAT:
                if (getFrame() == getFrameSequenceLength() - 1)
                    defeated = true;
                break;
            case STATE_JUMP:
                if (getFrame() == getFrameSequenceLength() - 1)
                    dead = true;
                break;
            case STATE_SPIN:
                if (getFrame() == getFrameSequenceLength() - 1)
                    dead = true;
                break;
            case STATE_ATTACK:
                if (getFrame() == getFrameSequenceLength() - 1)
                {
                    removed = true;
                    // ATTACK is the only state that also takes the sprite out of the layer
                    // manager.
                    layers.remove(this);
                }
                break;
            case STATE_FLEE:
                if (getFrame() == getFrameSequenceLength() - 1)
                {
                    placeAt(homeX, homeY);
                    removed = true;
                }
                else placeAt(getAnchorX() - stepX, getAnchorY() - stepY);
                break;
            case STATE_SPECIAL:
                if (getFrame() == getFrameSequenceLength() - 1)
                {
                    // These substate numbers are stored in subState and compared as given; each
                    // clears attacking before setting its flag.
                    switch (subState)
                    {
                    case 1:
                        attacking = false;
                        active = true;
                        break;
                    case 2:
                    case 3:
                        attacking = false;
                        done = true;
                        break;
                    case 4:
                        attacking = false;
                        stunned = true;
                        break;
                    case 8:
                        attacking = false;
                        defeated = true;
                        break;
                    case 12:
                        attacking = false;
                        dead = true;
                        break;
                    }
                }
                break;
            }
        }
        else
        {
            // Leaving OFF is the only place the sprite is made visible.
            if (this.state == STATE_OFF) setVisible(true);
            // New state: load its sequence. this.state is not updated here; see tick().
            switch (state)
            {
            case STATE_GUARD:
                setFrameSequence(guardFrames);
                break;
            case STATE_IDLE:
                setFrameSequence(idleFrames);
                break;
            case STATE_WALK:
                setFrameSequence(walkFrames);
                break;
            case STATE_RUN:
                setFrameSequence(runFrames);
                break;
            case STATE_RETREAT:
                // Turns to face the other way and shifts by one frame width. N, S and SPLIT spawns
                // keep position and facing.
                switch (spawn.direction)
                {
                case SpawnPoint.DIR_NW:
                case SpawnPoint.DIR_SW:
                case SpawnPoint.DIR_W:
                    setPosition(getX() + getWidth(), getY());
                    setTransform(Sprite.TRANS_MIRROR);
                    break;
                case SpawnPoint.DIR_NE:
                case SpawnPoint.DIR_SE:
                case SpawnPoint.DIR_E:
                    setPosition(getX() - getWidth(), getY());
                    setTransform(Sprite.TRANS_NONE);
                    break;
                }
                setFrameSequence(retreatFrames);
                break;
            case STATE_ATTACK:
                setFrameSequence(attackFrames);
                break;
            case STATE_DEFEAT:
                setFrameSequence(defeatFrames);
                break;
            case STATE_CAST:
                setFrameSequence(castFrames);
                break;
            case STATE_FLEE:
                setFrameSequence(fleeFrames);
                break;
            case STATE_JUMP:
                setFrameSequence(jumpFrames);
                break;
            case STATE_SPIN:
                setFrameSequence(spinFrames);
                break;
            case STATE_SKILL:
                setFrameSequence(skillFrames);
                break;
            case STATE_SPECIAL:
                setFrameSequence(specialFrames);
                break;
            case STATE_OFF:
                // A null sequence restores the default sequence of all frames. The same happens
                // when the matching frame array was never set.
                setFrameSequence(null);
                setVisible(false);
                break;
            default:
                setFrameSequence(null);
            }
        }
    }
    
    /**
     * Determine desired animation state.
     * 
     * @return state
     */
    public abstract int chooseState();
}
// EOF
