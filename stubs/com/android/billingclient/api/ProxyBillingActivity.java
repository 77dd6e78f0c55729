// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Bundle;

/** Opens the Play Store's purchase screen from the BUY_INTENT it is given, and closes when that returns. */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PendingIntent buyIntent = this.getIntent().getParcelableExtra("BUY_INTENT");
        if (buyIntent == null) {
            this.finish();
            return;
        }
        try {
            this.startIntentSenderForResult(buyIntent.getIntentSender(), 100, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException ex) {
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.finish();
    }
}
