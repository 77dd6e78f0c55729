// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/** Asks the billing service for a buy intent (older API); with no service the answer is billing unavailable. */
public class s implements Callable<Bundle> {
    private final b_2 client;
    private final SkuDetails sku;
    private final String skuType;

    public s(b_2 client, SkuDetails sku, String skuType) {
        this.client = client;
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() {
        // Ignores client and SKU and calls no service, unlike the library's task.
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", n.b.a);
        bundle.putString("DEBUG_MESSAGE", n.b.b);
        return bundle;
    }
}
