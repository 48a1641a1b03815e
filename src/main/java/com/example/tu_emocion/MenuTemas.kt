/*
 * Shows the three lessons for one emotion and sends the user to the story, concepts or quiz
 * screen, or back to the modules menu. The emotion number, user name and id arrive in the intent
 * and are passed unchanged to whichever screen is opened. Every navigation from here then finishes
 * this activity, so it does not stay on the back stack. The emotion number also picks the title
 * text and its background color.
 */
package com.example.tu_emocion

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class MenuTemas : AppCompatActivity() {
    /**
     * These lateinit buttons are assigned in onCreate before any listener is attached to them.
     */
    private lateinit var btnAct1: Button
    private lateinit var btnAct2: Button
    private lateinit var btnAct3: Button
    var usuarioId: Int = 0
    var usuarioActual: String = ""

    /**
     * Emotion number from 1 to 6; 1 is also the value used when the intent carries no "emocion"
     * extra.
     */
    var emocionSel = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_menu_temas)

        btnAct1 = findViewById(R.id.leccion1Btn)
        btnAct2 = findViewById(R.id.leccion2Btn)
        btnAct3 = findViewById(R.id.leccion3Btn)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainTemas)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val backButton = findViewById<ImageView>(R.id.backButtonTemas)

        usuarioActual = intent.getStringExtra("userName").toString()
        usuarioId = intent.getIntExtra("userId", 0)
        // The current value is passed as the default, so a missing extra keeps 1.
        emocionSel = intent.getIntExtra("emocion", emocionSel)

        backButton.setOnClickListener {
            // Starts MenuModulos explicitly with the same extras instead of only closing this
            // screen, then finishes.
            val intent = Intent(this, MenuModulos::class.java)
            intent.putExtra("emocion", emocionSel)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            finish()
        }


        // Maps emotion numbers to display titles; for example, emocionSel 4 shows "Miedo" on the
        // miedo background color.
        val emocionTitulos = mapOf(
            1 to "Desagrado",
            2 to "Enojo",
            3 to "Felicidad",
            4 to "Miedo",
            5 to "Sorpresa",
            6 to "Tristeza"
        )
        val tituloEmocionTV = findViewById<TextView>(R.id.tvtituloEmocion)
        // A number outside 1 to 6 falls back to the title "Emocion" here and to colorDefault in
        // the when below.
        tituloEmocionTV.text = emocionTitulos[emocionSel] ?: "Emocion"
        Log.d("EMO", "Emocion seleccionada: $emocionSel")
        when (emocionSel) {
            1 -> tituloEmocionTV.setBackgroundResource(R.color.desagrado)
            2 -> tituloEmocionTV.setBackgroundResource(R.color.enojado)
            3 -> tituloEmocionTV.setBackgroundResource(R.color.feliz)
            4 -> tituloEmocionTV.setBackgroundResource(R.color.miedo)
            5 -> tituloEmocionTV.setBackgroundResource(R.color.sorpresa)
            6 -> tituloEmocionTV.setBackgroundResource(R.color.triste)
            else -> tituloEmocionTV.setBackgroundResource(R.color.colorDefault) // Color por defecto
        }

        // Botón para el cuento
        btnAct1.setOnClickListener {
            // Each lesson button forwards the same three extras and then finishes this screen.
            val intent = Intent(this, CuentoTema1::class.java)
            intent.putExtra("emocion", emocionSel)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivityForResult(intent, 1)
            finish()
        }

        // Botón para los conceptos
        btnAct2.setOnClickListener {
            val intent = Intent(this, ConceptosTema2::class.java)
            intent.putExtra("emocion", emocionSel)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            finish()
        }

        // Botón para el cuestionario
        btnAct3.setOnClickListener {
            val intent = Intent(this, CuestionarioTema3::class.java)
            intent.putExtra("emocion", emocionSel)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            finish()
        }
    }
}
