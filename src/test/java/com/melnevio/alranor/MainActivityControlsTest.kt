/*
 * Drives MainActivity under Robolectric through its controls and checks what reaches the listening
 * service, the audio system and the equalizer. Each test starts a fresh activity with start(),
 * then clicks buttons, sets slider progress or sends touches. It reads the outcome from the
 * activity's fields, its views, the music stream volume and the queue of startService intents that
 * nextService() pops one at a time. Delayed work such as restarts and the record timer runs only
 * when a test moves the main looper's clock with idleFor. Tests that expect listening to begin
 * call readyToListen() first, for the microphone permission and headphones.
 */
package com.melnevio.alranor

import android.Manifest
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioPort
import android.media.audiofx.Visualizer
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zipoapps.premium.relaunch.RelaunchActivity
import com.zipoapps.premiumhelper.e_2
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVisualizer
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetEqualizer::class, MainActivityControlsTest.SizedVisualizer::class])
class MainActivityControlsTest {
    /**
     * The Robolectric application, used for permissions, system services and the queue of started
     * services.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Robolectric leaves Visualizer's native capture size range null. */
    @Implements(Visualizer::class)
    class SizedVisualizer : ShadowVisualizer() {
        // getCaptureSizeRange is static on Visualizer, so the shadow must be a static method:
        // @JvmStatic on the companion member gives Robolectric one to bind, answering 128 to 1024.
        companion object {
            @JvmStatic
            @Implementation
            fun getCaptureSizeRange() = intArrayOf(128, 1024)
        }
    }

    @Before
    fun setUp() {
        // Runs before every test, so each MainActivity starts with the app already exempt from
        // battery optimizations.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
    }

    /**
     * Builds MainActivity and takes it through create, start and resume to a visible activity;
     * each call gives a new instance.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Runs the main-looper tasks that are due now without moving the clock; delayed tasks need
     * idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Pops the oldest intent passed to startService, or null once none are left, so successive
     * calls see different intents.
     */
    private fun nextService(): Intent? = shadowOf(app).nextStartedService

    /**
     * Empties the started-service queue, so the next nextService() call returns only an intent
     * sent after this point.
     */
    private fun drainServices() {
        while (nextService() != null) Unit
    }

    private fun readyToListen() {
        // Without RECORD_AUDIO the listen button only requests that permission, as
        // listenButtonAsksForTheMicrophoneThenWantsHeadphones shows.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Wired headphones as an output device; without one, pressing listen opens a dialog
        // instead of starting the service.
        val headphones = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()
        // The builder leaves the port without a role; an output is a sink
        ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(headphones, "mPort"), "mRole", AudioPort.ROLE_SINK)
        // false: registered audio device callbacks are not told about the added device.
        shadowOf(app.getSystemService(AudioManager::class.java)).addOutputDevice(headphones, false)
    }

    // What AudioService sends once it plays
    private fun session(activity: MainActivity) {
        // Session id 7 under the action the activity receives, limited to this package; the
        // broadcast is delivered once idle() runs the main looper.
        activity.sendBroadcast(Intent("ACTION_AUDIO_SESSION").putExtra("audioSessionId", 7).setPackage(app.packageName))
        idle()
    }

    /**
     * Before listening, a slider only updates the activity's field; once listening, each slider
     * change starts the service again with ACTION_START_LISTENING and the current settings.
     */
    @Test
    fun slidersReachTheServiceOnlyWhileListening() {
        readyToListen()
        val activity = start()
        val loudness = activity.findViewById<SeekBar>(R.id.loudness_gain)
        // Loudness 4 is kept in loudnessGain, and no service starts because nothing is listening
        // yet.
        loudness.progress = 4
        assertEquals(4, activity.loudnessGain)
        assertNull(nextService())
        // The click starts listening; drainServices discards the intents it sent, so the slider's
        // intents are read next.
        activity.listenButton.performClick()
        drainServices()
        val volume = activity.findViewById<SeekBar>(R.id.left_volume)
        // Within the stream's range the slider moves the system volume and leaves the gain at 1:
        // 700 gives volume 7.
        volume.progress = 700
        assertEquals(7, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(1f, nextService()!!.getFloatExtra("leftVolume", 0f))
        // Past maxVolumeLevel the slider raises the gain instead: 2000 beyond it gives 3 on both
        // sides.
        volume.progress = activity.maxVolumeLevel + 2000
        var intent = nextService()!!
        assertEquals("ACTION_START_LISTENING", intent.action)
        assertEquals(3f, intent.getFloatExtra("leftVolume", 0f))
        assertEquals(3f, intent.getFloatExtra("rightVolume", 0f))
        loudness.progress = 12
        assertEquals(12, nextService()!!.getIntExtra("loudnessGain", 0))
        // Each intent carries every current setting, so the noise reduction intent still holds
        // loudness 12.
        activity.findViewById<SeekBar>(R.id.noise_reduction).progress = 8
        intent = nextService()!!
        assertEquals(8.0, intent.getDoubleExtra("noiseReductionStrength", 0.0), 0.0)
        assertEquals(12, intent.getIntExtra("loudnessGain", 0))
    }

    /**
     * Position 2 of the microphone spinner is the Bluetooth microphone, which needs
     * BLUETOOTH_CONNECT; when it is denied, the activity asks for it and puts the spinner and its
     * own selection back at 0.
     */
    @Test
    fun bluetoothMicrophoneWithoutPermissionAsksAndGoesBack() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val activity = start()
        activity.microphoneController.spinner.setSelection(2)
        idle()
        assertEquals(listOf(Manifest.permission.BLUETOOTH_CONNECT),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(0, activity.microphoneController.spinner.selectedItemPosition)
        assertEquals(0, activity.microphoneController.selectedPosition)
    }

    /**
     * Choosing the Bluetooth microphone while listening stops the service and then starts it again
     * with microphonePosition 2, and the activity stays in the listening state.
     */
    @Test
    fun bluetoothMicrophoneWhileListeningRestartsTheServiceAndKeepsTheStopButton() {
        readyToListen()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val activity = start()
        activity.listenButton.performClick()
        drainServices()
        activity.microphoneController.spinner.setSelection(2)
        idle()
        assertEquals("ACTION_STOP_LISTENING", nextService()!!.action)
        // The restart is delayed, so the clock moves a second before the new start intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(2, nextService()!!.getIntExtra("microphonePosition", 0))
        assertTrue(activity.isListening)
        assertEquals(activity.getString(R.string.stop_button), activity.listenButton.text.toString())
    }

    /**
     * Without RECORD_AUDIO the first click only requests it; with it but without headphones, the
     * second click opens an AlertDialog and starts nothing.
     */
    @Test
    fun listenButtonAsksForTheMicrophoneThenWantsHeadphones() {
        val activity = start()
        activity.listenButton.performClick()
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.listenButton.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing)
        assertFalse(activity.isListening)
        assertNull(nextService())
    }

    /**
     * Without premium the record button opens RelaunchActivity instead of recording; with premium
     * it records while listening, counts up once a second, and shows Record again two seconds
     * after a stop.
     */
    @Test
    fun recordButtonNeedsPremiumThenRecordsAndTicks() {
        readyToListen()
        val activity = start()
        activity.recordButton.performClick()
        assertEquals(RelaunchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(activity.isRecording)
        // Premium is switched on through the premium helper; the finally block switches it off
        // even when an assertion fails.
        e_2.a_2.a().i.setHasPremium(true)
        try {
            activity.listenButton.performClick()
            drainServices()
            activity.recordButton.performClick()
            assertEquals("ACTION_START_RECORDING", nextService()!!.action)
            // 61 seconds of recording read as minutes and seconds, 01:01.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            assertEquals("01:01", activity.recordButton.text.toString())
            activity.recordButton.performClick()
            assertEquals("ACTION_STOP_RECORDING", nextService()!!.action)
            // recordCount is still 0 right after the stop, and the label only returns to Record
            // once the clock moves 2 more seconds.
            assertEquals(0, activity.recordCount)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertEquals("Record", activity.recordButton.text.toString())
        } finally {
            e_2.a_2.a().i.setHasPremium(false)
        }
    }

    /**
     * The session broadcast builds the equalizer; presets, dragging a slider, reset and saved
     * presets all act on its band levels, and saved presets survive into a second activity.
     */
    @Test
    fun sessionBuildsTheEqualizerWhosePresetsSlidersAndSavedPresetsWork() {
        val activity = start()
        // The session broadcast creates equalizerController.equalizer; before it, the !! below
        // would throw.
        session(activity)
        val controller = activity.equalizerController
        val equalizer = controller.equalizer!!
        val presets = activity.findViewById<RecyclerView>(R.id.presets)
        // Two presets come from PresetEqualizer, and there is one slider for each of its five
        // bands.
        assertEquals(2, presets.adapter!!.itemCount)
        assertEquals(5, activity.findViewById<LinearLayout>(R.id.equalizer_bands).childCount)
        // Band sliders are found by view ids equal to their band numbers, 0 to 4.
        val bar = { band: Int -> activity.findViewById<SeekBar>(band) }
        // A slider covers -1500 to 1500 mB in 3000 steps offset by 1500, so level 0 sits at
        // progress 1500.
        assertEquals(3000, bar(0).max)
        assertEquals(1500, bar(0).progress)
        // Preset 1 puts 100 mB on every band, so band 4's slider moves to 1500 + 100 = 1600.
        presets.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, controller.presetIndex)
        assertTrue(controller.presets[1].selected && !controller.presets[0].selected)
        assertEquals(1600, bar(4).progress)
        // A drag a quarter down from the top of the upright slider
        val slider = bar(2)
        // The slider must be laid out for the touch position to map to a level.
        assertTrue(slider.height > 0)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5f, slider.height / 4f, 0))
        }
        // The top of the upright slider is +1500 and the bottom -1500, so a quarter of the way
        // down is 1500 - 3000 / 4 = 750 mB.
        assertEquals(750, equalizer.getBandLevel(2).toInt())
        // Reset puts every band back at 0 mB, which is progress 1500.
        activity.findViewById<View>(R.id.reset_equalizer).performClick()
        assertEquals(0, equalizer.getBandLevel(2).toInt())
        assertEquals(1500, bar(4).progress)
        // Progress 2000 is 2000 - 1500 = 500 mB on band 1; this state is saved twice, as Custom 1
        // and Custom 2.
        bar(1).progress = 2000
        activity.findViewById<View>(R.id.save_preset).performClick()
        activity.findViewById<View>(R.id.save_preset).performClick()
        assertEquals(listOf("Custom 1", "Custom 2"), controller.customPresets.map { it.name })

        // A second activity in the same test must find the saved presets again.
        val next = start()
        val saved = next.findViewById<RecyclerView>(R.id.saved_presets)
        // The saved presets list gets its adapter asynchronously, so the main looper is idled
        // every 10 ms, for up to about 2 seconds, until the adapter appears.
        for (i in 0 until 200) {
            if (saved.adapter != null) break
            Thread.sleep(10)
            idle()
        }
        assertEquals(2, saved.adapter!!.itemCount)
        // Applying a saved preset needs the equalizer, and only the session broadcast creates it.
        session(next)
        // Custom 1 restores band 1 to 500 mB and its slider to 2000.
        saved.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(500, next.equalizerController.equalizer!!.getBandLevel(1).toInt())
        assertEquals(2000, next.findViewById<SeekBar>(1).progress)
    }
}
