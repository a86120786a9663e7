/*
 * Moves a one-frame sprite in one of two modes chosen by state. In mode 1 it eases toward a goal
 * set by aimAt; in mode 2 it falls under a velocity that gains 4 downward each step until it
 * leaves the bottom of the screen. step is called once per frame and returns 1 while still moving,
 * or 0 once finished or when idle.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Projectile extends Sprite {
    private GameScreen screen;
    /**
     * 0 is idle, 1 is easing to the goal, and 2 is falling; no method here sets 2, so callers
     * write it and the velocities directly.
     */
    public byte state;

    public int targetX;
    public int targetY;

    private int goalX;
    private int goalY;

    public int velocityX;
    public int velocityY;

    public Projectile(Image image, GameScreen screen) {
        super(image, image.getWidth(), image.getHeight());
        this.screen = screen;
        state = 0;
    }

    // Advances the projectile according to its state; returns 0 once it is finished (off-screen or at its goal).
    public final int step() {
        int startX = this.getX();
        int startY = this.getY();

        int finished = 0;

        switch (state) {
            case 1:
                boolean locked = false;

                // halve the distance to the goal each frame so the projectile eases toward it
                int newX = startX + (goalX - this.getX()) / 2;
                // Example from x 0 to goal 100: 50, 75, 87, 93, 96, 98, 99, and then it is within
                // 1, so it snaps to 100 and finishes.
                int newY = startY + (goalY - this.getY()) / 2;

                if (Math.abs(newX - goalX) <= 1) {
                    newX = goalX;
                }

                if (Math.abs(newY - goalY) <= 1) {
                    newY = goalY;
                }

                if (newX == goalX && newY == goalY) {
                    locked = true;
                }

                if (locked) {
                    state = 0;
                    finished = 1;
                }

                this.setPosition(newX, newY);

                break;

            case 2:
                // Gravity is added before moving, so from velocityY 0 the drops are 4, 8, then 12
                // pixels.
                velocityY = velocityY + 4;

                int fallX = startX + velocityX;
                int fallY = startY + velocityY;

                this.setPosition(fallX, fallY);

                // once the projectile drops below the screen it is no longer visible
                if (fallY >= screen.getHeight()) {
                    // Only falling hides the sprite; one that reaches its goal stays visible.
                    this.setVisible(false);

                    state = 0;

                    finished = 1;
                }

                break;

            default:
                finished = 1;
                break;
        }

        if (finished != 0) {
            return 0;
        }
        return 1;
    }

    public final void aimAt(int goalX, int goalY) {
        this.goalX = goalX;
        this.goalY = goalY;

        state = 1;
    }

    public final void setTarget(int targetX, int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }
}
