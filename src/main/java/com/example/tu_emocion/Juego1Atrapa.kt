/*
 * Runs a catching game: after an instructions dialog, a random target emotion is shown, the basket
 * follows horizontal drags, and one random face drops every second over three seconds. Each
 * animation frame of a falling face checks it against the top half of the basket. Catching the
 * target adds 10 points. Catching another face, or letting the target fall, costs points (only
 * while the score is positive) and one life. Three such errors or 50 points set a shared flag that
 * stops spawning and open an end dialog, which restarts this screen or returns to the menu
 * carrying the user name and id.
 */
package com.example.tu_emocion

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.example.tu_emocion.models.Logro

class Juego1Atrapa : AppCompatActivity() {

    private lateinit var cesto: ImageView
    private lateinit var caritaGanaTV: TextView
    private lateinit var gameArea: FrameLayout
    private lateinit var puntosTV: TextView
    private lateinit var vidasTV: TextView
    /**
     * Score shared by all falling-face listeners; because penalties apply only while it is
     * positive, a score of 3 minus 5 leaves -2.
     */
    private var puntaje = 0
    private var vidas = 3
    /**
     * Lives and errors change together, but only errores is compared with maxErrores to end the
     * game.
     */
    private var errores = 0
    private val maxErrores = 3
    /**
     * Index into caritas of the face the player must catch; falling faces carry their own index as
     * a tag to compare with this.
     */
    private var caritaGanadora = 0

    /**
     * Order matters: positions 0 to 5 must match the title map and color choice in
     * seleccionarCaritaG.
     */
    private val caritas = listOf(
        R.drawable.dragdescir,   //Desagrado
        R.drawable.dragenojcir,  //Enojo
        R.drawable.dragfelicirc, //Felicidad
        R.drawable.dragmiedcir,  //Miedo
        R.drawable.dragsorcir,   //Sorpresa
        R.drawable.dragtriscir   //Tristeza
    )
    /**
     * Checked by the spawn loop and by caeCarita; nothing here sets it back to false, so a restart
     * relaunches the activity instead.
     */
    private var juegoTerminado = false

    /**
     * From zero with no penalties, five target catches reach this.
     */
    private val puntosVictoria = 50

    private var usuarioActual = ""
    private var usuarioId = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_juego1_atrapa)
        // With edge-to-edge enabled, the root is padded by the system bar insets so content stays
        // clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.activity_juego1_atrapa)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        cesto = findViewById(R.id.cestoImageV)
        // The game area is the same root view, so faces, the basket and the padding all live in
        // one FrameLayout.
        gameArea = findViewById(R.id.activity_juego1_atrapa)
        puntosTV = findViewById(R.id.tvPuntos)
        caritaGanaTV = findViewById(R.id.tVEmocionAtrapar)
        vidasTV = findViewById(R.id.tVVidas)

        mostrarDialogosInstrucciones()

        // If the extra is absent, toString on the null result stores the text "null".
        usuarioActual = intent.getStringExtra("userName").toString()
        usuarioId = intent.getIntExtra("userId", 0)

        val btnSalir = findViewById<ImageView>(R.id.exitBtnJuegoAtrapa)
        btnSalir.setOnClickListener {
            val intent = Intent(this, MenuActividades::class.java)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            finish()
        }

    }

    //Funcion para mostrar dialogo de instrucciones
    private fun mostrarDialogosInstrucciones() {
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_instrucciones, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        val btnEmpezar = dialogView.findViewById<Button>(R.id.btnEmpezarJuego)

        btnEmpezar.setOnClickListener {
            dialog.dismiss()
            iniciarJuego()
        }

        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialog.show()
    }

    /**
     * Also not cancellable, so the player must choose between restarting and the menu.
     */
    private fun mostrarDialogoFin(mensajePersonal: String) {
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_fin_de_juego, null)

        val dialogo = AlertDialog.Builder(this)

            .setView(dialogView)
            .setCancelable(false)
            .create()

        val btnReiniciar = dialogView.findViewById<Button>(R.id.btnReiniciar)
        val btnVolverMenu = dialogView.findViewById<Button>(R.id.btnRegresaMenu)
        val mensajeTV = dialogView.findViewById<TextView>(R.id.tvMensaje)

        // Establecer el mensaje personalizado
        mensajeTV.text = mensajePersonal

        btnReiniciar.setOnClickListener {
            reiniciarJuego()
            dialogo.dismiss()
        }

        btnVolverMenu.setOnClickListener {
            volverAlMenu()
            dialogo.dismiss()
        }

        dialogo.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialogo.show()
    }

    // Funciones para iniciar el juego
    private fun iniciarJuego() {

        seleccionarCaritaG()

        actualizaPuntos()

        // Only move events reposition the basket, centering it on the finger's raw screen X.
        // Returning true consumes every event, so the move events keep arriving.
        cesto.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                cesto.x = event.rawX.toInt() - (cesto.width / 2).toFloat()
            }
            true
        }

        iniciaCaidaFig()
    }

    private fun seleccionarCaritaG() {

        val emocionTitulos = mapOf(
            0 to "Desagrado",
            1 to "Enojo",
            2 to "Felicidad",
            3 to "Miedo",
            4 to "Sorpresa",
            5 to "Tristeza"
        )

        // Picks a random entry and takes its index, so the target is 0 to 5 for six faces.
        caritaGanadora = caritas.indexOf(caritas.random())

        // Asignar el título correspondiente
        caritaGanaTV.text = emocionTitulos[caritaGanadora] ?: "Emocion"

        val caritaAdecuada = when (caritaGanadora) {
            0 -> R.color.desagrado
            1 -> R.color.enojado
            2 -> R.color.feliz
            3 -> R.color.miedo
            4 -> R.color.sorpresa
            5 -> R.color.triste
            else -> R.color.colorDefault // Color por defecto si no se encuentra
        }

        // Establecer el color según el estado emocional
        caritaGanaTV.setBackgroundResource(caritaAdecuada)

    }

    /**
     * Each run drops one face and schedules the next after 1000 ms, so faces fall once per second
     * until juegoTerminado stops the chain.
     */
    private fun iniciaCaidaFig() {
        gameArea.postDelayed({

            if (juegoTerminado) return@postDelayed

            caeCarita()
            iniciaCaidaFig()
        }, 1000)
    }

    private fun caeCarita() {
        if (juegoTerminado) return// Si el juego terminó, no se generan más caritas

        val carita = ImageView(this)
        val randomCarita = caritas.random()
        carita.setImageResource(randomCarita)
        // The tag holds the face's index, later compared with caritaGanadora to decide reward or
        // penalty.
        carita.tag = caritas.indexOf(randomCarita)

        val caritaTam = 300// tamaño carita
        val params = FrameLayout.LayoutParams(caritaTam, caritaTam)
        carita.layoutParams = params

        // Posted so the game area has its measured width; with width 1080, maxX is 780 and the
        // face starts somewhere in 0..780.
        gameArea.post {
            val maxX = (gameArea.width - caritaTam)
            val randomX = (0..maxX).random().toFloat()
            carita.x = randomX

            gameArea.addView(carita)

            val startY = 150f
            val endY = gameArea.height.toFloat()
            // The animation moves translationY from 150 down to the area's height over 3000 ms;
            // the listener below reacts frame by frame.
            val animator = ObjectAnimator.ofFloat(carita, "translationY", startY, endY)
            animator.duration = 3000
            animator.start()

            // Asegurarse de que CestoImage esté al frente
            cesto.bringToFront()

            // Detectar colisión con el cesto y verificar si es la carita ganadora
            animator.addUpdateListener {
                if (verificaColision(carita)) {

                    if (carita.tag == caritaGanadora) {
                        // Only a caught target face scores.
                        puntaje += 10
                    } else {
                        // Penalización por atrapar la incorrecta
                        if (puntaje > 0) {
                            puntaje -= 5
                        }

                        // A wrong catch counts as an error as well as a score penalty.
                        errores++
                        vidas--
                        actualizaVidas()

                        // Three errors, wrong catches or missed winning faces, end the game.
                        if (errores >= maxErrores) {
                            finDelJuego()
                        }
                    }
                    actualizaPuntos()
                    verificaVictoria()
                    gameArea.removeView(carita)
                    // The listener runs before the animator moves the face, so the value it is
                    // about to set tells when the face has fallen.
                } else if (it.animatedValue as Float >= gameArea.height) {
                    if (carita.parent != null) { // Asegurarse de que no sea removida dos veces
                        // Si cae la carita ganadora, se penaliza
                        if (carita.tag == caritaGanadora) {
                            if (puntaje > 0) {
                                puntaje -= 10
                            }
                            errores++
                            vidas --
                            actualizaVidas()
                            if (errores >= maxErrores) {
                                finDelJuego()
                            }
                        }
                        actualizaPuntos()
                        gameArea.removeView(carita)
                    }
                }
            }
        }
    }

    /**
     * Both hit rects are in the parent's coordinates. A catch needs the rectangles to overlap and
     * the face's bottom to lie in the basket's upper half. With the basket top at 1500 and height
     * 200, the bottom must be within 1500..1600.
     */
    private fun verificaColision(carita: ImageView): Boolean {
        val cestoR = Rect()
        cesto.getHitRect(cestoR)
        val caritaR = Rect()
        carita.getHitRect(caritaR)
        val colisionGral = Rect.intersects(cestoR, caritaR)
        // Verifica si la carita está en la mitad superior del cesto
        val colisionSup = (caritaR.bottom >= cestoR.top) && (caritaR.bottom <= cestoR.top + cestoR.height() / 2)
        return colisionGral && colisionSup
    }

    private fun actualizaPuntos() {
        puntosTV.text = "Puntos: $puntaje"
    }

    private fun actualizaVidas() {
        vidasTV.text = "Vidas: $vidas"
    }

    /**
     * Runs only after a catch. At 50 or more points, the game ends and the achievement is
     * requested; the callback's status string picks a toast or a log line.
     */
    private fun verificaVictoria() {
        if (puntaje >= puntosVictoria) {
            finDelJuego()

            val logro = Logro(usuarioId, "Reflejos de ninja")

            LogrosManager.desbloquearLogro(logro) { status ->
                if (status == "unlocked") {
                    Toast.makeText(this, "¡Logro desbloqueado!", Toast.LENGTH_LONG).show()
                } else if (status == "already_unlocked") {
                    Log.d("LOGRO", "El logro ya estaba desbloqueado")
                } else {
                    Toast.makeText(this, "Error al desbloquear el logro", Toast.LENGTH_SHORT).show()
                }
            }

        }

    }


    /**
     * removeAllViews also detaches the basket, so it is added back to keep it visible behind the
     * end dialog.
     */
    private fun finDelJuego() {
        juegoTerminado = true
        gameArea.removeAllViews()
        gameArea.addView(cesto)

        // Mostrar mensaje según si ganó o perdió
        val mensaje = if (puntaje >= puntosVictoria) {
            "¡Fin del juego!"
        } else {
            "¡Vuelve a intentar!"
        }
        // Mostrar el diálogo de fin del juego con el mensaje
        mostrarDialogoFin(mensaje)
    }

    /**
     * Relaunches this activity with the same intent plus the user extras, so every field starts
     * fresh.
     */
    private fun reiniciarJuego(){
        finish()
        intent.putExtra("userName", usuarioActual)
        intent.putExtra("userId", usuarioId)
        startActivity(intent)

    }

    /**
     * Returns to the activity menu, passing the user name and id so it keeps the current user.
     */
    private fun volverAlMenu() {
        val intent = Intent(this, MenuActividades::class.java)
        intent.putExtra("userName", usuarioActual)
        intent.putExtra("userId", usuarioId)
        startActivity(intent)
        finish()
    }

}
