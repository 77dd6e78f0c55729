/*
 * Holds the view that draws the waveform and the Visualizer that feeds it. WaveformCaptureListener
 * reads visualizerView from here on each capture.
 */
package controls;

import android.media.audiofx.Visualizer;

import com.melnevio.alranor.VisualizerView;

public class VisualizerController {
    public VisualizerView visualizerView;
    // The visualizer on the current audio session, or null while there is none.
    public Visualizer visualizer;
}
