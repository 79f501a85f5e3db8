/*
 * Reads a product as a UTF name, passed through RecordEntry.decode, then an int price; write puts
 * out the same two fields in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.RecordEntry;

/**
 * A product on sale: its name and price.
 */
public final class Product {
	private String name;
	private int price;

	Product(DataInputStream in) throws IOException {
		name = RecordEntry.decode(in.readUTF());
		price = in.readInt();
	}

	void write(DataOutputStream out) throws IOException {
		out.writeUTF(RecordEntry.encode(name));
		out.writeInt(price);
	}
}
