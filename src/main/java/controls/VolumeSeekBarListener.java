/*
 * Splits one bar into two ranges. Up to the activity's maximum volume level, the bar sets the
 * music stream volume. Above it, the stream stays at its top step and the per-channel sample
 * volume sent to the audio service rises. Both channels always get the same value, and a running
 * service is restarted with it.
 */
package controls;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.melnevio.alranor.MainActivity;

public class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    // Each 1000 of progress beyond the stream maximum adds 1 to the sample volume.
    private static final float BOOST_STEP = 1000f;
    private final MainActivity activity;

    public VolumeSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int maxVolumeLevel = activity.getMaxVolumeLevel();
        float volume = 1f;
        if (progress <= maxVolumeLevel) {
            // The bar is scaled by 100 per stream step.
            activity.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, progress / 100, 0);
        } else {
            activity.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, maxVolumeLevel / 100, 0);
            // Example: maxVolumeLevel 1500 and progress 2500 give stream step 15 and volume 1 +
            // 1000 / 1000 = 2. At or below the maximum, the volume stays 1.
            volume = 1f + (progress - maxVolumeLevel) / BOOST_STEP;
        }
        activity.setLeftVolume(volume);
        activity.setRightVolume(volume);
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
