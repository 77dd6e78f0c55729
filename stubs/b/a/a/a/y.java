// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/** Asks the billing service for a buy intent with extra params; with no service the answer is billing unavailable. */
public class y implements Callable<Bundle> {
    private final b_2 client;
    private final int apiVersion;
    private final SkuDetails sku;
    private final String skuType;
    private final d params;
    private final Bundle extraParams;

    public y(b_2 client, int apiVersion, SkuDetails sku, String skuType, d params, Bundle extraParams) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.skuType = skuType;
        this.params = params;
        this.extraParams = extraParams;
    }

    @Override
    public Bundle call() {
        // Ignores apiVersion, params and extraParams, which the library passes to the service.
        return new s(this.client, this.sku, this.skuType).call();
    }
}
