/*
 * Runnable that compares its two strings through NetworkChecker.compare and passes the boolean
 * result to the listener's onResult, on whichever thread runs it.
 */
package unnamed;

final class StringCompareTask
        implements Runnable {
    private final String firstText;
    private final String secondText;
    private final ResultListener resultListener;

    StringCompareTask(HostContext context, String firstText, String secondText, ResultListener resultListener) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.resultListener = resultListener;
    }

    public final void run() {
        boolean result = NetworkChecker.compare(this.firstText, this.secondText);
        this.resultListener.onResult(result);
    }
}
