/*
 * Reads and writes a region as name, type and keywords, in that order; both strings pass through
 * RecordEntry, which leaves them as they are.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.RecordEntry;

/**
 * A region: its name, network type and the keywords (SMS centre addresses) that identify it.
 */
public final class Region {
	private String name;
	private int type;
	private String keywords = "";

	Region(DataInputStream in) throws IOException {
		name = RecordEntry.decode(in.readUTF());
		type = in.readInt();
		keywords = RecordEntry.decode(in.readUTF());
	}

	/**
	 * A region built here keeps the empty keywords string, so write still puts out three fields,
	 * and the stream constructor reads them back.
	 */
	Region(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getKeywords() {
		return keywords;
	}

	void write(DataOutputStream out) throws IOException {
		out.writeUTF(RecordEntry.encode(name));
		out.writeInt(type);
		out.writeUTF(RecordEntry.encode(keywords));
	}
}
