package unnamed;

import javax.microedition.rms.RecordFilter;

/**
 * Passes the records of the payment store whose leading int is this type.
 */
final class TypeFilter implements RecordFilter {
	private final int type;

	TypeFilter(PayConfig config, int type) {
		this.type = type;
	}

	public boolean matches(byte[] candidate) {
		return candidate.length >= 4
				&& ((candidate[0] & 0xFF) << 24 | (candidate[1] & 0xFF) << 16
						| (candidate[2] & 0xFF) << 8 | (candidate[3] & 0xFF)) == type;
	}
}
