/*
 * Player avatar that holds health, lives and ammo, drawn from a 13-frame sprite sheet. shoot
 * spends a round and picks a short pose from a direction code. updateAnimation plays that pose to
 * its end and then returns to the idle frame. startReload plays the reload sequence, after which
 * updateAnimation refills ammo to 8. Damage and healing only change health; isDead, loseLife and
 * setLives leave it to the caller to decide when a life is lost.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Hero {
	private static final int[] IDLE_SEQUENCE = new int[] { 0 };
	private static final int[] JUMP_SEQUENCE = new int[] { 1, 1, 1, 1 };
	private static final int[] WALK_UP_SEQUENCE = new int[] { 2, 2, 2, 2 };
	private static final int[] WALK_SIDE_SEQUENCE = new int[] { 3, 3, 3 };
	private static final int[] WALK_DOWN_SEQUENCE = new int[] { 4, 4, 4, 4 };
	private static final int[] HURT_SEQUENCE = new int[] { 5, 5, 5, 5 };
	private final int[] RELOAD_SEQUENCE = new int[] { 6, 7, 8, 8, 9, 10, 11, 12 };
	private Sprite sprite;
	private GameplayScreen screen;
	private int health;
	private int lives;
	private int ammo;
	private boolean reloading;

	public Hero(GameplayScreen screen) {
		this.screen = screen;
		lives = 3;
		health = 30;
		ammo = 8;
		reloading = false;
		Image heroSheet = ImageCache.load("/hero.png");
		// The sheet holds 13 frames, matching RELOAD_SEQUENCE's highest index, 12.
		int frameW = heroSheet.getWidth() / 13;
		int frameH = heroSheet.getHeight();

		sprite = new Sprite(heroSheet, frameW, frameH);
		// Centred horizontally, with the sprite's bottom on the screen's bottom edge.
		sprite.setPosition(this.screen.getWidth() / 2 - frameW / 2, this.screen.getHeight() - frameH);
		sprite.setFrameSequence(IDLE_SEQUENCE);
	}

	public final void dispose() {
		sprite = null;
	}

	public final void shoot(int direction) {
		// Decremented on every call, whatever the direction code, with no lower bound here.
		ammo--;
		// Codes map to sheet frames: 6 to frame 1, 0 and 3 to frame 2, 1, 4 and 7 to frame 3, 2
		// and 5 to frame 4, and 8 to frame 5.
		switch (direction) {
			case 6:
				sprite.setFrameSequence(JUMP_SEQUENCE);
				return;
			case 0:
			case 3:
				sprite.setFrameSequence(WALK_UP_SEQUENCE);
				return;
			case 1:
			case 4:
			case 7:
				sprite.setFrameSequence(WALK_SIDE_SEQUENCE);
				return;
			case 2:
			case 5:
				sprite.setFrameSequence(WALK_DOWN_SEQUENCE);
				return;
			case 8:
				sprite.setFrameSequence(HURT_SEQUENCE);
				return;
            default:
                return;
		}
	}

	public final void paint(Graphics g) {
		sprite.paint(g);
	}

	public final void startReload() {
		sprite.setFrameSequence(RELOAD_SEQUENCE);
		reloading = true;
	}

	public final void updateAnimation() {
		if (reloading) {
			sprite.nextFrame();
			// Reload ends when the sequence reaches index 7, which is seven calls after
			// startReload; ammo is then restored to 8.
			if (sprite.getFrame() == RELOAD_SEQUENCE.length - 1) {
				sprite.setFrameSequence(IDLE_SEQUENCE);
				reloading = false;
				ammo = 8;
			}
		} else if (sprite.getFrameSequenceLength() != 1) {
			if (sprite.getFrame() < sprite.getFrameSequenceLength() - 1) {
				sprite.nextFrame();
			} else {
				sprite.setFrameSequence(IDLE_SEQUENCE);
			}
		}
	}

	public final void placeAtBottom(int targetX, int targetY) {
		// Halves the difference: a targetX of 240 and a sprite 20 wide give x = 110.
		sprite.setPosition((targetX - sprite.getWidth()) / 2, targetY - sprite.getHeight());
	}

	public final boolean isDead() {
		return health <= 0;
	}

	public final void heal(int amount) {
		// Health never rises above the 30 that resetHealth restores.
		health = Math.min(health + amount, 30);
	}

	public final void takeDamage(int damage) {
		// No floor, so health can go negative, which isDead treats as dead.
		health -= damage;
	}

	public final void loseLife() {
		lives--;
	}

	public final int getLives() {
		return lives;
	}

	public final void setLives(int lives) {
		this.lives = lives;
	}

	public final int getHealth() {
		return health;
	}

	public final boolean isReloading() {
		return reloading;
	}

	public final int getAmmo() {
		return ammo;
	}

	public final void resetHealth(int health) {
		this.health = health;
	}

	public final void resetAmmo(int ammo) {
		this.ammo = ammo;
	}
}
