package amplifier.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.alranor.HomeActivity;
import com.melnevio.alranor.R;

// Applies the chosen preset and moves each band bar to its band's new level.
public class PresetSelectedListener implements AdapterView.OnItemSelectedListener {
    public final HomeActivity activity;

    public PresetSelectedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.activity.equalizer.usePreset((short) position);
        short minEQLevel = this.activity.equalizer.getBandLevelRange()[0];
        ViewGroup equalizerLayout = this.activity.findViewById(R.id.layout_equalizer);
        for (short i = 0; i < this.activity.equalizer.getNumberOfBands(); ++i) {
            SeekBar bar = equalizerLayout.findViewById(i);
            bar.setProgress(this.activity.equalizer.getBandLevel(i) - minEQLevel);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
