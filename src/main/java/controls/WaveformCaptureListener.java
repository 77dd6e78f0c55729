/*
 * Hands each captured waveform, unchanged, to the view held by the shared VisualizerController.
 * The controller's field is read on every capture, so a view swapped in later gets the next
 * captures.
 */
package controls;

import android.media.audiofx.Visualizer;

public class WaveformCaptureListener implements Visualizer.OnDataCaptureListener {
    private final VisualizerController controller;

    public WaveformCaptureListener(VisualizerController controller) {
        this.controller = controller;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        controller.visualizerView.updateVisualizer(waveform);
    }

    // Only the waveform is captured.
    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
    }
}
