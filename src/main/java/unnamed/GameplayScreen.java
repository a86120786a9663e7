/*
 * Runs one play session as a set of phases: loading, intro, playing, ending and game over.
 * drawContent both advances and draws the current phase on each call, and the soft-key and keypad
 * handlers move between phases. The level, hero and board are shared by the frame code, the
 * renderers and the input handlers, and exits release them, which is why most steps check them for
 * null first. Level indexes come off a stack in order, and updateLevel loads the next index when a
 * level finishes or shows the ending once the stack is empty. Music is prepared whenever a level
 * loads, started when the intro begins, and stopped on pause or exit.
 */
package unnamed;

import framework.Game;

import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import secret.SecretAgent;

/**
 * Gameplay screen: level phases, board input, pause menu, music and rendering.
 */
public final class GameplayScreen extends GameScreen {

	/**
	 * The phase field holds one of these values. This class moves it to loading, intro, ending and
	 * game over, and only tests for PHASE_PLAYING, since phase is public.
	 */
	private static final int PHASE_LOADING = 0;
	private static final int PHASE_INTRO = 1;
	private static final int PHASE_PLAYING = 2;
	private static final int PHASE_ENDING = 3;
	private static final int PHASE_GAMEOVER = 4;
	/**
	 * These are compared with level.getPhase(). STATIONARY and the SCROLL values also serve as
	 * word-motion codes in animate, where 0 means no motion.
	 */
	private static final int STATE_APPEAR = 1;
	private static final int STATE_EXIT = 2;
	private static final int STATIONARY = 0;
	private static final int SCROLL_EXIT = 2;
	private static final int SCROLL_CENTER = 1;

	/**
	 * MENU_NONE draws the pause menu, and both confirm states draw exitDialog instead.
	 */
	private static final int MENU_NONE = 0;
	private static final int MENU_EXIT_CONFIRM = 1;
	private static final int MENU_QUIT_CONFIRM = 2;
	/**
	 * These match the order of the addItem calls in initialize.
	 */
	private static final int ITEM_RESUME = 0;
	private static final int ITEM_RETRY = 1;
	private static final int ITEM_MAIN_MENU = 2;
	private static final int ITEM_EXIT = 3;
	private static final int DISMISS_VISIBLE_FRAMES = 40;

	private Label loadingLabel;
	private Label startButton;
	private Menu pauseMenu;
	public Hud board;
	/**
	 * Guards the one-time setup in both the constructor and sizeChanged, so whichever runs first
	 * does it. releaseResources clears the flag, and drawContent draws nothing while it is false.
	 */
	private boolean initialized = false;
	private Level level;
	public int phase;
	public Hero hero;
	/**
	 * blast resets it to 0 and each unpaused playing frame adds one. It drives both the shake
	 * offset and the frames on which updates are skipped.
	 */
	private int shakeTicks;
	private int hintTimer;
	/**
	 * Set when a numeric key matches, so the rest of that key loop fires nothing more. It is
	 * cleared once the loop ends.
	 */
	private boolean inputLocked;
	private int menuState;
	public int livesAtStart;
	/**
	 * Holds boxed level indexes. initialize pops the first one, and updateLevel pops the rest.
	 */
	private Stack levelQueue;
	/**
	 * loadLevel stamps this time, and the loading phase waits 600 ms from it before building the
	 * level.
	 */
	private long phaseStartTime;
	private int levelIndex;
	/**
	 * False after loadLevel and true once drawContent has built the Level. The right soft key
	 * starts the intro only when it is true.
	 */
	private boolean levelBuilt;
	/**
	 * updateLevel clears it so that the next loading frame disposes of the finished level before
	 * waiting.
	 */
	private boolean oldLevelFreed;
	private Label okButton;
	private Label backButton;
	private Player music;
	private TiledBar dimmer;
	private TextPanel exitDialog;
	private Label restartButton;
	private Label retryButton;
	private Label mainMenuButton;

	public GameplayScreen(Game game) {
		super(game);
		backgroundColor = 0;

		if (!initialized) {
			initialize();
			loadLevel(levelIndex);
			initialized = true;
		}
	}

	// Create labels, menu, dialog and the player's panel.
	private void initialize() {
		try {
			// Any exception is only printed, so a failure part way through leaves the later fields
			// null.
			hero = new Hero(this);
			inputLocked = false;
			levelQueue = new Stack();
			// Pushed in reverse so that pop() yields phases 0, 1, 2, 3 in that order; updateLevel
			// pops the rest as each level finishes.
			levelQueue.push(new Integer(3));
			levelQueue.push(new Integer(2));
			levelQueue.push(new Integer(1));
			levelQueue.push(new Integer(0));
			levelIndex = ((Integer) levelQueue.pop()).intValue();

			String labelText;
			labelText = LocaleMessages.getMessage("loading");
			loadingLabel = new Label(game.font, labelText);
			// Centres the label, so a 240-pixel screen with an 80-pixel label puts it at x = 80.
			loadingLabel.setPosition(
				(getWidth() - loadingLabel.getWidth()) / 2,
				(getHeight() - loadingLabel.getHeight()) / 2);

			labelText = LocaleMessages.getMessage("start");
			startButton = new Label(game.font, labelText);

			String ok = LocaleMessages.getMessage("ok");
			String back = LocaleMessages.getMessage("back");
			okButton = new Label(game.font, ok);
			backButton = new Label(game.font, back);

			// A full-screen overlay painted over the game while paused and on game over.
			// checkLifeLost recolours it.
			dimmer = new TiledBar(getWidth(), getHeight(), 0xA0000000);

			pauseMenu = new Menu(game.font, game.font);
			pauseMenu.showBox = true;
			pauseMenu.addItem(LocaleMessages.getMessage("resume"));
			pauseMenu.addItem(LocaleMessages.getMessage("retry"));
			pauseMenu.addItem(LocaleMessages.getMessage("mainmenu"));
			pauseMenu.addItem(LocaleMessages.getMessage("exit"));
			pauseMenu.setSelectedIndex(0);

			pauseMenu.setPosition2(
				getWidth() / 2 - pauseMenu.width / 2,
				getHeight() / 2 - pauseMenu.height / 2);

			// Sized in font cells: the screen width over unitWidth minus 6 columns, so 240 pixels
			// with 8-pixel units gives 24 columns.
			exitDialog = new TextPanel(
				game.font,
				LocaleMessages.getMessage("exitmessage"),
				getWidth() / game.font.unitWidth - 6,
				getHeight() / game.font.imageHeight - 5,
				getHeight());
			exitDialog.show(true);

			String restart = LocaleMessages.getMessage("restart");
			String retry = LocaleMessages.getMessage("retry");
			String exitGame = LocaleMessages.getMessage("mainmenu");
			restartButton = new Label(game.font, restart);
			retryButton = new Label(game.font, retry);
			mainMenuButton = new Label(game.font, exitGame);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Free all resources and menu objects to start fresh.
	private void releaseResources() {
		// Callers dispose of the board, hero and level first. Clearing initialized lets a later
		// sizeChanged run the setup again.
		clearImage();
		loadingLabel = null;
		startButton = null;
		levelQueue = null;
		hero = null;
		restartButton = null;
		retryButton = null;
		mainMenuButton = null;
		pauseMenu = null;
		if (music != null) {
			music.close();
			music = null;
		}
		dimmer = null;
		initialized = false;
	}

	// Release the current level and load the background and music for a level.
	private void loadLevel(int phase) {
		// Frees the previous board and level before the next background loads, so the two are not
		// held together.
		if (board != null) {
			board.release();
			board = null;
		}
		if (level != null) {
			level.dispose();
		}
		ImageCache.clearCache();
		System.gc();

		// The parameter shadows the phase field and selects the background for levels 0 to 3. Any
		// other value keeps the current image.
		switch (phase) {
			case 0:
				backgroundImage = Game.loadImage("/splash.png");
				break;
			case 1:
				backgroundImage = Game.loadImage(
					"/intro_fase02.png");
				break;
			case 2:
				backgroundImage = Game.loadImage(
					"/intro_fase03.png");
				break;
			case 3:
				backgroundImage = Game.loadImage(
					"/intro_fase04.png");
				break;
		}

		levelBuilt = false;
		// Realizes and prefetches the player now, so startMusic has little left to do when the
		// intro begins.
		prepareMusic();
		// Written through this because the parameter has the same name. It returns the screen to
		// loading, so a retry also waits for the start key again.
		this.phase = PHASE_LOADING;
		phaseStartTime = System.currentTimeMillis();
		System.gc();
	}

	// Initialize on the first resize, otherwise reposition the player's panel.
	protected final void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		try {
			if (!initialized) {
				initialize();
				loadLevel(levelIndex);
				initialized = true;
			} else {
				// After setup, a resize only re-anchors the hero panel to the new size.
				hero.placeAtBottom(width, height);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Resume or begin the music loop.
	final void startMusic() {
		// Does nothing while sound is off. prepareMusic rebuilds the player if stopMusic had
		// dropped it.
		if (((SecretAgent) game).soundOn) {
			prepareMusic();
			try {
				// Player states rise from UNREALIZED through REALIZED and PREFETCHED to STARTED,
				// so this starts a player that is not already running.
				if (music.getState() < Player.STARTED) {
					music.start();
				}
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	// Create, realize, and prefetch the gameplay music player.
	private void prepareMusic() {
		if (((SecretAgent) game).soundOn) {
			try {
				// The player is created once and reused. A loop count of -1 makes the tune repeat
				// until it is stopped.
				if (music == null) {
					music = Manager.createPlayer(
						getClass().getResourceAsStream("/fase.mid"),
						"audio/midi");
					music.setLoopCount(-1);
				}
				// Realize must come before prefetch. Each step is skipped if the player has
				// already reached that state.
				if (music.getState() < Player.REALIZED) {
					music.realize();
				}
				if (music.getState() < Player.PREFETCHED) {
					music.prefetch();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	// Deallocate and release the music player.
	public final void stopMusic() {
		// Deallocates and drops the player, so the next startMusic creates a new one.
		try {
			if (music != null) {
				music.stop();
				music.deallocate();
				music = null;
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public final void drawContent(Graphics g) {
		if (!initialized) {
			return;
		}

		switch (phase) {
			case PHASE_LOADING:
				if (loadingLabel != null) {
					// Spreads loading over several calls. The first frees the old level, the next
					// ones show the label until 600 ms have passed, and then the level is built
					// once and the start key is offered.
					if (!oldLevelFreed) {
						if (level != null) {
							level.dispose();
						}
						level = null;
						ImageCache.clearCache();
						System.gc();
						oldLevelFreed = true;
					} else {
						long elapsed = System.currentTimeMillis() - phaseStartTime;
						if (elapsed >= 600) {
							if (!levelBuilt) {
								System.gc();
								level = new Level(this, levelIndex);
								System.gc();
								level.reset();
								levelBuilt = true;
								setRightLayer(startButton);
							}
						} else {
							loadingLabel.paint(g);
						}
					}
				}
				break;

			// The intro keeps updating the level and draws it over the loading label.
			case PHASE_INTRO:
				if (level != null) {
					updateLevel();
				}
				if (loadingLabel != null) {
					loadingLabel.paint(g);
				}
				if (level != null) {
					renderLevel(g);
				}
				break;

			case PHASE_PLAYING:
				// While paused, updates and the shake stop, but the level and board are still
				// drawn under the menu.
				if (!paused) {
					if (board != null) {
						// While the screen flashes, level updates pause for shakeTicks 2 to 8
						// and run only on the first two and the later frames.
						if (!board.flashing 
								|| (board.flashing && shakeTicks > 8) 
								|| shakeTicks < 2) {
							
							hero.updateAnimation();
							updateLevel();
						}
						// The offset alternates sides and shrinks: shakeTicks 0 gives -10, 1 gives
						// +9, 2 gives -8, down to +1 at 9. The translation affects everything
						// drawn after it in this call.
						if (board != null && board.flashing && shakeTicks < 10) {
							int dir = (shakeTicks % 2 == 0) ? -1 : 1;
							g.translate(dir * (10 - shakeTicks), 0);
						}
						if (board != null) {
							// Checked again because updateLevel can release the board when the
							// last level ends.
							animate();
						}
					}

					shakeTicks++;
				}

				// Drawing order sets the layering: level, then the hero panel, then the board,
				// then the pause overlay.
				renderLevel(g);
				renderPanel(g);
				if (board != null) {
					renderBoard(g);
				}

				if (hintTimer > 0) {
					hintTimer++;
					// hintTimer is 0 when idle. checkLifeLost sets it to 1, and the icon row hides
					// after 40 counted frames.
					if (hintTimer > DISMISS_VISIBLE_FRAMES) {
						if (board != null) {
							board.iconRow.setVisible(false);
						}
						hintTimer = 0;
					}
				}

				if (paused) {
					dimmer.paint(g);
					switch (menuState) {
						case MENU_NONE:
							if (pauseMenu != null) {
								pauseMenu.draw(g);
							}
							break;
						case MENU_EXIT_CONFIRM:
						case MENU_QUIT_CONFIRM:
							exitDialog.render(g);
							break;
					}
				}
				break;

			// Keeps the final frame visible, darkens it with the dimmer, and paints the board's
			// centre word on top.
			case PHASE_GAMEOVER:
				if (level != null) {
					renderLevel(g);
				}
				if (hero != null) {
					renderPanel(g);
				}
				if (board != null) {
					renderBoard(g);
					dimmer.paint(g);
					if (board != null) {
						board.centerWord.paint(g);
					}
				}
				break;
		}
	}

	// Draw the player status panel.
	private void renderPanel(Graphics g) {
		if (hero != null) {
			hero.paint(g);
		}
	}

	// Draw the level.
	private void renderLevel(Graphics g) {
		if (level != null) {
			level.paint(g);
		}
	}

	// Draw the board and its UI elements.
	private void renderBoard(Graphics g) {
		// hasBoss is read before the board check, so this needs a non-null level even when the
		// board is gone.
		boolean hasBoss = level.hasBoss();
		if (board == null) {
			return;
		}

		board.layers.paint(g, 0, 0);
		board.healthMeter.draw(g);

		if (hasBoss) {
			board.rightPanel.paint(g);
			board.bossMeter.draw(g);
		}

		// The two word labels, over a shade, take priority. The bottom word shows only during a
		// reload when neither is visible.
		if (board.rightWord.isVisible() || board.leftWord.isVisible()) {
			board.shade.paint(g);
			board.rightWord.paint(g);
			board.leftWord.paint(g);
		} else if (board.reloading) {
			board.bottomWord.paint(g);
		}

		if (board.iconRow.isVisible()) {
			board.iconRow.paint(g);
		}

		board.arrowLayer.paint(g);

		if (board.flashing) {
			// board.flashTimer counts frames in animate while flashing: frames 0 and 4 flash red, 2 and 6
			// flash white, and frame 20 ends the flash.
			switch (board.flashTimer) {
				case 0:
				case 4:
					g.setColor(0xFF0000);
					g.fillRect(0, 0, board.canvas.getWidth(), board.canvas.getHeight());
					break;
				case 2:
				case 6:
					g.setColor(0xFFFFFF);
					g.fillRect(0, 0, board.canvas.getWidth(), board.canvas.getHeight());
					break;
				// Ending the flash here also stops animate counting and lets drawContent update on
				// every frame again.
				case 20:
					board.flashTimer = 0;
					board.flashing = false;
					break;
			}
		}
	}

	// Restart the current level with a fresh panel.
	private void retryLevel() {
		// The player's panel is refilled to livesAtStart lives, 30 health and 8 ammo before the phase
		// reloads.
		hero.setLives(livesAtStart);
		hero.resetHealth(30);
		hero.resetAmmo(8);
		loadLevel(levelIndex);
		// Both callers have released the board; the level's intro builds a new one.
		if (board != null) {
			board.setHealthValue(hero.getHealth());
			board.reset();
		}
	}

	// Handle keypad input for the pause menu and board targeting.
	public final void onKeyAction(int keyCode) {
		switch (phase) {
			case PHASE_PLAYING:
				switch (level.getPhase()) {
					case STATE_APPEAR:
					case STATE_EXIT:
						if (!paused) {
							// Keys 1 to 9 map to zones 0 to 8 through their index in this array.
							final int[] keys = {Canvas.KEY_NUM1, Canvas.KEY_NUM2,
									Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5,
									Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8,
									Canvas.KEY_NUM9};

							if (!hero.isReloading()) {
								// Key 0 reloads and then matches no entry in the key loop.
								if (keyCode == Canvas.KEY_NUM0) {
									reload();
								}

								for (int row = 0; row < 9; row++) {
									if (!inputLocked && keyCode == keys[row]) {
										inputLocked = true;

										// With an empty magazine, a numeric key reloads instead of
										// firing.
										if (hero.getAmmo() == 0) {
											reload();
										} else if (hero.getAmmo() > 0) {
											int dir = row;
											// shotsFired counts the shots from the active row
											// since the last reload settled, and it picks the next
											// bullet to launch.
											Projectile p = board.bullets[board.activeRow][board.shotsFired];
											// Both velocities are negative, so the launched bullet
											// moves up and to the left at a random speed.
											p.velocityX = -RandomUtil.getInstance().nextRange(2, 8);
											p.velocityY = -RandomUtil.getInstance().nextRange(5, 15);
											// State 2 marks a launched bullet. reload keeps
											// bullets in this state visible so they finish their
											// flight.
											p.state = 2;
											board.shotsFired++;
											// Shifts the remaining queue forward by the number
											// already fired. After the first shot (shotsFired 1),
											// bullet 1 aims at bullet 0's target and bullet 7 at
											// bullet 6's.
											for (int pp = board.shotsFired; pp < 8; pp++) {
												int tx = board.bullets[board.activeRow][pp - board.shotsFired].targetX;
												int ty = board.bullets[board.activeRow][pp - board.shotsFired].targetY;
												board.bullets[board.activeRow][pp].aimAt(tx, ty);
											}
											board.firing = true;
											hero.shoot(dir);

											int dmg = level.shootZone(dir);
											// Results 3 and 4 refresh the ammo meter from the
											// boss's health. Result 6 costs 3 health and may end
											// the turn.
											switch (dmg) {
												case 3:
												case 4:
													board.setBossValue(level.getBossHealth());
													break;
												case 6:
													hero.takeDamage(3);
													board.setHealthValue(hero.getHealth());
													checkLifeLost();
													break;
											}
										}
									}
								}

								inputLocked = false;
							}
						} else {
							// While paused, up and down move the menu selection and fire confirms
							// it through onSoftKeyLeft.
							switch (getGameAction(keyCode)) {
								case Canvas.UP:
								case Canvas.KEY_NUM2:
									pauseMenu.selectPrevious();
									break;
								case Canvas.DOWN:
								case Canvas.KEY_NUM8:
									pauseMenu.selectNext();
									break;
								case Canvas.FIRE:
								case Canvas.KEY_NUM5:
									onSoftKeyLeft();
									break;
							}
						}
						break;
				}
				break;
		}
	}

	// Right soft key: start the level, begin the intro, close a dialog or leave the screen.
	public final void onSoftKeyRight() {
		switch (phase) {
			case PHASE_LOADING:
				// The start button appears only once the level is built, so earlier presses do
				// nothing.
				if (levelBuilt) {
					clearRightLayer();
					phase = PHASE_INTRO;
					startMusic();
				}
				break;
			case PHASE_INTRO:
			case PHASE_PLAYING:
				if (!paused) {
					// Skips the level intro while the level is stationary and its intro step is
					// not zero.
					if (level.getPhase() == STATIONARY 
							&& level.getIntroStep() != 0) {
						level.endIntro();
					}
				} else if (menuState != MENU_NONE) {
					menuState = MENU_NONE;
					clearRightLayer();
				}
				break;
			// In both end phases the right key is the main-menu button. The ending has already
			// disposed of the level, so only game over disposes of it here.
			case PHASE_ENDING:
			case PHASE_GAMEOVER:
				running = false;
				if (board != null) {
					board.release();
					board = null;
				}
				if (hero != null) {
					hero.dispose();
					hero = null;
				}
				if (phase == PHASE_GAMEOVER) {
					level.dispose();
				}
				level = null;
				releaseResources();
				System.gc();
				((SecretAgent) game).showScreen(2);
				break;
		}
	}

	// Show the pause menu or handle menu items when paused.
	public final void onSoftKeyLeft() {
		if (paused) {
			clearRightLayer();
			clearLeftLayer();
			switch (menuState) {
				case MENU_NONE:
					switch (pauseMenu.getSelectedIndex()) {
						// Resume restarts the stopped player and shows the aiming arrows again.
						case ITEM_RESUME:
							startMusic();
							paused = false;
							board.arrowLayer.setVisible(true);
							break;
						// The board is released and the level reference cleared before retryLevel,
						// so loadLevel has no old board to free.
						case ITEM_RETRY:
							stopMusic();
							paused = false;
							board.release();
							board = null;
							level = null;
							System.gc();
							retryLevel();
							break;
						case ITEM_MAIN_MENU:
							// The main menu item needs confirmation and then goes to screen 2. The
							// exit item quits the game after confirmation.
							menuState = MENU_EXIT_CONFIRM;
							setLeftLayer(okButton);
							setRightLayer(backButton);
							break;
						case ITEM_EXIT:
							menuState = MENU_QUIT_CONFIRM;
							setLeftLayer(okButton);
							setRightLayer(backButton);
							break;
					}
					break;
				// Confirmed main menu: tears everything down and shows screen 2.
				case MENU_EXIT_CONFIRM:
					running = false;
					stopMusic();
					board.release();
					board = null;
					hero.dispose();
					hero = null;
					level.dispose();
					level = null;
					releaseResources();
					System.gc();
					((SecretAgent) game).showScreen(2);
					break;
				// Same teardown, but with null checks, and it then quits the game.
				case MENU_QUIT_CONFIRM:
					running = false;
					stopMusic();
					if (board != null) {
						board.release();
					}
					board = null;
					if (hero != null) {
						hero.dispose();
					}
					hero = null;
					if (level != null) {
						level.dispose();
					}
					level = null;
					releaseResources();
					System.gc();
					((SecretAgent) game).quit();
					break;
			}
		} else {
			switch (phase) {
				case PHASE_PLAYING:
					// Pausing is allowed only while the level is in STATE_EXIT. The player is only
					// stopped, so resuming continues the same player.
					if (level.getPhase() == STATE_EXIT) {
						paused = true;
						board.arrowLayer.setVisible(false);
						if (((SecretAgent) game).soundOn) {
							try {
								if (music != null) {
									music.stop();
								}
							} catch (MediaException e) {
								e.printStackTrace();
							}
						}
						dimmer.setColor(0xA0000000);
						setLeftLayer(okButton);
						pauseMenu.setSelectedIndex(0);
					}
					break;
				// On the ending screen the left key is the restart button, which shows screen 6.
				case PHASE_ENDING:
					clearLeftLayer();
					clearRightLayer();
					backgroundImage = null;
					System.gc();
					((SecretAgent) game).showScreen(6);
					break;
				// On game over the left key is retry, which reloads the current level with a
				// refilled panel.
				case PHASE_GAMEOVER:
					clearLeftLayer();
					clearRightLayer();
					board.release();
					board = null;
					level = null;
					System.gc();
					retryLevel();
					break;
			}
		}
	}

	// Release the background image for memory cleanup.
	public final void clearImage() {
		backgroundImage = null;
	}

	// Bring the other row of projectiles onto the board.
	public final void reload() {
		// Read before the rows switch. On an empty reload, no bullet in the old row is hidden.
		boolean noAmmo = hero.getAmmo() == 0;
		// Toggles between rows 0 and 1. The new row starts one panel height below its targets and
		// is aimed back up at them.
		board.activeRow = (board.activeRow + 1) % 2;

		for (int i = 0; i < 8; i++) {
			int tx = board.bullets[board.activeRow][i].targetX;
			int ty = board.bullets[board.activeRow][i].targetY;
			board.bullets[board.activeRow][i].setPosition(tx, ty + board.buttonPanel.getHeight());
			board.bullets[board.activeRow][i].setVisible(true);
			// When ammo remains, the old row's bullets that have not been launched are hidden,
			// while launched ones keep flying.
			if (!noAmmo && board.bullets[(board.activeRow + 1) % 2][i].state != 2) {
				board.bullets[(board.activeRow + 1) % 2][i].setVisible(false);
			}
			board.bullets[board.activeRow][i].aimAt(tx, ty);
		}

		// Makes animate step both rows until all settle, then reset shotsFired to 0.
		board.reloading = true;
		hero.startReload();
	}

	public final void blast() {
		shakeTicks = 0;
		// Resetting shakeTicks and setting the flash starts both the shake in drawContent and the
		// flash in renderBoard.
		board.flashing = true;
		board.flashTimer = 0;
		level.blastZones();
		board.setBossValue(level.getBossHealth());
		level.applyPenalty();
	}

	/**
	 * The random pick repeats until it differs from the last cracked pane, so the same pane never
	 * cracks twice in a row. animate hides the pane once its frame passes 8.
	 */
	public final void takeShot(int damage) {
		hero.takeDamage(damage);
		int idx;
		do {
			idx = RandomUtil.getInstance().nextRange(0, 5);
		} while (idx == board.crackedPane);
		board.crackedPane = idx;
		board.glassPanes[idx].frame = 0;
		board.glassPanes[idx].setVisible(true);
		board.setHealthValue(hero.getHealth());
		checkLifeLost();
	}

	// Check if the player is dead and respawn or trigger game over.
	private void checkLifeLost() {
		// Only acts once the hero is dead. Each death costs one life.
		if (hero.isDead()) {
			hero.loseLife();
			// No lives left: switches the music, tints the dimmer, offers retry and main menu, and
			// stops here.
			if (hero.getLives() <= 0) {
				stopMusic();
				level.playMusic(1);
				phase = PHASE_GAMEOVER;
				dimmer.setColor(0x66FF0000);
				setLeftLayer(retryButton);
				setRightLayer(mainMenuButton);
				return;
			}
			// The icon row is placed a quarter of the way down only when hidden, so a row that is
			// already showing does not jump.
			if (!board.iconRow.isVisible()) {
				board.iconRow.setPosition(
					(board.canvas.getWidth() 
					- board.iconRow.getWidth()) / 2,
					board.canvas.getHeight() / 4);
			}
			board.iconRow.setVisible(true);
			// Starts the hint count that drawContent advances and ends after 40 frames.
			hintTimer = 1;
			board.updateHealthColor(hero.getLives());
			hero.resetHealth(30);
			board.setHealthReady(false);
			level.applyPenalty();
			// On the last life, music 1 is prefetched so the game-over track is ready.
			if (hero.getLives() == 1) {
				level.prefetchMusic(1);
			}
		}
	}

	// Update the level, load the next level, or show the ending once all are done.
	private void updateLevel() {
		if (!level.isFinished()) {
			level.update();
		} else if (!levelQueue.empty()) {
			levelIndex = ((Integer) levelQueue.pop()).intValue();
			// Makes the next loading frame dispose of the finished level before the new one is
			// built.
			oldLevelFreed = false;
			loadLevel(levelIndex);
		} else {
			// The stack is empty: every object is released and the ending image is shown with the
			// restart and main-menu buttons.
			ImageCache.clearCache();
			board.release();
			board = null;
			hero.dispose();
			hero = null;
			level.dispose();
			level = null;
			System.gc();
			backgroundImage = ImageCache.load("/ending.png");
			setLeftLayer(restartButton);
			setRightLayer(mainMenuButton);
			phase = PHASE_ENDING;
		}
	}

	// Update projectiles, glass panes, meters, and word motion.
	public void animate() {
		// Sums the step() results of the bullets being moved. A total of 0 ends firing or a
		// reload.
		int totalActive = 0;

		if (board.firing && !board.reloading) {
			for (int i = 0; i < 8; i++) {
				totalActive += board.bullets[board.activeRow][i].step();
			}
			if (totalActive == 0) {
				board.firing = false;
			}
		} else if (board.reloading) {
			// During a reload, both rows move until all bullets stop, and then the shot count
			// returns to 0.
			for (int i = 0; i < 8; i++) {
				totalActive += board.bullets[board.activeRow][i].step();
				totalActive += board.bullets[(board.activeRow + 1) % 2][i].step();
			}
			if (totalActive == 0) {
				board.shotsFired = 0;
				board.reloading = false;
			}
		}

		// Each pane counts frames and is hidden once its count passes 8. takeShot restarts the
		// count at 0.
		for (int i = 0; i < 6; i++) {
			if (board.glassPanes[i].frame > 8) {
				board.glassPanes[i].setVisible(false);
			}
			board.glassPanes[i].frame++;
		}

		// Eases the meter up by a third of the gap, and by at least 1. With a maximum of 30 it
		// runs 0, 10, 16, 20, 23, 25, 26, 27, 28, 29, 30, then stops.
		if (board.healthDirty) {
			int old = board.healthMeter.value;
			board.healthMeter.value += (board.healthMeter.maxValue - board.healthMeter.value) / 3;
			if (board.healthMeter.value - old == 0) {
				board.healthMeter.value++;
			}
			if (board.healthMeter.value >= board.healthMeter.maxValue) {
				board.healthMeter.value = board.healthMeter.maxValue;
				board.healthDirty = false;
			}
		}

		if (board.bossDirty) {
			int old = board.bossMeter.value;
			board.bossMeter.value += (board.bossMeter.maxValue - board.bossMeter.value) / 3;
			if (board.bossMeter.value - old == 0) {
				board.bossMeter.value++;
			}
			if (board.bossMeter.value >= board.bossMeter.maxValue) {
				board.bossMeter.value = board.bossMeter.maxValue;
				board.bossDirty = false;
			}
		}

		// renderBoard reads this count to choose the flash colour and to end the flash at 20.
		if (board.flashing) {
			board.flashTimer++;
		}

		// Halves the distance to the goal on each frame. From x = 240 toward a centre of 100 it
		// runs 170, 135, 117, 108, 104, 102, 101, then snaps to 100.
		if (board.leftWordMotion != 0) {
			int x = board.leftWord.getX();
			switch (board.leftWordMotion) {
				case SCROLL_CENTER:
					int centerX = board.canvas.getWidth() / 2 
						- board.leftWord.getWidth() / 2;
					x += (centerX - board.leftWord.getX()) / 2;
					if (x <= centerX + 1) {
						x = centerX;
						board.leftWordMotion = STATIONARY;
					}
					break;
				case SCROLL_EXIT:
					// On exit the word slides left off screen, then is parked just beyond the
					// right edge and hidden.
					int exitX = -board.leftWord.getWidth() - 1;
					x += (exitX - board.leftWord.getX()) / 2;
					if (x <= exitX + 1) {
						x = board.canvas.getWidth() + 1;
						board.leftWord.setVisible(false);
						board.leftWordMotion = STATIONARY;
					}
					break;
			}
			board.leftWord.setPosition(x, board.leftWord.getY());
		}

		// The right word only moves toward the centre, and no exit motion applies to it.
		if (board.rightWordMotion != 0) {
			int x = board.rightWord.getX();
			switch (board.rightWordMotion) {
				case SCROLL_CENTER:
					int centerX = board.canvas.getWidth() / 2 
						- board.rightWord.getWidth() / 2;
					x += (centerX - board.rightWord.getX()) / 2;
					if (x <= centerX + 1) {
						x = centerX;
						board.rightWordMotion = STATIONARY;
					}
					break;
			}
			board.rightWord.setPosition(x, board.rightWord.getY());
		}

		// The icon row eases down toward a third of the canvas height plus its own height, halving
		// the gap on each frame and clamping at the target.
		if (board.iconRow.isVisible()) {
			int targetY = (board.canvas.getHeight() 
				+ board.iconRow.getHeight()) / 3;
			int newY = board.iconRow.getY() 
				+ (targetY - board.iconRow.getY()) / 2;
			if (newY >= targetY) {
				board.iconRow.setPosition(board.iconRow.getX(), targetY);
			} else {
				board.iconRow.setPosition(board.iconRow.getX(), newY);
			}
		}
	}

	/**
	 * Only sets the flag, and leaves the music and arrow layer as they are.
	 */
	public final void setPaused(boolean paused) {
		this.paused = paused;
	}
}
