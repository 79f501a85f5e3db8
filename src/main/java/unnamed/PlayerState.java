/*
 * Reads the volume once, from the "player" store, when the object is built, and writes it back
 * only when save is called.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The volume, 0..100, kept in RMS and read back when created.
 */
public class PlayerState {
	int volume = 60;

	public PlayerState() {
		DataInputStream in = ProgressStore.read("player");
		try {
			if (in != null) {
				// With no record, or a failed read, the volume stays at 60.
				volume = in.readInt();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void save() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			new DataOutputStream(bos).writeInt(volume);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Overwrites record 1 of the store, so it keeps only one int however often save runs.
		ProgressStore.write("player", bos.toByteArray());
	}
}
