// Stand-in for Play in-app review, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.b.a.c.a.c;

import android.util.Log;

/** A logger with a tag. */
public class f {
    private final String tag;

    public f(String tag) {
        this.tag = tag;
    }

    public void b(String format, Object... args) {
        Log.e(this.tag, String.format(format, args));
    }

    public void d(String format, Object... args) {
        Log.i(this.tag, String.format(format, args));
    }
}
