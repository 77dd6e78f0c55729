// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Told of purchases made or updated. */
public interface h {
    void x(e billingResult, List<Purchase> purchases);
}
