package amplifier.ui;

import android.content.Context;

import com.alranor.HomeActivity;

import java.util.List;

// The microphone spinner's rows: the same as the preset spinner's.
public class MicrophoneAdapter extends PresetAdapter {
    public MicrophoneAdapter(Context context, HomeActivity activity, int resource, List<String> list) {
        super(context, activity, resource, list);
    }
}
