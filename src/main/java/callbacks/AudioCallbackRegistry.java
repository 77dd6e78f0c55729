package callbacks;

import android.media.AudioDeviceCallback;
import android.media.AudioManager;

public class AudioCallbackRegistry {
    // A null handler delivers the callbacks on the main thread.
    public static void register(AudioManager audioManager, AudioDeviceCallback callback) {
        audioManager.registerAudioDeviceCallback(callback, null);
    }
}
