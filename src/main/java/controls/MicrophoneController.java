/*
 * Finds the microphone spinner in the activity's layout and fills it with the entries of the
 * microphones array resource, using the platform's simple row and drop-down row layouts. Nothing
 * here writes selectedPosition, so it stays 0 until other code sets it.
 */
package controls;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.melnevio.alranor.MainActivity;
import com.melnevio.alranor.R;

public class MicrophoneController {
    public Spinner spinner;
    // The position of R.array.microphones that the service is told to use.
    public int selectedPosition;

    public MicrophoneController(Context context, MainActivity activity) {
        this.spinner = activity.findViewById(R.id.microphone_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.microphones, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(adapter);
    }
}
