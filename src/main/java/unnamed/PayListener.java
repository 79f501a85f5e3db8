package unnamed;

/**
 * Hears whether a settings update succeeded.
 */
public interface PayListener {
	void onResult(boolean success);
}
