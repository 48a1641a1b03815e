/*
 * Runs a memory matching game as an Android activity: six card images are each doubled, shuffled
 * into twelve cards and laid out as a 4 by 3 grid of square views. A tap goes through
 * actualizarModelos, which changes card state, and then actualizarVistas, which redraws every cell
 * from that state, so grid child order must equal card index. The second tap of a pair locks
 * input, and verificarEmparejamiento schedules, one second later, either the match animation and
 * win check or turning both cards back down. A win requests an achievement and offers restarting
 * or returning to the menu, both passing on the user name and id extras.
 */
package com.example.tu_emocion

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.gridlayout.widget.GridLayout

import com.example.tu_emocion.models.Logro

@Suppress("DEPRECATION")
class Juego4Memorama : AppCompatActivity() {
    /**
     * Index of the one card turned up and waiting for its partner; null means no card is pending.
     */
    private var indexOfSingleSelectedCard: Int? = null
    /**
     * True from the second tap of a pair until its delayed action finishes, so no third card can
     * be turned up meanwhile.
     */
    private var isGameLocked = false
    /**
     * Stays 0 when the launching intent has no "userId" extra.
     */
    private var usuarioId = 0
    private var usuarioActual = ""

    private val images = mutableListOf(
        R.drawable.carta1,
        R.drawable.carta2,
        R.drawable.carta3,
        R.drawable.carta4,
        R.drawable.carta5,
        R.drawable.carta6
    )

    private lateinit var cards: List<MemoryCard>


    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide() // Ocultar la barra de título
        setContentView(R.layout.activity_juego4_memorama)

        usuarioActual = intent.getStringExtra("userName").toString()
        usuarioId = intent.getIntExtra("userId", 0)

        val btnSalir = findViewById<ImageView>(R.id.exitBtnJuegoMemo)

        btnSalir.setOnClickListener{
            val intent = Intent(this, MenuActividades::class.java)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            finish()
        }

        // Mostrar dialogo de instrucciones
        mostrarDialogosInstrucciones()

        // Inicializar el tablero
        val randomizedImages = (images + images).shuffled()
        // Twelve cards result, and each identifier appears on exactly two of them, which is what
        // verificarEmparejamiento compares.
        cards = randomizedImages.map { MemoryCard(it) }

        val gridLayout = findViewById<GridLayout>(R.id.gridLayoutMemorama)
        // The 4 columns by 3 rows give exactly 12 cells for the 12 cards, so changing the number
        // of images also needs a new grid size.
        gridLayout.columnCount = 4
        gridLayout.rowCount = 3

        // Dinamicamente agregamos las tarjetas al GridLayout
        for (i in cards.indices) {
            // Crear la ConstraintLayout para envolver cada ImageView
            val cardConstraintLayout = ConstraintLayout(this).apply {
                // Zero size plus weight 1f on both specs makes every column and row share the free
                // space equally.
                layoutParams = GridLayout.LayoutParams().apply {
                    width = 0
                    height = 0
                    rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f) // Hacer que ocupe el espacio asignado
                    columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f) // Igual para la columna
                    setMargins(10, 10, 10, 10) // Margen entre las cartas
                }
            }

            // Crear el ImageView para la carta
            val imageView = ImageView(this).apply {
                // Zero width and height mean the size comes from the constraints, and the 1:1
                // ratio keeps the card square inside its cell.
                layoutParams = ConstraintLayout.LayoutParams(
                    0, 0 // El tamaño será definido por las restricciones
                ).apply {
                    dimensionRatio = "1:1" // Mantener la proporción cuadrada de la carta
                    topToTop = ConstraintSet.PARENT_ID
                    bottomToBottom = ConstraintSet.PARENT_ID
                    startToStart = ConstraintSet.PARENT_ID
                    endToEnd = ConstraintSet.PARENT_ID
                }

                //Obtiene la imagen reverso
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageResource(R.drawable.reversocarta)

                // Configurar el OnClickListener para voltear la carta
                setOnClickListener {
                    // The value of i is captured for each card, so every listener refers to its
                    // own position; the model is changed first, then the views are redrawn from
                    // it.
                    actualizarModelos(i)
                    actualizarVistas(gridLayout)
                }
            }

            // Añadir el ImageView dentro del ConstraintLayout envoltorio
            cardConstraintLayout.addView(imageView)

            // Añadir el ConstraintLayout al GridLayout
            gridLayout.addView(cardConstraintLayout)
        }
    }

    private fun actualizarVistas(gridLayout: GridLayout) {
        for (position in cards.indices) {
            val card = cards[position]
            // Child position equals card index because cards are added in list order; with 4
            // columns, card 5 sits in row 1, column 1.
            val cardConstraintLayout = gridLayout.getChildAt(position) as ConstraintLayout
            val imageView = cardConstraintLayout.getChildAt(0) as ImageView

            if (card.isFaceUp) {
                imageView.setImageResource(card.identifier)
            } else {
                imageView.setImageResource(R.drawable.reversocarta)
            }
        }
    }

    private fun actualizarModelos(posicion: Int) {
        // Taps are ignored while a pair is being resolved.
        if (isGameLocked) return

        val card = cards[posicion]
        // Taps on a card that is already up or already matched are ignored, so the same card
        // cannot be picked twice as a pair.
        if (card.isFaceUp || card.isMatched) return

        card.isFaceUp = true

        if (indexOfSingleSelectedCard == null) {
            indexOfSingleSelectedCard = posicion
        } else {
            // The lock must be set before verificarEmparejamiento, because that method only
            // schedules the unlock.
            isGameLocked = true
            verificarEmparejamiento(indexOfSingleSelectedCard!!, posicion)
            // The pending index is cleared right away, even though the cards stay up until the
            // delayed action runs.
            indexOfSingleSelectedCard = null
        }
    }

    private fun verificarEmparejamiento(pos1: Int, pos2: Int) {
        val card1 = cards[pos1].identifier
        val card2 = cards[pos2].identifier

        // Matched flags are set right away, while the animation and the win check wait one second
        // on the main thread.
        if (card1 == card2) {
            cards[pos1].isMatched = true
            cards[pos2].isMatched = true
            Handler(Looper.getMainLooper()).postDelayed({
                aplicarAnimacionEmparejamiento(pos1, pos2)

                //Verifica victoria solo tras el emparejamiento
                if (verificarVictoria()) {
                    mostrarDialogoFin("¡Felicidades! Completaste el memorama.")
                }

                isGameLocked = false
            },1000)


        } else {
            // Si no hay coincidencia, volver las cartas a su estado original después de 1000ms
            Handler(Looper.getMainLooper()).postDelayed({
                // Both cards turn face down again but stay unmatched, so they can be picked later.
                cards[pos1].isFaceUp = false
                cards[pos2].isFaceUp = false
                val gridLayout = findViewById<GridLayout>(R.id.gridLayoutMemorama)
                actualizarVistas(gridLayout)
                isGameLocked = false // Desbloquear después de voltear
            }, 1000)

        }

        // The immediate redraw shows the second card face up during the one-second wait.
        val gridLayout = findViewById<GridLayout>(R.id.gridLayoutMemorama)
        actualizarVistas(gridLayout)
    }

    private fun aplicarAnimacionEmparejamiento(pos1: Int, pos2: Int) {
        val gridLayout = findViewById<GridLayout>(R.id.gridLayoutMemorama)
        val cardView1 = gridLayout.getChildAt(pos1) as ConstraintLayout
        val cardView2 = gridLayout.getChildAt(pos2) as ConstraintLayout
        val imageView1 = cardView1.getChildAt(0) as ImageView
        val imageView2 = cardView2.getChildAt(0) as ImageView

        // Desvanecer las cartas emparejadas
        imageView1.animate().alpha(0.5f).setDuration(500).withEndAction {
            imageView1.setBackgroundColor(resources.getColor(R.color.colorMatched, null))
        }
        imageView2.animate().alpha(0.5f).setDuration(500).withEndAction {
            imageView2.setBackgroundColor(resources.getColor(R.color.colorMatched, null))
        }
    }

    private fun verificarVictoria(): Boolean {
        // This is true only when all twelve cards are matched.
        return  cards.all{it.isMatched}
    }

    /**
     * Muestra un diálogo para que el  usuario se informe sobre las reglas del juego
     */
    private fun mostrarDialogosInstrucciones() {
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_instrucciones, null)

        // Because the dialog cannot be cancelled, only the start button closes it.
        val builder = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)

        val dialog = builder.create()
        val btnEmpezar = dialogView.findViewById<Button>(R.id.btnEmpezarJuego)
        val tVInstrucciones1 = dialogView.findViewById<TextView>(R.id.tvInstruccionesParte1)
        val tVInstrucciones2 = dialogView.findViewById<TextView>(R.id.tvInstruccionesParte2)

        // Descripción
        val descripcion1 = "¡Encuentra los pares! Voltea dos cartas, recuerda las imágenes hasta encontrar las dos cartas iguales."
        tVInstrucciones1.text = descripcion1

        val descripcion2 = "Toma tu tiempo, los memoramas ayudan a activar nuestro pensamiento y mejorar la memoria. ¡Suerte!"
        tVInstrucciones2.text = descripcion2

        btnEmpezar.setOnClickListener {
            dialog.dismiss()
        }

        val window = dialog.window
        val layoutParams = window?.attributes
        // The animation style is set on the window attributes before show(), so it applies when
        // the dialog appears.
        layoutParams?.windowAnimations = R.style.DialogAnimation

        dialog.show()
    }

    /**
     * Muestra dialogo de fin de juego, cuando el usuario gana
     * @param mensajePersonal Mensaje que se muestra en el diálogo
     */
    private fun mostrarDialogoFin(mensajePersonal: String){

        // The achievement is requested before the dialog is built, and its result arrives later
        // through the callback.
        val logro = Logro(usuarioId, "Fresca memoria")
        // "unlocked" shows a long toast and "already_unlocked" only logs; any other status shows
        // an error toast.
        LogrosManager.desbloquearLogro(logro) { status ->
            when(status) {
                "unlocked" -> {
                    Toast.makeText(
                        this,
                        "¡Logro desbloqueado!",
                        Toast.LENGTH_LONG
                    ).show()
                }
                "already_unlocked" -> {
                    Log.d("LOGRO", "El logro ya estaba desbloqueado")
                }
                else -> {
                    Toast.makeText(
                        this,
                        "Error al desbloquear el logro",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_fin_de_juego, null)

        val builder = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)

        val dialogo = builder.create()
        val btnReiniciar = dialogView.findViewById<Button>(R.id.btnReiniciar)
        val btnVolverMenu = dialogView.findViewById<Button>(R.id.btnRegresaMenu)
        val mensajeTV = dialogView.findViewById<TextView>(R.id.tvMensaje)
        mensajeTV.text = mensajePersonal

        btnReiniciar.setOnClickListener {
            // Restart and back-to-menu both finish this activity, and the dialog is then
            // dismissed.
            reiniciarJuego()
            dialogo.dismiss()
        }

        btnVolverMenu.setOnClickListener {
            volverAlMenu()
            dialogo.dismiss()
        }

        val window = dialogo.window
        val layoutParams = window?.attributes
        layoutParams?.windowAnimations = R.style.DialogAnimation

        dialogo.show()
    }

    private fun reiniciarJuego() {
        // Reiniciar la actividad completamente con el mismo usuario
        // Restarting reuses the launching intent with the same user extras. The new instance
        // builds a freshly shuffled board.
        finish() // Cierra la actividad actual
        // This is the activity's own launching intent, so the restarted game gets the same user
        // extras.
        intent.putExtra("userName", usuarioActual)
        intent.putExtra("userId", usuarioId)
        startActivity(intent)
    }

    private fun volverAlMenu() {
        // Volver a la actividad de Menú
        val intent = Intent(this, MenuActividades::class.java)
        intent.putExtra("userName", usuarioActual)
        intent.putExtra("userId", usuarioId)
        startActivity(intent)
        finish() // Cierra la actividad actual
    }
}
