// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.concurrent.Callable;

/** Queries the purchases owned; with no service there are none and the answer is billing unavailable. */
public class z implements Callable<Purchase.a_2> {
    private final b_2 client;
    private final String skuType;

    public z(b_2 client, String skuType) {
        this.client = client;
        this.skuType = skuType;
    }

    @Override
    public Purchase.a_2 call() {
        // Ignores skuType; the library passes it to the service.
        return new Purchase.a_2(n.b, null);
    }
}
