/*
 * Checks that the volume, the level table and the fee are written to RMS and read back by a new
 * instance, as on the next start.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * What the game keeps in RMS is read back by a new instance, as on the next start.
 */
public class StoreTest {
	@BeforeClass
	public static void start() throws Exception {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "unnamed.DuckMidlet" });
	}

	@Test
	public void volumeIsKept() {
		PlayerState state = new PlayerState();
		state.volume = 40;
		state.save();
		state.volume = 80;
		state.save();
		// The second save replaces the first, so a new instance reads 80.
		assertEquals(80, new PlayerState().volume);
	}

	@Test
	public void levelTableAnswersWhenEmptyAndKeepsTheLevel() {
		LevelTable table = new LevelTable();
		assertTrue(table.isEmpty());
		// An empty table answers level 1. After two records, the later one, 4 with 7, is what a
		// new table returns.
		assertEquals(1, table.nextInfo()[0]);
		table.record(3, 7, 0);
		table.record(4, 7, 0);
		assertFalse(new LevelTable().isEmpty());
		assertArrayEquals(new int[] { 4, 7 }, new LevelTable().nextInfo());
	}

	@Test
	public void feeIsZeroUntilSaved() {
		assertEquals("0", new ProgressStore().getFee());
		new ProgressStore().save(1);
		assertEquals("1", new ProgressStore().getFee());
	}
}
