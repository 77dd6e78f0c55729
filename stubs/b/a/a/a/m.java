// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** The connection to the Play Store's billing service. This stand-in speaks no billing protocol: connected, it answers unavailable. */
public class m implements ServiceConnection {
    private final b_2 client;
    private final c listener;

    public m(b_2 client, c listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The library checks billing support, then marks itself connected and reports OK.
        this.client.a = 0;
        this.listener.a(n.b);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.client.a = 0;
    }
}
