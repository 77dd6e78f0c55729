package amplifier.ui;

import com.alranor.HomeActivity;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import b.a.a.a.e;
import b.a.a.a.l;

// Keeps the queried SKU details; billing counts as connected once they are in, and a waiting purchase goes on.
public class PurchaseQueryCallback implements l {
    public final HomeActivity activity;

    public PurchaseQueryCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.a == 0) {
            for (SkuDetails skuDetails : skuDetailsList) {
                this.activity.skuDetailsMap.put(skuDetails.a(), skuDetails);
            }
            this.activity.billingConnected = true;
            if (this.activity.purchaseFlowStarted) {
                this.activity.launchBillingFlow();
            }
        }
    }
}
