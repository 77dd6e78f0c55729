// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Queries SKU details from the billing service; with no service the listener hears billing unavailable. */
public class t implements Callable<Void> {
    private final b_2 client;
    private final String skuType;
    private final ArrayList<o> skus;
    private final l listener;

    public t(b_2 client, String skuType, ArrayList<o> skus, l listener) {
        this.client = client;
        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() {
        // Ignores the SKUs and type; the library sends them to the service.
        this.client.c.post(() -> this.listener.a(n.b, null));
        return null;
    }
}
