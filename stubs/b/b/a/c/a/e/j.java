// Stand-in for Play in-app review, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.b.a.c.a.e;

import android.content.Context;

import b.b.a.c.a.c.m;

/**
 * The review service: c, the app's package; b_4, the connection to the Play Store's review service. This stand-in
 * has no Play Store to connect to, so b_4 stays null and every review request fails at once.
 */
public class j {
    public static final b.b.a.c.a.c.f a = new b.b.a.c.a.c.f("ReviewService");
    public final String c;
    public final m b_4 = null;

    public j(Context context) {
        this.c = context.getPackageName();
    }
}
