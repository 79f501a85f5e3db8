/*
 * Runs a whole 240×320 duck-herding game on one J2ME Canvas. A background thread loops forever in
 * run(). Each pass advances a state machine: logo and title, menu, a cutscene while a level loads,
 * then play. It then calls repaint() and sleeps for what is left of timeNeed milliseconds, and
 * paint() draws according to the same state. Key and pointer callbacks only set shared fields such
 * as selectMoveDir, selectIndex, wonChosen and skipGuid, which the loop reads on its next pass.
 * Entering the cutscene state starts a LevelLoader thread that clears and rebuilds the world,
 * actors, ducks, npcs, boxes and bonus. The loader then sets levelLoaded, which the cutscene waits
 * for before play begins.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import billing.ActivationFactory;
import sdk.api.ActivationService;

public class GameCanvas extends Canvas implements Runnable {
	public final byte modeNone = 0;
	public final byte modeFirst = 1;
	public final byte modeSecond = 2;

	/**
	 * Built in the instance initializer; the title-screen key handler uses it on its own thread.
	 */
	public ActivationService activator;
	
	/**
	 * While true, the title screen draws feeImage over the title image. It starts true only when
	 * the stored fee value equals "0", and it is also set after a successful activate call.
	 */
	public boolean showFee;
	public ProgressStore progress;
	
	public Image feeImage;
	
	
	{
		// Instance initializers run before the constructor body, so these fields already exist
		// when the constructor starts the game thread.
		activator = ActivationFactory.create();
		progress = new ProgressStore();
		
		// Calling equals on the literal keeps this false rather than throwing if getFee returns
		// null.
		showFee = "0".equals(progress.getFee());
		
		feeImage = ImageLoader.load("feeStr");
	}
	
	

	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	/**
	 * Logical screen size for layout, camera clamping and the clip in paint; the actual canvas
	 * size is never read.
	 */
	static final int screenWidth = 240;
	static final int screenHeight = 320;
	// 教程是否已结束
	boolean tutorialDone;
	Image selectImage;
	Image hengImage;
	Image[] wonImages;
	Image[] lostImages;
	Image gameLogo1Image;
	Image gameLogo2Image;
	Image coinImage;
	Image bgImage;
	Image soundAskImage;
	Image menuHintImage;
	int[][] wonPoints;
	int[][] lostPoints;
	/**
	 * Index of the highlighted end-of-level option, into wonImages or lostImages; the loader
	 * resets both to 1 for each level.
	 */
	int wonOption = 1;
	int lostOption = 1;
	boolean levelOver;
	boolean levelLoaded;
	/**
	 * Frames spent in menu screenState 1, capped near 10. A confirmed menu option runs only once
	 * this exceeds 5, so a choice needs at least six frames in that screen state.
	 */
	int pressCount = 0;
	/**
	 * Target frame length in milliseconds for run(); lowered from 90 to 80 when the title screen
	 * is left.
	 */
	static int timeNeed = 90;
	/**
	 * Index into actors of the actor the player controls; static, so the loader resets it to 0 for
	 * each level.
	 */
	static int selectIndex;
	/**
	 * Static level-result counters that the loader zeroes. Once either reaches 3, the won or lost
	 * options are drawn and key 5 and the up/down keys act on them.
	 */
	static int homeCount;
	static int lostCount;
	boolean wonChosen;
	boolean lostChosen;
	int hintYBase;
	int hintXBase;

	/**
	 * Tile size in pixels used to build level coordinates; the camera clamps use the literal 16
	 * for the same size.
	 */
	int mapTs = 16;
	/**
	 * Scroll direction from the keys: -2 lowers offsetY (key 8), 2 raises it (key 2), -1 lowers
	 * offsetX (key 6), 1 raises it (key 4), and 0 means no scroll. Releasing any of these keys
	 * sets it back to 0.
	 */
	int selectMoveDir = 0;
	/**
	 * Frame counter for releasing the ducks: updateDucks starts one duck at each of 0, 15, 30, 45
	 * and 60 and stops counting at 62. The level-over test requires 62.
	 */
	int moveProgress;
	Duck[] ducks;
	Npc[] npcs;
	World world;
	ImageSprite[] boxes;
	Actor[] actors;
	Bonus bonus;
	GameScreen menuScreen;
	LoadingScreen cutscene;
	int[][] actorPoints;
	PlayerState playerState;
	LevelTable levelTable;
	int actorCount;
	/**
	 * While true, updateDucks recentres the camera on a walking duck every frame; key 7 and the
	 * tutorial toggle it.
	 */
	boolean autoMove = true;
	/**
	 * While true, the per-frame play update stops. The loader, hideNotify and a triggered bonus
	 * set it; the camera preview, the end of the bonus pan and the resume key clear it.
	 */
	static boolean pauseGame = true;
	/**
	 * True from level load until the opening camera preview ends. Only then can the bonus camera
	 * sequence, which needs it false, run.
	 */
	boolean cameraDone = true;
	/**
	 * Cycles 0 to 5 during play; paint draws the selection marker only when it is 0 or 5.
	 */
	int showCount;
	int bobFrame;
	boolean skipGuid;
	/**
	 * Frames since the last setState. In the loading state it is the timeline: jingle at 2, menu
	 * built at 48, logo until 60, title after, keys accepted after 65.
	 */
	int sTime;
	DuckMidlet midlet;
	Image arrow;
	Image preImage;
	Image[] words;
	SoundPlayer soundPlayer;
	int soundState;
	// 是否已完成声音选择
	boolean soundChosen = true;
	boolean isSound;// 音效开关
	boolean paused;
	
	/**
	 * Track index: 0 to 3 are level music chosen by level range, 4 loops on the menu, and 5 plays
	 * once early in loading.
	 */
	public final String[] soundArray = { "/01.mid", "/02.mid", "/03.mid", "/04.mid",
			"/start.mid", "sound1.mid" };
	int hintBlink;
	Image[] soundPromptImages;

	int logoCount;

	/**
	 * Last pointer position, set to -1 on release so contains() is false for any rectangle whose
	 * left and top are 0 or more.
	 */
	int mx;
	int my;
	int frameHold;
	/**
	 * Tutorial timeline counter. The cutscene state sets it to 220 each frame, and paintInterlude
	 * adds 1 on every paint.
	 */
	int interstitialsTimer;
	/**
	 * Phase of the bonus camera sequence: 0 animates the target, 1 pans to the bonus, 2 runs the
	 * bonus, 3 pans back.
	 */
	int tick;
	int state = loading;

	static int level;
	/**
	 * The values of state: the logo and title, the menu, the cutscene while a level loads, and play.
	 */
	static final int loading = 0;
	static final int menu = 10;
	static final int interstitials = 20;
	static final int playing = 40;

	/**
	 * Two-frame image set loaded only for levels 1, 4, 5 and 9 and passed to Bonus and World.
	 */
	Image[] jiguanImages;
	Image[] propertyImages;

	/**
	 * Builds the shared helpers and logo images first and starts the game thread last, so run()
	 * never sees playerState, soundPlayer or cutscene as null.
	 */
	public GameCanvas(DuckMidlet midlet) {
		this.midlet = midlet;

		setFullScreenMode(true);
		levelTable = new LevelTable();
		playerState = new PlayerState();
		soundPlayer = new SoundPlayer();
		gameLogo1Image = ImageLoader.load("logo1");
		gameLogo2Image = ImageLoader.load("logo2");
		soundAskImage = ImageLoader.load("soundAsk");
		preImage = ImageLoader.load("press5");
		cutscene = new LoadingScreen();
		new Thread(this).start();
	}

	/**
	 * Reloads the track on every call before playing it; with isSound false nothing is loaded or
	 * played. loudnessValue is passed straight to the player.
	 */
	public void playSound(boolean isSound, boolean loop, int index,
			int loudnessValue) {
		if (isSound) {
			soundPlayer.load(soundArray[index]);
			soundPlayer.play(loop, loudnessValue);
		}
	}

	public void stopSound() {
		soundPlayer.stop();
	}

	/**
	 * One pass per frame: measure the start time, advance the current state only after sound is
	 * chosen, request a repaint, then sleep the rest of timeNeed. A pass that overruns skips the
	 * sleep instead of catching up.
	 */
	public void run() {
		while (true) {
			long time = System.currentTimeMillis();
			if (soundChosen) {
				sTime++;
				switch (state) {
				case loading:
					// sTime 48 builds menuScreen, which paint needs from sTime 61 for the title
					// image and keyPressed needs once sTime passes 65. Moving this step later
					// would hit a null menuScreen.
					if (sTime == 2) {
						arrow = ImageLoader.load("jiantou");
						menuHintImage = ImageLoader.load("Menu_13");
						playSound(isSound, false, 5, playerState.volume);
					} else if (sTime == 48) {
						ResourceLoader resourceLoader = new ResourceLoader();
						Image[] menuImages = new Image[37];
						resourceLoader.load(menuImages, "/menu.c", 0, menuImages.length);
						menuScreen = new GameScreen(menuImages);
						// Restores the unlocked level count from the saved table; with an empty
						// table nextLevelInfo returns null and the default count stays.
						int[] levelInfo = nextLevelInfo();
						if (levelInfo != null) {
							menuScreen.levelCount = levelInfo[0];
						}
						// Volume is fixed at 60, or 0 with the menu's volume index set to 22 when
						// sound was declined, before the looping menu music starts.
						playerState.volume = 60;
						if (!isSound) {
							playerState.volume = 0;
							menuScreen.volumeIndex = 22;
						}
						playSound(isSound, true, 4, playerState.volume);
					}
					break;
				case menu:
					if (pressCount > 10) {
						pressCount = 10;
					}
					if (menuScreen.screenState == 0) {
					} else if (menuScreen.screenState == 1) {
						pressCount++;
					}
					menuScreen.tick();
					// pendingAction 5 in screenState 1 is the confirmed choice. menuOption values
					// 10 to 80 map to actions: 10 starts or resumes play, and the others switch
					// menuScreen.screenMode.
					if (menuScreen.pendingAction == 5
							&& menuScreen.screenState == 1) {
						if (pressCount > 5) {
							switch (menuScreen.menuOption) {
							case 10:
								// showSecondMenu is set when play is left with a soft key. Option
								// 10 then returns to playing without setState(interstitials), so
								// the current level is kept rather than reloaded.
								if (!menuScreen.showSecondMenu) {
									level = 1;
									setState(interstitials);
								} else {
									menuScreen.showSecondMenu = false;
									setState(playing);
								}
								break;
							case 20:
								menuScreen.screenMode = 1;
								break;
							case 30:
								menuScreen.screenMode = 2;
								break;
							case 40:
								menuScreen.screenMode = 3;
								menuScreen.scrollOffset = 0;
								break;
							case 50:
								menuScreen.screenMode = 4;
								menuScreen.scrollOffset = 0;
								break;
							case 60:
								menuScreen.screenMode = 6;
								break;
							case 80:
								menuScreen.reset();
								setState(menu);
								menuScreen.screenMode = 8;
								break;
							}
						}
					}
					break;
				case interstitials:
					// Held at 220 for the whole cutscene, so paintInterlude's timeline starts from
					// 220 on the first play frame.
					interstitialsTimer = 220;
					cutscene.advanceProgress();
					// 在剧情运行前先载入剧情需要的图片资源
					if (words == null) {
						// Only level 1 loads tutorial images. For other levels readImages leaves
						// words null, so this call repeats on every cutscene frame.
						readImages();
					}
					// Play starts only when the progress bar is wider than 236 px and the loader
					// has finished. Music follows the level: 1–2 use track 0, 3–5 track 1, 6–7
					// track 2, 8–10 track 3.
					if (cutscene.progressWidth > 236 && levelLoaded) {
						if (level <= 2) {
							playSound(isSound, true, 0, playerState.volume);
						} else if (level >= 3 && level <= 5) {
							playSound(isSound, true, 1, playerState.volume);
						} else if (level >= 6 && level <= 7) {
							playSound(isSound, true, 2, playerState.volume);
						} else if (level >= 8 && level <= 10) {
							playSound(isSound, true, 3, playerState.volume);
						}
						setState(playing);
						cutscene.progressWidth = 0;
					}
					break;

				case playing:
					// Checks exactly five ducks, matching the five the loader creates. All must be
					// in pose -7 and all must have been released (moveProgress 62).
					if (ducks[0].pose == -7 && ducks[1].pose == -7
							&& ducks[2].pose == -7 && ducks[3].pose == -7
							&& ducks[4].pose == -7 && moveProgress == 62) {
						levelOver = true;
					}
					// bobFrame cycles 0–3. paint lifts the highlighted end-of-level option
					// by 1 px when it is 3, giving a small bob.
					if (homeCount >= 3 || lostCount >= 3) {
						bobFrame++;
						if (bobFrame > 3) {
							bobFrame = 0;
						}
					}
					// After the level ends, this frame only acts on a confirmed choice; the break
					// skips camera and play updates, so nothing moves while the options are shown.
					if (levelOver) {
						if (wonChosen) {
							// wonOption: 1 goes to the next level, 2 replays the level, 3
							// returns to the menu. The keys only move it between 1 and 2.
							switch (wonOption) {
							case 1:
								// Finishing level 10 gives level 11: levelCount rises to 11,
								// unlockLevel records nothing because level exceeds 10, and level
								// wraps to 1 before loading.
								level++;
								if (menuScreen.levelCount <= level) {
									menuScreen.levelCount = level;
								}
								unlockLevel();
								if (level > 10) {
									level = 1;
								}
								setState(interstitials);
								break;
							case 2:
								setState(interstitials);
								break;
							case 3:
								menuScreen.reset();
								setState(menu);
								break;
							}
						} else if (lostChosen) {
							switch (lostOption) {
							case 1:
								setState(interstitials);
								break;
							case 2:
								menuScreen.reset();
								setState(menu);
								break;
							}
						}
						break;
					}
					// Opening preview: the player scrolls the map 5 px per frame within the map
					// bounds. Offsets stay in [-(mapWidth - 240), 0]; with 40 columns (640 px),
					// offsetX is clamped to -400..0. When skipGuid becomes true, the preview ends
					// and play is unpaused.
					if (cameraDone) {
						switch (selectMoveDir) {
						case -2:
							world.offsetY -= 5;
							if (world.offsetY + world.tiles.length * 16 <= screenHeight) {
								world.offsetY = -(world.tiles.length * 16 - screenHeight);
							}
							break;
						case -1:
							world.offsetX -= 5;
							if (world.offsetX + world.tiles[0].length * 16 <= screenWidth) {
								world.offsetX = -(world.tiles[0].length * 16 - screenWidth);
							}
							break;
						case 1:
							world.offsetX += 5;
							if (world.offsetX > 0) {
								world.offsetX = 0;
							}
							break;
						case 2:
							world.offsetY += 5;
							if (world.offsetY >= 0) {
								world.offsetY = 0;
							}
							break;
						}
						if (skipGuid) {
							selectMoveDir = 0;
							pauseGame = false;
							cameraDone = false;
						}
					}
					if (!pauseGame) {
						// Every active actor is put into stage 2 each frame before the camera,
						// ducks and collisions update. The break skips the bonus camera sequence
						// while play is running.
						for (int i = 0; i < actorCount; i++) {
							if (actors[i].active) {
								actors[i].setStage((byte) 2);
							}
						}
						if (selectMoveDir != 0) {
							moveCamera();
						}
						actors[selectIndex].follow(world);
						updateDucks();
						checkCollisions();
						showCount++;
						if (showCount > 5) {
							showCount = 0;
						}
						break;
					}
					// 奖励触发后的镜头移动
					if (bonus != null && !cameraDone) {
						switch (tick) {
						case 0:
							if (bonus.target != null) {
								bonus.target.animate();
								if (bonus.target.jumpState == 4) {
									tick = 1;
								}
							}
							break;
						case 1: {
							// Picks the view left edge that puts the bonus centre mid-screen. With
							// panX 400 and animWidth 40, x1 = 400 - 120 + 20 = 300, so
							// offsetX heads toward -300.
							int x1 = bonus.panX - screenWidth / 2
									+ bonus.animWidth / 2;
							int y1 = bonus.panY - screenHeight / 2;
							// Steps the view 5 px toward the target by probing +5 and keeping it
							// if the distance shrank, otherwise taking -5 net. With target 300 and
							// offsetX -200 the distance is 100. The probe gives 105, so offsetX
							// becomes -205. The stored x is the distance after the probe.
							int oldlen = Math.abs(x1 - (-world.offsetX));
							world.offsetX += 5;
							int x = Math.abs(x1 - (-world.offsetX));
							if (x < oldlen) {
								if (x < 5)
									world.offsetX -= 5;
							} else {
								world.offsetX -= 10;
								if (x < 5)
									world.offsetX += 5;
							}
							oldlen = Math.abs(y1 - (-world.offsetY));
							world.offsetY += 5;
							int y = Math.abs(y1 - (-world.offsetY));
							if (y < oldlen) {
								if (y < 5)
									world.offsetY -= 5;
							} else {
								world.offsetY -= 10;
								if (y < 5)
									world.offsetY += 5;
							}
							// Clamps to the map before the finish test, so a target near an edge
							// ends the pan once the view hits that edge.
							if (world.offsetX > 0) {
								world.offsetX = 0;
							}
							if (world.offsetX + world.tiles[0].length * 16 < screenWidth) {
								world.offsetX = -(world.tiles[0].length * 16 - screenWidth);
							}
							if (world.offsetY > 0) {
								world.offsetY = 0;
							}
							if (world.offsetY + world.tiles.length * 16 < screenHeight) {
								world.offsetY = -(world.tiles.length * 16 - screenHeight);
							}
							// The pan continues while either axis is more than 5 px from its
							// target and not pinned at a map edge; otherwise phase 2 starts.
							if ((x > 5 && world.offsetX != 0 && world.offsetX != -(world.tiles[0].length * 16 - screenWidth))
									|| (y > 5 && world.offsetY != 0 && world.offsetY != -(world.tiles.length * 16 - screenHeight))) {
							} else {
								tick = 2;
							}
							break;
						}
						case 2:
							bonus.update(world);
							if (!bonus.active) {
								tick = 3;
							}
							break;
						case 3: {
							// The return pan centres the screen on the target's position rather
							// than on the bonus. Its finish clears pauseGame, so normal play
							// resumes on the next frame.
							int x1 = bonus.target.posX - screenWidth / 2;
							int y1 = bonus.target.posY - screenHeight / 2;
							int oldlen = Math.abs(x1 - (-world.offsetX));
							world.offsetX += 5;
							int x = Math.abs(x1 - (-world.offsetX));
							if (x < oldlen) {
								if (x < 5)
									world.offsetX -= 5;
							} else {
								world.offsetX -= 10;
								if (x < 5)
									world.offsetX += 5;
							}
							oldlen = Math.abs(y1 - (-world.offsetY));
							world.offsetY += 5;
							int y = Math.abs(y1 - (-world.offsetY));
							if (y < oldlen) {
								if (y < 5)
									world.offsetY -= 5;
							} else {
								world.offsetY -= 10;
								if (y < 5)
									world.offsetY += 5;
							}
							if (world.offsetX > 0) {
								world.offsetX = 0;
							}
							if (world.offsetX + world.tiles[0].length * 16 < screenWidth) {
								world.offsetX = -(world.tiles[0].length * 16 - screenWidth);
							}
							if (world.offsetY > 0) {
								world.offsetY = 0;
							}
							if (world.offsetY + world.tiles.length * 16 < screenHeight) {
								world.offsetY = -(world.tiles.length * 16 - screenHeight);
							}
							if ((x > 5 && world.offsetX != 0 && world.offsetX != -(world.tiles[0].length * 16 - screenWidth))
									|| (y > 5 && world.offsetY != 0 && world.offsetY != -(world.tiles.length * 16 - screenHeight))) {
							} else {
								pauseGame = false;
							}
							break;
						}
						}
					}
					break;
				}
			}
			// Repaint is requested every pass, even while the sound prompt holds the state machine
			// still.
			repaint();
			long elapsed = System.currentTimeMillis() - time;
			if (elapsed < timeNeed) {
				try {
					Thread.sleep(timeNeed - elapsed);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 绘制Logo
	public void drawGameLogo(Graphics g) {
		// White background. logoCount rises by one per paint up to 60: paints 1–30 show logo2
		// centred (anchor 3 is HCENTER|VCENTER), paints 31–59 show logo1, and from 60 only the
		// white fill is drawn.
		g.setColor(255, 255, 0xff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (logoCount < 60) {
			logoCount++;

		}
		if (logoCount <= 30) {
			g.drawImage(gameLogo2Image, screenWidth / 2, screenHeight / 2, 3);
		} else if (logoCount <= 59) {
			g.drawImage(gameLogo1Image, screenWidth / 2, screenHeight / 2, 3);
		} else if (logoCount > 60) {
			logoCount = 0;
			soundChosen = false;
		}
	}

	/**
	 * 侦听屏幕点击
	 */
	protected void pointerPressed(int x, int y) {
		// Only records the press position; game logic reads mx and my through contains().
		super.pointerPressed(x, y);
		mx = x;
		my = y;

	}

	/**
	 * Strict bounds, so a point exactly on the rectangle's edge is outside.
	 */
	boolean contains(int x, int y, int width, int height) {
		return mx > x && mx < x + width && my > y && my < y + height;
	}

	protected void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);

		mx = -1;
		my = -1;
	}

	/**
	 * Drawn last in paint, so it covers every state until a resume key is pressed.
	 */
	void drawPaused(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(255, 255, 255);
		g.drawString("按5键继续", 80, 160, 0);
	}

	/**
	 * Called when the canvas is hidden. It freezes play and stops the music; keyPressed restarts
	 * the level music when play resumes.
	 */
	protected void hideNotify() {
		super.hideNotify();
		paused = true;
		pauseGame = true;
		stopSound();
	}

	protected void paint(Graphics g) {
		g.setFont(font);
		// Every state except loading starts from a black screen.
		if (state != loading) {
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.clipRect(0, 0, screenWidth + 1, screenHeight + 1);
		}
		// Replaces any earlier clip with the logical 240×320 screen.
		g.setClip(0, 0, screenWidth, screenHeight);
		if (!soundChosen) {
			g.drawImage(bgImage, 0, 0, 0); // 绘制背景
			g.drawImage(soundPromptImages[9],
					(screenWidth - soundPromptImages[6].getWidth()) / 2, bgImage.getHeight() - 50, 0);
			g.drawImage(soundAskImage, 0, bgImage.getHeight(), 0);
		} else {
			switch (state) {
			case loading:
				if (sTime <= 60) {
					drawGameLogo(g);
				} else if (sTime > 60) {
					g.setColor(0x000000);
					g.fillRect(0, 0, screenWidth, screenHeight);
					g.drawImage(menuScreen.titleImage, 0, 0, 0);
					if (showFee) {
						g.drawImage(this.feeImage, 0, 0, 0);
					}
					// The title hint is skipped every fifth frame, which makes it blink; anchor 17
					// is HCENTER|TOP.
					if (sTime % 5 != 0) {
						g.drawImage(menuHintImage, screenWidth / 2, screenHeight - 32, 17);
					}
				}
				break;
			case menu:
				menuScreen.paint(g);
				break;
			case interstitials:
				cutscene.paint(g);
				break;
			case playing:
				// Draw order sets layering: map, npcs, boxes, signs, actors, ducks, then the bonus
				// sprite. Anchor 33 (HCENTER|BOTTOM) stands sprites on their world positions,
				// shifted by the camera offset.
				world.paint(g, bonus);

				if (npcs != null) {
					for (int i = 0; i < npcs.length; i++) {
						npcs[i].draw(g, world);
					}
				}
				if (boxes != null) {
					for (int i = 0; i < boxes.length; i++) {
						boxes[i].paint(g, world);
					}
				}

				g.drawImage(world.sign1, world.signPos[0] + world.offsetX,
						world.signPos[1] + world.offsetY, 33);
				g.drawImage(world.sign2, world.signPos[2] + world.offsetX,
						world.signPos[3] + world.offsetY, 33);

				for (int i = 0; i < actorCount; i++) {
					actors[i].paint(g, world);
				}

				for (int i = 0; i < ducks.length; i++) {
					ducks[i].draw(g, world);
				}

				if (world.bonusZone != null) {
					// world.bonusZone is the guard here, but bonus is dereferenced, so a level
					// that sets a bonus zone must also have built a bonus.
					g.drawImage(bonus.animImages[bonus.frame], bonus.drawX
							+ world.offsetX, bonus.drawY + world.offsetY, 33);

					if (bonus.showArrow) {
						g.drawImage(arrow,
								bonus.drawX + world.offsetX,
								bonus.drawY - 30 + world.offsetY
										+ sTime % 5 * 2, 33);
					}
				}

				g.setClip(0, 0, screenWidth, screenHeight);

				// Tiles the top-bar image at x 0, 22, 44, 66 and 88, the 22 px step matching its
				// width slot.
				for (int i = 0; i < 110; i += 22) {
					g.drawImage(hengImage, i, 0, 0);
				}

				if (showCount % 5 == 0) {
					g.drawImage(selectImage, actors[selectIndex].posX,
							actors[selectIndex].posY + 3, 33);
				}
				// hintBlink rises only on paint and hides the prompt every fifth paint until the
				// preview is skipped.
				if (!skipGuid) {
					hintBlink++;
					if (hintBlink % 5 != 0) {
						g.drawImage(preImage, screenWidth / 2, screenHeight
								- preImage.getHeight(), 33);
					}
				}
				// The scripted tutorial draws over play and drives input until it sets
				// tutorialDone.
				if (!tutorialDone) {
					paintInterlude(g);
				}
				if (levelOver) {
					if (homeCount >= 3) {

						for (int i = 0; i < wonImages.length; i++) {
							// Only the highlighted option is lifted by a pixel on bob frame 3.
							// Positions come from wonPoints, which the loader fills with one more
							// row than there are images.
							if (i == wonOption) {
								if (bobFrame == 3) {
									g.drawImage(wonImages[i],
											wonPoints[i][0],
											wonPoints[i][1] - 1, 0);
								} else {
									g.drawImage(wonImages[i],
											wonPoints[i][0],
											wonPoints[i][1], 0);
								}
							} else {
								g.drawImage(wonImages[i],
										wonPoints[i][0],
										wonPoints[i][1], 0);
							}

						}
					} else if (lostCount >= 3) {

						for (int i = 0; i < lostImages.length; i++) {
							if (i == lostOption) {
								if (bobFrame == 3) {
									g.drawImage(lostImages[i],
											lostPoints[i][0],
											lostPoints[i][1] - 1, 0);
								} else {
									g.drawImage(lostImages[i],
											lostPoints[i][0],
											lostPoints[i][1], 0);
								}
							} else {
								g.drawImage(lostImages[i],
										lostPoints[i][0],
										lostPoints[i][1], 0);
							}

						}
					}
				} else {
					// Outside the end-of-level screen, a red label is anchored at the bottom-right
					// corner (40 is RIGHT|BOTTOM).
					g.setColor(255, 0, 0);
					g.drawString("菜单", screenWidth, screenHeight, 40);
				}
				break;
			}
		}

		if (paused) {
			drawPaused(g);
		}

	}

	/**
	 * Records progress after a level is won, but only for levels 1 to 10 and only when the table's
	 * first stored value is at most the current level. The stored second value is passed through
	 * unchanged.
	 */
	public void unlockLevel() {

		if (level <= 10) {
			int[] nextLevel = levelTable.nextInfo();
			if (nextLevel[0] <= level) {
				levelTable.record(level, nextLevel[1], 0);
			}
		}
	}

	/**
	 * Returns null for an empty table, which the menu setup checks before reading entry 0.
	 */
	public int[] nextLevelInfo() {
		if (levelTable.isEmpty() == false) {
			return levelTable.nextInfo();
		}
		return null;
	}

	/**
	 * With a free selected actor, the camera scrolls 7 px per frame, faster than the 5 px preview.
	 * A busy actor is dragged instead: drag returns a pixel shift, or null for none, which moves
	 * the camera by the same amount.
	 */
	public void moveCamera() {
		if (!actors[selectIndex].busy) {
			switch (selectMoveDir) {
			case -2:
				world.offsetY -= 7;
				if (world.offsetY + world.tiles.length * 16 <= screenHeight) {
					world.offsetY = -(world.tiles.length * 16 - screenHeight);
				}
				break;
			case -1:
				world.offsetX -= 7;
				if (world.offsetX + world.tiles[0].length * 16 <= screenWidth) {
					world.offsetX = -(world.tiles[0].length * 16 - screenWidth);
				}
				break;
			case 1:
				world.offsetX += 7;
				if (world.offsetX > 0) {
					world.offsetX = 0;
				}
				break;
			case 2:
				world.offsetY += 7;
				if (world.offsetY >= 0) {
					world.offsetY = 0;
				}
				break;
			}
		} else {
			// 拖动角色时镜头随之移动
			int[] shift = actors[selectIndex].drag(selectMoveDir,
					world);
			if (shift != null) {
				world.offsetX += shift[0];
				world.offsetY += shift[1];
				// The else-if means only one bound per axis is applied. For a map smaller than the
				// screen, the zero bound takes precedence.
				if (world.offsetY >= 0) {
					world.offsetY = 0;
				} else if (world.offsetY + world.tiles.length * 16 <= screenHeight) {
					world.offsetY = -(world.tiles.length * 16 - screenHeight);
				}
				if (world.offsetX > 0) {
					world.offsetX = 0;
				} else if (world.offsetX + world.tiles[0].length * 16 <= screenWidth) {
					world.offsetX = -(world.tiles[0].length * 16 - screenWidth);
				}
			}
		}
	}

	public void updateDucks() {
		if (autoMove) {
			// The loop runs from the back, so the last assignment is the lowest-index duck among
			// ducks 0–3 not in pose -7. With ducks 0 and 1 at -7 and duck 2 walking, the camera
			// centres on duck 2.
			for (int i = ducks.length - 1; i > 0; i--) {
				if (ducks[i - 1].pose != -7) {
					world.offsetX = -ducks[i - 1].posX + screenWidth / 2;
					world.offsetY = -ducks[i - 1].posY + screenHeight / 2;
				}
			}
		}
		// Clamps whatever autoMove or earlier steps produced, so the view never shows past the map
		// edges.
		if (world.offsetX > 0) {
			world.offsetX = 0;
		}
		if (world.offsetX + world.tiles[0].length * 16 <= screenWidth) {
			world.offsetX = -(world.tiles[0].length * 16 - screenWidth);
		}
		if (world.offsetY >= 0) {
			world.offsetY = 0;
		}
		if (world.offsetY + world.tiles.length * 16 <= screenHeight) {
			world.offsetY = -(world.tiles.length * 16 - screenHeight);
		}
		// 鸭子依次出发
		if (moveProgress < 62) {

			switch (moveProgress) {
			case 0:
				ducks[0].setMove((byte) -5);
				break;
			case 15:
				ducks[1].setMove((byte) -5);
				break;
			case 30:
				ducks[2].setMove((byte) -5);
				break;
			case 45:
				ducks[3].setMove((byte) -5);
				break;
			case 60:
				ducks[4].setMove((byte) -5);
				break;
			}
			moveProgress++;
		}
		// Walking limits passed to each duck: [0] left edge, [1] right edge, [2] map height in
		// pixels. A 30-column map gives a right edge of 480, or 456 on level 2. Levels 4 and 5
		// move the left edge to 16.
		int[] bound = { 0, 0, 0 };
		if (level == 2) {
			bound[1] = world.tiles[0].length * 16 - 24;
		} else {
			bound[1] = world.tiles[0].length * 16;
		}
		if (level == 4 || level == 5) {
			bound[0] = 16;
		} else {
			bound[0] = 0;
		}
		bound[2] = world.tiles.length * 16;
		// Ducks move before actors react, so actors see this frame's duck positions.
		for (int i = 0; i < ducks.length; i++) {
			if (boxes != null) {
				ducks[i].updateMotion(world.blockers, world.gates, bound,
						boxes);
			} else {
				ducks[i].updateMotion(world.blockers, world.gates, bound,
						null);
			}
			ducks[i].animate();
		}
		for (int i = 0; i < actorCount; i++) {
			actors[i].updateWith(ducks);
		}
		if (npcs != null) {
			for (int i = 0; i < npcs.length; i++) {
				npcs[i].update();
			}
		}
		if (boxes != null) {
			// Boxes get map width and the second sign position, with npcs or null.
			for (int i = 0; i < boxes.length; i++) {
				if (npcs != null) {
					boxes[i].updatePosition(world.blockers,
							world.tiles[0].length * 16, npcs, world.signPos[2], world.signPos[3]);
				} else {
					boxes[i].updatePosition(world.blockers,
							world.tiles[0].length * 16, null, world.signPos[2], world.signPos[3]);
				}
			}
		}

	}

	/**
	 * Per-duck interaction pass, skipping ducks in pose -7 and ducks touching the sign positions.
	 * A bonus trigger returns at once, so later ducks skip this frame.
	 */
	public void checkCollisions() {
		for (int i = 0; i < ducks.length; i++) {
			if (ducks[i].pose != -7 && !ducks[i].touchesSign(world.signPos)) {
				if (npcs != null) {
					for (int j = 0; j < npcs.length; j++) {
						npcs[j].touches(ducks[i]);
					}
				}
				if (ducks[i].wantsActor) {
					// Appends an actor at index actorCount using world.gift[2] and [3] as kind
					// and mode, placed at the next HUD slot in actorPoints. This needs a free slot
					// in actors, which exists only when the level was built with giftData.
					actors[actorCount] = new Actor((byte) world.gift[2],
							(byte) world.gift[3], actorPoints[actorCount][0], actorPoints[actorCount][1],
							propertyImages);
					actorCount++;
					ducks[i].wantsActor = false;
				}
				// When the duck takes the gift, it skips teleporting, grabbing, bonus and box
				// checks for this frame.
				if (world.gift == null || !ducks[i].takeGift(world)) {
					if (world.teleporters != null) {
						ducks[i].teleport(world.teleporters);
					}
					// Only mode-2 actors can grab, and only ducks in pose 0 or -3 are taken. The
					// first successful grab links actor and duck both ways and stops the search.
					for (int j = 0; j < actorCount; j++) {
						if (actors[j].mode == 2) {
							if (ducks[i].pose != 0 && ducks[i].pose != -3) {
								continue;
							}
							if (ducks[i].grab(actors[j], world, actors)) {
								actors[j].grabbed = true;
								actors[j].grabIndex = i;
								ducks[i].grabbedBy = j;
								break;
							}
						}
					}
					if (world.bonusZone != null) {
						// 鸭子与奖励点碰撞
						for (int j = 0; j < npcs.length; j++) {
							if (ducks[i].reachedBonus(bonus)) {
								bonus.trigger(ducks[i], actors, npcs[j]);
								// Pausing here hands the next frames to the bonus camera sequence
								// in run(), which needs cameraDone false.
								pauseGame = true;
								return;
							}
						}
					}
					if (boxes != null) {
						for (int j = 0; j < boxes.length; j++) {
							ducks[i].hitsBox(boxes[j]);
						}
					}
				}
			}
		}
	}

	/**
	 * Level 1 loads /c1.png to /c24.png into words[0] to words[23]. An IOException stops the loop
	 * and leaves the later entries null.
	 */
	public void readImages() {
		if (level == 1) {
			interstitialsTimer = 220;
			words = new Image[24];
			try {
				for (int i = 1; i < 25; i++) {
					words[i - 1] = Image.createImage("/c" + i + ".png");
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else if (words != null) {
			words = null;
		}
	}

	// 游戏教程演示
	public void paintInterlude(Graphics g) {
		g.setColor(0x000000);
		interstitialsTimer++;
		if (interstitialsTimer >= 0 && interstitialsTimer < 620)
			g.drawString("游戏教程：", 0, 40, 0);
		skipGuid = true;
		// 220–245: hint frame, with a black bar blinking every fifth paint.
		if (interstitialsTimer >= 220 && interstitialsTimer < 246) {
			g.drawImage(words[16], 120, 45, 17);
			g.drawImage(words[19], 120, 50, 17);
			if (interstitialsTimer % 5 == 0) {
				g.setColor(0x000000);
				g.fillRect(0, 25, 120, 5);
			}
		} else if (interstitialsTimer >= 246 && interstitialsTimer < 256) {
			g.drawImage(words[16], 120, 45, 17);
			g.drawImage(words[19], 120, 50, 17);
		} else if (interstitialsTimer >= 256 && interstitialsTimer < 281) {
			g.drawImage(words[16], 120, 45, 17);
			g.drawImage(words[20], 120, 50, 17);
			g.drawImage(words[0], 95, 50, 17);
			if (interstitialsTimer % 5 == 0) {
				g.drawImage(words[1], 95, 50, 17);

				if (!actors[selectIndex].busy) {
					selectIndex++;
					if (selectIndex > actorCount - 1) {
						selectIndex = 0;
					}
					if (actors[selectIndex].kind == 40 && actors[selectIndex].mode != 0) {
						selectIndex++;
					}
					if (selectIndex > actorCount - 1) {
						selectIndex = 0;
					}
				}
			}
		} else if (interstitialsTimer >= 301 && interstitialsTimer < 326) {
			g.drawImage(words[16], 120, 45, 17);
			g.drawImage(words[8], 145, 50, 17);
			if (interstitialsTimer % 5 == 0) {
				g.drawImage(words[9], 145, 50, 17);
			}
			g.drawImage(words[18], 120, 50, 17);
		} else if (interstitialsTimer >= 326 && interstitialsTimer < 327) {
			g.drawImage(words[16], 120, 45, 17);
			actors[selectIndex].interact(world);
			g.drawImage(words[18], 120, 50, 17);
		} else if (interstitialsTimer >= 347 && interstitialsTimer < 411) {
			g.drawImage(words[16], 120, 45, 17);
			g.drawImage(words[2], 120, 30, 17);
			g.drawImage(words[10], 145, 50, 17);
			g.drawImage(words[14], 120, 70, 17);
			g.drawImage(words[6], 95, 50, 17);
			if (interstitialsTimer == 350 || interstitialsTimer == 370 || interstitialsTimer == 390) {
				g.drawImage(words[3], 120, 30, 17);
			}
			if (interstitialsTimer == 355 || interstitialsTimer == 375 || interstitialsTimer == 395) {
				g.drawImage(words[11], 145, 50, 17);
			}
			if (interstitialsTimer == 360 || interstitialsTimer == 380 || interstitialsTimer == 400) {
				g.drawImage(words[15], 120, 70, 17);
			}
			if (interstitialsTimer == 365 || interstitialsTimer == 385 || interstitialsTimer == 405) {
				g.drawImage(words[7], 95, 50, 17);
			}
			g.drawImage(words[21], 120, 50, 17);
		} else if (interstitialsTimer >= 411 && interstitialsTimer < 416) {
			g.drawImage(words[16], 120, 45, 17);
			selectMoveDir = 1;
			g.drawImage(words[7], 95, 50, 17);
			g.drawImage(words[21], 120, 50, 17);
		} else if (interstitialsTimer >= 416 && interstitialsTimer < 425) {
			g.drawImage(words[16], 120, 45, 17);
			selectMoveDir = 1;
			g.drawImage(words[18], 120, 50, 17);
			g.drawImage(words[8], 145, 50, 17);
			if (interstitialsTimer % 3 == 0) {
				g.drawImage(words[9], 145, 50, 17);
			}
		} else if (interstitialsTimer >= 425 && interstitialsTimer < 426) {
			g.drawImage(words[16], 120, 45, 17);
			actors[selectIndex].interact(world);
			g.drawImage(words[18], 120, 50, 17);
		} else if (interstitialsTimer >= 455 && interstitialsTimer < 471) {
			g.drawImage(words[16], 120, 45, 17);
			g.drawImage(words[4], 95, 50, 17);
			if (interstitialsTimer % 5 == 0) {
				g.drawImage(words[5], 95, 50, 17);
			}
			g.drawImage(words[23], 120, 50, 17);
		} else if (interstitialsTimer >= 471 && interstitialsTimer < 472) {
			g.drawImage(words[16], 120, 45, 17);
			if (actors[selectIndex].getStage() == 1 || actors[selectIndex].getStage() == 2) {
				actors[selectIndex].setStage((byte) 0);
				actors[selectIndex].busy = false;
			}
			g.drawImage(words[23], 120, 50, 17);
		} else if (interstitialsTimer >= 500 && interstitialsTimer < 526) {
			g.drawImage(words[16], 120, 45, 17);
			g.drawImage(words[12], 95, 50, 17);
			if (interstitialsTimer % 5 == 0) {
				g.drawImage(words[13], 95, 50, 17);
			}
			g.drawImage(words[17], 120, 50, 17);
		} else if (interstitialsTimer >= 526 && interstitialsTimer < 527) {
			g.drawImage(words[16], 120, 45, 17);
			autoMove = !autoMove;
			g.drawImage(words[17], 120, 50, 17);
		} else if (interstitialsTimer >= 527 && interstitialsTimer < 590) {
			g.drawImage(words[16], 120, 45, 17);
			g.drawImage(words[2], 120, 30, 17);
			g.drawImage(words[10], 145, 50, 17);
			g.drawImage(words[14], 120, 70, 17);
			g.drawImage(words[6], 95, 50, 17);
			if (interstitialsTimer == 530 || interstitialsTimer == 550 || interstitialsTimer == 570) {
				g.drawImage(words[3], 120, 30, 17);
			}
			if (interstitialsTimer == 535 || interstitialsTimer == 555 || interstitialsTimer == 575) {
				g.drawImage(words[11], 145, 50, 17);
			}
			if (interstitialsTimer == 540 || interstitialsTimer == 560 || interstitialsTimer == 580) {
				g.drawImage(words[15], 120, 70, 17);
			}
			if (interstitialsTimer == 545 || interstitialsTimer == 565 || interstitialsTimer == 585) {
				g.drawImage(words[7], 95, 50, 17);
			}
			g.drawImage(words[21], 120, 50, 17);
		} else if (interstitialsTimer >= 620 && interstitialsTimer < 640) {
			g.drawImage(words[16], 120, 45, 17);
			selectMoveDir = -1;
			g.drawImage(words[21], 120, 50, 17);
			g.drawImage(words[11], 145, 50, 17);
		} else if (interstitialsTimer >= 640 && interstitialsTimer < 660) {
			g.drawImage(words[16], 120, 45, 17);
			selectMoveDir = 1;
			g.drawImage(words[21], 120, 50, 17);
			g.drawImage(words[7], 95, 50, 17);
		} else if (interstitialsTimer >= 720 && interstitialsTimer < 740) {
			g.drawImage(words[16], 120, 45, 17);
			g.drawImage(words[12], 95, 50, 17);
			if (interstitialsTimer % 5 == 0) {
				g.drawImage(words[13], 95, 50, 17);
			}
			g.drawImage(words[23], 120, 50, 17);
		} else if (interstitialsTimer >= 740 && interstitialsTimer < 750) {
			g.drawString("教程结束！", 120, 50, 17);
		} else if (interstitialsTimer >= 751 && interstitialsTimer < 752) {
			autoMove = !autoMove;
			tutorialDone = true;
			interstitialsTimer = 220;
		}
	}

	/**
	 * Keys are handled in priority order: paused resume, sound choice, then by state. Each early
	 * return keeps a key from acting in more than one layer.
	 */
	protected void keyPressed(int keycode) {
		if (paused) {
			// Key 5 or select (-5) resumes and restarts the level track with the same level ranges
			// as the cutscene.
			if (keycode == Canvas.KEY_NUM5 || keycode == -5) {
				paused = false;
				pauseGame = false;
				if (level <= 2) {
					playSound(isSound, true, 0, playerState.volume);
				} else if (level >= 3 && level <= 5) {
					playSound(isSound, true, 1, playerState.volume);
				} else if (level >= 6 && level <= 7) {
					playSound(isSound, true, 2, playerState.volume);
				} else if (level >= 8 && level <= 10) {
					playSound(isSound, true, 3, playerState.volume);
				}
			}
			return;
		}

		if (!soundChosen) {
			if (keycode == -6) {
				isSound = true;
				soundChosen = true;
			} else if (keycode == -7) {
				isSound = false;
				soundChosen = true;
			}
			return;
		}

		switch (state) {

		case loading:
			// Accepted only after sTime 65, once the title is shown. Activation runs on a new
			// thread so the key callback returns at once, and the menu opens without waiting for
			// its outcome.
			if (keycode == -5 || keycode == Canvas.KEY_NUM5) {
				if (sTime > 65) {
					new Thread(new Runnable() {

						public void run() {
							try {
								// Only when activate returns without throwing is 1 saved and the
								// fee image shown. Any exception is printed and leaves both
								// unchanged.
								GameCanvas.this.activator.activate(GameCanvas.this.midlet, GameCanvas.this.midlet.appId, 8, "关卡激活", 0);
								//激活成功之后，记录
								GameCanvas.this.progress.save(1);
								GameCanvas.this.showFee = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}).start();
					GameCanvas.timeNeed = 80;
					setState(menu);
				}
			}
			break;

		case menu:
			// The menu handles the key first; the checks below read menu state after that update.
			menuScreen.onKey(keycode, playerState, midlet);
			if (keycode == -5 || keycode == Canvas.KEY_NUM5) {
				if (menuScreen.menuOption == 60) {
					System.out.println("fuck!!!!!!!!");
					menuScreen.screenMode = 6;
				} else if (menuScreen.screenMode == 1) {
					level = menuScreen.currentLevel;
					setState(interstitials);
				}
			}
			break;

		case playing:
			// Before the opening preview is skipped, direction keys scroll the camera and key 5
			// ends the preview; run() applies both on its next frame.
			if (tutorialDone && !skipGuid) {
				switch (keycode) {
				case -5:
				case Canvas.KEY_NUM5:
					skipGuid = true;
					break;
				case -4:
				case Canvas.KEY_NUM6:
					selectMoveDir = -1;
					break;
				case -3:
				case Canvas.KEY_NUM4:
					selectMoveDir = 1;
					break;
				case -2:
				case Canvas.KEY_NUM8:
					selectMoveDir = -2;
					break;
				case -1:
				case Canvas.KEY_NUM2:
					selectMoveDir = 2;
					break;
				}
			}
			if (levelOver) {
				if (homeCount >= 3) {
					switch (keycode) {
					case -5:
					case Canvas.KEY_NUM5:
						if (tutorialDone) {
							wonChosen = true;
						}
						break;
					case -2:
					case Canvas.KEY_NUM8:
						if (tutorialDone) {
							wonOption++;
							// wonOption stays within 1..2, and lostOption is held at 1.
							if (wonOption >= 2) {
								wonOption = 2;
							}
						}
						break;
					case -1:
					case Canvas.KEY_NUM2:
						if (tutorialDone) {
							wonOption--;
							if (wonOption <= 1) {
								wonOption = 1;
							}
						}
						break;
					}
				} else if (lostCount >= 3) {
					switch (keycode) {
					case -5:
					case Canvas.KEY_NUM5:
						if (tutorialDone) {
							lostChosen = true;
						}
						break;
					case -2:
					case Canvas.KEY_NUM8:
						if (tutorialDone) {
							lostOption++;
							if (lostOption >= 1) {
								lostOption = 1;
							}
						}
						break;
					case -1:
					case Canvas.KEY_NUM2:
						if (tutorialDone) {
							lostOption--;
							if (lostOption <= 1) {
								lostOption = 1;
							}
						}
						break;
					}
				}
			} else if (keycode == -22 || keycode == -7) {
				setState(menu);
				menuScreen.reset();
				menuScreen.showSecondMenu = true;
			} else {
				// Play keys act only while play runs and, except the soft keys, only after the
				// tutorial.
				if (pauseGame == false) {

					switch (keycode) {
					case -5:
					case Canvas.KEY_NUM5:
						if (tutorialDone) {
							actors[selectIndex].interact(world);
						}
						break;
					case -4:
					case Canvas.KEY_NUM6:
						if (tutorialDone)
							selectMoveDir = -1;
						break;
					case -3:
					case Canvas.KEY_NUM4:
						if (tutorialDone)
							selectMoveDir = 1;
						break;
					case -2:
					case Canvas.KEY_NUM8:
						if (tutorialDone)
							selectMoveDir = -2;
						break;
					case -1:
					case Canvas.KEY_NUM2:
						if (tutorialDone)
							selectMoveDir = 2;
						break;
					// Key 1 cycles selection and skips one actor of kind 40 with non-zero mode.
					// With 4 actors and index 3, selection wraps to 0, and a kind-40 non-zero-mode
					// actor at 0 moves it to 1.
					case Canvas.KEY_NUM1:// 切换角色
						if (tutorialDone && !actors[selectIndex].busy) {
							selectIndex++;
							if (selectIndex > actorCount - 1) {
								selectIndex = 0;
							}
							if (actors[selectIndex].kind == 40 && actors[selectIndex].mode != 0) {
								selectIndex++;
							}
							if (selectIndex > actorCount - 1) {
								selectIndex = 0;
							}
						}
						break;
					// Key 3 returns a selected actor in stage 1 or 2 to stage 0 and clears busy.
					case Canvas.KEY_NUM3:
						if (tutorialDone && (actors[selectIndex].getStage() == 1
								|| actors[selectIndex].getStage() == 2)) {
							actors[selectIndex].setStage((byte) 0);
							actors[selectIndex].busy = false;
						}
						break;
					case Canvas.KEY_NUM7:// 自动\手动拖动鸭子 开关
						if (tutorialDone) {
							autoMove = !autoMove;
						}
						break;
					default:
						break;
					}
				}
			}
			break;
		}
	}

	protected void keyReleased(int keyCode) {
		if (state == menu) {
			menuScreen.onKeyReleased(keyCode);
		}

		// Releasing any direction key or select stops scrolling, so holding a key scrolls and
		// letting go stops.
		switch (keyCode) {

		case -5:
		case Canvas.KEY_NUM5:
			selectMoveDir = 0;
			break;
		case -4:
		case Canvas.KEY_NUM6:
			selectMoveDir = 0;
			break;
		case -3:
		case Canvas.KEY_NUM4:
			selectMoveDir = 0;
			break;
		case -2:
		case Canvas.KEY_NUM8:
			selectMoveDir = 0;
			break;
		case -1:
		case Canvas.KEY_NUM2:
			selectMoveDir = 0;
			break;
		}
	}

	/**
	 * Entering interstitials starts the level loader and saves player state. sTime restarts at 0
	 * on every change.
	 */
	public void setState(int newState) {

		// The loader starts before state changes. Its constructor clears levelLoaded on this
		// thread, and it sleeps before touching shared fields.
		if (newState == interstitials) {
			new LevelLoader(this, level).start();
			playerState.save();
		}
		state = newState;
		sTime = 0;
	}

	/**
	 * Blocks the calling thread, mostly the loader's, to spread loading work; interruptions are
	 * printed and ignored.
	 */
	public void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	// 在后台线程中载入关卡资源
	static class LevelLoader extends Thread {
		int stage;
		private final GameCanvas canvas;

		public LevelLoader(GameCanvas canvas, int stage) {
			this.canvas = canvas;
			this.stage = stage;
			// levelLoaded is cleared here, on the caller's thread, rather than in run(). The
			// interstitials state therefore cannot see a stale true and leave the cutscene before
			// this loader has built the new level.
			canvas.levelLoaded = false;
		}

		public void run() {
			// Clears the old level's objects and per-level flags before loading. The loop and
			// paint read world, actors and the rest only in the playing state, which is not
			// entered until levelLoaded is true.
			canvas.sleep(100);
			canvas.jiguanImages = null;
			canvas.propertyImages = null;
			canvas.npcs = null;
			canvas.world = null;
			canvas.boxes = null;
			canvas.actors = null;
			canvas.bonus = null;
			homeCount = 0;
			lostCount = 0;
			canvas.cutscene.progressWidth = 0;
			canvas.moveProgress = 0;
			canvas.levelOver = false;
			canvas.wonChosen = false;
			canvas.lostChosen = false;
			canvas.wonOption = 1;
			canvas.lostOption = 1;
			canvas.cameraDone = true;
			pauseGame = true;
			// Requests a collection after dropping the old level's images and objects, before new
			// ones are loaded.
			System.gc();
			canvas.sleep(100);
			ResourceLoader resourceLoader = new ResourceLoader();
			Image transportImage = null;
			Image giftImage = null;
			int[] levelData = null;
			int[][] actorData = null;
			int[] signData = null;
			int[][] transportData = null;
			int[][] transportPoint = null;
			int[] giftData = null;
			int[][] zone = null;
			int[][] gateData = null;
			int[] bounceData = null;
			int[][] extraData = null;
			canvas.autoMove = true;
			pauseGame = true;
			canvas.cameraDone = true;
			canvas.selectMoveDir = 0;
			canvas.skipGuid = false;
			// The tutorial runs only on level 1. Higher levels start with tutorialDone true, and
			// it is never set back to false here.
			if (level > 1) {
				canvas.tutorialDone = true;
			}
			canvas.tick = 0;
			selectIndex = 0;
			int type = 0;

			// Each case fills the layout arrays for one level and picks the tile set type: levels
			// 1–2 use 1, 3–5 use 2, 6–7 use 3, 8–10 use 4. Any other stage leaves type 0 and the
			// layout arrays null.
			switch (stage) {
			case 1: {
				canvas.jiguanImages = new Image[2];
				try {
					for (int i = 0; i < canvas.jiguanImages.length; i++) {
						canvas.jiguanImages[i] = Image.createImage("/jiguan_"
								+ i + ".png");
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				// Layout values are pixels built from the 16 px tile; for example mapTs * 13 - 8
				// is 200, 8 px above row 13.
				signData = new int[] { 114, canvas.mapTs * 13 - 8 };
				// A non-null bounceData makes loadLevelData build a Bonus; only levels 1, 4, 5 and
				// 9 set it.
				bounceData = new int[] { canvas.mapTs * 18,
						canvas.mapTs * 12 - 8, canvas.mapTs * 18,
						canvas.mapTs * 17 - 8, 0, 5, canvas.mapTs * 5, 3, 2,
						canvas.mapTs * 20 - 8, canvas.mapTs * 17 - 8,
						canvas.mapTs * 30, canvas.mapTs * 17 - 8, 0, 0 };
				canvas.sleep(100);
				// levelData: [0] and [1] place the ducks, [4] is the number of map images, [5]
				// equal to 2 loads the logic map, and [6] is passed when loading the bonus map.
				levelData = new int[] { 15, canvas.mapTs * 17 - 8, 465,
						canvas.mapTs * 17 - 8, 59, 0, 2 };
				// Each row holds two values passed as the first two Actor constructor arguments.
				// The row count becomes actorCount and must fit the five HUD slots in actorPoints.
				actorData = new int[][] { { 10, -1 }, { 30, 0 } };
				canvas.actorCount = actorData.length;
				// Gate rows hold six or seven values and are passed to World; gates[0] is also
				// where every duck is placed.
				gateData = new int[][] {
						{ canvas.mapTs - 16, canvas.mapTs * 17 - 8,
								canvas.mapTs * 12, canvas.mapTs * 17 - 8, 0, 0 },
						{ canvas.mapTs * 6 - 8, canvas.mapTs * 13 - 8,
								canvas.mapTs * 9 - 8, canvas.mapTs * 13 - 8, 1, 0 },
						{ canvas.mapTs * 12 - 8, canvas.mapTs * 15 - 8,
								canvas.mapTs * 15 - 8, canvas.mapTs * 15 - 8, 0, 0 },
						{ canvas.mapTs * 20 - 8, canvas.mapTs * 12 - 8,
								canvas.mapTs * 25 - 8, canvas.mapTs * 12 - 8, 0, 0 },
						{ canvas.mapTs * 25, canvas.mapTs * 17 - 8,
								canvas.mapTs * 30, canvas.mapTs * 17 - 8, 0, 0 },
						{ canvas.mapTs * 28 - 8, canvas.mapTs * 11 - 8,
								canvas.mapTs * 30, canvas.mapTs * 11 - 8, 1, 0 } };
				zone = new int[][] {
						{ canvas.mapTs * 6 - 8, canvas.mapTs * 13 - 7,
								canvas.mapTs * 4 - 8, canvas.mapTs * 11 - 8, 0, 1 },
						{ canvas.mapTs * 12 - 8, canvas.mapTs * 15 - 7,
								canvas.mapTs * 4 - 8, canvas.mapTs * 17, 0, 0 },
						{ canvas.mapTs * 20 - 8, canvas.mapTs * 12 - 7,
								canvas.mapTs * 3 - 8, canvas.mapTs * 17, 0, 0 },
						{ canvas.mapTs * 28 - 8, canvas.mapTs * 11 - 7,
								canvas.mapTs * 3 - 8, canvas.mapTs * 13 - 8, 0, 1 } };
				canvas.sleep(100);
				Image[] monsterImages = new Image[8];
				resourceLoader.load(monsterImages, "/npc.c", 0, 8);
				canvas.npcs = new Npc[1];
				canvas.npcs[0] = new Npc(monsterImages, 358, canvas.mapTs * 12 - 8);
				type = 1;
				canvas.sleep(200);
				break;
			}
			case 2: {
				canvas.sleep(100);
				levelData = new int[] { 16, canvas.mapTs * 19 - 8, 416,
						canvas.mapTs * 12 - 8, 59, 0, 0 };
				actorData = new int[][] { { 20, 1 }, { 50, 0 }, { 30, 0 },
						{ 10, -1 } };
				canvas.actorCount = actorData.length;
				gateData = new int[][] {
						{ canvas.mapTs - 16, canvas.mapTs * 19 - 8,
								canvas.mapTs * 8 - 8, canvas.mapTs * 19 - 8, 0, 0 },
						{ canvas.mapTs - 16, canvas.mapTs * 12 - 8,
								canvas.mapTs * 5 - 8, canvas.mapTs * 12 - 8, 1, 0 },
						{ canvas.mapTs * 7 - 8, canvas.mapTs * 16 - 8,
								canvas.mapTs * 13 - 8, canvas.mapTs * 16 - 8, 0, 0 },
						{ canvas.mapTs * 12, canvas.mapTs * 19 - 8,
								canvas.mapTs * 23 - 8, canvas.mapTs * 19 - 8, 0, 0 },
						{ canvas.mapTs * 22 - 8, canvas.mapTs * 12 - 8,
								canvas.mapTs * 29, canvas.mapTs * 12 - 8, 0, 0 } };
				zone = new int[][] {
						{ -canvas.mapTs, canvas.mapTs * 4, canvas.mapTs * 1,
								canvas.mapTs * 16, 0, 0 },
						{ canvas.mapTs - 16, canvas.mapTs * 12 - 7,
								canvas.mapTs * 5, canvas.mapTs * 8 - 8, 0, 1 },
						{ canvas.mapTs * 7 - 8, canvas.mapTs * 16 - 7,
								canvas.mapTs * 7 - 8, canvas.mapTs * 5 - 8, 0, 0 },
						{ canvas.mapTs * 22 - 8, canvas.mapTs * 12 - 7,
								canvas.mapTs * 8 - 8, canvas.mapTs * 10 - 8, 0, 0 },
						{ canvas.mapTs * 29 - 8, canvas.mapTs * 3,
								canvas.mapTs * 3 - 8, canvas.mapTs * 10, 0, 0 } };
				canvas.sleep(100);
				Image[] monsterImages = new Image[8];
				resourceLoader.load(monsterImages, "/npc.c", 0, 8);
				canvas.npcs = new Npc[1];
				canvas.npcs[0] = new Npc(monsterImages, 280, canvas.mapTs * 19 - 8);
				type = 1;
				canvas.sleep(200);
				break;
			}
			case 3:
				levelData = new int[] { 35, canvas.mapTs * 11 - 8, 608,
						canvas.mapTs * 16 - 8, 57, 0, 0 };
				actorData = new int[][] { { 10, -1 }, { 20, -1 }, { 30, 0 } };
				canvas.actorCount = actorData.length;
				gateData = new int[][] {
						{ canvas.mapTs, canvas.mapTs * 11 - 8,
								canvas.mapTs * 7 - 8, canvas.mapTs * 11 - 8, 0, 0 },
						{ canvas.mapTs * 6, canvas.mapTs * 19 - 8,
								canvas.mapTs * 13, canvas.mapTs * 19 - 8, 0, 0 },
						{ canvas.mapTs * 13, canvas.mapTs * 19 - 8,
								canvas.mapTs * 17, canvas.mapTs * 15 - 8, 0, 1, 1 },
						{ canvas.mapTs * 17, canvas.mapTs * 15 - 8,
								canvas.mapTs * 21, canvas.mapTs * 15 - 8, 0, 0 },
						{ canvas.mapTs * 20 + 8, canvas.mapTs * 12 - 8,
								canvas.mapTs * 29 - 8, canvas.mapTs * 12 - 8, 0, 0 },
						{ canvas.mapTs * 33 - 8, canvas.mapTs * 16 - 8,
								canvas.mapTs * 40, canvas.mapTs * 16 - 8, 0, 0 } };
				zone = new int[][] {
						{ canvas.mapTs, canvas.mapTs * 11 - 7,
								canvas.mapTs * 6, canvas.mapTs * 10, 0, 0 },
						{ canvas.mapTs * 20 + 8, canvas.mapTs * 12 - 7,
								canvas.mapTs * 9 - 8, canvas.mapTs * 11, 0, 0 },
						{ canvas.mapTs * 33 - 8, canvas.mapTs * 16 - 7,
								canvas.mapTs * 6 + 8, canvas.mapTs * 5, 0, 0 },
						{ canvas.mapTs * 39, canvas.mapTs,
								canvas.mapTs * 2, canvas.mapTs * 26, 0, 0 } };
				type = 2;
				canvas.sleep(100);
				break;
			case 4: {
				levelData = new int[] { 35, canvas.mapTs * 16 - 8, 498,
						canvas.mapTs * 20 - 8, 57, 2, 3 };
				actorData = new int[][] { { 30, 0 }, { 10, -1 }, { 20, -1 } };
				canvas.actorCount = actorData.length;
				canvas.jiguanImages = new Image[2];
				try {
					for (int i = 0; i < canvas.jiguanImages.length; i++) {
						canvas.jiguanImages[i] = Image.createImage("/jiguan_"
								+ i + ".png");
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				signData = new int[] { 390, canvas.mapTs * 8 - 8 };
				bounceData = new int[] { canvas.mapTs * 21 - 8,
						canvas.mapTs * 12 - 8, canvas.mapTs * 21 - 8,
						canvas.mapTs * 18 - 8, 0, 5, canvas.mapTs * 8, 4, 2,
						canvas.mapTs * 21 - 8, canvas.mapTs * 18 - 8,
						canvas.mapTs * 28 + 8, canvas.mapTs * 18 - 8, 0, 0 };
				gateData = new int[][] {
						{ canvas.mapTs * 1, canvas.mapTs * 16 - 8,
								canvas.mapTs * 7, canvas.mapTs * 16 - 8, 0, 0 },
						{ canvas.mapTs * 7, canvas.mapTs * 16 - 8,
								canvas.mapTs * 10, canvas.mapTs * 19 - 8, 0, 1, -1 },
						{ canvas.mapTs * 10, canvas.mapTs * 19 - 8,
								canvas.mapTs * 17, canvas.mapTs * 19 - 8, 0, 0 },
						{ canvas.mapTs * 16 + 8, canvas.mapTs * 17 - 8,
								canvas.mapTs * 19 - 8, canvas.mapTs * 17 - 8, 0, 0 },
						{ canvas.mapTs * 21 - 8, canvas.mapTs * 12 - 8,
								canvas.mapTs * 28 + 8, canvas.mapTs * 12 - 8, 0, 0 },
						{ canvas.mapTs * 31 - 8, canvas.mapTs * 20 - 8,
								canvas.mapTs * 33 + 8, canvas.mapTs * 20 - 8, 0, 0 },
						{ canvas.mapTs * 33 - 8, canvas.mapTs * 16 - 8,
								canvas.mapTs * 40, canvas.mapTs * 16 - 8, 0, 0 },
						{ canvas.mapTs * 7 - 8, canvas.mapTs * 11 - 8,
								canvas.mapTs * 13 - 8, canvas.mapTs * 11 - 8, 0, 0 },
						{ canvas.mapTs * 17 - 8, canvas.mapTs * 8 - 8,
								canvas.mapTs * 21 - 8, canvas.mapTs * 8 - 8, 0, 0 },
						{ canvas.mapTs * 23 - 8, canvas.mapTs * 8 - 8,
								canvas.mapTs * 27 - 8, canvas.mapTs * 8 - 8, 0, 0 } };
				zone = new int[][] {
						{ -canvas.mapTs, canvas.mapTs * 2, canvas.mapTs * 2,
								canvas.mapTs * 20 - 8, 0, 0 },
						{ canvas.mapTs * 17 - 8, canvas.mapTs * 17 - 7,
								canvas.mapTs * 3 - 8, canvas.mapTs * 3, 0, 0 },
						{ canvas.mapTs * 20 + 8, canvas.mapTs * 12 - 7,
								canvas.mapTs * 9 - 8, canvas.mapTs * 10, 0, 0 },
						{ canvas.mapTs * 30 + 8, canvas.mapTs * 20 - 7,
								canvas.mapTs * 2, canvas.mapTs * 4, 0, 0 },
						{ canvas.mapTs * 32 + 8, canvas.mapTs * 16 - 7,
								canvas.mapTs * 7 - 8, canvas.mapTs * 4, 0, 0 },
						{ canvas.mapTs * 39, canvas.mapTs * 2,
								canvas.mapTs * 2, canvas.mapTs * 14, 0, 0 } };
				canvas.sleep(100);
				Image[] monsterImages = new Image[8];
				resourceLoader.load(monsterImages, "/npc.c", 0, 8);
				canvas.npcs = new Npc[1];
				canvas.npcs[0] = new Npc(monsterImages, 569, canvas.mapTs * 16 - 8);
				type = 2;
				canvas.sleep(200);
				break;
			}
			case 5: {
				levelData = new int[] { 35, canvas.mapTs * 19 - 8, 433,
						canvas.mapTs * 11 - 8, 57, 2, 3 };
				actorData = new int[][] { { 20, -1 }, { 20, 1 }, { 30, 0 } };
				canvas.actorCount = actorData.length;
				canvas.jiguanImages = new Image[2];
				try {
					for (int i = 0; i < canvas.jiguanImages.length; i++) {
						canvas.jiguanImages[i] = Image.createImage("/jiguan_"
								+ i + ".png");
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				signData = new int[] { 25, canvas.mapTs * 7 - 8 };
				bounceData = new int[] { canvas.mapTs * 20 - 8,
						canvas.mapTs * 4 - 8, canvas.mapTs * 20 - 8,
						canvas.mapTs * 11 - 8, 0, 5, canvas.mapTs * 8, 5, 3,
						canvas.mapTs * 20 - 8, canvas.mapTs * 11 - 8,
						canvas.mapTs * 29, canvas.mapTs * 11 - 8, 0, 0 };
				gateData = new int[][] {
						{ canvas.mapTs * 1, canvas.mapTs * 19 - 8,
								canvas.mapTs * 6, canvas.mapTs * 19 - 8, 0, 0 },
						{ canvas.mapTs * 1, canvas.mapTs * 7 - 8,
								canvas.mapTs * 11 - 8, canvas.mapTs * 7 - 8, 1, 0 },
						{ canvas.mapTs * 6, canvas.mapTs * 19 - 8,
								canvas.mapTs * 9, canvas.mapTs * 16 - 8, 0, 1, 1 },
						{ canvas.mapTs * 9, canvas.mapTs * 16 - 8,
								canvas.mapTs * 17 - 8, canvas.mapTs * 16 - 8, 0, 0 },
						{ canvas.mapTs * 10 - 8, canvas.mapTs * 11 - 8,
								canvas.mapTs * 20 - 8, canvas.mapTs * 11 - 8, 1, 0 },
						{ canvas.mapTs * 20 - 8, canvas.mapTs * 4 - 8,
								canvas.mapTs * 25 - 8, canvas.mapTs * 4 - 8, 1, 0 },
						{ canvas.mapTs * 25 - 8, canvas.mapTs * 11 - 8,
								canvas.mapTs * 30, canvas.mapTs * 11 - 8, 1, 0 } };
				zone = new int[][] {
						{ -canvas.mapTs, canvas.mapTs * 2, canvas.mapTs * 2,
								canvas.mapTs * 18, 0, 0 },
						{ canvas.mapTs * 1, canvas.mapTs * 7 - 7,
								canvas.mapTs * 4, canvas.mapTs * 12 - 8, 0, 1 },
						{ canvas.mapTs * 10 - 8, canvas.mapTs * 11 - 7,
								canvas.mapTs * 7 - 8, canvas.mapTs * 5 - 8, 0, 1 },
						{ canvas.mapTs * 20 - 8, canvas.mapTs * 4 - 7,
								canvas.mapTs * 6 - 8, canvas.mapTs * 20, 0, 1 },
						{ canvas.mapTs * 29, canvas.mapTs * 2,
								canvas.mapTs * 2, canvas.mapTs * 10, 0, 1 } };
				canvas.sleep(100);
				Image[] monsterImages = new Image[8];
				resourceLoader.load(monsterImages, "/npc.c", 0, 8);
				canvas.npcs = new Npc[1];
				canvas.npcs[0] = new Npc(monsterImages, 280, canvas.mapTs * 11 - 8);
				type = 2;
				canvas.sleep(200);
				break;
			}
			case 6: {
				canvas.sleep(100);
				levelData = new int[] { 35, canvas.mapTs * 19 - 12, 394,
						canvas.mapTs * 14 - 12, 34, 2, 0 };
				actorData = new int[][] { { 30, 0 }, { 30, 0 }, { 30, 0 },
						{ 40, -1 } };
				canvas.actorCount = actorData.length;
				try {
					giftImage = Image.createImage("/gift.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				// giftData's third and fourth values become the kind and mode of the actor a duck
				// can add. The loader keeps one extra actor slot for it: here 4 listed actors plus
				// 1 fills all five HUD slots.
				giftData = new int[] { 304, canvas.mapTs * 14 - 12, 50, 0 };
				gateData = new int[][] {
						{ canvas.mapTs * -1, canvas.mapTs * 19 - 12,
								canvas.mapTs * 27, canvas.mapTs * 19 - 12, 0, 0 },
						{ canvas.mapTs * -1, canvas.mapTs * 6 - 12,
								canvas.mapTs * 4 - 4, canvas.mapTs * 6 - 12, 2, 0 },
						{ canvas.mapTs * -1, canvas.mapTs * 14 - 12,
								canvas.mapTs * 27, canvas.mapTs * 14 - 12, 1, 0 },
						{ canvas.mapTs * 22 - 4, canvas.mapTs * 6 - 12,
								canvas.mapTs * 27, canvas.mapTs * 6 - 12, 2, 0 } };
				// An empty zone array, not null, is passed to World for levels 6 and 7.
				zone = new int[0][];
				// Box rows hold three values passed to ImageSprite with the shared box image.
				int[][] boxData = { { 74, 266, 1 }, { 246, 186, 1 },
						{ 74, 164, 2 } };
				canvas.sleep(100);
				Image boxImage = null;
				try {
					boxImage = Image.createImage("/box.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				canvas.boxes = new ImageSprite[boxData.length];
				for (int i = 0; i < boxData.length; i++) {
					canvas.boxes[i] = new ImageSprite(boxImage, boxData[i]);
				}
				Image[] monsterImages = new Image[8];
				resourceLoader.load(monsterImages, "/npc.c", 0, 8);
				canvas.npcs = new Npc[2];
				canvas.npcs[0] = new Npc(monsterImages, 200,
						canvas.mapTs * 14 - 12);
				canvas.npcs[1] = new Npc(monsterImages, 276,
						canvas.mapTs * 19 - 12);
				canvas.sleep(200);
				type = 3;
				break;
			}
			case 7: {
				canvas.sleep(100);
				levelData = new int[] { 20, canvas.mapTs * 19 - 12, 465,
						92, 34, 0, 0 };
				actorData = new int[][] { { 30, 0 }, { 20, 1 } };
				canvas.actorCount = actorData.length;
				try {
					giftImage = Image.createImage("/gift.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				giftData = new int[] { 161, canvas.mapTs * 14 - 12, 30, -1 };
				gateData = new int[][] {
						{ -canvas.mapTs, canvas.mapTs * 19 - 12,
								canvas.mapTs * 41, canvas.mapTs * 19 - 12, 1, 0 },
						{ -canvas.mapTs, canvas.mapTs * 14 - 12,
								canvas.mapTs * 41, canvas.mapTs * 14 - 12, 0, 0 },
						{ -canvas.mapTs, canvas.mapTs * 9 - 12,
								canvas.mapTs * 41, canvas.mapTs * 9 - 12, 2, 0 } };
				zone = new int[0][];
				int[][] boxData = { { 74, 166, 2 }, { 0, 86, 2 },
						{ 443, 86, 2 }, { 332, 187, 1 } };
				canvas.sleep(100);
				Image boxImage = null;
				try {
					boxImage = Image.createImage("/box.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				canvas.boxes = new ImageSprite[boxData.length];
				for (int i = 0; i < boxData.length; i++) {
					canvas.boxes[i] = new ImageSprite(boxImage, boxData[i]);
				}
				Image[] monsterImages = new Image[8];
				resourceLoader.load(monsterImages, "/npc.c", 0, 8);
				canvas.npcs = new Npc[3];
				canvas.npcs[0] = new Npc(monsterImages, 321,
						canvas.mapTs * 9 - 12);
				canvas.npcs[1] = new Npc(monsterImages, 255,
						canvas.mapTs * 19 - 12);
				canvas.npcs[2] = new Npc(monsterImages, 255,
						canvas.mapTs * 14 - 12);
				type = 3;
				canvas.sleep(200);
				break;
			}
			case 8:
				levelData = new int[] { 17, canvas.mapTs * 13 - 8, 285,
						canvas.mapTs * 15 - 8, 42, 2, 0 };
				canvas.sleep(100);
				actorData = new int[][] { { 30, 0 } };
				canvas.actorCount = actorData.length;
				canvas.sleep(100);
				try {
					giftImage = Image.createImage("/gift.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				giftData = new int[] { 352, canvas.mapTs * 10 - 8, 30, 0 };
				try {
					transportImage = Image.createImage("/transport.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				gateData = new int[][] {
						{ 0, canvas.mapTs * 13 - 8,
								canvas.mapTs * 4 - 8, canvas.mapTs * 13 - 8, 0, 0 },
						{ canvas.mapTs * 3 - 8, canvas.mapTs * 15 - 8,
								canvas.mapTs * 7, canvas.mapTs * 15 - 8, 0, 0 },
						{ canvas.mapTs * 7, canvas.mapTs * 15 - 8,
								canvas.mapTs * 10, canvas.mapTs * 12 - 8, 0, 1, 1 },
						{ canvas.mapTs * 10, canvas.mapTs * 12 - 8,
								canvas.mapTs * 13, canvas.mapTs * 12 - 8, 0, 0 },
						{ canvas.mapTs * 13, canvas.mapTs * 12 - 8,
								canvas.mapTs * 15, canvas.mapTs * 10 - 8, 0, 1, 1 },
						{ canvas.mapTs * 15, canvas.mapTs * 10 - 8,
								canvas.mapTs * 19, canvas.mapTs * 10 - 8, 0, 0 },
						{ canvas.mapTs * 20, canvas.mapTs * 10 - 8,
								canvas.mapTs * 30, canvas.mapTs * 10 - 8, 0, 0 },
						{ canvas.mapTs * 16, canvas.mapTs * 15 - 8,
								canvas.mapTs * 29, canvas.mapTs * 15 - 8, 0, 0 },
						{ canvas.mapTs * 5 - 8, canvas.mapTs * 9 - 8,
								canvas.mapTs * 9 - 8, canvas.mapTs * 9 - 8, 0, 0 },
						{ canvas.mapTs * 24 - 8, canvas.mapTs * 5 - 8,
								canvas.mapTs * 28 - 8, canvas.mapTs * 5 - 8, 0, 0 } };
				zone = new int[][] {
						{ -canvas.mapTs, canvas.mapTs * 1, canvas.mapTs * 2 - 8,
								canvas.mapTs * 15, 0, 0 },
						{ canvas.mapTs - 8, canvas.mapTs * 13 - 7,
								canvas.mapTs * 3, canvas.mapTs * 3, 0, 0 },
						{ canvas.mapTs * 18 + 8, canvas.mapTs * 1, canvas.mapTs * 2,
								canvas.mapTs * 9, 0, 0 },
						{ canvas.mapTs * 29 + 8, canvas.mapTs * 1, canvas.mapTs * 2,
								canvas.mapTs * 9, 0, 0 },
						{ canvas.mapTs * 15, canvas.mapTs * 11, canvas.mapTs * 2 - 8,
								canvas.mapTs * 4, 0, 0 },
						{ canvas.mapTs * 27 + 8, canvas.mapTs * 11, canvas.mapTs * 2,
								canvas.mapTs * 4, 0, 0 } };
				// 传送点
				transportData = new int[][] {
						{ 101, canvas.mapTs * 9 - 8 - 28, 34, 28, 1, 1, -1 },
						{ 381, canvas.mapTs * 5 - 8 - 28, 34, 28, 1, 2, 1 },
						{ 430, canvas.mapTs * 10 - 8 - 28, 34, 28, 2, 1, -1 },
						{ 101, canvas.mapTs * 9 - 8 - 28, 34, 28, 2, 2, 1 },
						{ 101, canvas.mapTs * 9 - 8 - 28, 34, 28, 3, 1, 1 },
						{ 430, canvas.mapTs * 10 - 8 - 28, 34, 28, 3, 2, -1 },
						{ 430, canvas.mapTs * 10 - 8 - 28, 34, 28, 4, 1, 1 },
						{ 381, canvas.mapTs * 5 - 8 - 28, 34, 28, 4, 2, -1 },
						{ 381, canvas.mapTs * 5 - 8 - 28, 34, 28, 5, 1, -1 },
						{ 346, canvas.mapTs * 15 - 8 - 28, 34, 28, 5, 2, 1 } };
				transportPoint = new int[][] { { 118, canvas.mapTs * 9 - 8 },
						{ 398, canvas.mapTs * 5 - 8 },
						{ 447, canvas.mapTs * 10 - 8 },
						{ 363, canvas.mapTs * 15 - 8 } };
				type = 4;
				canvas.sleep(100);
				break;

			case 9: {
				canvas.jiguanImages = new Image[2];
				try {
					for (int i = 0; i < canvas.jiguanImages.length; i++) {
						canvas.jiguanImages[i] = Image.createImage("/jiguan_"
								+ i + ".png");
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				signData = new int[] { 360, canvas.mapTs * 6 - 8 };
				bounceData = new int[] { canvas.mapTs * 19 + 104,
						canvas.mapTs * 16 - 8, canvas.mapTs * 19,
						canvas.mapTs * 16 - 8, -5, 0, canvas.mapTs * 6, 9, -1,
						canvas.mapTs * 19, canvas.mapTs * 16 - 8,
						canvas.mapTs * 19 + 96, canvas.mapTs * 16 - 8, 0, 0 };
				canvas.sleep(100);
				levelData = new int[] { 35, canvas.mapTs * 5 - 8, 460,
						canvas.mapTs * 16 - 8, 42, 2, 3 };
				actorData = new int[][] { { 30, 0 }, { 30, 0 }, { 20, -1 },
						{ 40, -1 } };
				canvas.actorCount = actorData.length;
				gateData = new int[][] {
						{ canvas.mapTs * 1 - 8, canvas.mapTs * 5 - 8,
								canvas.mapTs * 6 - 12, canvas.mapTs * 5 - 8, 1, 0 },
						{ canvas.mapTs * 8 - 8, canvas.mapTs * 11 - 8,
								canvas.mapTs * 15 + 6, canvas.mapTs * 11 - 8, 1, 0 },
						{ canvas.mapTs * 20 - 8, canvas.mapTs * 6 - 8,
								canvas.mapTs * 24 - 8, canvas.mapTs * 6 - 8, 1, 0 },
						{ canvas.mapTs * 1 - 8, canvas.mapTs * 15 - 8,
								canvas.mapTs * 8 - 8, canvas.mapTs * 15 - 8, 1, 0 },
						{ canvas.mapTs * 8 - 8, canvas.mapTs * 17 - 8,
								canvas.mapTs * 13, canvas.mapTs * 17 - 8, 1, 0 },
						{ canvas.mapTs * 13, canvas.mapTs * 17 - 8,
								canvas.mapTs * 15, canvas.mapTs * 15 - 8, 1, 1, 1 },
						{ canvas.mapTs * 15, canvas.mapTs * 15 - 8,
								canvas.mapTs * 18, canvas.mapTs * 15 - 8, 1, 0 },
						{ canvas.mapTs * 18, canvas.mapTs * 15 - 8,
								canvas.mapTs * 19, canvas.mapTs * 14 - 8, 1, 1, 1 },
						{ canvas.mapTs * 22 + 8, canvas.mapTs * 10 - 8,
								canvas.mapTs * 30, canvas.mapTs * 10 - 8, 1, 0 },
						{ canvas.mapTs * 19 + 104, canvas.mapTs * 16 - 8,
								canvas.mapTs * 19 + 96 + 104,
								canvas.mapTs * 16 - 8, 0, 0 } };
				zone = new int[][] {
						{ 0, canvas.mapTs * -4, canvas.mapTs * 2 - 7,
								canvas.mapTs * 25, 0, 1 },
						{ canvas.mapTs * 0, canvas.mapTs * 15 - 7,
								canvas.mapTs * 8 - 8, canvas.mapTs * 3 - 8, 0, 1 },
						{ canvas.mapTs * 29 - 8, canvas.mapTs * 1,
								canvas.mapTs * 2, canvas.mapTs * 9, 0, 1 },
						{ canvas.mapTs * 22, canvas.mapTs * 10 - 7,
								canvas.mapTs * 7, canvas.mapTs * 10, 0, 1 } };
				canvas.sleep(100);
				try {
					transportImage = Image.createImage("/transport.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				transportData = new int[][] {
						{ 206, canvas.mapTs * 11 - 8 - 28, 34, 28, 1, 1, -1 },
						{ 398, canvas.mapTs * 10 - 8 - 28, 34, 28, 1, 2, 1 },
						{ 398, canvas.mapTs * 10 - 8 - 28, 34, 28, 2, 1, -1 },
						{ 206, canvas.mapTs * 11 - 8 - 28, 34, 28, 2, 2, 1 } };
				transportPoint = new int[][] { { 223, canvas.mapTs * 11 - 8 },
						{ 415, canvas.mapTs * 10 - 8 } };
				Image[] monsterImages = new Image[8];
				resourceLoader.load(monsterImages, "/npc.c", 0, 8);
				canvas.npcs = new Npc[1];
				canvas.npcs[0] = new Npc(monsterImages, 260, canvas.mapTs * 15 - 8);
				type = 4;
				canvas.sleep(200);
				break;
			}
			case 10:
				levelData = new int[] { 17, canvas.mapTs * 3 - 8, 54,
						canvas.mapTs * 17 - 8, 34, 0, 0 };
				canvas.sleep(100);
				actorData = new int[][] { { 30, 0 }, { 30, 0 } };
				canvas.actorCount = actorData.length;
				canvas.sleep(100);
				try {
					transportImage = Image.createImage("/transport.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				gateData = new int[][] {
						{ canvas.mapTs * -1, canvas.mapTs * 3 - 8,
								canvas.mapTs * 32, canvas.mapTs * 3 - 8, 0, 0 },
						{ 0, canvas.mapTs * 10 - 8,
								canvas.mapTs * 15, canvas.mapTs * 10 - 8, 0, 0 },
						{ 0, canvas.mapTs * 17 - 8,
								canvas.mapTs * 15, canvas.mapTs * 17 - 8, 0, 0 },
						{ canvas.mapTs * 16, canvas.mapTs * 10 - 8,
								canvas.mapTs * 32, canvas.mapTs * 10 - 8, 0, 0 },
						{ canvas.mapTs * 16, canvas.mapTs * 17 - 8,
								canvas.mapTs * 32, canvas.mapTs * 17 - 8, 0, 0 } };
				canvas.sleep(100);
				zone = new int[][] {
						{ -canvas.mapTs, -canvas.mapTs, canvas.mapTs * 2 - 8,
								canvas.mapTs * 20, 0, 0 },
						{ canvas.mapTs * 15 - 8, canvas.mapTs * 4,
								canvas.mapTs * 2, canvas.mapTs * 15, 0, 0 },
						{ canvas.mapTs * 31 - 8, canvas.mapTs, canvas.mapTs * 2,
								canvas.mapTs * 18 - 8, 0, 0 } };
				transportData = new int[][] {
						{ 106, canvas.mapTs * 3 - 8 - 28, 34, 28, 1, 1, -1 },
						{ 432, canvas.mapTs * 10 - 8 - 28, 34, 28, 1, 2, 1 },
						{ 304, canvas.mapTs * 10 - 8 - 28, 34, 28, 2, 1, 1 },
						{ 160, canvas.mapTs * 10 - 8 - 28, 34, 28, 2, 2, -1 },
						{ 160, canvas.mapTs * 10 - 8 - 28, 34, 28, 3, 1, 1 },
						{ 432, canvas.mapTs * 17 - 8 - 28, 34, 28, 3, 2, -1 },
						{ 432, canvas.mapTs * 17 - 8 - 28, 34, 28, 4, 1, 1 },
						{ 48, canvas.mapTs * 10 - 8 - 28, 34, 28, 4, 2, 1 },
						{ 48, canvas.mapTs * 10 - 8 - 28, 34, 28, 5, 1, -1 },
						{ 432, canvas.mapTs * 17 - 8 - 28, 34, 28, 5, 2, -1 },
						{ 352, canvas.mapTs * 3 - 8 - 28, 34, 28, 6, 1, -1 },
						{ 370, canvas.mapTs * 17 - 8 - 28, 34, 28, 6, 2, 1 },
						{ 304, canvas.mapTs * 17 - 8 - 28, 34, 28, 7, 1, 1 },
						{ 432, canvas.mapTs * 10 - 8 - 28, 34, 28, 7, 2, -1 },
						{ 432, canvas.mapTs * 10 - 8 - 28, 34, 28, 8, 1, 1 },
						{ 304, canvas.mapTs * 17 - 8 - 28, 34, 28, 8, 2, -1 },
						{ 370, canvas.mapTs * 17 - 8 - 28, 34, 28, 9, 1, -1 },
						{ 304, canvas.mapTs * 10 - 8 - 28, 34, 28, 9, 2, -1 },
						{ 432, canvas.mapTs * 10 - 8 - 28, 34, 28, 10, 1, -1 },
						{ 352, canvas.mapTs * 3 - 8 - 28, 34, 28, 10, 2, 1 },
						{ 352, canvas.mapTs * 3 - 8 - 28, 34, 28, 11, 1, 1 },
						{ 160, canvas.mapTs * 17 - 8 - 28, 34, 28, 11, 2, -1 },
						{ 160, canvas.mapTs * 17 - 8 - 28, 34, 28, 12, 1, 1 },
						{ 370, canvas.mapTs * 17 - 8 - 28, 34, 28, 12, 2, -1 },
						{ 432, canvas.mapTs * 17 - 8 - 28, 34, 28, 13, 1, -1 },
						{ 160, canvas.mapTs * 17 - 8 - 28, 34, 28, 13, 2, 1 } };
				transportPoint = new int[][] { { 123, canvas.mapTs * 3 - 8 },
						{ 369, canvas.mapTs * 3 - 8 },
						{ 65, canvas.mapTs * 10 - 8 },
						{ 177, canvas.mapTs * 10 - 8 },
						{ 321, canvas.mapTs * 10 - 8 },
						{ 449, canvas.mapTs * 10 - 8 },
						{ 177, canvas.mapTs * 17 - 8 },
						{ 321, canvas.mapTs * 17 - 8 },
						{ 387, canvas.mapTs * 17 - 8 },
						{ 449, canvas.mapTs * 17 - 8 } };
				type = 4;
				canvas.sleep(100);
				break;
			default:
				break;
			}

			// The static level is passed here while the switch above uses stage. Both come from
			// the same setState(interstitials) call, so the tile set, map file and layout data
			// agree.
			loadLevelData(type, level, resourceLoader, levelData,
					actorData, signData, transportData, transportPoint,
					giftData, zone, gateData, bounceData, extraData,
					transportImage, giftImage);
			// Set only after loadLevelData returns, so the cutscene cannot start play with a
			// half-built level.
			canvas.levelLoaded = true;

			// Bonus.offsetY is static and is set for each level: 110 for level 1, 0 for the rest.
			if (stage == 1) {
				Bonus.offsetY = 110;
			} else {
				Bonus.offsetY = 0;
			}
		}

		/**
		 * Builds the level from the layout arrays. It loads the tile map, the shared image sets,
		 * the actors, the optional bonus and World, then places the ducks. World must exist before
		 * the ducks because placeAt reads world.gates[0].
		 */
		public void loadLevelData(int type, int level,
				ResourceLoader resourceLoader, int[] levelData,
				int[][] actorData, int[] signData, int[][] transportData,
				int[][] transportPoint, int[] giftData, int[][] zone,
				int[][] gateData, int[] bounceData, int[][] extraData,
				Image transportImage, Image giftImage) {
			int[][] logicMapPoint = null;
			// The tile map comes from /<level>.c. The logic map is loaded only when levelData[5]
			// is 2, which holds for levels 4, 5, 6, 8 and 9.
			int[][] levelMap = resourceLoader.loadData(1, "/"
					+ level + ".c");
			if (levelData[5] == 2) {
				logicMapPoint = resourceLoader.loadData(2,
						"/map" + level + "data.c");
			}

			canvas.sleep(100);
			// One nine-image sheet supplies the selection marker (2), the top bar (3), the won
			// options (4, 8, 6), the lost options (5, 6) and two World images (0, 1).
			Image[] gameOverImages = new Image[9];
			resourceLoader.load(gameOverImages, "/show.c", 0, 9);
			canvas.selectImage = gameOverImages[2];
			canvas.hengImage = gameOverImages[3];

			canvas.wonImages = new Image[3];
			canvas.wonImages[0] = gameOverImages[4];
			canvas.wonImages[1] = gameOverImages[8];
			canvas.wonImages[2] = gameOverImages[6];

			canvas.lostImages = new Image[2];
			canvas.lostImages[0] = gameOverImages[5];
			canvas.lostImages[1] = gameOverImages[6];
			canvas.sleep(100);

			// Five HUD slots at y 18 for actor icons; actorCount plus any gift slot must not
			// exceed five.
			canvas.actorPoints = new int[][] { { 11, 18 }, { 32, 18 },
					{ 56, 18 }, { 76, 18 }, { 100, 18 } };
			canvas.wonPoints = new int[][] { { 79, 117 }, { 97, 173 },
					{ 97, 199 }, { 97, 223 } };
			canvas.lostPoints = new int[][] { { 79, 117 }, { 97, 173 },
					{ 97, 199 } };

			// 道具图片
			canvas.propertyImages = new Image[39];
			resourceLoader.load(canvas.propertyImages, "/property.c", 0, 39);

			// 有礼物时多留一个角色位置
			if (giftData != null) {
				// A gift level gets one spare slot at index actorCount for the actor
				// checkCollisions adds when a duck asks for one.
				canvas.actors = new Actor[canvas.actorCount + 1];
			} else {
				canvas.actors = new Actor[canvas.actorCount];
			}

			canvas.sleep(100);
			for (int i = 0; i < canvas.actorCount; i++) {
				canvas.sleep(100);
				canvas.actors[i] = new Actor((byte) actorData[i][0],
						(byte) actorData[i][1], canvas.actorPoints[i][0],
						canvas.actorPoints[i][1], canvas.propertyImages);
			}

			canvas.sleep(100);
			// 地图资源
			Image[] mapImages = new Image[levelData[4]];
			resourceLoader.load(mapImages, "/map" + type + ".c", 0, mapImages.length);
			if (bounceData != null) {
				// The bonus map is read from the same /map<level>data.c file as the logic map,
				// with levelData[6] as the first loadData argument.
				int[][] bonusMap = resourceLoader.loadData(levelData[6],
						"/map" + level + "data.c");
				canvas.bonus = new Bonus(mapImages, bonusMap,
						canvas.jiguanImages, bounceData, signData);
			}
			// 地图载入
			canvas.world = new World(mapImages, gameOverImages[0], gameOverImages[1],
					transportImage, mapImages, canvas.jiguanImages, giftImage,
					transportData, transportPoint, giftData, zone, levelData,
					gateData, signData, bounceData, levelMap, logicMapPoint);
			// Each level starts with the view at the map's top-left corner; the opening preview
			// and duck follow move it from there.
			canvas.world.offsetX = 0;
			canvas.world.offsetY = 0;

			canvas.sleep(100);
			Image[] duckImages = new Image[54];
			resourceLoader.load(duckImages, "/duck.c", 0, 54);
			// Five ducks are created on the first load and reused afterwards. Every load places
			// each duck at levelData[0] + 2, levelData[1] on the first gate.
			if (canvas.ducks == null) {
				canvas.ducks = new Duck[5];
				for (int i = 0; i < canvas.ducks.length; i++) {
					canvas.sleep(100);
					canvas.ducks[i] = new Duck(duckImages);
					canvas.ducks[i].placeAt(levelData[0] + 2, levelData[1],
							canvas.world.gates[0]);
				}
			} else {
				for (int i = 0; i < canvas.ducks.length; i++) {
					canvas.sleep(100);
					canvas.ducks[i].placeAt(levelData[0] + 2, levelData[1],
							canvas.world.gates[0]);
				}
			}

		}

	}
}
