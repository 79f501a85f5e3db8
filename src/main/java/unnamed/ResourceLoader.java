package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Reads the packed resources. An image pack is an int count, then each image as an int length
 * and its PNG bytes. A data file is an int count of tables, then each table as int rows, int
 * columns and rows * columns ints.
 */
public class ResourceLoader {
	/**
	 * Fills out[0..count-1] with the images start..start+count-1 of the pack.
	 */
	public void load(Image[] out, String pack, int start, int count) {
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream(pack));
		try {
			int total = in.readInt();
			for (int i = 0; i < total && i < start + count; i++) {
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				if (i >= start) {
					out[i - start] = Image.createImage(data, 0, data.length);
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns table n, counted from 1, of the data file, or null when the file has fewer tables.
	 */
	public int[][] loadData(int n, String file) {
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream(file));
		int[][] table = null;
		try {
			int total = in.readInt();
			for (int t = 1; t <= total && t <= n; t++) {
				table = new int[in.readInt()][in.readInt()];
				for (int i = 0; i < table.length; i++) {
					for (int j = 0; j < table[i].length; j++) {
						table[i][j] = in.readInt();
					}
				}
			}
			in.close();
			if (total < n) {
				table = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return table;
	}
}
