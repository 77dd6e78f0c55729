// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/** Told the details of the SKUs queried. */
public interface l {
    void a(e billingResult, List<SkuDetails> skuDetailsList);
}
