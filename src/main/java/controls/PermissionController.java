/*
 * Starts the runtime permission dialogs. requestAudioPermission asks for RECORD_AUDIO under
 * request code 1. The nested requester asks for one permission, chosen at construction, under code
 * 3. Both only start the request; the answer comes back through the activity's permission-result
 * callback, where the different codes tell the two requests apart.
 */
package controls;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.melnevio.alranor.MainActivity;

public class PermissionController {
    private static final int AUDIO_REQUEST_CODE = 1;
    private static final int DEVICE_REQUEST_CODE = 3;
    public MainActivity activity;
    // Asks for BLUETOOTH_CONNECT, which the Bluetooth headset microphone needs.
    public DevicePermissionRequester devicePermissionRequester;

    public PermissionController(MainActivity activity) {
        this.activity = activity;
        this.devicePermissionRequester =
                new DevicePermissionRequester(activity, Manifest.permission.BLUETOOTH_CONNECT);
    }

    public void requestAudioPermission() {
        ActivityCompat.requestPermissions(this.activity,
                new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_REQUEST_CODE);
    }

    /**
     * Static, so it holds only an Activity and works without the outer controller. Every
     * permission it asks for shares DEVICE_REQUEST_CODE, so a result can't tell two requesters
     * apart.
     */
    public static class DevicePermissionRequester {
        public Activity context;
        public String permission;

        public DevicePermissionRequester(Activity context, String permission) {
            this.context = context;
            this.permission = permission;
        }

        public void request() {
            ActivityCompat.requestPermissions(this.context, new String[]{this.permission}, DEVICE_REQUEST_CODE);
        }
    }
}
