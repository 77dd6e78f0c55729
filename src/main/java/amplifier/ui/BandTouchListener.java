package amplifier.ui;

import android.view.MotionEvent;
import android.view.View;

import com.alranor.HomeActivity;

// Keeps a scrolling parent from taking a band bar's upright drag; the bar still handles the touch.
public class BandTouchListener implements View.OnTouchListener {
    // HomeActivity passes itself; the bar's parent is all this needs.
    public BandTouchListener(HomeActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
}
