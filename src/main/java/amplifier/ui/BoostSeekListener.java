package amplifier.ui;

import android.widget.SeekBar;

import com.alranor.HomeActivity;

// The boost bar sets the LoudnessEnhancer's target gain (mB); the end of the free range asks for pro.
public class BoostSeekListener implements SeekBar.OnSeekBarChangeListener {
    public static final int FREE_MAX_GAIN = 2500;
    public final HomeActivity activity;

    public BoostSeekListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!this.activity.isPro && progress >= FREE_MAX_GAIN) {
            this.activity.showPurchaseLayout();
        }
        // HomeActivity sets the bar before setupAudio creates the enhancer.
        if (this.activity.loudnessEnhancer != null) {
            this.activity.loudnessEnhancer.setTargetGain(progress);
            this.activity.loudnessEnhancer.setEnabled(progress > 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
