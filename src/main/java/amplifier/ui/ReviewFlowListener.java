package amplifier.ui;

import android.util.Log;

import com.alranor.HomeActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

// Told when the review request completes; a failed request shows nothing and is only logged.
public class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    // HomeActivity passes itself; with no review to launch, the failure is all there is to handle.
    public ReviewFlowListener(HomeActivity activity) {
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (!task.isSuccessful()) {
            Log.w("ReviewFlowListener", "Review request failed", task.getException());
        }
    }
}
