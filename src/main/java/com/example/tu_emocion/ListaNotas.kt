/*
 * Shows the diary notes a user wrote on one chosen date. onCreate reads the user and date extras
 * from the launching intent, asks DiarioRepository for that day's notes and passes them to
 * NotasAdapter. If the day has no notes, the editor EditarNotaDiario opens at once; if no date was
 * supplied, Diario opens instead. Tapping a note or the add button opens the editor, passing on
 * the same user and date extras so it can show and return to this day.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.tu_emocion.models.DiarioEntry
import com.example.tu_emocion.repository.DiarioRepository

class ListaNotas : AppCompatActivity() {
    private lateinit var notesRecyclerView: RecyclerView
    private lateinit var noteAdapter: NotasAdapter
    private lateinit var selectedDateText: TextView
    /**
     * Starts empty so the adapter can be built before the repository query; real notes arrive
     * later through updateNotes.
     */
    private var notesList: List<DiarioEntry> = listOf()

    private var usuarioActual: String = ""
    /**
     * Defaults to 0 when the launching intent has no "userId" extra.
     */
    private var usuarioId: Int = 0

    private var diaSemana:String =""
    private var day:Int = 0
    private var mes="" //Nombre del mes
    /**
     * Month number, kept alongside the month name in mes; both are only forwarded to other
     * screens.
     */
    private var monthInt=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_calendar_week)
        // Pads the scroll view by the system bar insets so content is not hidden under the bars
        // once edge-to-edge is enabled.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.scrollViewCalendar)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        selectedDateText = findViewById(R.id.selectedDateText)
        notesRecyclerView = findViewById(R.id.notesRecyclerView)

        // Obtener datos del usuario
        usuarioActual = intent.getStringExtra("userName").toString()
        usuarioId = intent.getIntExtra("userId", 0)

        // Botón de regreso
        val backButton = findViewById<ImageView>(R.id.backButtonDiary)
        // Unlike the other navigation here, this calls finish(), so going back to
        // CalendarioEmociones removes this screen from the back stack.
        backButton.setOnClickListener {
            val intent = Intent(this, CalendarioEmociones::class.java)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            finish()
        }

        // Inicializar RecyclerView
        noteAdapter = NotasAdapter(notesList, { nota ->
            onNoteClick(nota)
        })
        notesRecyclerView.layoutManager = LinearLayoutManager(this)
        notesRecyclerView.adapter = noteAdapter

        // Obtener fecha seleccionada
        val fechaSeleccionada= intent.getStringExtra("fechaNota")?: ""
        // A missing extra turns into the text "null" through toString(), not an empty string.
        diaSemana = intent.getStringExtra("diaSemana").toString()
        day = intent.getIntExtra("day", 0)
        mes = intent.getStringExtra("mes").toString()
        monthInt=intent.getIntExtra("monthInt",0)

        // Only the date key decides the branch; the display fields built from diaSemana, day and
        // mes are not checked.
        if (fechaSeleccionada.isNotEmpty()) {
            selectedDateText.text = "$diaSemana, $day de $mes"
            val notasDelDia = DiarioRepository.getNotasPorFecha(usuarioId, fechaSeleccionada)

            // An empty day sends the user straight to creating a note. This activity is not
            // finished, so returning from the editor lands on this still-empty list.
            if (notasDelDia.isEmpty()) {
                // Si no hay notas, dirigir a EditarNotaDiario para crear una nueva
                val intent = Intent(this, EditarNotaDiario::class.java).apply {
                    putExtra("userName", usuarioActual)
                    putExtra("userId", usuarioId)
                    putExtra("fechaNota", fechaSeleccionada)
                    putExtra("diaSemana", diaSemana)
                    putExtra("day", day)
                    putExtra("mes", mes)
                    putExtra("monthInt", monthInt)

                }
                startActivity(intent)
            } else {
                // The adapter must already be attached to the RecyclerView, as set above, for this
                // update to appear.
                noteAdapter.updateNotes(notasDelDia)
            }
        } else {
            Log.e("ListaNotas", "Fecha seleccionada está vacía")
            val intent = Intent(this, Diario::class.java).apply {
                putExtra("userName", usuarioActual)
                putExtra("userId", usuarioId)
            }
            startActivity(intent)
        }

        // Botón para agregar una nueva nota
        val agregarNotaBtn = findViewById<Button>(R.id.btnAgregarNota)
        // fechaSeleccionada is captured from onCreate, so a new note always uses the date this
        // screen was opened with.
        agregarNotaBtn.setOnClickListener {
            val intent = Intent(this, EditarNotaDiario::class.java).apply {
                putExtra("userName", usuarioActual)
                putExtra("userId",usuarioId)
                putExtra("fechaNota", fechaSeleccionada)
                putExtra("diaSemana", diaSemana)
                putExtra("day", day)
                putExtra("mes", mes)
                putExtra("monthInt", monthInt)
            }
            startActivity(intent)
        }
    }

    /**
     * Builds an editor intent that adds the note's own id, text, date and emotion to the user and
     * date fields.
     */
    fun onNoteClick(nota: DiarioEntry) {
        val intent = Intent(this, EditarNotaDiario::class.java).apply {
            putExtra("notaId", nota.id_nota)
            putExtra("notaTexto", nota.nota)
            putExtra("fechaNota", nota.fecha)
            // A note with no emotion is sent as 0 so the extra is always an Int.
            putExtra("idEmocion", nota.id_emocion ?: 0) // Valor predeterminado si es nulo
            putExtra("userName", usuarioActual)
            putExtra("userId", usuarioId)
            putExtra("diaSemana", diaSemana)
            putExtra("day", day)
            putExtra("mes", mes)
            putExtra("monthInt", monthInt)

        }
        // The logged idEmocion is the raw value, which may be null even though 0 is what is sent.
        Log.d("onNoteClick", "Intent creado con valores: notaId=${nota.id_nota}, notaTexto=${nota.nota}, fechaNota=${nota.fecha}, idEmocion=${nota.id_emocion}")
        startActivity(intent)
    }
}
