package amplifier.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

// The rows of the purchase panel's feature list.
public class FeatureListAdapter extends ArrayAdapter<String> {
    public FeatureListAdapter(Context context, List<String> features) {
        super(context, android.R.layout.simple_list_item_1, features);
    }
}
