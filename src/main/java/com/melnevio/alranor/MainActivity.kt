/*
 * Runs the main screen, which drives a background AudioService through intents and mirrors that
 * service's state in the UI. The click handlers and the microphone spinner flip isListening and
 * isRecording. startAudioService packs the current settings fields into an ACTION_START_LISTENING
 * intent, while the stop, record and change-microphone commands go out as separate intents. When
 * the service broadcasts ACTION_AUDIO_SESSION with a session id, AudioSessionReceiver attaches a
 * fresh Visualizer and Equalizer to that session. It builds the preset list and band sliders on
 * the first attach and reapplies them on later ones. disableListening releases and nulls both
 * effects, so each listening run starts from new instances.
 */
package com.melnevio.alranor

import android.Manifest
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.audiofx.AudioEffect
import android.media.audiofx.Equalizer
import android.media.audiofx.Visualizer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.PowerManager
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import callbacks.AudioCallbackRegistry

import com.zipoapps.premium.relaunch.RelaunchActivity
import com.zipoapps.premiumhelper.e_2

import devices.AudioDeviceQuery

import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import listeners.ClickAction

import permissions.PermissionUtils

import controls.Analytics
import controls.BandLevelChangeListener
import controls.BandTouchListener
import controls.DialogButtonListener
import controls.EqualizerButtonListener
import controls.EqualizerController
import controls.LoudnessSeekBarListener
import controls.MicrophoneController
import controls.NoiseReductionSeekBarListener
import controls.PermissionController
import controls.PresetAdapter
import controls.PresetItem
import controls.VerticalSeekBar
import controls.VisualizerController
import controls.VolumeSeekBarListener
import controls.WaveformCaptureListener

import v4.RecordingTicker

/**
 * Holds the screen's shared state: the flags, counters and controllers below are read and written
 * by the click handlers, the nested listeners and AudioSessionReceiver, which all run on the main
 * thread.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Created at the end of onCreate; it is registered in onResume and unregistered in onPause, so
     * session broadcasts are only handled while the screen is in the foreground.
     */
    var receiver: AudioSessionReceiver? = null
    lateinit var listenButton: Button
    lateinit var recordButton: Button
    /**
     * A new Handler and RecordingTicker pair is made each time recording starts; stopRecording
     * removes callbacks only from the pair stored here, which is the most recent one.
     */
    var handler: Handler? = null
    var handlerRunnable: RecordingTicker? = null
    /**
     * Reassigned before every command sent to AudioService, so it only ever holds the last intent
     * built.
     */
    lateinit var serviceIntent: Intent
    /**
     * stopRecording resets these three counters together to 0.
     */
    var recordCount = 0
    var recordSeconds = 0
    var recordMinutes = 0
    /**
     * Sent to the service as the loudnessGain extra; the loudness slider that sits beside it
     * allows 0 to 20.
     */
    var loudnessGain = 0
    var isListening = false
    var isRecording = false
    var sessionFilter: IntentFilter? = null
    var noiseReductionStrength = 0.0
    /**
     * The channel volumes start at full scale (1f) and go to the service as float extras in
     * startAudioService.
     */
    var leftVolume = 1f
    var rightVolume = 1f
    /**
     * The music stream's maximum volume index times 100, so for a maximum index of 15 this is
     * 1500. It is set in onCreate before configureVolumeSeekBar reads it.
     */
    var maxVolumeLevel = 0
    lateinit var audioManager: AudioManager

    lateinit var equalizerController: EqualizerController
    lateinit var visualizerController: VisualizerController
    lateinit var microphoneController: MicrophoneController
    lateinit var permissionController: PermissionController

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature has to be requested before setContentView, so the whole window setup
        // runs ahead of super.onCreate and the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        // Makes the hardware volume keys adjust the music stream, the same stream the volume
        // slider is scaled against.
        volumeControlStream = AudioManager.STREAM_MUSIC
        setContentView(R.layout.activity_main)
        // Back press opens the home screen in a new task instead of finishing the activity.
        // onDestroy, and with it disableListening, is therefore not triggered by going back.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val startMain = Intent(Intent.ACTION_MAIN)
                startMain.addCategory(Intent.CATEGORY_HOME)
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@MainActivity.startActivity(startMain)
            }
        })
        // Built first because the permission checks in every click and touch handler below read
        // permissionController.activity.
        permissionController = PermissionController(this)
        // Stop a service instance that is still running from an earlier session
        val am = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (rsi in am.getRunningServices(Int.MAX_VALUE)) {
            if (AudioService::class.java.name == rsi.service.className) {
                // serviceIntent is only initialised here when a running AudioService instance is
                // found; every later command builds its own intent before using it.
                serviceIntent = Intent(this, AudioService::class.java)
                serviceIntent.action = "ACTION_STOP_LISTENING"
                startService(serviceIntent)
                break
            }
        }
        microphoneController = MicrophoneController(this, this)
        visualizerController = VisualizerController()
        visualizerController.visualizerView = findViewById<VisualizerView>(R.id.visualizer)
        // The fields are set one by one; isFirstSetup = true makes the first session broadcast
        // build the preset list and band sliders instead of reapplying levels.
        val controller = EqualizerController()
        controller.equalizer = null
        controller.presetIndex = 0
        controller.isFirstSetup = true
        controller.presets = null
        controller.presetAdapter = null
        controller.customPresetAdapter = null
        controller.presetList = null
        controller.context = this
        controller.activity = this
        val presetList = findViewById<RecyclerView>(R.id.presets)
        controller.presetList = presetList
        presetList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The saved presets start empty and are filled by CustomPresetLoader on a worker thread.
        controller.customPresets = ArrayList()
        val customPresetList = findViewById<RecyclerView>(R.id.saved_presets)
        controller.customPresetList = customPresetList
        customPresetList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val loader = controller.CustomPresetLoader()
        // Single-thread executor for the one loader task; shutdown lets the submitted task finish
        // and then ends the thread, so no further work can be queued.
        val service: ExecutorService = Executors.newSingleThreadExecutor()
        service.submit(loader)
        service.shutdown()
        // Long-pressing a saved preset opens this activity's context menu for that list.
        registerForContextMenu(controller.customPresetList)
        findViewById<View>(R.id.reset_equalizer).setOnClickListener(EqualizerButtonListener(controller))
        equalizerController = controller
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // Forces normal (non-call) audio routing before listening starts.
        audioManager.mode = AudioManager.MODE_NORMAL
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // AudioDeviceCallback only exists from API 23. AudioDeviceWatcher overrides no
            // callbacks, so it adds no reaction of its own to device changes.
            AudioCallbackRegistry.register(audioManager, AudioDeviceWatcher())
        }
        val typeFace =
            Typeface.createFromAsset(getAssets(), getString(R.string.raleway_regular_font_type_path))
        val titleTxt = findViewById<TextView>(R.id.title)
        titleTxt.setTypeface(typeFace)
        val subTitleTxt = findViewById<TextView>(R.id.sub_title)
        subTitleTxt.setTypeface(typeFace)
        val supportTxt = findViewById<TextView>(R.id.support)
        supportTxt.setTypeface(typeFace)
        val configurationsTitleTxt = findViewById<Button>(R.id.configurations_title)
        configurationsTitleTxt.setTypeface(typeFace)
        val bankGothic = Typeface.createFromAsset(getAssets(), "bank_gothic_medium.ttf")
        listenButton = findViewById<Button>(R.id.listen_button)
        listenButton.setTypeface(bankGothic)
        recordButton = findViewById<Button>(R.id.record_button)
        recordButton.setTypeface(bankGothic)
        // Example: a maximum index of 15 gives 1500, so the volume slider later gets max 6500 and
        // enableListening puts it at 500.
        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100
        configureVolumeSeekBar()
        configureLoudnessGainSeekBar()
        configureNoiseReductionSeekBar()
        val equalizerPresetList =
            equalizerController.activity.findViewById<RecyclerView>(R.id.presets)
        equalizerController.presetList = equalizerPresetList
        equalizerPresetList.layoutManager =
            LinearLayoutManager(equalizerController.activity, LinearLayoutManager.HORIZONTAL, false)
        microphoneController = MicrophoneController(this@MainActivity, this@MainActivity)
        // The spinner comes from the MicrophoneController created just above, so
        // configureMicrophoneSpinner must run after that assignment.
        configureMicrophoneSpinner()
        // The listen button chooses among three outcomes: without RECORD_AUDIO it asks for the
        // permission; on API 23+ with no headphone-type output it shows a notice; otherwise it
        // toggles listening.
        listenButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!PermissionUtils.hasPermission(
                        permissionController.activity,
                        Manifest.permission.RECORD_AUDIO
                    )
                ) {
                    permissionController.requestAudioPermission()
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                    AudioDeviceQuery.getDevices(audioManager).none { device ->
                        // Headphones, headsets, USB or Bluetooth outputs count as a listening device
                        device.isSink && (device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                                || device.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                                || device.type == AudioDeviceInfo.TYPE_USB_HEADSET
                                || device.type == AudioDeviceInfo.TYPE_USB_DEVICE
                                || device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                                || device.type == AudioDeviceInfo.TYPE_BLE_HEADSET
                                || device.type == AudioDeviceInfo.TYPE_BLE_SPEAKER)
                    }
                ) {
                    // The dialog uses a custom header layout with the Raleway font and one dismiss
                    // button; listening is not started.
                    val alertBuilder = AlertDialog.Builder(this@MainActivity, R.style.AlertDialogTheme)
                    val alertLayout =
                        this@MainActivity.getLayoutInflater().inflate(R.layout.alert_header, null)
                    val txt = alertLayout.findViewById<TextView>(R.id.defaultTxt)
                    val txtType =
                        Typeface.createFromAsset(getAssets(), this@MainActivity.getString(R.string.raleway_regular_font_type_path))
                    txt.setTypeface(txtType)
                    alertBuilder.setView(alertLayout)
                    alertBuilder.setPositiveButton(this@MainActivity.getString(R.string.got_that), DialogButtonListener())
                    alertBuilder.show()
                } else {
                    if (isListening) {
                        disableListening()
                        Analytics.logEvent("listen_mode_off")
                    } else {
                        enableListening()
                        Analytics.logEvent("listen_mode_on")
                    }
                }
            }
        })
        // When listening and recording, a tap stops the recording. When listening but not
        // recording, it tells the service to record and starts a 1-second ticker. When not
        // listening, it sets isRecording and starts listening, and the ticker then starts only
        // when AudioSessionReceiver sees the new session.
        recordButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When this check returns false, the tap only opens RelaunchActivity tagged with
                // source "record_button", and no permission or recording step runs.
                if (!e_2.a_2.a().i.j()) {
                    e_2.a_2.a()
                    val intent = Intent(this@MainActivity, RelaunchActivity::class.java)
                    intent.putExtra("source", "record_button")
                    this@MainActivity.startActivity(intent)
                } else if (!PermissionUtils.hasPermission(
                        permissionController.activity,
                        Manifest.permission.RECORD_AUDIO
                    )
                ) {
                    permissionController.requestAudioPermission()
                } else {
                    if (isListening) {
                        if (isRecording) {
                            stopRecording()
                            Analytics.logEvent("recording_stopped")
                        } else {
                            if (isListening) {
                                serviceIntent = Intent(this@MainActivity, AudioService::class.java)
                                serviceIntent.action = "ACTION_START_RECORDING"
                                startService(serviceIntent)
                                // isRecording is set right after the start command so that
                                // stopRecording, called directly or via disableListening, knows a
                                // stop command is due.
                                isRecording = true
                                handler = Handler()
                                handlerRunnable = RecordingTicker(this@MainActivity)
                                // The first tick runs 1000 ms after recording starts.
                                handler!!.postDelayed(handlerRunnable!!, 1000)
                                recordButton.setCompoundDrawablesWithIntrinsicBounds(
                                    ContextCompat.getDrawable(
                                        this@MainActivity,
                                        R.drawable.ic_stop
                                    ), null, null, null
                                )
                            } else if (!PermissionUtils.hasPermission(
                                    permissionController.activity,
                                    Manifest.permission.RECORD_AUDIO
                                )
                            ) {
                                permissionController.requestAudioPermission()
                            } else {
                                isRecording = true
                                enableListening()
                            }
                            Analytics.logEvent("recording_started")
                        }
                    } else {
                        // isRecording must be true before enableListening, because
                        // startAudioService copies it into the isRecording extra of the start
                        // intent.
                        isRecording = true
                        enableListening()
                    }
                }
            }
        })
        findViewById<View>(R.id.configurations_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@MainActivity, RecordingsActivity::class.java))
            }
        })
        findViewById<View>(R.id.save_preset).setOnClickListener(ClickAction(this, ClickAction.SAVE_PRESET))
        // Matches the ACTION_AUDIO_SESSION broadcasts that AudioSessionReceiver handles; the
        // filter is registered in onResume.
        sessionFilter = IntentFilter("ACTION_AUDIO_SESSION")
        sessionFilter!!.addAction("RECEIVER_NOT_EXPORTED")
        receiver = AudioSessionReceiver()
        val permissionActivity = permissionController.activity
        // Below API 23 the check is treated as passed, so the settings request below only happens
        // on API 23 and later.
        val ignoresBatteryOptimizations =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                (permissionActivity.getSystemService(POWER_SERVICE) as PowerManager)
                    .isIgnoringBatteryOptimizations(permissionActivity.getPackageName())
            } else {
                true
            }
        if (!ignoresBatteryOptimizations) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                try {
                    val batteryOptimizationIntent =
                        Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    batteryOptimizationIntent.setData(Uri.parse("package:" + permissionActivity.getPackageName()))
                    // Result code 2 identifies this request. If no settings screen handles the
                    // intent, the exception is swallowed and the screen carries on without it.
                    permissionActivity.startActivityForResult(
                        batteryOptimizationIntent,
                        2
                    )
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
    }

    /**
     * Registered in onCreate on API 23 and later.
     */
    class AudioDeviceWatcher : AudioDeviceCallback()

    companion object Defaults {
        /**
         * Spinner index selected at startup.
         */
        const val NO_MICROPHONE = 0
    }

    /**
     * The slider runs from 0 to maxVolumeLevel plus 5000 and starts at the current music volume
     * times 100. For example, index 7 of 15 gives progress 700 of a 6500 range.
     */
    private fun configureVolumeSeekBar() {
        val s = findViewById<SeekBar>(R.id.left_volume)
        val volumeScale = 5000
        s.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.custom_seekbar_track))
        s.thumb = ContextCompat.getDrawable(this, R.drawable.custom_seekbar_thumb)
        s.setMax(maxVolumeLevel + volumeScale)
        s.setProgress((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100))
        s.setOnSeekBarChangeListener(VolumeSeekBarListener(this))
        s.splitTrack = false
    }

    /**
     * The loudness slider has 21 steps (0 to 20) and starts at 0, matching the initial
     * loudnessGain.
     */
    private fun configureLoudnessGainSeekBar() {
        val s = findViewById<SeekBar>(R.id.loudness_gain)
        s.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.custom_seekbar_track))
        s.thumb = ContextCompat.getDrawable(this, R.drawable.custom_seekbar_thumb)
        s.setMax(20)
        s.setProgress(0)
        s.setOnSeekBarChangeListener(LoudnessSeekBarListener(this))
        s.splitTrack = false
    }

    /**
     * The noise reduction slider runs from 0 to 10 and starts in the middle at 5.
     */
    private fun configureNoiseReductionSeekBar() {
        val s = findViewById<SeekBar>(R.id.noise_reduction)
        s.thumb = ContextCompat.getDrawable(this, R.drawable.custom_seekbar_reduction_thumb)
        s.setMax(10)
        s.setProgress(5)
        s.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.custom_seekbar_reductions_track))
        s.setOnSeekBarChangeListener(NoiseReductionSeekBarListener(this))
        s.splitTrack = false
    }

    private fun configureMicrophoneSpinner() {
        microphoneController.spinner.setSelection(Defaults.NO_MICROPHONE)
        microphoneController.spinner
            .setOnItemSelectedListener(MicrophoneSelectionListener(this@MainActivity))
        // Without RECORD_AUDIO every touch is consumed, so the dropdown never opens. The
        // permission is requested only on ACTION_UP, so one tap gives one request rather than one
        // per touch event.
        microphoneController.spinner.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(
                v: View?,
                event: MotionEvent?
            ): Boolean {
                if (!PermissionUtils.hasPermission(
                        permissionController.activity,
                        Manifest.permission.RECORD_AUDIO
                    )
                ) {
                    if (event!!.action == MotionEvent.ACTION_UP) permissionController.requestAudioPermission()
                    return true
                }
                return false
            }
        })
    }

    /**
     * Applies a spinner choice. A blocked choice is reverted; otherwise the position is stored
     * and, only while listening, passed on to the service. When not listening, the stored position
     * is used by the next startAudioService call.
     */
    class MicrophoneSelectionListener(private val activity: MainActivity) :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // The third microphone source needs an extra permission on newer Android versions
            if (position == 2 && Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                // If the device permission is missing, a request is made and the spinner is put
                // back to the last accepted position. selectedPosition keeps its old value because
                // the method returns before updating it.
                val requester = activity.permissionController.devicePermissionRequester
                if (!PermissionUtils.hasPermission(requester.context, requester.permission)) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                        val pendingRequester = activity.permissionController.devicePermissionRequester
                        if (!PermissionUtils.hasPermission(pendingRequester.context, pendingRequester.permission)) {
                            activity.permissionController.devicePermissionRequester.request()
                        }
                    }
                    activity.microphoneController.spinner.setSelection(activity.microphoneController.selectedPosition, true)
                    return
                }
            }
            // Only positions that passed the permission check are stored here.
            activity.microphoneController.selectedPosition = position
            val listening = activity.isListening
            if (listening) {
                // Position 2 fully stops listening and restarts it after a one-second timer, while
                // any other position is switched in place with an ACTION_CHANGE_MICROPHONE
                // command.
                if (position == 2) {
                    activity.disableListening()
                    RestartListeningTimer(this).start()
                } else {
                    if (listening) {
                        activity.serviceIntent = Intent(activity, AudioService::class.java)
                        activity.serviceIntent.action = "ACTION_CHANGE_MICROPHONE"
                        activity.serviceIntent.putExtra(
                            "microphonePosition",
                            activity.microphoneController.selectedPosition
                        )
                        activity.startService(activity.serviceIntent)
                    }
                }
            }
            Analytics.logEvent("microphone_selected")
        }

        override fun onNothingSelected(parent: AdapterView<*>?) = Unit

        /**
         * A single countdown of 1000 ms with a 1000 ms interval, so onFinish is the only callback
         * that does work.
         */
        class RestartListeningTimer(
            private val listener: MicrophoneSelectionListener
        ) : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) = Unit


            /**
             * Only the service, the flag and the button are restored. The slider resets done in
             * enableListening are not repeated.
             */
            override fun onFinish() {
                val activity = listener.activity
                activity.startAudioService()
                activity.isListening = true
                activity.listenButton.text = activity.getString(R.string.stop_button)
                activity.listenButton.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(activity, R.drawable.ic_pause), null, null, null
                )
            }
        }
    }

    /**
     * Starts listening and resets the volume slider to a third of maxVolumeLevel and the loudness
     * slider to 0. For example, 1500 gives progress 500.
     */
    fun enableListening() {
        startAudioService()
        isListening = true
        findViewById<SeekBar>(R.id.left_volume).progress = maxVolumeLevel / 3
        findViewById<SeekBar>(R.id.loudness_gain).progress = 0
        listenButton.text = getString(R.string.stop_button)
        listenButton.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                this@MainActivity,
                R.drawable.ic_pause
            ), null, null, null
        )
    }

    /**
     * Sends every current setting as an extra; isChecked is always false here. The service is
     * expected to answer with an ACTION_AUDIO_SESSION broadcast, which AudioSessionReceiver turns
     * into the visualizer and equalizer setup.
     */
    fun startAudioService() {
        serviceIntent = Intent(this, AudioService::class.java)
        serviceIntent.action = "ACTION_START_LISTENING"
        serviceIntent.putExtra("microphonePosition", microphoneController.selectedPosition)
        serviceIntent.putExtra("isRecording", isRecording)
        serviceIntent.putExtra("loudnessGain", loudnessGain)
        serviceIntent.putExtra("leftVolume", leftVolume)
        serviceIntent.putExtra("rightVolume", rightVolume)
        serviceIntent.putExtra("noiseReductionStrength", noiseReductionStrength)
        serviceIntent.putExtra("isChecked", false)
        // From API 26 the intent goes through startForegroundService. If that throws, a plain
        // startService is tried instead, and older versions only use startService.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                ContextCompat.startForegroundService(this, serviceIntent)
            } catch (e: Exception) {
                startService(serviceIntent)
            }
        } else {
            startService(serviceIntent)
        }
    }

    /**
     * The isListening guard makes repeated calls, such as onDestroy after a manual stop, do
     * nothing.
     */
    fun disableListening() {
        if (isListening) {
            isListening = false
            // Stopping the recording first sends ACTION_STOP_RECORDING to the service ahead of
            // ACTION_STOP_LISTENING.
            stopRecording()
            serviceIntent = Intent(this@MainActivity, AudioService::class.java)
            serviceIntent.action = "ACTION_STOP_LISTENING"
            startService(serviceIntent)
            visualizerController.visualizerView!!.visibility = View.GONE
            listenButton.text = getString(R.string.listen_button)
            listenButton.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_play_arrow
                ), null, null, null
            )
            // The effects are disabled and released with errors ignored, then nulled, so the next
            // session broadcast creates new ones and the receiver's release step skips them.
            val visualizer = visualizerController.visualizer
            if (visualizer != null) {
                try {
                    visualizer.setEnabled(false)
                    visualizerController.visualizer!!.release()
                } catch (e: Exception) {
                }
                visualizerController.visualizer = null
            }
            val equalizer: AudioEffect? = equalizerController.equalizer
            if (equalizer != null) {
                try {
                    equalizer.setEnabled(false)
                    equalizerController.equalizer!!.release()
                } catch (e: Exception) {
                }
                equalizerController.equalizer = null
            }
        }
    }

    /**
     * This does nothing unless isRecording is set. When it is, it tells the service to stop
     * recording, cancels the pending tick, restores the record button and zeroes the three
     * counters.
     */
    fun stopRecording() {
        if (isRecording) {
            serviceIntent = Intent(this@MainActivity, AudioService::class.java)
            serviceIntent.action = "ACTION_STOP_RECORDING"
            startService(serviceIntent)
            isRecording = false
            if (handler != null && handlerRunnable != null) {
                handler!!.removeCallbacks(handlerRunnable!!)
            }
            recordButton.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_fiber_manual_record
                ), null, null, null
            )
            recordButton.text = getString(R.string.record_button)
            // The chained assignment sets all three counters to 0.
            recordCount = 0
            recordSeconds = recordCount
            recordMinutes = recordSeconds
        }
    }

    override fun onDestroy() {
        // Called before super.onDestroy so the service is told to stop and both effects are
        // released while the views still exist.
        disableListening()
        super.onDestroy()
    }

    override fun onPause() {
        // This mirrors the registration in onResume; the receiver is non-null after onCreate, so
        // each pause unregisters what the previous resume registered.
        val receiver = this.receiver
        if (receiver != null) {
            this.unregisterReceiver(receiver)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val receiver = this.receiver
        if (receiver != null) {
            // RECEIVER_NOT_EXPORTED keeps the receiver limited to broadcasts from this app.
            registerReceiver(receiver, sessionFilter!!, Context.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Rebuilds the audio effects for each session id the service announces. The old visualizer and
     * equalizer are released first, then new ones are created and configured, and the recording
     * ticker resumes if isRecording is set.
     */
    inner class AudioSessionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != null
                && intent.action!!
                    .equals("ACTION_AUDIO_SESSION")
            ) {
                // Band counter used only by the reapply branch below.
                var band: Short = 0
                // A missing extra gives session 0.
                val sessionId = intent.getIntExtra("audioSessionId", 0)
                val visualizerView: View = visualizerController.visualizerView
                val oldVisualizer = visualizerController.visualizer
                if (oldVisualizer != null) {
                    try {
                        oldVisualizer.setEnabled(false)
                        visualizerController.visualizer!!.release()
                    } catch (e: Exception) {
                    }
                }
                try {
                    // If the Visualizer cannot be created, the field is nulled and its view
                    // hidden, and the equalizer setup below still runs.
                    visualizerController.visualizer = Visualizer(sessionId)
                } catch (e: Exception) {
                    visualizerController.visualizer = null
                    visualizerView.visibility = View.GONE
                }
                val visualizer = visualizerController.visualizer
                if (visualizer != null) {
                    visualizerView.visibility = View.VISIBLE
                    visualizer.setEnabled(false)
                    // Index 1 of the capture size range is the largest capture size.
                    visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1])
                    // The capture listener is fed waveform data only (waveform true, FFT false) at
                    // the maximum capture rate. The visualizer is disabled while this is
                    // configured and enabled afterwards.
                    visualizer.setDataCaptureListener(
                        WaveformCaptureListener(visualizerController),
                        Visualizer.getMaxCaptureRate(),
                        true,
                        false
                    )
                    visualizer.setEnabled(true)
                }
                val oldEqualizer: AudioEffect? = equalizerController.equalizer
                if (oldEqualizer != null) {
                    try {
                        oldEqualizer.setEnabled(false)
                        equalizerController.equalizer!!.release()
                    } catch (e: Exception) {
                    }
                }
                try {
                    // Equalizer with priority 0 on the announced session; on failure the field
                    // stays null and all equalizer UI steps are skipped.
                    equalizerController.equalizer = Equalizer(0, sessionId)
                } catch (e: Exception) {
                    equalizerController.equalizer = null
                }
                val equalizer: AudioEffect? = equalizerController.equalizer
                if (equalizer != null) {
                    equalizer.setEnabled(true)
                    // The first attach builds the UI and clears isFirstSetup. Each later attach
                    // only pushes the current preset and slider values into the new Equalizer
                    // instance.
                    val firstSetup = equalizerController.isFirstSetup
                    val owner = equalizerController.activity
                    if (firstSetup) {
                        // Build the preset list and one vertical slider per band
                        val layout = owner.findViewById<LinearLayout>(R.id.equalizer_bands)
                        layout.visibility = View.VISIBLE
                        layout.removeAllViews()
                        // One PresetItem per built-in preset, with the English names swapped for
                        // localised strings; the first preset is marked selected.
                        equalizerController.presets = ArrayList()
                        var preset: Short = 0
                        while (preset < equalizerController.equalizer!!.numberOfPresets) {
                            val presetName = equalizerController.equalizer!!.getPresetName(preset)
                                .replace("Normal", owner.getString(R.string.preset_normal))
                                .replace("Classical", owner.getString(R.string.preset_classical))
                                .replace("Dance", owner.getString(R.string.preset_dance))
                                .replace("Flat", owner.getString(R.string.preset_flat))
                                .replace("Folk", owner.getString(R.string.preset_folk))
                                .replace("Heavy Metal", owner.getString(R.string.preset_heavy_metal))
                                .replace("Hip Hop", owner.getString(R.string.preset_hip_hop))
                                .replace("Jazz", owner.getString(R.string.preset_jazz))
                                .replace("Pop", owner.getString(R.string.preset_pop))
                                .replace("Rock", owner.getString(R.string.preset_rock))
                            val item = PresetItem()
                            item.selected = false
                            item.name = presetName
                            equalizerController.presets.add(item)
                            preset++
                        }
                        equalizerController.presets[0].selected = true
                        val presets = equalizerController.presets
                        val context = equalizerController.context
                        val adapter = PresetAdapter(context, presets, equalizerController)
                        equalizerController.presetAdapter = adapter
                        equalizerController.presetList.adapter = adapter
                        equalizerController.presetAdapter.notifyDataSetChanged()
                        // bandLevelRange holds the minimum and maximum band level in millibels.
                        // Sliders are offset by the minimum, so a range of -1500 to 1500 gives max
                        // 3000, and a level of 0 shows as progress 1500.
                        val minLevel = equalizerController.equalizer!!.bandLevelRange[0]
                        val maxLevel = equalizerController.equalizer!!.bandLevelRange[1]
                        var bandIndex: Short = 0
                        while (bandIndex < equalizerController.equalizer!!.numberOfBands) {
                            val column = LinearLayout(context)
                            // Width 0 with weight 1 gives every band column an equal share of the
                            // row; -1 is MATCH_PARENT height.
                            column.layoutParams = LinearLayout.LayoutParams(0, -1, 1.0f)
                            column.orientation = LinearLayout.VERTICAL
                            column.weightSum = 10.0f
                            val bandSeekBar = VerticalSeekBar(context, null)
                            // The view id is the band index, which is how the reapply branch finds
                            // each slider again with findViewById(band).
                            bandSeekBar.id = bandIndex.toInt()
                            bandSeekBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.custom_seekbar_track))
                            bandSeekBar.thumb = ContextCompat.getDrawable(context, R.drawable.custom_seekbar_thumb)
                            // The slider takes the full weight of 10 within the column's weightSum
                            // of 10, while the label below keeps a fixed 48-pixel height.
                            bandSeekBar.layoutParams = LinearLayout.LayoutParams(-1, 10, 10.0f)
                            bandSeekBar.setMax(maxLevel - minLevel)
                            bandSeekBar.setProgress(equalizerController.equalizer!!.getBandLevel(bandIndex) - minLevel)
                            bandSeekBar.setOnSeekBarChangeListener(
                                BandLevelChangeListener(equalizerController, bandIndex, minLevel)
                            )
                            bandSeekBar.setOnTouchListener(BandTouchListener(equalizerController))
                            bandSeekBar.splitTrack = false
                            val frequencyLabel = TextView(context)
                            frequencyLabel.layoutParams = LinearLayout.LayoutParams(-1, 48)
                            frequencyLabel.setPadding(0, 0, 0, 0)
                            frequencyLabel.gravity = Gravity.CENTER_HORIZONTAL
                            // getCenterFreq returns millihertz, so dividing by 1000 gives hertz;
                            // the text replacements then run in order. For example, 60000 gives
                            // "60", which becomes "50".
                            frequencyLabel.text = (equalizerController.equalizer!!.getCenterFreq(bandIndex) / 1000).toString()
                                .replace("60", "50")
                                .replace("230", "350")
                                .replace("910", "500")
                                .replace("3600", "3500")
                                .replace("14000", "20k")
                            frequencyLabel.setTextAppearance(context, android.R.style.TextAppearance_Small)
                            frequencyLabel.setTextColor(context.resources.getColor(android.R.color.white))
                            frequencyLabel.setAllCaps(false)
                            column.addView(bandSeekBar)
                            column.addView(frequencyLabel)
                            layout.addView(column)
                            bandIndex++
                        }
                        // Marks the preset at presetIndex as selected, which is 0 on the first
                        // setup.
                        equalizerController.presets[equalizerController.presetIndex].selected = true
                        equalizerController.isFirstSetup = false
                    } else {
                        // Reapply the selected preset and the slider levels to the new session
                        val currentEqualizer = equalizerController.equalizer
                        if (currentEqualizer != null) {
                            try {
                                // The stored preset is applied first, then each band is
                                // overwritten from its slider as progress plus the minimum level,
                                // so manual slider changes win over the preset. Errors leave the
                                // equalizer as far as it got.
                                currentEqualizer.usePreset(equalizerController.presetIndex.toShort())
                                val minLevel = equalizerController.equalizer!!.bandLevelRange[0]
                                while (band < equalizerController.equalizer!!.numberOfBands) {
                                    val bar: ProgressBar = owner.findViewById<VerticalSeekBar>(band.toInt())
                                    equalizerController.equalizer!!.setBandLevel(band, (bar.progress + minLevel).toShort())
                                    band++
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
                // When the record button started listening with isRecording already set, this
                // starts the ticker and the stop icon once the session is live. A later session
                // broadcast while recording starts a new ticker pair.
                if (isRecording) {
                    handler = Handler()
                    handlerRunnable = RecordingTicker(this@MainActivity)
                    handler!!.postDelayed(handlerRunnable!!, 1000)
                    recordButton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_stop), null, null, null
                    )
                }
            }
        }
    }
}
