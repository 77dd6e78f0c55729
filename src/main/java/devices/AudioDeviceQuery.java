/*
 * Wraps AudioManager's device query filtered to outputs, so callers see sinks such as headphones
 * and never input-only devices.
 */
package devices;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

public class AudioDeviceQuery {
    // The output devices only: the listen button looks for a headphone-type sink among them.
    public static AudioDeviceInfo[] getDevices(AudioManager audioManager) {
        return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
    }
}
