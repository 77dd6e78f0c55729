// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

import java.util.concurrent.Callable;

/** Acknowledges a purchase with the billing service; with no service it reports the client disconnected. */
public class r implements Callable<Void> {
    private final b_2 client;
    private final f params;
    private final g listener;

    public r(b_2 client, f params, g listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        this.listener.a(n.j);
        return null;
    }
}
