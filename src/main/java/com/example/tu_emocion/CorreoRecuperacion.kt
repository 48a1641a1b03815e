/*
 * Shows the recovery email screen: the back button opens RecuperarContrasena, and the resend link
 * shows a short toast saying the email was sent again.
 */
package com.example.tu_emocion

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class CorreoRecuperacion : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_send_email)
        // Pads the root view by the system bar insets so the edge-to-edge layout is not covered by
        // the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainSendEmail)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        val backButton = findViewById<ImageButton>(R.id.backButtonSendEmail)
        backButton.setOnClickListener(){
            val intent = Intent(this, RecuperarContrasena::class.java)
            // This activity is not finished, so it stays beneath RecuperarContrasena on the back
            // stack.
            startActivity(intent)
        }

        val enlaceReenviarCorreo = findViewById<TextView>(R.id.enlaceRecuperar)
        enlaceReenviarCorreo.setOnClickListener{
            Toast.makeText(this,"Se ha reenviado el correo", Toast.LENGTH_SHORT).show()
        }
    }
}
