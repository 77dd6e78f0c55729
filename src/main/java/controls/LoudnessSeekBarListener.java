/*
 * Passes every progress change of the loudness bar to the activity as the new gain. While
 * listening is on, it calls startAudioService again so the running service gets the value.
 * fromUser is ignored, so progress set by code acts the same as a drag.
 */
package controls;

import android.widget.SeekBar;

import com.melnevio.alranor.MainActivity;

public class LoudnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final MainActivity activity;

    public LoudnessSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Before listening starts, the gain is only stored, and the next start of the service
        // carries it.
        activity.setLoudnessGain(progress);
        if (activity.isListening()) {
            activity.startAudioService();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
