/*
 * Checks PayConfig's stored payment settings, along with the small tasks and listeners around it.
 * Each test starts from an empty record store. It makes fresh instances through the private
 * constructor to stand for the next start, then checks what an earlier instance saved. The
 * wireless.messaging.sms.smsc system property drives which region is chosen. The last tests run
 * the compare tasks, the watchdog and the exit listener directly on the test thread, recording
 * callbacks into one string.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Constructor;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import common.util.RecordEntry;

/**
 * The payment-settings part through its public calls, RMS under MicroEmulator's headless mode.
 * A new PayConfig, made as the class makes its instance, stands for the next start.
 */
public class PayConfigTest {
	@BeforeClass
	public static void start() throws Exception {
		// Started so that RMS and a current MIDlet, needed by the exit test's Display, are
		// available.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "unnamed.DuckMidlet" });
	}

	@Before
	public void emptyStore() throws Exception {
		// Clears the property, so region choice uses the bundled default unless a test sets it.
		System.getProperties().remove("wireless.messaging.sms.smsc");
		// The shared instance is made before the delete, so any record it writes when first made
		// is cleared with the rest.
		PayConfig.getInstance();
		// Opening with create true makes sure the store exists, so deleteRecordStore has a store
		// to delete.
		RecordStore.openRecordStore("XunYangPay", true).closeRecordStore();
		RecordStore.deleteRecordStore("XunYangPay");
	}

	static PayConfig nextStart() throws Exception {
		// Reflection reaches the private constructor, so each call loads a new instance from RMS.
		Constructor c = PayConfig.class.getDeclaredConstructor();
		c.setAccessible(true);
		return (PayConfig) c.newInstance();
	}

	/**
	 * Builds a settings stream in the order updateConfig is fed. It holds the version and key
	 * strings and some fixed fields, then regions entries of name, type and number each. After
	 * those come the remaining fields and the notice and contact texts.
	 */
	static byte[] settings(String version, int regions) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		out.writeUTF(version);
		out.writeUTF("key-2");
		out.writeInt(1);
		out.writeUTF("gz");
		out.writeInt(2);
		out.writeInt(0);
		out.writeInt(regions);
		for (int i = 0; i < regions; i++) {
			out.writeUTF("gz");
			out.writeInt(2);
			out.writeUTF("+8613800200500");
		}
		out.writeUTF("http://localhost/cb");
		out.writeInt(0);
		out.writeInt(1);
		out.writeUTF("notice 2");
		out.writeUTF("contact 2");
		return bos.toByteArray();
	}

	@Test
	public void bundledSettingsPickRegionAndChannel() throws Exception {
		PayConfig config = nextStart();
		// With no property set, the bundled settings give region "ch" of type 1, and its channel
		// also names "ch".
		assertEquals("ch", config.getCurrentRegion().getName());
		assertEquals(1, config.getCurrentRegion().getType());
		assertEquals("ch", config.getCurrentChannel().getRegionName());

		// The property's value selects the region. One value maps to a channel in "bj", another to
		// region "sh", which has no channel. A value matching nothing falls back to "ch".
		System.setProperty("wireless.messaging.sms.smsc", "+8613800100500");
		assertEquals("bj", nextStart().getCurrentChannel().getRegionName());

		System.setProperty("wireless.messaging.sms.smsc", "+8613800210500");
		config = nextStart();
		assertEquals("sh", config.getCurrentRegion().getName());
		assertNull(config.getCurrentChannel());

		System.setProperty("wireless.messaging.sms.smsc", "+0000");
		assertEquals("ch", nextStart().getCurrentRegion().getName());
	}

	@Test
	public void settingsAreKeptAndOverwritten() throws Exception {
		PayConfig config = nextStart();
		// Six setter calls leave three records, so each setting keeps one record and overwrites
		// it. A new instance reads back the last values.
		config.setSelectedIndex(1);
		config.setSendMode(2);
		config.setUserId("first");
		config.setSelectedIndex(3);
		config.setSendMode(4);
		config.setUserId("second");
		RecordStore store = RecordStore.openRecordStore("XunYangPay", false);
		assertEquals(3, store.getNumRecords());
		store.closeRecordStore();
		config = nextStart();
		assertEquals(3, config.getSelectedIndex());
		assertEquals(4, config.getSendMode());
		assertEquals("second", config.getUserId());
	}

	@Test
	public void entriesAreKeptAndTruncatedOnesKeepWhatWasRead() throws Exception {
		PayConfig config = nextStart();
		config.getEntries().addElement(new RecordEntry(3, 4));
		config.getEntries().addElement(new RecordEntry(5, 6));
		config.saveEntries();
		// The entry is read from one fresh instance and the size from another; both must see the
		// two saved entries.
		RecordEntry entry = (RecordEntry) nextStart().getEntries().elementAt(1);
		assertEquals(2, nextStart().getEntries().size());
		assertEquals(5, entry.getFirst());
		assertEquals(6, entry.getSecond());

		RecordStore.deleteRecordStore("XunYangPay");
		// A hand-built record: after the two leading 3s come 7 and 8, one full entry, then 9
		// alone. Reading keeps the one entry it completed and drops the rest.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		out.writeInt(3);
		out.writeInt(3);
		out.writeInt(7);
		out.writeInt(8);
		out.writeInt(9);
		RecordStore store = RecordStore.openRecordStore("XunYangPay", true);
		store.addRecord(bos.toByteArray(), 0, bos.size());
		store.closeRecordStore();
		config = nextStart();
		assertEquals(1, config.getEntries().size());
		assertEquals(7, ((RecordEntry) config.getEntries().elementAt(0)).getFirst());
	}

	@Test
	public void updateReplacesSettingsAndTellsTheListener() throws Exception {
		PayConfig config = nextStart();
		// A null slot means the listener was never called, so the asserts can tell a missing call
		// from a false one.
		final Boolean[] heard = new Boolean[1];
		config.setListener(new PayListener() {
			public void onResult(boolean success) {
				heard[0] = Boolean.valueOf(success);
			}
		});
		// A full update reports success and is saved, so a fresh instance sees version 2.0 and the
		// new notice. With these settings it finds no current channel.
		config.updateConfig(new DataInputStream(new ByteArrayInputStream(settings("2.0", 1))));
		assertEquals(Boolean.TRUE, heard[0]);
		assertEquals("2.0", config.getVersion());
		config = nextStart();
		assertEquals("2.0", config.getVersion());
		assertEquals("notice 2", config.getNoticeText());
		assertNull(config.getCurrentChannel());

		// The fresh instance gets a listener again before onUpdateFailed, which must report false.
		config.setListener(new PayListener() {
			public void onResult(boolean success) {
				heard[0] = Boolean.valueOf(success);
			}
		});
		config.onUpdateFailed();
		assertEquals(Boolean.FALSE, heard[0]);
	}

	@Test
	public void truncatedUpdateKeepsTheSettingsAndTellsTheListenerItFailed() throws Exception {
		PayConfig config = nextStart();
		// Stores a good 2.0 first, so there is something to keep.
		config.updateConfig(new DataInputStream(new ByteArrayInputStream(settings("2.0", 1))));
		final Boolean[] heard = new Boolean[1];
		config.setListener(new PayListener() {
			public void onResult(boolean success) {
				heard[0] = Boolean.valueOf(success);
			}
		});
		byte[] full = settings("3.0", 1);
		// Cutting 30 bytes removes the contact text (11 bytes as UTF), the notice (10), both ints
		// before them (8) and one byte of the string before those. The read therefore fails
		// partway.
		byte[] cut = new byte[full.length - 30];
		System.arraycopy(full, 0, cut, 0, cut.length);
		config.updateConfig(new DataInputStream(new ByteArrayInputStream(cut)));
		assertEquals(Boolean.FALSE, heard[0]);
		// The live instance and a fresh one both still hold 2.0, so the failed read changed
		// neither memory nor RMS.
		assertEquals("2.0", config.getVersion());
		assertEquals("notice 2", config.getNoticeText());
		assertEquals("2.0", nextStart().getVersion());
	}

	/**
	 * Appends every callback to one string, so a test sees both the order and the number of calls.
	 */
	static class Heard implements ResultListener, NetworkChecker.StatusListener {
		String said = "";

		public void onResult(boolean result) {
			said += "result " + result;
		}

		public void onDone() {
			said += "done";
		}

		public void onStatus(int status) {
			said += "status " + status;
		}
	}

	@Test
	public void compareTasksReport() {
		Heard heard = new Heard();
		// Equal strings report true and unequal ones false; CompareDoneTask reports only done,
		// whatever the strings.
		new StringCompareTask(null, "a", "a", heard).run();
		new StringCompareTask(null, "a", "b", heard).run();
		new CompareDoneTask(null, "a", "b", heard).run();
		assertEquals("result trueresult falsedone", heard.said);
	}

	@Test
	public void watchdogTimesOutOnlyAPendingStatus() {
		Heard heard = new Heard();
		// Run on the test thread, the watchdog gives a checker that is still pending status -1 and
		// tells its listener 0.
		NetworkChecker pending = new NetworkChecker(1, heard);
		new WatchdogThread(pending).run();
		assertEquals(-1, NetworkChecker.getStatus(pending));
		assertEquals("status 0", heard.said);

		Heard quiet = new Heard();
		NetworkChecker done = new NetworkChecker(5, quiet);
		// A checker already at status 1 keeps it, gets no callback, and run returns in under a
		// second.
		NetworkChecker.setStatus(done, (byte) 1);
		long start = System.currentTimeMillis();
		new WatchdogThread(done).run();
		assertTrue(System.currentTimeMillis() - start < 1000);
		assertEquals(1, NetworkChecker.getStatus(done));
		assertEquals("", quiet.said);
	}

	@Test
	public void exitCommandWakesTheWaitingThread() throws Exception {
		// The listener object is also the monitor the waiter waits on.
		final ExitCommandListener listener = new ExitCommandListener(Display.getDisplay(MIDletBridge.getCurrentMIDlet()));
		final boolean[] woke = new boolean[1];
		Thread waiter = new Thread() {
			public void run() {
				synchronized (listener) {
					try {
						// woke is set after a timeout too, so the elapsed-time check below is what
						// shows that the command woke it early.
						listener.wait(5000);
						woke[0] = true;
					} catch (InterruptedException e) {
					}
				}
			}
		};
		long start = System.currentTimeMillis();
		waiter.start();
		// The sleep lets the waiter enter wait before the command is sent, so the wake-up is not
		// sent before anyone waits.
		Thread.sleep(200);
		listener.commandAction(new javax.microedition.lcdui.Command("Exit", javax.microedition.lcdui.Command.EXIT, 1), null);
		waiter.join();
		assertTrue(woke[0]);
		assertTrue(System.currentTimeMillis() - start < 4000);
	}
}
