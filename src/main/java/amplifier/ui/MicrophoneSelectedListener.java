package amplifier.ui;

import android.view.View;
import android.widget.AdapterView;

import com.alranor.HomeActivity;
import com.melnevio.alranor.R;

// Sets the audio source of the chosen microphone and rebuilds the audio when it changed.
public class MicrophoneSelectedListener implements AdapterView.OnItemSelectedListener {
    public final HomeActivity activity;

    public MicrophoneSelectedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int source = this.activity.getResources().getIntArray(R.array.microphone_sources)[position];
        if (source != this.activity.inputSource) {
            this.activity.inputSource = source;
            this.activity.setupAudio();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
