/*
 * Runs a timed actor that waits off-screen, slides in from past the right edge to stop at the left
 * marker, pauses, then slides back out to the right edge, and repeats this while alive. Each tick
 * first advances the hit and death animation chosen by phase, then the movement chosen by phase2
 * and subPhase, and then hands the actor to whichever marker it overlaps. hit counts only while
 * chasing is set, which starts when the actor passes the right marker's centre on the way in and
 * ends when it leaves again. When life reaches zero, the current hit sequence finishes, the death
 * frames play with a call to scene.blast, and the actor hides.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Dodger extends BaseActor {

    // --- Animation frame recipes ---
    private final int[] idleFrames = {0};
    private final int[] walkFrames = {1, 2, 3, 4, 5, 6};
    private final int[] deathFrames = {7, 8, 9, 10, 11, 12, 13, 14, 15};

    /**
     * Destination x of the current run: the parking spot at the left marker on the way in, and the
     * screen width on the way out.
     */
    private int targetX;
    /**
     * Pixels moved per tick: 4 at full speed, eased down to no less than 1 near the parking spot.
     */
    private int speed;
    private int acceleration;
    /**
     * Movement state: 0 waits, 1 moves left toward targetX, and 2 moves right toward targetX.
     */
    private int phase2;

    /**
     * Chooses what a wait in phase2 0 leads to: 0 enters from the right once ticks passes 85, and
     * 1 leaves the parking spot once ticks passes 20.
     */
    private int subPhase;
    /**
     * Set to the sprite width over 16, the same frame width that is passed to the superclass.
     */
    private final int halfWidth;
    /**
     * Counts ticks spent waiting in phase2 0, and is reset to 0 on each arrival.
     */
    private int ticks;

    private boolean chasing;

    private SpawnPoint leftMarker;
    private SpawnPoint rightMarker;

    // --- Lifecycle ---
    public Dodger(Image sprite, GameplayScreen scene, SpawnPoint[] spawns) {
        // spawns needs at least three entries: index 2 is both the superclass spawn and
        // rightMarker, and index 1 is leftMarker.
        super(sprite, sprite.getWidth() / 16, sprite.getHeight(), 2, scene, spawns[2]);
        this.halfWidth = sprite.getWidth() / 16;
        this.phase2 = 0;
        this.subPhase = 0;
        setFrameSequence(idleFrames);
        this.chasing = false;
        this.leftMarker = spawns[1];
        this.rightMarker = spawns[2];
        // targetX and speed are still 0 here, and subtraction binds tighter than the shift, so
        // this is twice the left marker's centre x over 49; a centre of 98 gives 4.
        this.acceleration = (leftMarker.bounds.centerX() - targetX - speed * 7 << 1) / 49;
    }

    // --- Events ---
    public final int hit() {
        // Returns 8 when this hit leaves life at zero or below, and 0 otherwise; while not chasing
        // it changes nothing. Life drops only in phases 0 and 1, but refreshFrame runs in any
        // phase while chasing.
        int outcome = 0;
        if (chasing) {
            if (phase == 0 || phase == 1) {
                life--;
            }
            if (life <= 0) {
                outcome = 8;
            }
            refreshFrame();
        }
        return outcome;
    }
    /**
     * Phase 0 starts the walk frames and moves to phase 1. A further hit in phase 1 steps the
     * frame back by one, except that frame 0 moves to frame 2. Other phases are left alone.
     */
    protected final void refreshFrame() {
        switch (phase) {
            case 0:
                setFrameSequence(walkFrames);
                phase = 1;
                break;

            case 1:
                if (getFrame() == 0) {
                    setFrame(2);
                } else {
                    setFrame(getFrame() - 1);
                }
                break;

            default:
                break;
        }
    }

    public final void tick() {
        final Dodger self = this;
        final int x;
        switch (self.phase) {
            default:
                break;

            case 1:
                // Once the last frame of the sequence shows, the actor either starts dying or
                // returns to idle; setting phase2 to 0 drops any run in progress.
                if (self.getFrame() >= self.getFrameSequenceLength() - 1) {
                    if (self.life <= 0) {
                        self.setFrameSequence(self.deathFrames);
                        self.scene.blast();
                        self.phase = 3;
                        self.phase2 = 0;
                    } else {
                        self.setFrameSequence(self.idleFrames);
                        self.phase = 0;
                    }
                }
                self.nextFrame();
                break;

            case 3:
                self.nextFrame();
                // After the last death frame the dodger hides, enters phase 5 and releases both
                // markers; phase 5 does nothing further here.
                if (self.getFrame() == self.getFrameSequenceLength() - 1) {
                    self.setVisible(false);
                    self.phase = 5;
                    self.manager.target = null;
                    self.leftMarker.target = null;
                }
                break;
        }
        // x is read once, before movement, and every case below moves from it.
        x = self.getX();
        // No movement while the death sequence plays or once hidden.
        if (self.phase != 3 && self.phase != 5) {
            switch (self.phase2) {
                default:
                    break;

                case 0:
                    switch (self.subPhase) {
                        default:
                            break;

                        case 0:
                            // Teleports one pixel past the right edge and aims so that the
                            // sprite's midpoint stops on the left marker's centre.
                            if (self.ticks > 85) {
                                self.speed = 4;
                                self.setPosition(self.scene.getWidth() + 1, self.getY());
                                self.targetX = self.leftMarker.bounds.centerX() - self.halfWidth / 2;
                                self.phase2 = 1;
                            }
                            break;

                        case 1:
                            if (self.ticks > 20) {
                                self.speed = 0;
                                self.targetX = self.scene.getWidth();
                                self.phase2 = 2;
                            }
                            break;
                    }
                    self.ticks++;
                    break;

                case 1:
                    // Easing starts once x is within an eighth of the left marker's width of
                    // targetX. From then on each tick takes acceleration off speed, but never
                    // below 1, so the run always reaches its target.
                    if (self.getX() < self.targetX + self.leftMarker.bounds.width() / 8) {
                        self.speed -= self.acceleration;
                        if (self.speed < 1) {
                            self.speed = 1;
                        }
                    }
                    int newX = x - self.speed;
                    // Crossing the right marker's centre makes the actor hittable.
                    if (newX <= self.rightMarker.bounds.centerX()) {
                        self.chasing = true;
                    }
                    // An overshoot is clamped to targetX, and the wait at the parking spot begins.
                    if (newX <= self.targetX) {
                        newX = self.targetX;
                        self.subPhase = 1;
                        self.ticks = 0;
                        self.phase2 = 0;
                    }
                    self.setPosition(newX, self.getY());
                    break;

                case 2:
                    // Any speed above 1 after the addition jumps straight to 4; with acceleration
                    // 1, speed goes 0, 1, then 4.
                    if (self.speed < 4) {
                        self.speed += self.acceleration;
                        if (self.speed > 1) {
                            self.speed = 4;
                        }
                    }
                    newX = x + self.speed;
                    // At the right edge the cycle restarts with the long wait, and hits stop
                    // counting.
                    if (newX >= self.targetX) {
                        newX = self.targetX;
                        self.subPhase = 0;
                        self.ticks = 0;
                        self.phase2 = 0;
                        self.chasing = false;
                    }
                    self.setPosition(newX, self.getY());
                    break;
            }
        }
        final Dodger f = this;
        // While moving, the marker whose area holds x plus half of halfWidth claims the dodger and
        // the other marker is cleared. A marker already holding a target is left alone, and a hidden
        // dodger claims none.
        if (phase2 != 0 && phase != 5) {
            // Uses the position after this tick's move.
            int s = f.getX() + f.halfWidth / 2;
            if (s <= f.leftMarker.bounds.right) {
                if (f.leftMarker.target == null) {
                    f.leftMarker.target = f;
                    f.rightMarker.target = null;
                }
            } else if (f.rightMarker.target == null) {
                f.rightMarker.target = f;
                f.leftMarker.target = null;
            }
        }
    }
}
