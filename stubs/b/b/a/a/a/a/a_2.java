// Stand-in for Google Play Billing's log and bundle helper, as HomeActivity calls it: see README.md.
package b.b.a.a.a.a;

import android.os.Bundle;
import android.util.Log;

public final class a_2 {
    /** The response code in a service bundle; 6 (error) when it has none. */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            f(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        return code instanceof Integer ? (Integer) code : 6;
    }

    /** The debug message in a service bundle, "" when it has none. */
    public static String d(Bundle bundle, String tag) {
        Object message = bundle == null ? null : bundle.get("DEBUG_MESSAGE");
        return message instanceof String ? (String) message : "";
    }

    public static void e(String tag, String message) {
        Log.i(tag, message);
    }

    public static void f(String tag, String message) {
        Log.w(tag, message);
    }
}
