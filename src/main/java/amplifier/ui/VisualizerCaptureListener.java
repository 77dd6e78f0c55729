package amplifier.ui;

import android.media.audiofx.Visualizer;

import com.alranor.HomeActivity;

// Hands each captured waveform to the screen's visualizer view (HomeActivity asks for waveforms only).
public class VisualizerCaptureListener implements Visualizer.OnDataCaptureListener {
    public final HomeActivity activity;

    public VisualizerCaptureListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        this.activity.visualizerView.updateVisualizer(waveform);
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
    }
}
