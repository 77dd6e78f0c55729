package controls;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.melnevio.alranor.MainActivity;

import java.util.ArrayList;

public class EqualizerController {
    // The custom presets are kept under this key of the default shared preferences, one a line.
    public static final String CUSTOM_PRESETS_KEY = "custom_presets";
    public Equalizer equalizer;
    public int presetIndex;
    public boolean isFirstSetup;
    public ArrayList<PresetItem> presets;
    public PresetAdapter presetAdapter;
    public CustomPresetAdapter customPresetAdapter;
    public RecyclerView presetList;
    public RecyclerView customPresetList;
    public ArrayList<CustomPreset> customPresets;
    public Context context;
    public MainActivity activity;

    // The band's slider has the band number as its id. Its BandLevelChangeListener then sets the
    // level on the equalizer.
    public void moveBandSlider(short band, short level) {
        SeekBar bar = activity.findViewById(band);
        bar.setProgress(level - equalizer.getBandLevelRange()[0]);
    }

    public static class CustomPreset {
        public String name;
        public short[] levels;

        public CustomPreset(String name, short[] levels) {
            this.name = name;
            this.levels = levels;
        }

        // "Custom 1=-300,0,200,0,100"
        public String encode() {
            StringBuilder line = new StringBuilder(name).append('=');
            for (int i = 0; i < levels.length; i++) {
                line.append(i == 0 ? "" : ",").append(levels[i]);
            }
            return line.toString();
        }

        static CustomPreset decode(String line) {
            int split = line.lastIndexOf('=');
            String[] values = line.substring(split + 1).split(",");
            short[] levels = new short[values.length];
            for (int i = 0; i < values.length; i++) {
                levels[i] = Short.parseShort(values[i]);
            }
            return new CustomPreset(line.substring(0, split), levels);
        }
    }

    /** Reads the saved presets off the main thread, then shows them in the saved-preset list. */
    public class CustomPresetLoader implements Runnable {
        @Override
        public void run() {
            String saved = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(CUSTOM_PRESETS_KEY, "");
            ArrayList<CustomPreset> loaded = new ArrayList<>();
            for (String line : saved.split("\n")) {
                if (!line.isEmpty()) {
                    loaded.add(CustomPreset.decode(line));
                }
            }
            activity.runOnUiThread(() -> {
                customPresets.clear();
                customPresets.addAll(loaded);
                customPresetAdapter = new CustomPresetAdapter(context, customPresets, EqualizerController.this);
                customPresetList.setAdapter(customPresetAdapter);
            });
        }
    }
}
