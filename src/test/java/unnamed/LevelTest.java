/*
 * Plays chosen levels under MicroEmulator's headless mode and checks what a user would see. Each
 * test loads a level through the level page, then lets it run or holds keys. It then reads ducks,
 * props, counters and flags off the shared canvas. A single MIDlet is started before all tests,
 * and the tests run in name order, each load starting from whatever state the previous test left.
 * The polling and the condition type come from GameTest.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Levels as a user plays them: loaded from the level page, then keys and frames, reading the
 * ducks, the props, the mechanism, the counters and the state. Frames run at 10 ms.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
	static GameCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "unnamed.DuckMidlet" });
		canvas = ((DuckMidlet) MIDletBridge.getCurrentMIDlet()).canvas;
		// GameTest's helpers read GameTest.canvas, so that field is pointed at this canvas as
		// well.
		GameTest.canvas = canvas;
		GameTest.waitFor("title", new GameTest.Condition() {
			public boolean holds() {
				return canvas.sTime > 66;
			}
		});
		// 53 leaves the title for the menu, as in GameTest.
		canvas.keyPressed(53);
	}

	static GameTest.Condition playing() {
		return new GameTest.Condition() {
			public boolean holds() {
				return canvas.state == GameCanvas.playing;
			}
		};
	}

	/**
	 * Chooses the level on the level page, waits for play and starts it with 5.
	 */
	static void load(int level) throws Exception {
		// Sets the state and page directly, skipping the menu keys. levelCount 10 lets any level
		// from 1 to 10 be chosen.
		canvas.setState(GameCanvas.menu);
		canvas.menuScreen.screenMode = 1;
		canvas.menuScreen.levelCount = 10;
		canvas.menuScreen.currentLevel = level;
		canvas.keyPressed(-5);
		GameCanvas.timeNeed = 10;
		GameTest.waitFor("level " + level, playing());
		// A loaded level waits on pauseGame; 53 starts it, and the wait ends when the flag clears.
		canvas.keyPressed(53);
		GameTest.waitFor("started", new GameTest.Condition() {
			public boolean holds() {
				return !GameCanvas.pauseGame;
			}
		});
	}

	/**
	 * Waits for the level to load again and play.
	 */
	static void reloaded() throws Exception {
		// Waiting for the interstitial first stops the finished level's playing state from meeting
		// the second wait at once.
		GameTest.waitFor("loading", new GameTest.Condition() {
			public boolean holds() {
				return canvas.state == GameCanvas.interstitials;
			}
		});
		GameTest.waitFor("play", playing());
	}

	static void holdUntil(int key, GameTest.Condition c) throws Exception {
		canvas.keyPressed(key);
		GameTest.waitFor("held", c);
		canvas.keyReleased(key);
	}

	static GameTest.Condition done(final int home, final int lost) {
		return new GameTest.Condition() {
			public boolean holds() {
				// levelOver and both exact counts must all hold, so a level that ends with a
				// different mix fails the wait.
				return canvas.levelOver && GameCanvas.homeCount == home
						&& GameCanvas.lostCount == lost;
			}
		};
	}

	@Test
	public void a_levelOneTutorialSwitchAndPropsWinIt() throws Exception {
		load(1);
		GameTest.waitFor("tutorial", new GameTest.Condition() {
			public boolean holds() {
				return canvas.tutorialDone;
			}
		});
		// The tutorial put the stairs down; a duck climbed them to the switch, which ran the
		// mechanism to its end.
		assertEquals(3, canvas.actors[1].getStage());
		// The tutorial leaves the bonus inactive, with no arrow, its part at 264 and no duck
		// counted yet.
		assertFalse(canvas.bonus.showArrow);
		assertFalse(canvas.bonus.active);
		assertEquals(264, canvas.bonus.partY);
		assertEquals(0, GameCanvas.homeCount + GameCanvas.lostCount);

		// 55 (KEY_NUM7) frees the camera, as h_sevenFreesTheCamera shows. Then 49 (KEY_NUM1)
		// selects a prop, which must be kind 10; 53 picks it up.
		canvas.keyPressed(55);
		canvas.keyPressed(49);
		final Actor spring = canvas.actors[canvas.selectIndex];
		assertEquals(10, spring.kind);
		canvas.keyPressed(53);
		assertTrue(spring.busy);
		// The held keys move the carried spring until it reaches x 166 and then y 262. There a
		// second 53 sets it down with mode 2.
		holdUntil(-4, new GameTest.Condition() {
			public boolean holds() {
				return spring.worldX >= 166;
			}
		});
		holdUntil(-2, new GameTest.Condition() {
			public boolean holds() {
				return spring.worldY >= 262;
			}
		});
		canvas.keyPressed(53);
		assertEquals(2, spring.mode);
		// All five ducks must reach home with none lost.
		GameTest.waitFor("won", done(5, 0));

		// After a win, 53 loads the next level. nextInfo from the live table and from a new table
		// read from RMS must both give level 2.
		canvas.keyPressed(53);
		reloaded();
		assertEquals(2, GameCanvas.level);
		assertEquals(2, canvas.levelTable.nextInfo()[0]);
		assertEquals(2, new LevelTable().nextInfo()[0]);
	}

	@Test
	public void c_teleportersTakeTheDucksHomeAndWinning() throws Exception {
		load(10);
		GameTest.waitFor("home through teleporters", done(5, 0));
		// -2 on the win screen selects option 2, for which 53 reloads the same level 10.
		canvas.keyPressed(-2);
		assertEquals(2, canvas.wonOption);
		canvas.keyPressed(53);
		reloaded();
		assertEquals(10, GameCanvas.level);
	}

	@Test
	public void d_theFatManCatchesTheDucks() throws Exception {
		load(7);
		GameTest.waitFor("lost", done(0, 5));
		// After a loss, 53 replays level 7 and the lost counter starts again from 0.
		canvas.keyPressed(53);
		reloaded();
		assertEquals(7, GameCanvas.level);
		assertEquals(0, GameCanvas.lostCount);
	}

	@Test
	public void e_aDuckPushesABox() throws Exception {
		load(6);
		// The box must have moved past x 200 and stopped. After another 500 ms, still no duck may
		// be lost.
		final ImageSprite box = canvas.boxes[0];
		GameTest.waitFor("pushed to the fat man", new GameTest.Condition() {
			public boolean holds() {
				return box.x > 200 && !box.moving;
			}
		});
		Thread.sleep(500);
		assertEquals(0, GameCanvas.lostCount);
	}

	@Test
	public void f_giftAddsItsPropOnce() throws Exception {
		load(8);
		// Level 8 starts with a single prop.
		assertEquals(1, canvas.actorCount);
		Duck duck = canvas.ducks[0];
		// Puts the duck by hand at (350, 152) facing dir 1; the gift then adds a kind-30 prop as
		// the second actor.
		duck.dir = 1;
		duck.posY = 152;
		duck.posX = 350;
		GameTest.waitFor("gift", new GameTest.Condition() {
			public boolean holds() {
				return canvas.actorCount == 2;
			}
		});
		assertEquals(30, canvas.actors[1].kind);
		// Putting the duck back on that spot must not add a third prop, and giftTaken stays set.
		duck.posX = 350;
		Thread.sleep(300);
		assertEquals(2, canvas.actorCount);
		assertTrue(canvas.world.giftTaken);
	}

	@Test
	public void g_propKeys() throws Exception {
		load(9);
		// Two 49 presses reach index 2, and a third wraps to 0.
		canvas.keyPressed(49);
		canvas.keyPressed(49);
		assertEquals(2, GameCanvas.selectIndex);
		canvas.keyPressed(49);
		assertEquals("the kind-40 prop is skipped", 0, GameCanvas.selectIndex);
		Actor prop = canvas.actors[0];
		// 53 picks prop 0 up. Once it reaches stage 2, 51 (KEY_NUM3) drops it back to stage 0 and
		// frees it.
		canvas.keyPressed(53);
		assertTrue(prop.busy);
		GameTest.waitFor("carried", new GameTest.Condition() {
			public boolean holds() {
				return canvas.actors[0].getStage() == 2;
			}
		});
		canvas.keyPressed(51);
		assertEquals(0, prop.getStage());
		assertFalse(prop.busy);
		// Two 53 presses pick it up and place it, giving stage 3 and mode 2. 51 then leaves the
		// placed prop at stage 3.
		canvas.keyPressed(53);
		canvas.keyPressed(53);
		assertEquals(3, prop.getStage());
		assertEquals(2, prop.mode);
		canvas.keyPressed(51);
		assertEquals(3, prop.getStage());
	}

	@Test
	public void h_sevenFreesTheCamera() throws Exception {
		load(3);
		canvas.keyPressed(55);
		assertFalse(canvas.autoMove);
		holdUntil(-4, new GameTest.Condition() {
			public boolean holds() {
				// The target is the negated tile row length times 16, less 240, the furthest
				// offset the held key reaches. The 200 ms wait checks that the view stays there
				// once the key is up.
				return canvas.world.offsetX == -(canvas.world.tiles[0].length * 16 - 240);
			}
		});
		int x = canvas.world.offsetX;
		Thread.sleep(200);
		assertEquals(x, canvas.world.offsetX);
		// A second 55 hands the camera back to automatic movement.
		canvas.keyPressed(55);
		assertTrue(canvas.autoMove);
	}
}
