/*
 * Runs a 3x3 sliding-tile puzzle in an Activity, keeping the signed-in user's name and id so every
 * exit route can pass them on. onCreate shuffles piece indices until the order passes a parity
 * test, then shows an instructions dialog, and only its button builds the grid. Each tap swaps the
 * tapped cell with the empty cell when the two touch side by side or one above the other, redraws
 * the whole grid and checks for the solved order. A win asks LogrosManager to unlock an
 * achievement and opens an end dialog that either restarts the game or returns to the menu. The
 * shared state is posiciones, where each cell holds an index into piezas and the last index, 8,
 * marks the empty cell.
 */
package com.example.tu_emocion

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.gridlayout.widget.GridLayout
import com.example.tu_emocion.models.Logro
import kotlin.math.absoluteValue

class Juego3Puzzle : AppCompatActivity() {

    private var usuarioActual: String = ""
    private var usuarioId: Int = 0

    /**
     * Maps each grid cell, in row-major order, to an index into piezas; onCreate assigns it before
     * any grid is built.
     */
    private lateinit var posiciones: MutableList<Int>
    private var gridLayout: GridLayout? = null
    private val filas = 3
    private val columnas = 3

    /**
     * The list order is the solved order, so piece k belongs in cell k; the last entry is drawn in
     * the empty cell.
     */
    private val piezas = listOf(
        R.drawable.pieza1, R.drawable.pieza2, R.drawable.pieza3,
        R.drawable.pieza4, R.drawable.pieza5, R.drawable.pieza6,
        R.drawable.pieza7, R.drawable.pieza8, R.drawable.reversocarta // vacío
    )



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_juego3_puzzle)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.activity_puzzle)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // If the extra is missing, toString on the null result gives the text "null", which is
        // then forwarded as the user name.
        usuarioActual = intent.getStringExtra("userName").toString()
        usuarioId = intent.getIntExtra("userId",0)

        val btnSalir: ImageView = findViewById(R.id.exitBtnJuegoPuzzle)
        btnSalir.setOnClickListener {
            val intent = Intent(this, MenuActividades::class.java)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            finish()
        }

        // About half of all shuffles cannot be solved by sliding moves, so the loop draws again
        // until esSolucionable accepts one.
        do {
            posiciones = piezas.indices.shuffled().toMutableList()
        } while (!esSolucionable(posiciones)) // Repite hasta que la configuración sea válida

        // This is the same view that receives the window insets padding above, so the pieces sit
        // inside that padding.
        gridLayout = findViewById(R.id.activity_puzzle)


        // The grid stays empty until the dialog's start button calls inicializarGrid.
        mostrarDialogosInstrucciones()
    }

    private fun inicializarGrid() {
        // Every child of the grid goes, the exit button included, so it is added back after the
        // pieces, below them.
        val btnSalir = findViewById<ImageView>(R.id.exitBtnJuegoPuzzle)
        gridLayout?.removeAllViews()
        // Three square cells fill the width: a 1080 px wide screen gives 360 px cells, and the 4
        // px margins add to that.
        val anchoPantalla = resources.displayMetrics.widthPixels
        val tamañoCelda = anchoPantalla / columnas

        for (i in posiciones.indices) {
            val imageView = ImageView(this)
            val params = GridLayout.LayoutParams().apply {
                width = tamañoCelda
                height = tamañoCelda
                // Cell i goes to row i / 3 and column i % 3, so i = 5 lands in row 1, column 2.
                rowSpec = GridLayout.spec(i / columnas)
                columnSpec = GridLayout.spec(i % columnas)
                setMargins(4, 4, 4, 4)
            }
            imageView.layoutParams = params
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val idPieza = posiciones[i]
            imageView.setImageResource(piezas[idPieza])
            // The listener captures the cell index, not the piece, and stays correct because every
            // move rebuilds all views.
            imageView.setOnClickListener { moverPieza(i) }
            gridLayout?.addView(imageView)
        }
        gridLayout?.addView(btnSalir)
    }

    private fun moverPieza(indice: Int) {
        // Finds the cell that currently holds the empty marker.
        val indiceVacio = posiciones.indexOf(piezas.size - 1)
        if (esAdyacente(indice, indiceVacio)) {
            val temp = posiciones[indiceVacio]
            posiciones[indiceVacio] = posiciones[indice]
            posiciones[indice] = temp
            inicializarGrid()
            // The solved check runs only after a swap; taps on cells that are not adjacent change
            // nothing.
            mostrarMensajeVictoria()
        }
    }

    /**
     * Compares row and column rather than index distance, so cells 2 and 3 (row 0 column 2, row 1
     * column 0) are not adjacent.
     */
    private fun esAdyacente(indice: Int, indiceVacio: Int): Boolean {
        val fila = indice / columnas
        val columna = indice % columnas
        val filaVacia = indiceVacio / columnas
        val columnaVacia = indiceVacio % columnas
        return (fila == filaVacia && (columna - columnaVacia).absoluteValue == 1) ||
                (columna == columnaVacia && (fila - filaVacia).absoluteValue == 1)
    }

    /**
     * Counts pairs that are out of order, skipping the empty marker. With an odd width of 3, an
     * even count is reachable from the solved order: [1,0,2,…,8] has one inversion and is
     * rejected.
     */
    private fun esSolucionable(posiciones: MutableList<Int>): Boolean {
        var inversiones = 0
        for (i in posiciones.indices) {
            for (j in i + 1 until posiciones.size) {
                if (posiciones[i] != piezas.size - 1 && posiciones[j] != piezas.size - 1 &&
                    posiciones[i] > posiciones[j]) {
                    inversiones++
                }
            }
        }
        return inversiones % 2 == 0 // Si el número de inversiones es par, es solucionable
    }

    private fun mostrarMensajeVictoria() {
        if (verificarVictoria()) {
            runOnUiThread {
                mostrarDialogoFin("¡Felicidades, lo resolviste!")
            }
        }
    }

    /**
     * True only when cell i holds piece i for every cell, with the empty marker last.
     */
    private fun verificarVictoria(): Boolean = posiciones == piezas.indices.toList()

    private fun mostrarDialogosInstrucciones() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_instrucciones, null)
        val dialog = android.app.AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        val btnEmpezar = dialogView.findViewById<Button>(R.id.btnEmpezarJuego)
        val tVInstrucciones1 = dialogView.findViewById<TextView>(R.id.tvInstruccionesParte1)
        val tVInstrucciones2 = dialogView.findViewById<TextView>(R.id.tvInstruccionesParte2)
        tVInstrucciones1.text = "¡Arma a Dragolotin! Mueve la pieza vacía hacia arriba, abajo o a los lados para ver la figura completa de dragolotin."

        tVInstrucciones2.text = "Toma tu tiempo, los rompecabezas nos ayudan a pensar y concentrarnos. ¡Suerte!"

        btnEmpezar.setOnClickListener {
            dialog.dismiss()
            inicializarGrid()
        }
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialog.show()

    }

    private fun mostrarDialogoFin(mensajePersonal: String) {
        //Desbloqueo de logro
        val logro = Logro(usuarioId,"As del puzzle")
        // The callback tells three cases apart: "unlocked" shows a toast, "already_unlocked" only
        // logs, and any other status shows an error toast.
        LogrosManager.desbloquearLogro(logro){ status->
            if (status == "unlocked") {
                Toast.makeText(this, "¡Logro desbloqueado!", Toast.LENGTH_LONG).show()
            } else if (status == "already_unlocked") {
                Log.d("LOGRO", "El logro ya estaba desbloqueado")
            }else {
                Toast.makeText(this, "Error al desbloquear el logro", Toast.LENGTH_SHORT).show()
            }
        }

        val dialogView = layoutInflater.inflate(R.layout.dialog_fin_de_juego, null)
        val dialogo = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        val btnReiniciar = dialogView.findViewById<Button>(R.id.btnReiniciar)
        val btnVolverMenu = dialogView.findViewById<Button>(R.id.btnRegresaMenu)
        val mensajeTV = dialogView.findViewById<TextView>(R.id.tvMensaje)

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

    /**
     * Restarts this Activity with its own intent, so onCreate shuffles a new board; the user
     * extras are written into that intent again first.
     */
    private fun reiniciarJuego() {
        finish()
        intent.putExtra("userName", usuarioActual)
        intent.putExtra("userId", usuarioId)
        startActivity(intent)
    }

    /**
     * Opens the activities menu with the same user extras and closes the puzzle.
     */
    private fun volverAlMenu() {
        val intent = Intent(this, MenuActividades::class.java)
        intent.putExtra("userName", usuarioActual)
        intent.putExtra("userId", usuarioId)
        startActivity(intent)
        finish()
    }
}
