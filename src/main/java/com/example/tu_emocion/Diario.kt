/*
 * Reads the user name and id from the launching intent once in onCreate and passes both unchanged
 * to whichever screen comes next. The back arrow returns to the activities menu and closes this
 * screen. The calendar button opens the emotions calendar and leaves this screen underneath it.
 */
package com.example.tu_emocion

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Entry of the diary: shows its instructions and opens the emotions calendar.
 */
class Diario : AppCompatActivity() {
    /**
     * Set from the "userName" extra; if that extra is missing, calling toString on the null String
     * stores the text "null", not an empty value.
     */
    private var usuarioActual: String = ""
    private var usuarioId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_diary)
        // Pads the root by the system bar insets so the content stays clear of the bars once
        // edge-to-edge drawing is on.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainDiary)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        usuarioActual = intent.getStringExtra("userName").toString()
        // Falls back to 0 when the launching intent has no "userId".
        usuarioId = intent.getIntExtra("userId", 0)

        val backButton = findViewById<ImageView>(R.id.backButtonDiary)
        backButton.setOnClickListener {
            val intent = Intent(this, MenuActividades::class.java)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            // Finishing removes this screen, so it is not left under the menu that was just
            // started.
            finish()
        }

        val btnCalendario = findViewById<Button>(R.id.btnCalendar)
        btnCalendario.setOnClickListener {
            val intent = Intent(this, CalendarioEmociones::class.java)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            // No finish here, so Back from the calendar returns to the diary.
            startActivity(intent)
        }
    }
}
