/*
 * Tests AudioService and the screens that start it. A fake microphone repeats a given pattern of
 * samples, and every buffer written to an AudioTrack is queued as bytes. Tests read back what was
 * played as little-endian 16-bit samples and compare it with the input after gain, volume and
 * noise reduction. Services get intents with the action strings and extras the activity sends.
 * tearDown stops any running audio thread and removes the listener and the source, so no test
 * leaks into the next.
 */
package com.melnevio.alranor

import android.Manifest
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioRecord
import android.view.View
import android.widget.ListView
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AudioServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled on the playback thread and read on the test thread, so a blocking queue is used.
     */
    private val written = LinkedBlockingQueue<ByteArray>()
    private val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> written.add(data) }
    private var controller: ServiceController<AudioService>? = null

    @Before
    fun setUp() = ShadowAudioTrack.addAudioDataListener(listener)

    @After
    fun tearDown() {
        // The audio thread is stopped before the source it reads from is cleared.
        if (controller?.get()?.audioThread != null) send("ACTION_STOP_LISTENING")
        ShadowAudioTrack.removeAudioDataListener(listener)
        ShadowAudioRecord.clearSource()
    }

    // The microphone repeats the pattern
    private fun feed(vararg pattern: Int) {
        val source = object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(a: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                // i % pattern.size repeats the pattern: pattern 1000, -20000 with size 4 gives
                // 1000, -20000, 1000, -20000.
                for (i in 0 until size) a[offset + i] = pattern[i % pattern.size].toShort()
                // The short pause paces the reading thread, so it doesn't spin and flood the
                // queue.
                Thread.sleep(2)
                return size
            }
        }
        ShadowAudioRecord.setSourceProvider { source }
    }

    private fun start(intent: Intent): AudioService {
        controller = Robolectric.buildService(AudioService::class.java, intent).create()
        // startCommand(0, 1) delivers the intent given to buildService, with start id 1.
        return controller!!.startCommand(0, 1).get()
    }

    // As MainActivity.startAudioService sends it, with gain 0 and volumes 1
    private fun listen(noise: Double = 0.0, recording: Boolean = false) =
        start(Intent(app, AudioService::class.java).setAction("ACTION_START_LISTENING")
            .putExtra("microphonePosition", 0).putExtra("isRecording", recording).putExtra("loudnessGain", 0)
            .putExtra("leftVolume", 1f).putExtra("rightVolume", 1f)
            .putExtra("noiseReductionStrength", noise).putExtra("isChecked", false))

    private fun send(action: String, position: Int = 0) {
        // Calls onStartCommand on the running instance with start id 2, as a later startService
        // would.
        controller!!.get().onStartCommand(Intent(app, AudioService::class.java).setAction(action)
            .putExtra("microphonePosition", position), 0, 2)
    }

    // The next buffer played after those already seen, as 16-bit samples
    private fun nextPlayed(): ShortArray {
        // Clearing first drops buffers queued earlier, so the poll waits for one written after
        // this call.
        written.clear()
        // Waits up to five seconds. A timeout returns null, and !! then fails the test.
        val bytes = written.poll(5, TimeUnit.SECONDS)!!
        val samples = ShortArray(bytes.size / 2)
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
        return samples
    }

    private fun sessionBroadcasts() = shadowOf(app).broadcastIntents.filter { it.action == "ACTION_AUDIO_SESSION" }

    @Test
    fun listenButtonStartsServiceThatBroadcastsSessionAndPlaysWithGainAndVolumes() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val headphones = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()
        // The builder leaves the port without a role; the listen button wants a sink (AudioPort.ROLE_SINK)
        ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(headphones, "mPort"), "mRole", 2)
        shadowOf(app.getSystemService(AudioManager::class.java)).addOutputDevice(headphones, false)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = screen.get()
        activity.loudnessGain = 6
        activity.leftVolume = 2f
        activity.rightVolume = 0.5f
        activity.noiseReductionStrength = 0.0
        // Each mono input sample becomes a left and a right sample. 1000 x 1.995 x 2 gives 3990,
        // and x 0.5 gives 997, cut toward zero. -20000 x 1.995 x 0.5 gives -19952.
        feed(1000, -20000)
        activity.findViewById<View>(R.id.listen_button).performClick()
        // Paused (as after Back), the screen's receiver is off: the broadcast is checked here
        screen.pause()
        // Robolectric only records the start request, so the recorded intent is run here, building
        // the service from the screen's own intent.
        val service = start(shadowOf(app).nextStartedService)
        // single() fails unless exactly one session broadcast was sent.
        val session = sessionBroadcasts().single()
        assertEquals(app.packageName, session.`package`)
        assertEquals(service.audioTrack!!.audioSessionId, session.getIntExtra("audioSessionId", 0))
        // 0 is also what getIntExtra returns when the extra is absent, so it is ruled out.
        assertNotEquals(0, session.getIntExtra("audioSessionId", 0))
        // +6 dB is about x1.995; -20000 clips at full scale on the left
        assertArrayEquals(shortArrayOf(3990, 997, -32768, -19952), nextPlayed().copyOf(4))
        // A slider change while listening only applies the new values
        shadowOf(app).clearStartedServices()
        activity.loudnessGain = 0
        activity.leftVolume = 2f
        activity.rightVolume = 0.5f
        activity.startAudioService()
        // The new request goes to the running instance rather than to a new service.
        controller!!.get().onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        // One buffer is dropped, since it may have been made with the old values.
        nextPlayed()
        // At 0 dB, 1000 stays 1000, so x2 gives 2000 on the left and x0.5 gives 500 on the right.
        assertArrayEquals(shortArrayOf(2000, 500), nextPlayed().copyOf(2))
        // Still one broadcast, so applying new values opened no new session.
        assertEquals(1, sessionBroadcasts().size)
    }

    @Test
    fun noiseReductionLowersQuietInput() {
        feed(500, 5000, -800)
        // Each mono value appears twice, once per channel, and -800 counts as quiet because of its
        // size.
        listen(noise = 5.0)
        // Threshold 1000: quiet samples are halved, loud ones pass
        assertArrayEquals(shortArrayOf(250, 250, 5000, 5000, -400, -400), nextPlayed().copyOf(6))
    }

    @Test
    fun recordingIsValidWavHoldingWhatWasPlayed() {
        feed(1234, -4321)
        listen(recording = true)
        // Two buffers are awaited so some audio reaches the recording before it stops.
        nextPlayed()
        nextPlayed()
        send("ACTION_STOP_RECORDING")
        // single() fails if the folder holds anything besides this recording.
        val file = AudioService.recordingsFolder(app).listFiles()!!.single()
        assertTrue(file.name.endsWith(".wav"))
        val bytes = file.readBytes()
        val wav = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        // 44 bytes is the size of a canonical WAV header, so the rest is sample data.
        val data = bytes.size - 44
        assertTrue(data > 0)
        assertEquals("RIFF", String(bytes, 0, 4))
        // The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the data.
        assertEquals(36 + data, wav.getInt(4))
        assertEquals("WAVEfmt ", String(bytes, 8, 8))
        // Offset 22 holds the channel count, 2 for stereo, and offset 24 the sample rate.
        assertEquals(2, wav.getShort(22).toInt())
        assertEquals(AudioService.SAMPLE_RATE, wav.getInt(24))
        // Offset 40 holds the size of the data chunk.
        assertEquals(data, wav.getInt(40))
        // The first four samples show each input value written to both channels, as it was played.
        assertEquals(listOf<Short>(1234, 1234, -4321, -4321), (0 until 4).map { wav.getShort(44 + 2 * it) })
    }

    @Test
    fun microphoneChangeReopensTheInput() {
        val records = LinkedBlockingQueue<AudioRecord>()
        // The provider is called for each AudioRecord, and each new instance is kept. The empty
        // source uses the interface's default reads, since only the record instances matter here.
        ShadowAudioRecord.setSourceProvider { record ->
            if (!records.contains(record)) records.add(record)
            object : ShadowAudioRecord.AudioRecordSource {}
        }
        listen()
        nextPlayed()
        send("ACTION_CHANGE_MICROPHONE", 1)
        nextPlayed()
        nextPlayed()
        // The record opened first uses source 5, and the one opened after the change uses source
        // 1.
        assertEquals(listOf(5, 1), records.map { it.audioSource })
        // The replaced record has been released, which leaves it uninitialized.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, records.first().state)
        // Changing the microphone keeps the same session, so there is still one broadcast.
        assertEquals(1, sessionBroadcasts().size)
    }

    @Test
    fun stopEndsTheThreadAndTheService() {
        val service = listen()
        // Kept before stopping so the thread can still be checked afterwards.
        val thread = service.audioThread!!
        send("ACTION_STOP_LISTENING")
        // The thread is already dead when send returns, so the stop waits for it to finish.
        assertFalse(thread.isAlive)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
        // A stale instance with nothing running just stops
        val idle = start(Intent(app, AudioService::class.java).setAction("ACTION_STOP_LISTENING"))
        assertTrue(shadowOf(idle).isStoppedBySelf)
    }

    @Test
    fun recordingsScreenListsNewestFirstOrSaysThereAreNone() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tapping configurations_title is expected to open RecordingsActivity.
        main.findViewById<View>(R.id.configurations_title).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(RecordingsActivity::class.java.name, opened.component!!.className)
        // Built from the intent that was opened, before any file exists, so the empty message must
        // show.
        val empty = Robolectric.buildActivity(RecordingsActivity::class.java, opened).setup().get()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.recordings_empty).visibility)
        val folder = AudioService.recordingsFolder(app).apply { mkdirs() }
        for ((name, seconds) in listOf("old.wav" to 2, "new.wav" to 65)) {
            // 44 header bytes plus seconds x BYTES_PER_SECOND of data. The list is expected to
            // work out the length from the file size, so 65 seconds shows as 1:05.
            File(folder, name).writeBytes(ByteArray(44 + seconds * AudioService.BYTES_PER_SECOND))
            // The later modification time puts new.wav first.
            File(folder, name).setLastModified(if (name == "old.wav") 1000L else 2000L)
        }
        // A new activity reads the folder again, now with both files in it.
        val activity = Robolectric.buildActivity(RecordingsActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.recordings_list)
        val rows = (0 until list.adapter.count).map { list.adapter.getItem(it) as Map<*, *> }
        assertEquals(listOf("new.wav" to "1:05", "old.wav" to "0:02"), rows.map { it["name"] to it["length"] })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recordings_empty).visibility)
    }
}
