package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the levels rest on, on a small level of their own.
 */
public class RulesTest {
	static final int[] BOUND = { 0, 400, 300 };
	static final int[][] NO_BLOCKS = new int[0][];

	Duck duck = new Duck(null);

	@Before
	public void counters() {
		GameCanvas.levelImageIndex1 = 0;
		GameCanvas.levelImageIndex2 = 0;
		duck.placeAt(20, 100, 0);
		duck.setMove((byte) -5);
	}

	static int[] gates(int[][] rows) {
		return World.flatten(rows);
	}

	void walk(int[][] blockers, int[] gates, int frames) {
		for (int i = 0; i < frames; i++) {
			duck.updateMotion(blockers, gates, BOUND, null);
		}
	}

	@Test
	public void slopeThenFallToTheFloorBelowThenLostBelowTheBottom() {
		int[] gates = gates(new int[][] { { 0, 100, 60, 100, 0, 0 }, { 60, 100, 100, 60, 0, 1, 1 },
				{ 100, 60, 140, 60, 0, 0 }, { 150, 200, 250, 200, 0, 0 } });
		walk(NO_BLOCKS, gates, 30);
		assertEquals(80, duck.posX);
		assertEquals(80, duck.posY);
		walk(NO_BLOCKS, gates, 31);
		assertEquals(-3, duck.pose);
		walk(NO_BLOCKS, gates, 30);
		assertEquals(0, duck.pose);
		assertEquals(200, duck.posY);
		walk(NO_BLOCKS, gates, 60);
		assertEquals(-7, duck.pose);
		assertEquals(1, GameCanvas.levelImageIndex2);
		walk(NO_BLOCKS, gates, 5);
		assertEquals(1, GameCanvas.levelImageIndex2);
	}

	@Test
	public void turnsAtBlocksAndBoundsButNotAtScenery() {
		int[] gates = gates(new int[][] { { 0, 100, 400, 100, 0, 0 } });
		walk(new int[][] { { 40, 50, 20, 60, 0, 1 }, { 80, 50, 20, 60, 0, 0 } }, gates, 40);
		assertEquals(-1, duck.dir);
		assertTrue(duck.posX < 74 && duck.posX > 30);
		walk(NO_BLOCKS, gates, 40);
		assertEquals(1, duck.dir);
	}

	@Test
	public void boxesArePushedUntilTheyStop() {
		int[] gates = gates(new int[][] { { 0, 100, 400, 100, 0, 0 } });
		ImageSprite box = new ImageSprite(null, new int[] { 30, 68, 1 });
		ImageSprite[] boxes = { box };
		for (int i = 0; i < 30; i++) {
			duck.updateMotion(NO_BLOCKS, gates, BOUND, boxes);
			box.updatePosition(NO_BLOCKS, 400, new Npc[0], 1000, 1000);
			duck.hitsBox(box);
		}
		assertTrue(box.moving);
		assertEquals(-1, box.moveDir);
		assertTrue(box.x > 30);
		assertEquals(1, duck.dir);
		box.collided = true;
		box.moving = false;
		duck.updateMotion(NO_BLOCKS, gates, BOUND, boxes);
		duck.updateMotion(NO_BLOCKS, gates, BOUND, boxes);
		assertEquals("a box that cannot move turns the duck", -1, duck.dir);
	}

	@Test
	public void teleportersOnlyTheirWayAndNotTwiceInARow() {
		int[] pads = gates(new int[][] { { 40, 72, 34, 28, 1, 1, 1 }, { 200, 72, 34, 28, 1, 2, 1 },
				{ 200, 72, 34, 28, 2, 1, 1 }, { 300, 72, 34, 28, 2, 2, -1 } });
		duck.pose = 0;
		duck.posX = 50;
		duck.dir = -1;
		duck.pushBy(pads);
		assertEquals(50, duck.posX);
		duck.posX = 30;
		duck.dir = 1;
		duck.pushBy(pads);
		duck.posX = 42;
		duck.pushBy(pads);
		assertEquals(217, duck.posX);
		assertEquals(100, duck.posY);
		duck.posX = 220;
		duck.pushBy(pads);
		assertEquals("not into end 1 of pair 2 before it has left", 220, duck.posX);
		duck.posX = 240;
		duck.pushBy(pads);
		duck.posX = 210;
		duck.pushBy(pads);
		assertEquals(317, duck.posX);
		assertEquals(-1, duck.dir);
	}

	@Test
	public void theFatManCatchesAndHomeIsSafeEachCountedOnce() {
		Npc fatMan = new Npc(null, 60, 100);
		duck.posX = 52;
		fatMan.touches(duck);
		fatMan.touches(duck);
		assertEquals(-7, duck.pose);
		assertEquals(1, GameCanvas.levelImageIndex2);
		Duck home = new Duck(null);
		home.placeAt(200, 100, 0);
		home.setMove((byte) 0);
		assertFalse(home.touchesSign(new int[] { 0, 100, 180, 100 }));
		assertTrue(home.touchesSign(new int[] { 0, 100, 205, 100 }));
		home.touchesSign(new int[] { 0, 100, 205, 100 });
		fatMan.touches(home);
		assertEquals(1, GameCanvas.levelImageIndex1);
		assertEquals(1, GameCanvas.levelImageIndex2);
	}

	@Test
	public void placedPropsMoveTheDuck() {
		Actor spring = new Actor((byte) 10, (byte) -1, 11, 18, null);
		spring.worldX = 20;
		spring.worldY = 100;
		assertFalse("not before it is placed", duck.grab(spring, null, null));
		spring.mode = 2;
		assertTrue(duck.grab(spring, null, null));
		spring.grabbed = true;
		spring.grabIndex = 0;
		Duck[] ducks = { duck };
		for (int i = 0; i < 16; i++) {
			spring.updateWith(ducks);
		}
		assertEquals(52, duck.posY);
		assertEquals(20 + 16 * 9, duck.posX);
		assertEquals(-3, duck.pose);
		spring.updateWith(ducks);
		assertFalse(spring.grabbed);

		Actor sign = new Actor((byte) 20, (byte) -1, 11, 18, null);
		sign.mode = 2;
		sign.worldX = duck.posX;
		sign.worldY = duck.posY;
		sign.grabbed = true;
		sign.grabIndex = 0;
		sign.updateWith(ducks);
		sign.updateWith(ducks);
		assertEquals(-1, duck.dir);
	}

	@Test
	public void theMechanismRunsOnceToItsEnd() {
		World world = new World(null, null, null, null, null, null, null, null, null, null,
				new int[][] { { 200, 20, 40, 200, 0, 0 }, { 0, 0, 10, 10, 0, 0 } },
				new int[] { 10, 100, 300, 160 }, new int[][] { { 0, 100, 150, 100, 0, 0 } },
				new int[] { 60, 100 }, null, null, null);
		int[] bounce = { 150, 100, 150, 160, 0, 5, 50, 0, 0, 200, 160, 300, 160, 0, 0 };
		Bonus bonus = new Bonus(null, new int[][] { { 1, 1, 1 } }, null, bounce, new int[] { 60, 100 });
		duck.posX = 58;
		assertTrue(duck.reachedBonus(bonus));
		bonus.trigger(duck, null, null);
		assertFalse(duck.reachedBonus(bonus));
		for (int i = 0; i < 12; i++) {
			assertTrue(bonus.active);
			bonus.update(world);
		}
		assertFalse(bonus.active);
		assertEquals(160, bonus.partY);
		assertEquals(21, world.spawnPos.length);
		assertEquals(1, world.blockers.length);
		bonus.update(world);
		assertEquals(21, world.spawnPos.length);
		assertEquals(160, Duck.floorAt(world.spawnPos, 250, 150, 170));
	}

	@Test
	public void theGiftIsTakenOnce() {
		World world = new World(null, null, null, null, null, null, null, null, null,
				new int[] { 20, 100, 50, 0 }, NO_BLOCKS, new int[] { 10, 100, 300, 160 },
				new int[][] { { 0, 100, 150, 100, 0, 0 } }, null, null, null, null);
		assertTrue(duck.tryTrigger(world));
		assertTrue(duck.wantsActor);
		duck.wantsActor = false;
		assertFalse(duck.tryTrigger(world));
		assertFalse(duck.wantsActor);
	}
}
