/*
 * Drives the whole game through MicroEmulator's headless mode. One MIDlet is started before all
 * tests, and each test either sends key codes to its canvas or sets menu fields directly. It then
 * polls the canvas, its menu screen and the sound player until the expected state shows. The
 * methods share that one canvas and run in name order, so each test begins on the screen, level
 * and volume the previous one left.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game as a user runs it: MicroEmulator's headless mode starts DuckMidlet, then key events go
 * to the canvas it shows. The tests run in order, each from where the one before left off.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * Set once in start and read by every condition below; LevelTest also points it at its own
	 * canvas.
	 */
	static GameCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		// The memory record store keeps nothing from an earlier run, which the fee check in the
		// first test relies on.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "unnamed.DuckMidlet" });
		canvas = ((DuckMidlet) MIDletBridge.getCurrentMIDlet()).canvas;
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(String what, Condition c) throws Exception {
		// Polls at most 1000 times, 20 ms apart, about 20 seconds, and stops as soon as the
		// condition holds. The assertion checks once more, so a condition that turns true during
		// the last sleep still passes.
		for (int i = 0; i < 1000 && !c.holds(); i++) {
			Thread.sleep(20);
		}
		assertTrue(what, c.holds());
	}

	/**
	 * Presses and releases a key, holding it until the condition holds.
	 */
	static void press(int key, String what, Condition c) throws Exception {
		// The key stays down for the whole wait, so anything that acts on a held key over several
		// frames sees it. If the wait fails, the key is never released.
		canvas.keyPressed(key);
		waitFor(what, c);
		canvas.keyReleased(key);
	}

	static void pressSettled(int key) throws Exception {
		press(key, "settled", new Condition() {
			public boolean holds() {
				// Waits until the menu screen is no longer busy, so the row it lands on can be
				// read straight after.
				return !canvas.menuScreen.busy;
			}
		});
	}

	static Condition page(final int mode) {
		return new Condition() {
			public boolean holds() {
				// Holds only while the canvas is in the menu state and on the given page.
				return canvas.state == GameCanvas.menu && canvas.menuScreen.screenMode == mode;
			}
		};
	}

	static Condition playing(final boolean on) {
		return new Condition() {
			public boolean holds() {
				// The player is fetched on every poll rather than once, so a player made later is
				// seen. With on false, having no player counts as silence.
				Player p = canvas.soundPlayer.player;
				return on == (p != null && p.getState() == Player.STARTED);
			}
		};
	}

	@Test
	public void a_titleThenMenuWhileUnpaid() throws Exception {
		waitFor("title", new Condition() {
			public boolean holds() {
				// The canvas time counter must pass 66 before the first key is sent; LevelTest
				// waits the same way.
				return canvas.sTime > 66;
			}
		});
		assertNotNull(canvas.menuScreen);
		// 53 is MIDP's KEY_NUM5; the key is held until page 0 of the menu shows.
		press(53, "menu", page(0));
		Thread.sleep(300);
		// With nothing saved, the fee reads back as the string "0", as StoreTest also checks.
		assertEquals("0", canvas.progress.getFee());
	}

	@Test
	public void b_menuRowsOpenTheirPages() throws Exception {
		// Menu rows 20 to 60 open these pages in order. Each -2 press moves one row of 10, so
		// press i lands on 20 + 10 * i.
		int[] pages = { 1, 2, 3, 4, 6 };
		for (int i = 0; i < pages.length; i++) {
			pressSettled(-2);
			assertEquals(20 + 10 * i, canvas.menuScreen.menuOption);
			press(-5, "page " + pages[i], page(pages[i]));
			// Page 6 is left with -6 and the others with -7. h_exitAsksThenEnds shows why: on page
			// 6, -7 ends the MIDlet.
			press(pages[i] == 6 ? -6 : -7, "back", page(0));
		}
		// One more -2 from row 60 wraps round to row 10.
		pressSettled(-2);
		assertEquals(10, canvas.menuScreen.menuOption);
	}

	@Test
	public void c_volumeKeysChangeBarsAndMusic() throws Exception {
		// Opens the volume page by setting the mode directly, without the menu keys.
		canvas.menuScreen.screenMode = 2;
		// One -4 gives index 23, volume 20 and sound on. The -4, -3, -3 that follow go 24, 23, 22,
		// and at 22 sound is off, so each key steps the index by one.
		canvas.keyPressed(-4);
		assertEquals(23, canvas.menuScreen.volumeIndex);
		assertEquals(20, canvas.playerState.volume);
		assertTrue(canvas.isSound);
		waitFor("menu music", playing(true));
		canvas.keyPressed(-4);
		canvas.keyPressed(-3);
		canvas.keyPressed(-3);
		assertEquals(22, canvas.menuScreen.volumeIndex);
		assertFalse(canvas.isSound);
		waitFor("silence", playing(false));
		// Two more -4 presses put the index back at 24, so the later tests that wait for music
		// have sound on.
		canvas.keyPressed(-4);
		canvas.keyPressed(-4);
		canvas.keyPressed(-7);
		assertEquals(0, canvas.menuScreen.screenMode);
	}

	@Test
	public void d_introAndInfoScroll() throws Exception {
		canvas.menuScreen.screenMode = 3;
		// Each -2 press on page 3 moves the offset by 5, so two give -10.
		canvas.keyPressed(-2);
		canvas.keyPressed(-2);
		assertEquals(-10, canvas.menuScreen.scrollOffset);
		canvas.menuScreen.screenMode = 4;
		canvas.keyPressed(-1);
		assertEquals(-5, canvas.menuScreen.scrollOffset);
		canvas.keyPressed(-7);
		assertEquals(0, canvas.menuScreen.screenMode);
	}

	@Test
	public void e_levelSelectLoadsOnlyReachedLevels() throws Exception {
		// With levelCount 2, the two -2 presses must stop on level 2; this is the limit the test
		// name refers to.
		canvas.menuScreen.levelCount = 2;
		canvas.menuScreen.screenMode = 1;
		canvas.keyPressed(-2);
		canvas.keyPressed(-2);
		assertEquals(2, canvas.menuScreen.currentLevel);
		// -5 starts the load, and the state first passes through the interstitial screen.
		press(-5, "loading", new Condition() {
			public boolean holds() {
				return canvas.state == GameCanvas.interstitials;
			}
		});
		// The loading bar must grow past 100 before play starts, and it is back at 0 once play has
		// started.
		waitFor("bar", new Condition() {
			public boolean holds() {
				return canvas.cutscene.progressWidth > 100;
			}
		});
		waitFor("play", new Condition() {
			public boolean holds() {
				return canvas.state == GameCanvas.playing;
			}
		});
		assertEquals(2, GameCanvas.level);
		assertEquals(0, canvas.cutscene.progressWidth);
		waitFor("level music", playing(true));
	}

	@Test
	public void f_softKeyOpensSecondMenu() throws Exception {
		// While playing, -7 opens the menu with the second menu shown.
		canvas.keyPressed(-7);
		assertEquals(GameCanvas.menu, canvas.state);
		assertTrue(canvas.menuScreen.showSecondMenu);
		pressSettled(-2);
		press(-5, "volume", page(2));
		canvas.keyPressed(-7);
		// -1 and then 53 leave the menu for play again and clear the second-menu flag.
		pressSettled(-1);
		press(53, "continue", new Condition() {
			public boolean holds() {
				return canvas.state == GameCanvas.playing;
			}
		});
		assertFalse(canvas.menuScreen.showSecondMenu);
		canvas.keyPressed(-7);
		pressSettled(-1);
		// Back in the second menu, -1 lands on row 80. Its -5 opens confirm page 8, and -7 there
		// closes both the page and the second menu.
		assertEquals(80, canvas.menuScreen.menuOption);
		press(-5, "confirm", page(8));
		canvas.keyPressed(-7);
		assertFalse(canvas.menuScreen.showSecondMenu);
		assertEquals(0, canvas.menuScreen.screenMode);
	}

	@Test
	public void g_hidingPausesUntilFive() throws Exception {
		canvas.setState(GameCanvas.playing);
		// hideNotify is called directly; it must pause the game and stop the music.
		canvas.hideNotify();
		assertTrue(canvas.paused);
		assertTrue(GameCanvas.pauseGame);
		waitFor("stopped", playing(false));
		// While paused, -7 does not open the menu; only 53 lifts the pause and restarts the music.
		canvas.keyPressed(-7);
		assertEquals(GameCanvas.playing, canvas.state);
		canvas.keyPressed(53);
		assertFalse(canvas.paused);
		assertFalse(GameCanvas.pauseGame);
		waitFor("music again", playing(true));
	}

	@Test
	public void h_exitAsksThenEnds() throws Exception {
		canvas.setState(GameCanvas.menu);
		canvas.menuScreen.screenMode = 6;
		// On the exit page, -6 goes back to the main menu. -7 ends the MIDlet, so DuckMidlet is no
		// longer current; this has to be the last test.
		canvas.keyPressed(-6);
		assertEquals(0, canvas.menuScreen.screenMode);
		canvas.menuScreen.screenMode = 6;
		canvas.keyPressed(-7);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof DuckMidlet);
	}
}
