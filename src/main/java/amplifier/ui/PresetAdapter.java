package amplifier.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alranor.HomeActivity;

import java.util.List;

// Spinner rows in the screen's font.
public class PresetAdapter extends ArrayAdapter<String> {
    public final Typeface typeface;

    public PresetAdapter(Context context, HomeActivity activity, int resource, List<String> list) {
        super(context, resource, list);
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "bahnschrift_semibold.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(this.typeface);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTypeface(this.typeface);
        return view;
    }
}
