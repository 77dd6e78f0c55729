/*
 * Binds PresetItem rows to plain TextViews, and on a tap makes the tapped row the only selected
 * one. The tap also stores the row's index in the EqualizerController and redraws every row. When
 * an equalizer exists, it applies the platform preset with that index and copies each band's new
 * level to the controller's band sliders. The list is stored by reference, so changes to the rows
 * show up here, and a row's position doubles as the Equalizer preset number.
 */
package controls;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnevio.alranor.R;

import java.util.List;

/** The equalizer's own presets, in a horizontal list: the selected one is shown in the accent colour. */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.Holder> {
    private final Context context;
    private final List<PresetItem> presets;
    private final EqualizerController controller;

    public PresetAdapter(Context context, List<PresetItem> presets, EqualizerController controller) {
        this.context = context;
        this.presets = presets;
        this.controller = controller;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(newItemView(context));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PresetItem item = presets.get(position);
        holder.name.setText(item.name);
        holder.name.setTextColor(item.selected
                ? ContextCompat.getColor(context, R.color.colorAccent)
                : ContextCompat.getColor(context, android.R.color.white));
        // The position is read when the click happens, not when the row is bound, so a row that
        // has moved since binding still selects the right entry.
        holder.name.setOnClickListener(v -> select(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    // Applies the preset and moves the band sliders to its levels.
    private void select(int position) {
        // Clearing every flag first keeps at most one row selected.
        for (PresetItem item : presets) {
            item.selected = false;
        }
        presets.get(position).selected = true;
        controller.presetIndex = position;
        // Every row is redrawn because the row selected before must lose its accent colour too.
        notifyDataSetChanged();
        Equalizer equalizer = controller.equalizer;
        if (equalizer != null) {
            // The list index is used as the preset number, so the rows must be in the Equalizer's
            // preset order. Levels are read back after usePreset so the sliders show what the
            // preset set.
            equalizer.usePreset((short) position);
            for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                controller.moveBandSlider(band, equalizer.getBandLevel(band));
            }
        }
    }

    /**
     * The padding values are in pixels, and white matches the unselected colour set in
     * onBindViewHolder.
     */
    static TextView newItemView(Context context) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 16, 24, 16);
        view.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        return view;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
