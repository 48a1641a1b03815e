/*
 * Runs a 30-second guided breathing exercise. Once the root layout has been measured, onCreate
 * centers the ball, shows the instructions dialog and wires the exit button. Pressing start in
 * that dialog launches a handler loop that moves the ball along a figure-eight path, plus a
 * countdown timer, and each frame swaps the inhale and exhale images when the ball crosses the
 * horizontal middle. When the timer ends, the loop stops, the "Maestro del aire" achievement is
 * requested and an end dialog offers a restart or a return to the menu, each carrying the user
 * name and id; onDestroy clears both the handler and the timer.
 */
package com.example.tu_emocion

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.example.tu_emocion.models.Logro
import kotlin.math.cos
import kotlin.math.sin

class Juego2Respira: AppCompatActivity() {
    private lateinit var bolita: ImageView
    private lateinit var imgInhala: ImageView
    private lateinit var imgExhala: ImageView
    private lateinit var tvCuentaRegresiva: TextView
    private var usuarioId = 0
    private var parentWidth = 0
    private var parentHeight = 0
    /**
     * Starts true to match the inhale image shown before the loop starts, so the first frame,
     * which lands on the left, causes no swap.
     */
    private var ladoIzq = true
    /**
     * Starting at PI puts the first frame at the left extreme: with a width of 1000, x = 500 - 400
     * - 35 = 65.
     */
    private var angulo = Math.PI
    private val handler = Handler(Looper.getMainLooper())
    /**
     * These offsets are applied only inside the movement loop, not to the first centered
     * placement.
     */
    private val offsetX = -35
    private val offsetY = -50
    private var usuarioActual: String = ""
    private var temporizador: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_juego2_respira)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.activity_respira)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        bolita = findViewById(R.id.bolita)
        imgInhala = findViewById(R.id.imgInhala)
        imgExhala = findViewById(R.id.imgExhala)
        tvCuentaRegresiva = findViewById(R.id.tVCuentaRegresiva)

        val layout = findViewById<ConstraintLayout>(R.id.activity_respira)
        // Deferred with post so the layout has been measured; read earlier, width and height would
        // still be 0.
        layout.post {
            parentWidth = layout.width
            parentHeight = layout.height

            bolita.x = (parentWidth / 2 ).toFloat()
            bolita.y = (parentHeight / 2 ).toFloat()
            mostrarDragolotinInhala()

            mostrarDialogosInstrucciones()

            // If the extra is missing, the null result becomes the text "null" here and is passed
            // on to the next screen that way.
            usuarioActual = intent.getStringExtra("userName").toString()
            usuarioId = intent.getIntExtra("userId", 0)

            val btnSalir = findViewById<ImageView>(R.id.exitBtnJuegoRespira )
            btnSalir.setOnClickListener{
                val intent = Intent(this, MenuActividades::class.java)
                intent.putExtra("userName", usuarioActual)
                intent.putExtra("userId", usuarioId)
                startActivity(intent)
                finish()
            }

        }
    }

    private fun iniciaMovimientoInfinito() {
        // Función para animar la bolita con un movimiento infinito

        handler.post(object : Runnable {
            override fun run() {
                // The width/2.5 amplitude on cos and the height/6 amplitude on sin(2a) trace a
                // figure-eight crossing the center. At 0.05 rad per 60 ms frame, one lap takes
                // about 126 frames, roughly 7.5 seconds. The first parentWidth / 2 is integer
                // division, while parentWidth / 2.5 is a Double.
                val x = (parentWidth / 2 + parentWidth / 2.5 * cos(angulo) + offsetX).toFloat()
                val y = (parentHeight / 2 + parentHeight / 6 * sin(2 * angulo)+ offsetY ).toFloat()

                bolita.x = x
                bolita.y = y

                // Verifica el lado de la bolita y muestra el dragolotín correspondiente
                if (x < parentWidth / 2 && !ladoIzq) {
                    ladoIzq = true
                    mostrarDragolotinInhala()
                } else if (x >= parentWidth / 2 && ladoIzq) {
                    ladoIzq = false
                    mostrarDragolotinExhala()
                }

                // Incrementa el ángulo para seguir moviéndose
                angulo += 0.05
                // Re-posting itself keeps the loop going until removeCallbacksAndMessages drops
                // it.
                handler.postDelayed(this, 60)
            }
        })

    }

    private fun mostrarDialogosInstrucciones() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_instrucciones, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()
        val btnEmpezar: Button = dialogView.findViewById(R.id.btnEmpezarJuego)
        val tVInstrucciones1: TextView = dialogView.findViewById(R.id.tvInstruccionesParte1)
        val tVInstrucciones2: TextView = dialogView.findViewById(R.id.tvInstruccionesParte2)

        tVInstrucciones1.text = "¡Hora de Respirar! Sigue con la mirada el círculo amarillo, si va a la izquierda, inhala, si va a la derecha, exhala."
        tVInstrucciones2.text = "Sigue a dragolotín y este ritmo para respirar por 30 segundos."


        // The dialog cannot be cancelled, so this button is the only way the loop and the timer
        // start.
        btnEmpezar.setOnClickListener{

            dialog.dismiss()
            iniciarJuego()
        }


        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialog.show()
    }

    private fun mostrarDialogoFin(mensajePersonal: String) {
        // The achievement is requested before the end dialog is built, and the callback only
        // reports the outcome with a toast or a log line.
        val logro = Logro(usuarioId, "Maestro del aire")
        LogrosManager.desbloquearLogro(logro) { status ->
            when (status) {
                "unlocked" -> {
                    Toast.makeText(this, "¡Logro desbloqueado!", Toast.LENGTH_LONG).show()
                }
                "already_unlocked" -> {
                    Log.d("LOGRO", "El logro ya estaba desbloqueado")
                }
                else -> {
                    Toast.makeText(this, "Error al desbloquear el logro", Toast.LENGTH_SHORT).show()
                }
            }
        }
        val dialogView = layoutInflater.inflate(R.layout.dialog_fin_de_juego, null)
        val dialogo = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        val btnReiniciar: Button = dialogView.findViewById(R.id.btnReiniciar)
        val btnVolverMenu: Button = dialogView.findViewById(R.id.btnRegresaMenu)

        val mensajeTV: TextView = dialogView.findViewById(R.id.tvMensaje)
        mensajeTV.text = mensajePersonal

        btnReiniciar.setOnClickListener {
            reiniciarJuego()
            dialogo.dismiss() // Cierra el diálogo después de reiniciar el juego
        }

        btnVolverMenu.setOnClickListener {
            volverAlMenu()
            dialogo.dismiss() // Cierra el diálogo después de volver al menú
        }

        dialogo.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialogo.show()
    }

    private fun iniciarJuego() {
        iniciaMovimientoInfinito()
        // Counts down 30000 ms with a tick every 1000 ms.
        temporizador = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so a tick at 29999 ms shows 29.
                val segundosRestantes = millisUntilFinished / 1000
                tvCuentaRegresiva.text = "$segundosRestantes"
            }

            override fun onFinish() {
                // A null token removes every pending callback on this handler, which stops the
                // ball in place.
                handler.removeCallbacksAndMessages(null)
                mostrarDialogoFin("¡Lo lograste!")
            }
        }.start()
    }

    /**
     * Reuses this activity's own intent with the current user extras, so the new instance runs the
     * whole onCreate flow again for the same user.
     */
    private  fun reiniciarJuego(){
        finish() // Finaliza la actividad actual
        intent.putExtra("userName", usuarioActual)
        intent.putExtra("userId", usuarioId)
        startActivity(intent) // Vuelve a iniciar la misma actividad
    }

    private fun volverAlMenu() {
        val intent = Intent(this, MenuActividades::class.java)
        intent.putExtra("userName", usuarioActual)
        intent.putExtra("userId", usuarioId)
        startActivity(intent)
        finish()
    }

    /**
     * Exactly one of the two images is visible at a time, and GONE also frees its layout space.
     */
    private fun mostrarDragolotinInhala() {
        imgInhala.visibility = ImageView.VISIBLE
        imgExhala.visibility = ImageView.GONE
    }

    private fun mostrarDragolotinExhala() {
        imgInhala.visibility = ImageView.GONE
        imgExhala.visibility = ImageView.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the posted runnable would keep moving views of a destroyed activity, and
        // the timer would end the game on it.
        handler.removeCallbacksAndMessages(null)
        temporizador?.cancel()
    }
}
