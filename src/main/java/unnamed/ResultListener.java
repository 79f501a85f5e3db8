package unnamed;

/**
 * Hears the end of a compare task: its result, or only that it is done.
 */
interface ResultListener {
	void onResult(boolean result);

	void onDone();
}
