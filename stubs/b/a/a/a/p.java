// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the Play Store's purchases-updated broadcast and hands its result to the purchases listener. */
public class p extends BroadcastReceiver {
    public boolean b_4;
    public final q c;

    public p(q c) {
        this.c = c;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        e result = new e();
        result.a = intent.getIntExtra("RESPONSE_CODE", 6);
        // Purchases are always null here; the library reads them from the extras.
        this.c.c.x(result, null);
    }
}
