/*
 * Runs a boss enemy whose health is kept in baseDelay, starting at 35. prepare picks frame sets
 * and speed from the spawn direction. hit and blast lower health and raise flags. applyState uses
 * chooseState to turn those flags and a tick timer into the next state, and in state 2 that calls
 * takeShot(2) on the host's screen.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class BossActor extends AnimatedSprite {
	// Instance data
	private Level host;
	/**
	 * Hits taken in states 2, 3 and 12; cleared when stunned is set and when the active flag is
	 * consumed.
	 */
	private int shotCount;

	public boolean dying;
	private boolean bonus;
	private boolean special;

	/**
	 * Shots fired via takeShot; reset only on removal, so while above zero state 2 fires without
	 * the three-tick wait.
	 */
	private int combo = 0;
	private int timer;
	private boolean pausing;
	private int pauseTime;
	public boolean spawned = false;

	// Constructors
	public BossActor(Image layer, Level host) {
		super(layer, 31);

		// baseDelay serves as health here: getHealth returns it, and hit and blast lower it.
		baseDelay = 35;
		timer = 0;
		pausing = false;
		pauseTime = 0;
		this.host = host;
		dying = false;
		bonus = false;
		special = false;
	}

	// Methods
	protected final void prepare() {
		// Directions 1, 4 and 7 roll 0 to 99: below 10 they take the plain sets, otherwise the
		// special ones. The other listed directions always take the plain sets at speed 10.
		switch (spawn.direction) {
		case 0:
		case 2:
		case 3:
		case 5:
		case 6:
		case 8:
			special = false;
			idleFrames   = FrameData.framesByIndex(0);
			retreatFrames  = FrameData.framesByIndex(5);
			speed = 10;
			break;

		case 1:
		case 4:
		case 7:
			int choice = RandomUtil.getInstance().nextRange(0, 99);
			if (choice < 10) {
				special = false;
				idleFrames   = FrameData.framesByIndex(1);
				retreatFrames  = FrameData.framesByIndex(6);
				speed = 5;
			} else {
				special = true;
				retreatFrames  = FrameData.framesByIndex(6);
				defeatFrames  = FrameData.framesByIndex(8);
				castFrames  = FrameData.framesByIndex(9);
				fleeFrames  = FrameData.framesByIndex(10);
				spinFrames  = FrameData.framesByIndex(12);
				jumpFrames  = FrameData.framesByIndex(11);
				skillFrames  = FrameData.framesByIndex(13);
				speed = 5;
			}
			break;

		default:
			break;
		}

		// These four sets are assigned after the switch, whatever the direction.
		specialFrames  = FrameData.framesByIndex(14);
		walkFrames   = FrameData.framesByIndex(2);
		runFrames   = FrameData.framesByIndex(3);
		attackFrames   = FrameData.framesByIndex(4);
		pausing = false;

		spawned = true;
	}

	public final int hit() {
		int message = 0;

		// In states 2, 3 and 12, each hit costs one health point and counts a shot. Outside
		// state 12, every third shot sets stunned.
		switch (state) {
		case 2:
		case 3:
		case 12:
			// From 35, the 35th hit in these states brings health to zero and reports 4 instead of
			// 3.
			baseDelay--;			
			shotCount++;
			message = 3;
			subState = state;
			attacking = true;

			// The break skips the stun check, so a killing hit never also sets stunned.
			if (baseDelay == 0) {
				subState = 5;
				attacking = false;
				hurt = true;
				dying = true;
				message = 4;
				break;
			}

			if (shotCount >= 3 && state != 12) {
				stunned = true;
				shotCount = 0;				
			}
			break;

		// bonus makes chooseState pick state 10.
		case 8:
			message = 6;
			bonus = true;
			break;

		default:
			break;
		}

		return message;
	}

	public final int blast() {
		int message = 0;

		// At zero health or below, blast reports 0 in every state.
		if (baseDelay > 0) {
			switch (state) {
			case 2:
			case 3:
			case 12:
				// Removes a quarter plus one: 35 drops by 9 to 26, then by 7 to 19; at 1 it drops
				// to 0 and reports 2.
				baseDelay -= (baseDelay / 4) + 1;
				message = 3;

				if (baseDelay <= 0) {
					hurt = true;
					dying = true;
					message = 2;
				}
				break;

			case 8:
				message = 6;
				bonus = true;
				break;

			default:
				break;
			}
		}

		return message;
	}

	// Suspends the attack sequence until the timer reaches pauseTime
	public final void holdFire(int ticks) {
		pausing = true;
		timer = 0;
		pauseTime = 40;
	}

	public final void tick() { }

	public final void applyState() {
		// setState gets the new state before this.state is updated.
		int nextState = chooseState();
		this.setState(nextState);
		this.state = nextState;
	}

	public final int chooseState() {
		int state = this.state;

		if (pausing && timer >= pauseTime) {
			pausing = false;
		}

		// Branches below can still override this forced 5.
		if (dying && (removed == false)) {
			state = 5;
		}
		
		// One flag is consumed per call in this priority order, and the taken branch clears it.
		if (hurt == true) {
			state = 5;
			hurt = false;
		} else if (attacking == true) {
			state = 13;
			attacking = false;
		} else if (active == true) {
			if (special) {
				state = 7;
			} else {
				state = 1;
			}
			active = false;
			shotCount = 0;
		} else if (bonus == true) {
			state = 10;
			bonus = false;
		} else if (done == true) {
			state = 2;
			timer = 0;
			done = false;
		} else if (defeated == true) {
			state = 8;
			defeated = false;
		} else if (stunned == true) {
			state = 4;
			stunned = false;
		} else if (dead == true) {
			timer = 0;
			state = 12;
			dead = false;
		} else if (removed == true) {
			timer = 0;
			combo = 0;
			spawn.target = null;
			layers.remove(this);

			spawned = false;
			state = 0;
			removed = false;
		} else {
			switch (this.state) {
			case 1:
				timer++;
				break;

			case 2:
				timer++;
				// The first shot waits for timer 3; while pausing, timer counts but nothing fires.
				if ((combo == 0 && timer >= 3) || combo > 0) {
					if (pausing == false) {
						state = 3;
						host.getScreen().takeShot(2);
						combo++;
					}
				}

				if (combo >= 3) {
					state = 4;
					timer = 0;
				}
				break;

			case 8:
				timer++;

				// After 21 ticks, a roll below 70 picks state 9, otherwise 11.
				if (timer > 20) {
					timer = 0;
					int choice = RandomUtil.getInstance().nextRange(0, 99);
					if (choice < 70) {
						state = 9;
					} else {
						state = 11;
					}
				}
				break;

			case 12:
				timer++;
				// Ends after 21 ticks or seven hits, going to state 4.
				if (timer > 20 || shotCount >= 7) {
					timer = 0;
					state = 4;
				}
				break;

			case 13:
				timer++;
				break;

			default:
				break;
			}
		}
		return state;
	}

	public final int getHealth() {
		return baseDelay;
	}
}
