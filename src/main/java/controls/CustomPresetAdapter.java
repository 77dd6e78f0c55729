package controls;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The saved presets: tapping one moves the band sliders to its levels. */
public class CustomPresetAdapter extends RecyclerView.Adapter<PresetAdapter.Holder> {
    private final Context context;
    private final List<EqualizerController.CustomPreset> customPresets;
    private final EqualizerController controller;

    public CustomPresetAdapter(Context context, List<EqualizerController.CustomPreset> customPresets,
                               EqualizerController controller) {
        this.context = context;
        this.customPresets = customPresets;
        this.controller = controller;
    }

    @Override
    public PresetAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PresetAdapter.Holder(PresetAdapter.newItemView(context));
    }

    @Override
    public void onBindViewHolder(PresetAdapter.Holder holder, int position) {
        holder.name.setText(customPresets.get(position).name);
        holder.name.setOnClickListener(v -> apply(customPresets.get(holder.getBindingAdapterPosition()).levels));
    }

    @Override
    public int getItemCount() {
        return customPresets.size();
    }

    // The levels can only be applied while an equalizer runs on a session.
    private void apply(short[] levels) {
        Equalizer equalizer = controller.equalizer;
        if (equalizer != null) {
            for (short band = 0; band < levels.length; band++) {
                controller.moveBandSlider(band, levels[band]);
            }
        }
    }
}
