/*
 * Watches a NetworkChecker: polls its status once a second up to getMaxWait times, stopping as
 * soon as it becomes 1; if time runs out with status still 0, it sets status -1 and reports 0 to
 * the listener.
 */
package unnamed;

public final class WatchdogThread
        extends Thread {
    private NetworkChecker owner;

    public WatchdogThread(NetworkChecker owner) {
        this.owner = owner;
    }

    public final void run() {
        int counter = 0;
        int maxWait = NetworkChecker.getMaxWait(this.owner);
        while (counter < maxWait && NetworkChecker.getStatus(this.owner) != 1) {
            counter++;
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedException) {
            }
        }
        // With maxWait 0 or less the loop never runs, so a status of 0 fails at once.
        if (counter >= maxWait && NetworkChecker.getStatus(this.owner) == 0) {
            NetworkChecker.setStatus(this.owner, (byte) -1);
            NetworkChecker.getListener(this.owner).onStatus(0);
        }
    }
}
