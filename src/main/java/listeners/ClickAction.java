/*
 * Handles taps for a button chosen by a numeric code, and only the save-preset code acts. Saving
 * reads every band level from the running equalizer and names the preset with the lowest unused
 * Custom number. It then appends the preset to the controller's list, rewrites the whole list to
 * the default shared preferences as one newline-separated string, and tells the custom preset list
 * about its new last row.
 */
package listeners;

import android.media.audiofx.Equalizer;
import android.preference.PreferenceManager;
import android.view.View;

import com.melnevio.alranor.MainActivity;

import controls.EqualizerController;

public class ClickAction implements View.OnClickListener {
    // Code 3 saves the current band levels as a custom preset.
    public static final int SAVE_PRESET = 3;
    private final MainActivity activity;
    private final int code;

    public ClickAction(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        // Any other code does nothing.
        if (code == SAVE_PRESET) {
            saveCustomPreset();
        }
    }

    // The preset gets the first free name of Custom 1, Custom 2, ... The band levels exist only
    // while an equalizer runs.
    private void saveCustomPreset() {
        EqualizerController controller = activity.getEqualizerController();
        Equalizer equalizer = controller.equalizer;
        if (equalizer == null) {
            return;
        }
        short[] levels = new short[equalizer.getNumberOfBands()];
        for (short band = 0; band < levels.length; band++) {
            levels[band] = equalizer.getBandLevel(band);
        }
        int number = 1;
        // Example: with Custom 1 and Custom 3 already in the list, the loop stops at 2, so gaps
        // are filled before higher numbers are used.
        while (isTaken(controller, "Custom " + number)) {
            number++;
        }
        controller.customPresets.add(new EqualizerController.CustomPreset("Custom " + number, levels));
        // The whole list is encoded again, not just the new entry, so the stored value matches the
        // list as it stands after the add.
        StringBuilder saved = new StringBuilder();
        for (EqualizerController.CustomPreset preset : controller.customPresets) {
            saved.append(preset.encode()).append('\n');
        }
        // apply returns at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(EqualizerController.CUSTOM_PRESETS_KEY, saved.toString()).apply();
        // With no adapter yet, the preset is still added and saved, just not announced to a list.
        if (controller.customPresetAdapter != null) {
            controller.customPresetAdapter.notifyItemInserted(controller.customPresets.size() - 1);
        }
    }

    /**
     * Names are compared exactly and case-sensitively, one preset at a time.
     */
    private static boolean isTaken(EqualizerController controller, String name) {
        for (EqualizerController.CustomPreset preset : controller.customPresets) {
            if (preset.name.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
