package controls;

import android.view.MotionEvent;
import android.view.View;

public class BandTouchListener implements View.OnTouchListener {
    public BandTouchListener(EqualizerController controller) {
    }

    // While a band slider is dragged, the scrolling parents may not take the upright movement.
    // Returning false leaves the touch to the slider itself.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return false;
    }
}
