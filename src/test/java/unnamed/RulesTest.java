/*
 * Checks the movement and contact rules of ducks, props, boxes, teleporters, the fat man and the
 * bonus mechanism on small hand-built levels, without the emulator. Before each test, the duck is
 * placed again and the static home and lost counters are cleared. Each test then steps update
 * methods a set number of times and asserts positions, poses and counters. Gate rows are flattened
 * with World.flatten, and frame repeats one game frame for the tests with props.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the levels rest on, on a small level of their own.
 */
public class RulesTest {
	/**
	 * Passed to every updateMotion. turnsAtBlocks sees the duck turn at the left edge 0, and in
	 * the slope test the duck is lost once it falls past the lowest line.
	 */
	static final int[] BOUND = { 0, 400, 300 };
	static final int[][] NO_BLOCKS = new int[0][];

	Duck duck = new Duck(null);
	ImageSprite[] boxes;

	@Before
	public void counters() {
		GameCanvas.homeCount = 0;
		GameCanvas.lostCount = 0;
		duck.placeAt(20, 100, 0);
		duck.setMove((byte) -5);
	}

	static int[] gates(int[][] rows) {
		return World.flatten(rows);
	}

	/**
	 * No boxes in these walks, hence the null.
	 */
	void walk(int[][] blockers, int[] gates, int frames) {
		for (int i = 0; i < frames; i++) {
			duck.updateMotion(blockers, gates, BOUND, null);
		}
	}

	@Test
	public void slopeThenAGapNarrowerThanTheBodyThenFallThenLostBelowTheBottom() {
		// Rows: a flat line at y 100 up to x 60, a slope up to (100, 60), and two flat pieces at y
		// 60 with a 20 px gap from 140 to 160. Last comes a lower line at y 200 from 220 to 300.
		int[] gates = gates(new int[][] { { 0, 100, 60, 100, 0, 0 }, { 60, 100, 100, 60, 0, 1, 1 },
				{ 100, 60, 140, 60, 0, 0 }, { 160, 60, 200, 60, 0, 0 }, { 220, 200, 300, 200, 0, 0 } });
		walk(NO_BLOCKS, gates, 30);
		// The duck moves 2 px a frame: 30 frames take it from x 20 to 80, where the slope from
		// (60, 100) to (100, 60) is at y 80.
		assertEquals(80, duck.posX);
		assertEquals(80, duck.posY);
		walk(NO_BLOCKS, gates, 45);
		assertEquals("the 20 px gap is walked over", 0, duck.pose);
		// 45 more frames, 90 px, bring it to x 170 on the far piece without a fall at the gap.
		assertEquals(170, duck.posX);
		assertEquals(60, duck.posY);
		walk(NO_BLOCKS, gates, 25);
		// Past x 200 it walks off and falls with pose -3, then lands on the y 200 line with pose
		// 0.
		assertEquals(-3, duck.pose);
		walk(NO_BLOCKS, gates, 25);
		assertEquals(0, duck.pose);
		assertEquals(200, duck.posY);
		walk(NO_BLOCKS, gates, 60);
		// Off that line's end it falls past the bound and is lost with pose -7; further frames
		// leave the count at 1.
		assertEquals(-7, duck.pose);
		assertEquals(1, GameCanvas.lostCount);
		walk(NO_BLOCKS, gates, 5);
		assertEquals(1, GameCanvas.lostCount);
	}

	@Test
	public void turnsAtBlocksAndBoundsButNotAtScenery() {
		int[] gates = gates(new int[][] { { 0, 100, 400, 100, 0, 0 } });
		// The blocker at x 40 ends in 1 and the one at 80 in 0. Only the second turns the duck, so
		// after 30 frames it faces -1 short of x 74.
		walk(new int[][] { { 40, 50, 20, 60, 0, 1 }, { 80, 50, 20, 60, 0, 0 } }, gates, 30);
		assertEquals(-1, duck.dir);
		assertTrue(duck.posX < 74 && duck.posX > 30);
		// With the blockers gone, it walks back to the left bound 0 and turns to 1.
		walk(NO_BLOCKS, gates, 40);
		assertEquals(1, duck.dir);
	}

	@Test
	public void boxesArePushedIntoTheFatManWhoIsTakenOutAndTheyGoOn() {
		int[] gates = gates(new int[][] { { 0, 100, 400, 100, 0, 0 } });
		// The box starts at x 30 in the duck's path, and the fat man stands at x 160.
		ImageSprite box = new ImageSprite(null, new int[] { 30, 68, 1 });
		boxes = new ImageSprite[] { box };
		Npc fatMan = new Npc(null, 160, 100);
		// Each frame moves the duck, then the box, which can meet the fat man, then checks the
		// duck against the box.
		for (int i = 0; i < 30; i++) {
			duck.updateMotion(NO_BLOCKS, gates, BOUND, boxes);
			box.updatePosition(NO_BLOCKS, 400, new Npc[] { fatMan }, 1000, 1000);
			duck.hitsBox(box);
		}
		// After 30 frames the box is sliding with moveDir -1 while the duck still faces 1. The 60
		// frames after that drive the box into the fat man, trapping him, and on past x 160.
		assertTrue(box.moving);
		assertEquals(-1, box.moveDir);
		assertEquals(1, duck.dir);
		for (int i = 0; i < 60; i++) {
			duck.updateMotion(NO_BLOCKS, gates, BOUND, boxes);
			box.updatePosition(NO_BLOCKS, 400, new Npc[] { fatMan }, 1000, 1000);
			duck.hitsBox(box);
		}
		assertTrue(fatMan.trapped);
		assertTrue(box.x > 160);
	}

	@Test
	public void teleportersOnlyTheirWayAndNotTwiceInARow() {
		// The last field of each row is the direction the duck leaves with; the end at x 300 has
		// -1.
		int[] pads = gates(new int[][] { { 40, 72, 34, 28, 1, 1, 1 }, { 200, 72, 34, 28, 1, 2, 1 },
				{ 200, 72, 34, 28, 2, 1, 1 }, { 300, 72, 34, 28, 2, 2, -1 } });
		duck.pose = 0;
		duck.posX = 50;
		duck.dir = -1;
		// Facing -1 on the pad at x 40 does nothing, because the pad works only one way.
		duck.teleport(pads);
		assertEquals(50, duck.posX);
		// Stepping to x 30, off the pad, then onto it at 42 sends the duck to the other end of
		// pair 1. It comes out at x 200 + 34 / 2 = 217 and y 72 + 28 = 100.
		duck.posX = 30;
		duck.dir = 1;
		duck.teleport(pads);
		duck.posX = 42;
		duck.teleport(pads);
		assertEquals(217, duck.posX);
		assertEquals(100, duck.posY);
		duck.posX = 220;
		duck.teleport(pads);
		assertEquals("not into end 1 of pair 2 before it has left", 220, duck.posX);
		// x 240 is past the pads that span 200 to 234, so the duck has left. At 210 the pair 2
		// entry then sends it to 300 + 17 = 317, facing that pad's -1.
		duck.posX = 240;
		duck.teleport(pads);
		duck.posX = 210;
		duck.teleport(pads);
		assertEquals(317, duck.posX);
		assertEquals(-1, duck.dir);
	}

	@Test
	public void theFatManCatchesAndHomeIsSafeEachCountedOnce() {
		// The fat man at x 60 catches the duck at 52, and the second touch does not count it
		// again.
		Npc fatMan = new Npc(null, 60, 100);
		duck.posX = 52;
		fatMan.touches(duck);
		fatMan.touches(duck);
		assertEquals(-7, duck.pose);
		assertEquals(1, GameCanvas.lostCount);
		Duck home = new Duck(null);
		home.placeAt(200, 100, 0);
		home.setMove((byte) 0);
		// The sign data differ only in the third value: the duck at 200 does not touch 180 but
		// does touch 205. The second touchesSign call and a touch from the fat man leave one home
		// and one lost.
		assertFalse(home.touchesSign(new int[] { 0, 100, 180, 100 }));
		assertTrue(home.touchesSign(new int[] { 0, 100, 205, 100 }));
		home.touchesSign(new int[] { 0, 100, 205, 100 });
		fatMan.touches(home);
		assertEquals(1, GameCanvas.homeCount);
		assertEquals(1, GameCanvas.lostCount);
	}

	static Actor placed(int kind, int mode, int x, int y) {
		// The mode byte goes to the constructor. The field is then set to 2, the value LevelTest
		// reads from a prop set down with 5.
		Actor actor = new Actor((byte) kind, (byte) mode, 11, 18, null);
		actor.mode = 2;
		actor.worldX = x;
		actor.worldY = y;
		return actor;
	}

	/**
	 * One frame as GameCanvas runs it: the duck moves, the props work on it, the fat man and the
	 * props meet it.
	 */
	void frame(World world, Actor[] actors, Npc fatMan) {
		duck.updateMotion(world.blockers, world.gates, BOUND, boxes);
		for (int i = 0; i < actors.length; i++) {
			actors[i].updateWith(new Duck[] { duck });
		}
		fatMan.touches(duck);
		for (int i = 0; i < actors.length; i++) {
			// A caught duck (pose -7) grabs nothing. The first prop that grabs wins, and the
			// fields link prop and duck both ways.
			if (duck.pose != -7 && duck.grab(actors[i], world, actors)) {
				actors[i].grabbed = true;
				actors[i].grabIndex = 0;
				duck.grabbedBy = i;
				break;
			}
		}
	}

	static World level(int[][] gateData) {
		return new World(null, null, null, null, null, null, null, null, null, null, NO_BLOCKS,
				new int[] { 10, 100, 390, 100 }, gateData, null, null, null, null);
	}

	@Test
	public void placedPropsMoveTheDuck() {
		World world = level(new int[][] { { 0, 100, 400, 100, 0, 0 }, { 60, 40, 120, 40, 0, 0 } });
		// Stairs stand at x 30 under the y 40 line, with second stairs at 160. The spring at 200
		// is not yet placed, and the sign is at 380.
		Actor stairs = placed(30, 0, 30, 100);
		Actor nowhere = placed(30, 0, 160, 100);
		Actor spring = placed(10, -1, 200, 100);
		Actor sign = placed(20, 1, 380, 100);
		Actor[] actors = { stairs, nowhere, spring, sign };
		// A fat man out of reach at x 1000.
		Npc away = new Npc(null, 1000, 0);
		spring.mode = 0;
		for (int i = 0; i < 20; i++) {
			frame(world, actors, away);
		}
		assertEquals("the stairs lead up to the walk line above", 40, duck.posY);
		assertEquals(0, duck.pose);
		// With the upper line gone and the duck back at y 100, the stairs at 160 must not be
		// taken; the check is lifted once the duck is past 170.
		world.gates = gates(new int[][] { { 0, 100, 400, 100, 0, 0 } });
		duck.posY = 100;
		for (int i = 0; i < 60; i++) {
			frame(world, actors, away);
			assertTrue("stairs with no walk line above are not taken", duck.pose == 0 || duck.posX > 170);
		}
		assertFalse("not before it is placed", spring.grabbed);
		// Once placed, the spring throws the duck 48 px up to y 52, and it lands back on y 100
		// before x 372.
		spring.mode = 2;
		int top = 100;
		for (int i = 0; i < 100 && duck.posX < 372; i++) {
			frame(world, actors, away);
			top = Math.min(top, duck.posY);
		}
		assertEquals("the spring throws it up", 52, top);
		assertEquals(100, duck.posY);
		// The sign at 380 was made facing 1, yet the duck turns to -1.
		for (int i = 0; i < 10; i++) {
			frame(world, actors, away);
		}
		assertEquals("the sign turns it back, whichever way it faces", -1, duck.dir);
	}

	@Test
	public void theStairsGoOnPastALineWhereABoxStandsFastToItsTopWhichIsWalkedOn() {
		World world = level(new int[][] { { 0, 100, 400, 100, 0, 0 }, { 0, 60, 400, 60, 0, 0 } });
		Actor[] actors = { placed(30, 0, 30, 100) };
		// The box at (40, 26) is marked collided before any frame runs.
		ImageSprite box = new ImageSprite(null, new int[] { 40, 26, 1 });
		box.collided = true;
		boxes = new ImageSprite[] { box };
		Npc away = new Npc(null, 1000, 0);
		// In 22 frames the stairs carry the duck past the y 60 line to the box top at 26. 20 more
		// frames walk it off the end onto y 60.
		for (int i = 0; i < 22; i++) {
			frame(world, actors, away);
		}
		assertEquals(0, duck.pose);
		assertEquals("on the box", 26, duck.posY);
		for (int i = 0; i < 20; i++) {
			frame(world, actors, away);
		}
		assertEquals("off its end onto the line", 60, duck.posY);
	}

	@Test
	public void aDuckCaughtWhileAPropCarriesItStaysDoneAndIsCountedOnce() {
		World world = level(new int[][] { { 0, 100, 400, 100, 0, 0 }, { 60, 20, 120, 20, 0, 0 } });
		Actor[] actors = { placed(30, 0, 30, 100) };
		// The fat man at (60, 60) catches the duck while the stairs carry it. The prop must let
		// go, and the duck counts once as lost and never as home.
		Npc fatMan = new Npc(null, 60, 60);
		for (int i = 0; i < 40; i++) {
			frame(world, actors, fatMan);
		}
		assertEquals(-7, duck.pose);
		assertFalse(actors[0].grabbed);
		assertEquals(1, GameCanvas.lostCount);
		assertEquals(0, GameCanvas.homeCount);
	}

	@Test
	public void theMechanismRunsOnceToItsEnd() {
		// Two blockers; the mechanism removes one of them.
		World world = new World(null, null, null, null, null, null, null, null, null, null,
				new int[][] { { 200, 20, 40, 200, 0, 0 }, { 0, 0, 10, 10, 0, 0 } },
				new int[] { 10, 100, 300, 160 }, new int[][] { { 0, 100, 150, 100, 0, 0 } },
				new int[] { 60, 100 }, null, null, null);
		int[] bounce = { 150, 100, 150, 160, 0, 5, 50, 0, 0, 200, 160, 300, 160, 0, 0 };
		Bonus bonus = new Bonus(null, new int[][] { { 1, 1, 1 } }, null, bounce, new int[] { 60, 100 });
		// x 58 is within reach of the bonus at (60, 100); once triggered, it is no longer
		// reachable.
		duck.posX = 58;
		assertTrue(duck.reachedBonus(bonus));
		Npc fatMan = new Npc(null, 100, 100);
		bonus.trigger(duck, null, fatMan);
		assertTrue(fatMan.trapped);
		assertFalse(duck.reachedBonus(bonus));
		// The mechanism stays active for exactly 12 updates. It ends with its part at 160, the
		// gate data at 21 values and one blocker left, and a 13th update changes nothing.
		for (int i = 0; i < 12; i++) {
			assertTrue(bonus.active);
			bonus.update(world);
		}
		assertFalse(bonus.active);
		assertEquals(160, bonus.partY);
		assertEquals(21, world.gates.length);
		assertEquals(1, world.blockers.length);
		bonus.update(world);
		assertEquals(21, world.gates.length);
		// floorAt over x 250, with 150 and 170 as its other arguments, finds the new floor at 160.
		assertEquals(160, Duck.floorAt(world.gates, 250, 150, 170));
	}
}
