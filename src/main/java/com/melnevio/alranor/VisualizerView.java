package com.melnevio.alranor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView extends View {
    private byte[] waveform;
    private float[] points;
    private final Paint paint = new Paint();

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    public void updateVisualizer(byte[] waveform) {
        this.waveform = waveform;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform == null || waveform.length < 2) {
            return;
        }
        if (points == null || points.length < (waveform.length - 1) * 4) {
            points = new float[(waveform.length - 1) * 4];
        }
        float width = getWidth();
        float middle = getHeight() / 2f;
        // The samples are unsigned 8-bit, 128 being silence; each pair of neighbours is one line.
        for (int i = 0; i < waveform.length - 1; i++) {
            points[i * 4] = width * i / (waveform.length - 1);
            points[i * 4 + 1] = middle - ((waveform[i] & 0xFF) - 128) * middle / 128f;
            points[i * 4 + 2] = width * (i + 1) / (waveform.length - 1);
            points[i * 4 + 3] = middle - ((waveform[i + 1] & 0xFF) - 128) * middle / 128f;
        }
        canvas.drawLines(points, 0, (waveform.length - 1) * 4, paint);
    }
}
