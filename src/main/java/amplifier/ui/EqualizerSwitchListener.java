package amplifier.ui;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.alranor.HomeActivity;
import com.melnevio.alranor.R;

// Turns the equalizer and its band bars on and off.
public class EqualizerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final HomeActivity activity;

    public EqualizerSwitchListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.equalizer.setEnabled(isChecked);
        ViewGroup equalizerLayout = this.activity.findViewById(R.id.layout_equalizer);
        for (short i = 0; i < this.activity.equalizer.getNumberOfBands(); ++i) {
            equalizerLayout.findViewById(i).setEnabled(isChecked);
        }
    }
}
