/*
 * Menu screen that reads the user name, user id and selected emotion from its launching intent and
 * forwards them to the other screens it opens. A tappable centre image cycles through six emotion
 * drawables. Six trapezoid buttons each open MenuModulos with a fixed emotion code. The back
 * button returns the current emotion to MenuPrincipal and closes this screen. A surprise button
 * starts a random game that differs from the one it started last time.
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

class MenuActividades : AppCompatActivity() {
    /**
     * Index of the image shown on the next tap. Starting at 0 means the first tap shows the first
     * drawable in images.
     */
    private var indiceCentro = 0
    var usuarioActual: String = ""
    var usuarioId: Int = 0
    var emocionSel: Int = 1
    /**
     * Null until the first surprise game starts. It lives only in this instance, so a recreated
     * activity can repeat the previous game.
     */
    private var ultimaActividad: Class<*>? = null

    // Lista de imágenes
    private val images = arrayOf(
        R.drawable.dinojolo_desagrado,
        R.drawable.dinojolo_enojado,
        R.drawable.dinojolo_feliz,
        R.drawable.dinojolo_miedo,
        R.drawable.dinojolo_sorpresa,
        R.drawable.dinojolo_triste
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_menu_actividades)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainActivities)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        usuarioActual = intent.getStringExtra("userName").toString()
        usuarioId = intent.getIntExtra("userId", 0)
        // Passing emocionSel as the default keeps 1 when the caller sends no emotion extra; a
        // missing user id likewise becomes 0.
        emocionSel = intent.getIntExtra("emocion", emocionSel)

        // Botón central
        val centroImage = findViewById<ImageView>(R.id.dragolotinCentro)

        // The image is set before the index advances. For example, at index 5 the sixth drawable
        // is shown and the index wraps to (5 + 1) % 6 = 0.
        centroImage.setOnClickListener {
            // Cambiar imagen
            centroImage.setImageResource(images[indiceCentro])
            // Avanzar al siguiente índice de manera circular
            indiceCentro = (indiceCentro + 1) % images.size
        }

        val backButton = findViewById<ImageView>(R.id.backButtonRegistro)
        // Sends emocionSel back so MenuPrincipal gets the same emotion it started with. finish()
        // then removes this menu instead of leaving it under the new screen.
        backButton.setOnClickListener {
            val intent = Intent(this, MenuPrincipal::class.java).apply {
                putExtra("emocion", emocionSel)
                putExtra("userName", usuarioActual)
                putExtra("userId", usuarioId)
            }
            startActivity(intent)
            finish()
        }

        // Botón Diario
        val btnDiario = findViewById<Button>(R.id.diarioBtn)

        // Diario, Logros and Consejo are started without finish(), so going back from them returns
        // here; only the name and id are forwarded, not the emotion.
        btnDiario.setOnClickListener {
            val intent = Intent(this, Diario::class.java).apply {
                putExtra("userName", usuarioActual)
                putExtra("userId", usuarioId)
            }
            startActivity(intent)
        }

        // Botón Logros
        val btnLogros = findViewById<Button>(R.id.logrosBtn)

        btnLogros.setOnClickListener {
            val intent = Intent(this, Logros::class.java).apply {
                putExtra("userName", usuarioActual)
                putExtra("userId", usuarioId)
            }
            startActivity(intent)
        }

        // Botón Consejo
        val btnConsejo = findViewById<Button>(R.id.consejoBtn)

        btnConsejo.setOnClickListener {
            val intent = Intent(this, Consejo::class.java).apply {
                putExtra("userName", usuarioActual)
                putExtra("userId", usuarioId)
            }
            startActivity(intent)
        }

        // Botón actividad sorpresa (juego aleatorio, sin repetir el anterior)
        val btnActSorp = findViewById<Button>(R.id.actsorpBtn)
        btnActSorp.setOnClickListener {
            empiezaJuegoAleatorio()
        }

        // Puntero a botones
        val infinitoFel = findViewById<TrapecioBtn>(R.id.btnFel)
        // The two button types expose their colour under different properties, buttonColor and
        // buttonColorP, so each group is set through its own one.
        val infinitoSor = findViewById<TrapecioBtn>(R.id.btnSor)
        val infinitoTri = findViewById<TrapecioBtn>(R.id.btnTri)
        val infinitoDes = findViewById<TrapecioBtnP>(R.id.btnDes)
        val infinitoMie = findViewById<TrapecioBtnP>(R.id.btnMie)
        val infinitoEno = findViewById<TrapecioBtnP>(R.id.btnEno)

        // parseColor reads a #RRGGBB string into a packed colour int.
        infinitoFel.buttonColor = android.graphics.Color.parseColor("#FFD500")
        infinitoSor.buttonColor = android.graphics.Color.parseColor("#FF6600")
        infinitoTri.buttonColor = android.graphics.Color.parseColor("#00CCFF")
        infinitoDes.buttonColorP = android.graphics.Color.parseColor("#00CC00")
        infinitoMie.buttonColorP = android.graphics.Color.parseColor("#990099")
        infinitoEno.buttonColorP = android.graphics.Color.parseColor("#F00000")

        // Click menú modulos
        infinitoFel.setOnClickListener {
            // The emotion codes are the 1-based positions of the matching drawables in images:
            // desagrado 1, enojado 2, feliz 3, miedo 4, sorpresa 5, triste 6.
            val intent = Intent(this, MenuModulos::class.java).apply {
                putExtra("emocion", 3)
                putExtra("userName", usuarioActual)
                putExtra("userId", usuarioId)
            }
            startActivity(intent)
        }
        infinitoTri.setOnClickListener {
            val intent = Intent(this, MenuModulos::class.java).apply {
                putExtra("emocion", 6)
                putExtra("userName", usuarioActual)
                putExtra("userId", usuarioId)
            }
            startActivity(intent)
        }
        infinitoSor.setOnClickListener {
            val intent = Intent(this, MenuModulos::class.java).apply {
                putExtra("emocion", 5)
                putExtra("userName", usuarioActual)
                putExtra("userId", usuarioId)
            }
            startActivity(intent)
        }
        infinitoDes.setOnClickListener {
            val intent = Intent(this, MenuModulos::class.java).apply {
                putExtra("emocion", 1)
                putExtra("userName", usuarioActual)
                putExtra("userId", usuarioId)
            }
            startActivity(intent)
        }
        infinitoEno.setOnClickListener {
            val intent = Intent(this, MenuModulos::class.java).apply {
                putExtra("emocion", 2)
                putExtra("userName", usuarioActual)
                putExtra("userId", usuarioId)
            }
            startActivity(intent)
        }
        infinitoMie.setOnClickListener {
            val intent = Intent(this, MenuModulos::class.java).apply {
                putExtra("emocion", 4)
                putExtra("userName", usuarioActual)
                putExtra("userId", usuarioId)
            }
            startActivity(intent)
        }
    }

    /**
     * Filtering drops at most one of the four games, so random() always has three or four choices.
     * On the first call ultimaActividad is null and all four remain; if the last game was
     * Juego2Respira, the pick is among the other three.
     */
    private fun empiezaJuegoAleatorio() {
        val juegosActividades = listOf(Juego1Atrapa::class.java, Juego2Respira::class.java, Juego3Puzzle::class.java, Juego4Memorama::class.java)
        val actividadesFiltradas = juegosActividades.filter { it != ultimaActividad }
        val randomJuego = actividadesFiltradas.random()
        // Recorded before launching so the next call excludes this game.
        ultimaActividad = randomJuego
        val intent = Intent(this, randomJuego).apply {
            putExtra("userName", usuarioActual)
            putExtra("userId", usuarioId)
        }
        startActivity(intent)
    }
}
