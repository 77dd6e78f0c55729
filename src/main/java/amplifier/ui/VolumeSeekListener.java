package amplifier.ui;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.alranor.HomeActivity;

// The volume bar sets the music stream's volume.
public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final HomeActivity activity;

    public VolumeSeekListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
