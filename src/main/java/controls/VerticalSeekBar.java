/*
 * Reuses SeekBar's horizontal layout and drawing by swapping width and height when measuring and
 * sizing, and by turning the canvas before drawing. Because the superclass still thinks in
 * horizontal terms, touch handling is replaced: the vertical touch position is turned into
 * progress here.
 */
package controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A SeekBar turned a quarter to the left: 0 at the bottom, the maximum at the top. */
public class VerticalSeekBar extends SeekBar {
    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The bar lays out its track and thumb as if its height were its width.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures with the specs swapped, and the result is swapped back, so the
        // view takes a tall box while SeekBar lays itself out as a wide one.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The -90 degree turn makes the drawing's x axis point up. Moving by -height brings that
        // drawing back inside the view's bounds.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    // The thumb is placed again for the upright geometry whenever the progress changes.
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Zero old sizes are passed because only the current, swapped size matters for placing the
        // thumb.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch is not consumed.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The top of the view is the maximum, the bottom 0.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;
            default:
                break;
        }
        // Every action is consumed, including those that don't move the bar, so the parent never
        // gets the gesture.
        return true;
    }
}
