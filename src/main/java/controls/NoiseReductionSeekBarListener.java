/*
 * Passes every progress change of the noise bar to the activity as the new reduction strength, and
 * calls startAudioService again while listening so the running service applies it. Changes made by
 * code count too, because fromUser is never read.
 */
package controls;

import android.widget.SeekBar;

import com.melnevio.alranor.MainActivity;

public class NoiseReductionSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final MainActivity activity;

    public NoiseReductionSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.setNoiseReductionStrength(progress);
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
