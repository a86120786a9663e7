/*
 * Plays one enemy whose type index picks its frames, hit points, fire timing and shot count from
 * tables indexed by type. hit and blast spend baseDelay as the remaining hit points and only raise
 * flags such as attacking and hurt. chooseState later turns one pending flag per call into the
 * next state number, and it also counts elapsed ticks to fire at the screen. prepare and the
 * removal path in chooseState both read spawn, so spawn must be set before either runs.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class EnemyActor extends AnimatedSprite {
    private Level level;
    private int typeIndex;
    /**
     * Read by type index: an enemy shoots once elapsed passes its interval, and going from state 1
     * to state 2 starts elapsed at the interval minus the delay.
     */
    private final int[] fireDelays = {10, 12, 6, 9, 6, 0, 15};
    private final int[] fireIntervals = {35, 35, 30, 28, 28, 0, 45};
    /**
     * Starting hit points per type; only type 4 takes two hits.
     */
    public static final int[] hitPoints = {1, 1, 1, 1, 2, 1, 1};
    /**
     * The count passed to takeShot on each shot.
     */
    public static final int[] shotCounts = {3, 3, 2, 2, 2, 1, 3};
    private boolean invincible;
    private int invincibleTime;
    private int elapsed;

    public EnemyActor(Image image, int typeIndex, Level level) {
        super(image, FrameData.frameCount(typeIndex));
        this.typeIndex = typeIndex;
        // From here on, baseDelay counts down the remaining hit points.
        baseDelay = hitPoints[typeIndex];
        elapsed = 0;
        invincible = false;
        invincibleTime = 0;
        this.level = level;
    }

    protected final void prepare() {
        // Directions 1, 4 and 7 use the state 1 sequence with middleSteps as speed; the others
        // use state 0 with sideSteps. Any other direction leaves idleFrames and speed unchanged.
        switch (spawn.direction) {
            case 0:
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
                idleFrames = FrameData.framesFor(typeIndex, 0);
                speed = FrameData.sideSteps(typeIndex);
                break;
            case 1:
            case 4:
            case 7:
                idleFrames = FrameData.framesFor(typeIndex, 1);
                speed = FrameData.middleSteps(typeIndex);
                break;
            default:
                break;
        }

        specialFrames = FrameData.framesFor(typeIndex, 14);
        walkFrames = FrameData.framesFor(typeIndex, 2);
        runFrames = FrameData.framesFor(typeIndex, 3);
        attackFrames = FrameData.framesFor(typeIndex, 4);
    }

    /**
     * Returns 0 when the hit does nothing, 1 when the enemy survives, and 2 when it drops to zero
     * and hurt is set. In state 1, a two-point type loses a point without the state 13 reaction,
     * while a one-point type falls into the state 2 and 3 path. Example: type 4 in state 1 returns
     * 1, then 2.
     */
    public final int hit() {
        int result = 0;

        if (baseDelay > 0) {
            switch (state) {
                case 1:
                    if (hitPoints[typeIndex] > 1) {
                        baseDelay--;

                        result = 1;
                        if (baseDelay <= 0) {
                            hurt = true;
                            result = 2;
                        }
                        return result;
                    }
                    // fall through

                case 2:
                case 3:
                    baseDelay--;

                    // subState remembers the interrupted state, and attacking asks chooseState for
                    // state 13.
                    subState = state;
                    attacking = true;
                    result = 1;
                    if (baseDelay <= 0) {
                        attacking = false;
                        hurt = true;
                        result = 2;
                    }
                    break;

                case 13:
                    baseDelay--;

                    result = 1;
                    subState = 2;
                    attacking = false;
                    if (baseDelay <= 0) {
                        hurt = true;
                        result = 2;
                    }
                    return result;

                default:
                    return result;
            }
        }
        return result;
    }

    /**
     * Kills outright in any state; returns 0 if no hit points remain.
     */
    public final int blast() {
        int result = 0;

        if (baseDelay > 0) {
            baseDelay = 0;
            hurt = true;
            result = 2;
        }
        return result;
    }

    /**
     * The ticks value is ignored. elapsed doubles as the invincibility timer, so the 40 ticks
     * pass only in states that advance elapsed.
     */
    public final void holdFire(int ticks) {
        invincible = true;
        elapsed = 0;
        invincibleTime = 40;
    }

    /**
     * Pending flags are checked in a fixed order (active, attacking, done, hurt, removed). Only
     * the first one set is consumed, so the others wait for later calls.
     */
    public final int chooseState() {
        int next = state;

        if (invincible && elapsed >= invincibleTime) {
            invincible = false;
        }

        if (active) {
            next = 1;
            active = false;
        } else if (attacking) {
            next = 13;
            attacking = false;
        } else if (done) {
            next = 2;
            done = false;
            if (state == 1) {
                // Example for type 0: elapsed starts at 35 - 10 = 25, so the first shot comes when
                // elapsed reaches 36, eleven ticks later.
                elapsed = fireIntervals[typeIndex] - fireDelays[typeIndex];
            }
        } else if (hurt) {
            next = 5;
            hurt = false;
        } else if (removed) {
            // Releases the spawn point and drops this sprite from the layers before returning to
            // state 0.
            spawn.target = null;
            layers.remove(this);
            next = 0;
            removed = false;
        } else {
            switch (state) {
                case 1:
                    elapsed++;

                    break;

                case 2:
                    elapsed++;

                    // elapsed also times invincibility, so after holdFire resets it to 0, no shot
                    // fires until it reaches 40 and passes the interval.
                    if (elapsed > fireIntervals[typeIndex] && !invincible) {
                        next = 3;
                        level.getScreen().takeShot(shotCounts[typeIndex]);
                        elapsed = 0;
                    }
                    break;

                default:
                    break;
            }
        }
        return next;
    }
}
