package common.util;

/**
 * A stored pair of ints, and the plain string encoding of the payment settings: encode and
 * decode leave a string as it is, so decode(encode(s)) is s.
 */
public class RecordEntry {
	private int first;
	private int second;

	public RecordEntry(int first, int second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Called on an entry read back from the store; a plain pair has nothing to prepare.
	 */
	public void init() {
	}

	public int getFirst() {
		return first;
	}

	public int getSecond() {
		return second;
	}

	public static String encode(String text) {
		return text;
	}

	public static String decode(String text) {
		return text;
	}
}
