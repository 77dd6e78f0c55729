// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

import android.content.Context;

/** Holds the purchases-updated receiver (b), the context it registers on (a) and the listener (c). */
public class q {
    public final Context a;
    public final p b;
    public final h c;

    public q(Context a, h c) {
        this.a = a;
        this.c = c;
        this.b = new p(this);
    }
}
