package controls;

import android.media.audiofx.Equalizer;
import android.view.View;

public class EqualizerButtonListener implements View.OnClickListener {
    private final EqualizerController controller;

    public EqualizerButtonListener(EqualizerController controller) {
        this.controller = controller;
    }

    // Flat: every band back to 0 millibels.
    @Override
    public void onClick(View v) {
        Equalizer equalizer = controller.equalizer;
        if (equalizer != null) {
            for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                controller.moveBandSlider(band, (short) 0);
            }
        }
    }
}
