// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The billing client's implementation. Its connection state is a: 0 disconnected, 1 connecting, 2 connected,
 * 3 closed. Binding needs the Play Store's billing service; where there is none, it stays disconnected.
 */
public class b_2 extends a_2 {
    public int a = 0;
    public String b_4;
    public final Handler c = new Handler(Looper.getMainLooper());
    public final q d;
    public final Context e;
    public m g;
    // What the connected service supports; nothing until it connects.
    public boolean h, j, k, m, n_2, o;
    public boolean p;
    private ExecutorService executor;

    public b_2(String version, boolean enablePendingPurchases, Context context, h listener) {
        this.b_4 = version;
        this.p = enablePendingPurchases;
        this.e = context.getApplicationContext();
        this.d = new q(context, listener);
    }

    /** Whether the client is connected. */
    public boolean a() {
        return this.a == 2 && this.g != null;
    }

    /** The handler that results are delivered on: the caller's looper, else the main one. */
    public Handler b() {
        return Looper.myLooper() == null ? this.c : new Handler(Looper.myLooper());
    }

    /** Hands a result to the purchases listener. */
    public void c(e result) {
        this.c.post(() -> this.d.c.x(result, null));
    }

    /** The result for a call that could not be started. */
    public e d() {
        return this.a == 0 || this.a == 3 ? n.j : n.h;
    }

    /** Runs a billing call off the main thread; onTimeout runs on handler if it is not done in time. */
    public Future e(Callable task, long timeoutMillis, Runnable onTimeout, Handler handler) {
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        try {
            Future future = this.executor.submit(task);
            if (onTimeout != null) {
                handler.postDelayed(() -> {
                    if (!future.isDone() && !future.isCancelled()) {
                        future.cancel(true);
                        onTimeout.run();
                    }
                }, (long) (timeoutMillis * 0.95));
            }
            return future;
        } catch (Exception ex) {
            return null;
        }
    }
}
