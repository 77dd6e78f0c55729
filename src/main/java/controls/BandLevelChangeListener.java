package controls;

import android.widget.SeekBar;

public class BandLevelChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final EqualizerController controller;
    private final short band;
    private final short minLevel;

    public BandLevelChangeListener(EqualizerController controller, short band, short minLevel) {
        this.controller = controller;
        this.band = band;
        this.minLevel = minLevel;
    }

    // The slider starts at 0, so its progress is the level above minLevel, in millibels.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (controller.equalizer != null) {
            controller.equalizer.setBandLevel(band, (short) (progress + minLevel));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
