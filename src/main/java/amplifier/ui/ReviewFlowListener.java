package amplifier.ui;

import android.util.Log;

import com.alranor.HomeActivity;

import b.b.a.c.a.g.a;
import b.b.a.c.a.g.r;

// Told when the review request completes; a failed request shows nothing and is only logged.
public class ReviewFlowListener implements a {
    // HomeActivity passes itself; with no review to launch, the failure is all there is to handle.
    public ReviewFlowListener(HomeActivity activity) {
    }

    @Override
    public void a(r task) {
        if (!task.b()) {
            Log.w("ReviewFlowListener", "Review request failed", task.c());
        }
    }
}
