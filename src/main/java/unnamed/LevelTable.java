package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The highest level reached, kept in RMS as one record of three ints: the level and the two
 * values recorded with it.
 */
public class LevelTable {
	public boolean isEmpty() {
		return ProgressStore.read("level") == null;
	}

	/**
	 * {highest level reached, second value}; {1, 0} while the table is empty.
	 */
	public int[] nextInfo() {
		int[] info = { 1, 0 };
		DataInputStream in = ProgressStore.read("level");
		try {
			if (in != null) {
				info[0] = in.readInt();
				info[1] = in.readInt();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}

	public void record(int level, int second, int third) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(level);
			dos.writeInt(second);
			dos.writeInt(third);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ProgressStore.write("level", bos.toByteArray());
	}
}
