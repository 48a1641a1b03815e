/*
 * Plays a tutorial video bundled with the app, with on-screen playback controls, and returns to
 * MenuPrincipal when the back image is tapped. The user name and id arrive as Intent extras, are
 * kept in fields, and are passed back in the Intent to the menu so it gets the same user. The
 * layout is drawn edge to edge, so the root view is padded by the system bar insets.
 */
package com.example.tu_emocion

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class VideoTutorial : AppCompatActivity() {

    private var usuarioId: Int = 0
    /**
     * Set from the "userName" extra through a string template, so a missing extra becomes the
     * literal text "null".
     */
    private var usuarioActual: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_video_tutorial)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.video_tutorial)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Without this padding, edge-to-edge drawing would place content under the status and
            // navigation bars.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // Obtener el nombre y el id del usuario desde el Intent
        usuarioActual = "${intent.getStringExtra("userName")}"
        // If the "userId" extra is missing, the id falls back to 0.
        usuarioId = intent.getIntExtra("userId", 0)

        val videoT = findViewById<VideoView>(R.id.videoTutorial)

        val mediaC = MediaController(this)
        // Anchoring to the VideoView positions the playback controls over the video.
        mediaC.setAnchorView(videoT)

        // Points to the raw resource named tutorial inside this app's own package.
        val videoPath = "android.resource://" + packageName + "/raw/tutorial"
        val uri = Uri.parse(videoPath)
        videoT.setVideoURI(uri)
        videoT.setMediaController(mediaC)
        videoT.requestFocus()
        videoT.start()

        val btBack: ImageView = findViewById(R.id.backButtonTutorial)
        btBack.setOnClickListener {
            val intent = Intent(this, MenuPrincipal::class.java)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            // Closing this screen after starting the menu keeps Back from returning to the video.
            finish()
        }
    }
}
