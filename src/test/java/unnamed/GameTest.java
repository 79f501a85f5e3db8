package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameTest {
	static DuckMidlet midlet;
	static GameCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "unnamed.DuckMidlet" });
		midlet = (DuckMidlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
	}

	static void waitFor(String what, Condition c) throws Exception {
		for (int i = 0; i < 400 && !c.holds(); i++) {
			Thread.sleep(20);
		}
		assertTrue(what, c.holds());
	}

	interface Condition {
		boolean holds();
	}

	@Test
	public void startOpensMenu() throws Exception {
		waitFor("title", new Condition() { public boolean holds() { return canvas.state == 0 && canvas.sTime > 66; } });
		canvas.keyPressed(53);
		assertEquals(10, canvas.state);
	}
}
