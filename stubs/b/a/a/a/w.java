// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

/** Runs when a SKU details query timed out. */
public class w implements Runnable {
    private final l listener;

    public w(l listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.a(n.k, null);
    }
}
