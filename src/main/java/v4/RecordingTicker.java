/*
 * Counts recording time on the activity's handler. Each run adds one second to the activity's
 * counter, splits the count into minutes and seconds, shows them on the record button as mm:ss,
 * and posts itself again one second later.
 */
package v4;

import java.util.Locale;

import com.melnevio.alranor.MainActivity;

public class RecordingTicker implements Runnable {
    private final MainActivity activity;

    public RecordingTicker(MainActivity activity) {
        this.activity = activity;
    }

    // Runs once a second: recordCount is the elapsed seconds, recordMinutes the minutes and
    // recordSeconds the seconds within the minute.
    @Override
    public void run() {
        // A new session starts a new ticker; the one it replaced stops here.
        if (activity.getHandlerRunnable() != this) {
            return;
        }
        activity.setRecordCount(activity.getRecordCount() + 1);
        activity.setRecordSeconds(activity.getRecordCount() % 60);
        activity.setRecordMinutes(activity.getRecordCount() / 60);
        // Locale.US keeps the digits ASCII. For example, 125 seconds shows 02:05, and 6000 seconds
        // shows 100:00, because %02d sets only a minimum width.
        activity.getRecordButton().setText(String.format(Locale.US, "%02d:%02d",
                activity.getRecordMinutes(), activity.getRecordSeconds()));
        activity.getHandler().postDelayed(this, 1000);
    }
}
