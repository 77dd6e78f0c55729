// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

/** Runs when acknowledging a purchase timed out. */
public class v implements Runnable {
    private final g listener;
    private final f params;

    public v(g listener, f params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        this.listener.a(n.k);
    }
}
