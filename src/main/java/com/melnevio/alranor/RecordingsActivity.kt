package com.melnevio.alranor

import android.media.MediaPlayer
import android.os.Bundle
import android.widget.ListView
import android.widget.SimpleAdapter

import androidx.appcompat.app.AppCompatActivity

import java.io.File
import java.util.Locale

/** Lists the recordings of AudioService, newest first, and plays the one tapped. */
class RecordingsActivity : AppCompatActivity() {
    var player: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recordings)
        // The folder does not exist before the first recording.
        val files = (AudioService.recordingsFolder(this).listFiles() ?: arrayOf())
            .sortedByDescending { it.lastModified() }
        val rows = files.map { mapOf("name" to it.name, "length" to length(it)) }
        val list = findViewById<ListView>(R.id.recordings_list)
        list.emptyView = findViewById(R.id.recordings_empty)
        list.adapter = SimpleAdapter(
            this, rows, android.R.layout.simple_list_item_2,
            arrayOf("name", "length"), intArrayOf(android.R.id.text1, android.R.id.text2)
        )
        list.setOnItemClickListener { _, _, position, _ -> play(files[position]) }
    }

    /** The playing time of a WAV file written by AudioService, as m:ss. */
    private fun length(file: File): String {
        val seconds = (file.length() - AudioService.WAV_HEADER_SIZE) / AudioService.BYTES_PER_SECOND
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }

    private fun play(file: File) {
        player?.release()
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setDataSource(file.path)
        mediaPlayer.prepare()
        mediaPlayer.start()
        player = mediaPlayer
    }

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }
}
