package amplifier.ui;

import android.widget.SeekBar;

import com.alranor.HomeActivity;

// A band bar sets its band's level: progress counts from the lowest level.
public class EqualizerBandSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final HomeActivity activity;
    public final short band;

    public EqualizerBandSeekListener(HomeActivity activity, short band) {
        this.activity = activity;
        this.band = band;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        short minEQLevel = this.activity.equalizer.getBandLevelRange()[0];
        this.activity.equalizer.setBandLevel(this.band, (short) (progress + minEQLevel));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
