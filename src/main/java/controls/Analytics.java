package controls;

import android.util.Log;

public class Analytics {
    // No analytics service is bundled, so events go to the log.
    public static void logEvent(String name) {
        Log.i("Analytics", name);
    }
}
