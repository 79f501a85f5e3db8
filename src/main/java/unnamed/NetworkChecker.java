package unnamed;

/**
 * A network check that a WatchdogThread waits on: status 0 while pending, 1 when done, -1 when
 * the wait ran out.
 */
public final class NetworkChecker {
	/**
	 * Hears the status when the wait runs out.
	 */
	public interface StatusListener {
		void onStatus(int status);
	}

	private final int maxWait;
	private byte status;
	private final StatusListener listener;

	public NetworkChecker(int maxWait, StatusListener listener) {
		this.maxWait = maxWait;
		this.listener = listener;
	}

	public static boolean compare(String first, String second) {
		return first.equals(second);
	}

	static int getMaxWait(NetworkChecker owner) {
		return owner.maxWait;
	}

	static byte getStatus(NetworkChecker owner) {
		return owner.status;
	}

	static void setStatus(NetworkChecker owner, byte status) {
		owner.status = status;
	}

	static StatusListener getListener(NetworkChecker owner) {
		return owner.listener;
	}
}
