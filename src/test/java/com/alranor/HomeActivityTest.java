/*
 * Drives HomeActivity through its views and checks its audio objects, seek bars, spinners, billing
 * flags and panels. Shadows replace the native AudioRecord and AudioTrack calls so the playback
 * thread can run under Robolectric: the microphone always hears 7, and the track keeps the first
 * sample of each write. Each test builds a new activity with start(), and the @After step ends the
 * playback thread that activity left running.
 */
package com.alranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.tabs.TabLayout;
import com.melnevio.alranor.PresetEqualizer;
import com.melnevio.alranor.R;
import com.skyfishjy.library.RippleBackground;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeActivityTest.FedAudioRecord.class, HomeActivityTest.WrittenAudioTrack.class,
        PresetEqualizer.class})
public class HomeActivityTest {
    // ShadowAudioRecord's minimum buffer (22050 bytes) is no whole number of stereo frames, so
    // HomeActivity's AudioRecord would throw: this one gives a valid size and a microphone that hears 7s.
    @Implements(AudioRecord.class)
    public static class FedAudioRecord {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // 4096 bytes is a whole number of 16-bit stereo frames: 1024 frames of 4 bytes.
            return 4096;
        }

        @Implementation
        protected int native_read_in_short_array(short[] data, int offset, int size, boolean blocking) {
            // Every requested sample is set and the full size is reported as read, so each read
            // returns at once with a filled buffer.
            Arrays.fill(data, offset, offset + size, (short) 7);
            return size;
        }
    }

    // ShadowAudioTrack reports byte writes only; HomeActivity writes shorts.
    @Implements(AudioTrack.class)
    public static class WrittenAudioTrack extends ShadowAudioTrack {
        /**
         * volatile because the playback thread writes it and the test thread polls it.
         */
        static volatile short lastSample;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Only the first sample of each write is kept, and the listen test waits for it to be
            // 7.
            lastSample = data[offset];
            return size;
        }
    }

    // A device that can't make a visualizer
    @Implements(Visualizer.class)
    public static class MissingVisualizer {
        @Implementation
        protected int native_setup(Object weakSelf, int sessionId, int[] id, Parcel attributionSource) {
            // Returning ERROR_NO_INIT from the native setup makes creating a Visualizer fail.
            return Visualizer.ERROR_NO_INIT;
        }
    }

    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    private HomeActivity start() {
        // setup runs the activity through create, start, resume and visible, so views and
        // listeners are in place. The controller is kept for the tests that call destroy.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    @After
    public void endPlaybackThread() {
        // Its next read throws, which ends the thread.
        activity.audioRecord = null;
        activity.listening = true;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void tabOneShowsTheNoisePanelOnly() {
        TabLayout tabs = start().findViewById(R.id.tabLayout);
        // Index 1 is the second tab.
        tabs.selectTab(tabs.getTabAt(1));
        assertEquals(View.VISIBLE, visibility(R.id.layout_noise));
        assertEquals(View.GONE, visibility(R.id.layout_sound));
        assertEquals(View.GONE, visibility(R.id.layout_source));
    }

    @Test
    public void listenCopiesTheMicrophoneToTheTrackAndListenAgainStops() throws Exception {
        WrittenAudioTrack.lastSample = 0;
        start().findViewById(R.id.button_listen).performClick();
        RippleBackground ripple = activity.findViewById(R.id.content);
        assertTrue(ripple.isRippleAnimationRunning());
        // Polls up to 100 times with 20 ms waits, about two seconds, because samples are written
        // on the playback thread, not the test thread.
        for (int i = 0; i < 100 && WrittenAudioTrack.lastSample != 7; i++) {
            Thread.sleep(20);
        }
        assertEquals(7, WrittenAudioTrack.lastSample);

        activity.findViewById(R.id.button_listen).performClick();
        assertFalse(ripple.isRippleAnimationRunning());
        // The first wait lets any write in flight finish. The sample is then cleared, and it must
        // stay 0 for 100 ms, which shows that nothing is written any more.
        Thread.sleep(200);
        WrittenAudioTrack.lastSample = 0;
        Thread.sleep(100);
        assertEquals(0, WrittenAudioTrack.lastSample);
    }

    @Test
    public void closingEndsThePlaybackThread() throws Exception {
        start();
        controller.destroy();
        // join waits at most two seconds, so a thread that keeps running fails the assertion
        // instead of hanging the test.
        activity.playbackThread.join(2000);
        assertFalse(activity.playbackThread.isAlive());
    }

    @Test
    @Config(shadows = MissingVisualizer.class)
    public void withoutAVisualizerListenStopAndCloseStillWork() {
        View listen = start().findViewById(R.id.button_listen);
        listen.performClick();
        assertTrue(activity.listening);
        listen.performClick();
        assertFalse(activity.listening);
        controller.destroy();
    }

    @Test
    public void volumeBarSetsTheMusicStream() {
        SeekBar volumeBar = start().findViewById(R.id.seekbar_volume_control);
        // The test expects the bar value to reach the music stream unchanged: 11 in, 11 out.
        volumeBar.setProgress(11);
        assertEquals(11, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void boostBarSetsTheGainAndAtTheFreeEndOffersPro() {
        SeekBar boostBar = start().findViewById(R.id.seekbar_volume_boost);
        boostBar.setProgress(1200);
        // 1200 is expected as the enhancer's target gain unchanged, with the enhancer on and no
        // purchase panel.
        assertEquals(1200f, activity.loudnessEnhancer.getTargetGain(), 0f);
        assertTrue(activity.loudnessEnhancer.getEnabled());
        assertEquals(View.GONE, visibility(R.id.layout_purchase));

        // 2500 is past what a non-pro user may set, so the purchase panel must appear, and the
        // close image must hide it again.
        boostBar.setProgress(2500);
        assertEquals(View.VISIBLE, visibility(R.id.layout_purchase));
        activity.findViewById(R.id.image_close).performClick();
        assertEquals(View.GONE, visibility(R.id.layout_purchase));
    }

    @Test
    public void upgradeWithoutBillingLeavesTheUserUnpaid() {
        start().findViewById(R.id.upgradeButton).performClick();
        // The test has no billing connection, so the flow starts but the user is not made pro.
        assertTrue(activity.purchaseFlowStarted);
        assertFalse(activity.billingConnected);
        assertFalse(activity.isPro);
    }

    @Test
    public void savedProFlagOpensTheWholeBoostRange() {
        Context app = RuntimeEnvironment.getApplication();
        // commit, not apply, so the flag is written before start() creates the activity that reads
        // it. With it set, the bar's maximum is 5000 and 2500 no longer shows the panel.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(app.getString(R.string.pro_key), 1).commit();
        SeekBar boostBar = start().findViewById(R.id.seekbar_volume_boost);
        assertEquals(5000, boostBar.getMax());
        boostBar.setProgress(2500);
        assertEquals(View.GONE, visibility(R.id.layout_purchase));
    }

    @Test
    public void presetMovesEachBandBarToItsLevel() {
        SeekBar bar = start().findViewById(R.id.layout_equalizer).findViewById(2);
        activity.equalizer.setBandLevel((short) 2, (short) 300);
        Spinner presets = activity.findViewById(R.id.spinner_preset);
        // Passing false selects without animation, and idling the main looper then runs the
        // spinner's selection callback before the checks.
        presets.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.equalizer.getCurrentPreset());
        assertEquals(1600, bar.getProgress());
    }

    @Test
    public void microphoneChoiceRebuildsTheAudio() {
        Spinner microphones = start().findViewById(R.id.spinner_microphone);
        Object oldRecord = activity.audioRecord;
        // The looper is idled so the selection callback runs. Position 1 is expected to choose
        // MediaRecorder.AudioSource.MIC and to build a new AudioRecord on it.
        microphones.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaRecorder.AudioSource.MIC, activity.inputSource);
        assertNotSame(oldRecord, activity.audioRecord);
        assertEquals(MediaRecorder.AudioSource.MIC, activity.audioRecord.getAudioSource());
    }

    @Test
    public void equalizerSwitchTurnsItOff() {
        SwitchCompat eqSwitch = start().findViewById(R.id.switch_equalizer);
        // Checking first makes the uncheck a real change whatever the starting state, since
        // setChecked calls the listener only when the value changes.
        eqSwitch.setChecked(true);
        eqSwitch.setChecked(false);
        assertFalse(activity.equalizer.getEnabled());
        // The band bar with view id 0 must be disabled together with the effect.
        assertFalse(activity.findViewById(R.id.layout_equalizer).findViewById(0).isEnabled());
    }
}
