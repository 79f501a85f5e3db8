/*
 * Reads a channel from a stream as a UTF region name, passed through RecordEntry.decode, then an
 * int network type.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.RecordEntry;

/**
 * A payment channel: the region names it serves and its network type.
 */
public final class Channel {
	private String regionName;
	private int networkType;

	Channel(DataInputStream in) throws IOException {
		regionName = RecordEntry.decode(in.readUTF());
		networkType = in.readInt();
	}

	public String getRegionName() {
		return regionName;
	}

	public int getNetworkType() {
		return networkType;
	}

	/**
	 * Writes the fields in the order the stream constructor reads them, so a written channel reads
	 * back the same.
	 */
	void write(DataOutputStream out) throws IOException {
		out.writeUTF(RecordEntry.encode(regionName));
		out.writeInt(networkType);
	}
}
