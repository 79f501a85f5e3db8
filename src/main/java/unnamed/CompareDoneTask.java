/*
 * Runnable that passes its two strings to NetworkChecker.compare and, once that call returns,
 * signals completion through the listener's onDone without handing over the comparison's value.
 */
package unnamed;

final class CompareDoneTask
        implements Runnable {
    private final String firstText;
    private final String secondText;
    private final ResultListener resultListener;

    CompareDoneTask(HostContext context, String firstText, String secondText, ResultListener resultListener) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.resultListener = resultListener;
    }

    public final void run() {
        NetworkChecker.compare(this.firstText, this.secondText);
        this.resultListener.onDone();
    }
}
