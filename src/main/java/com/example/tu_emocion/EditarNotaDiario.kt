/*
 * Lets a user create, update or delete one diary note for a chosen day, then returns to the
 * calendar screen. onCreate copies the user, note, date and display values from the launching
 * intent into fields, fills the header and text box, and wires six emotion icons whose list
 * position plus one is the emotion id. Save sends new notes to guardarNota when noteId is 0 and
 * existing ones to actualizarNota. Save and delete both call the API asynchronously through
 * Retrofit and, on success, call regresarACalendario. On an error response or a network failure
 * they only show a toast and stay on this screen.
 */
package com.example.tu_emocion

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.example.tu_emocion.models.DiarioEntry
import com.example.tu_emocion.network.ApiService
import com.example.tu_emocion.network.RetrofitClient
import com.example.tu_emocion.repository.DiarioRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditarNotaDiario : AppCompatActivity() {

    private var usuarioId: Int = 0
    /**
     * 0 means no existing note: save then inserts instead of updating, and delete is refused.
     */
    private var noteId: Int = 0
    private var emocionId: Int = 0
    private var usuarioActual: String = ""
    private var monthInt: Int = 0
    private var day: Int = 0
    private val fechaSeleccionada by lazy { findViewById<TextView>(R.id.fechaNota) }
    private val notaEditText by lazy { findViewById<EditText>(R.id.txtNota) }
    /**
     * 0 means no emotion chosen, and the save button refuses to proceed until one is picked.
     */
    private var selectedEmotion: Int = 0
    private var nota: String = ""
    /**
     * Holds only the date part of the incoming timestamp and is sent unchanged with every insert,
     * update and return to the calendar.
     */
    private var fecha: String = ""
    private var diaSemana: String = ""
    private var mes: String = ""
    /**
     * Order matters because index i stands for emotion id i + 1, so caraFeliz at index 2 is id 3.
     * Lazy, so findViewById runs only after setContentView.
     */
    private val emocionesIconos: List<ImageView> by lazy {
        listOf(
            findViewById(R.id.caraDesagrado),
            findViewById(R.id.caraEnojado),
            findViewById(R.id.caraFeliz),
            findViewById(R.id.caraMiedo),
            findViewById(R.id.caraSorpresa),
            findViewById(R.id.caraTriste)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_edit_diary_entry)

        // Edge-to-edge lets content draw under the system bars, so the root view is padded by
        // their insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.EditDiario)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }


        usuarioActual = intent.getStringExtra("userName").toString()
        usuarioId = intent.getIntExtra("userId", 0)
        // A missing extra yields 0, which puts the screen in create mode.
        noteId = intent.getIntExtra("notaId", 0)
        // Keeps the text before the first "T", so a date-T-time value keeps only its date part. A
        // value without "T" is kept whole, and a missing extra becomes an empty string.
        fecha = intent.getStringExtra("fechaNota")?.split("T")?.get(0) ?: ""
        nota = intent.getStringExtra("notaTexto") ?: ""
        emocionId = intent.getIntExtra("idEmocion", 0)
        mes = intent.getStringExtra("mes") ?: ""
        monthInt = intent.getIntExtra("monthInt", 0)

        Log.d("EditarNotaDiario", "Valores recibidos: notaId=$noteId, fecha=$fecha, nota=$nota, emocionId=$emocionId, usuarioActual=$usuarioActual, usuarioId=$usuarioId")

        diaSemana = intent.getStringExtra("diaSemana").toString()
        day = intent.getIntExtra("day", 0)

        // Header is built purely from extras, e.g. day 5 gives "<diaSemana>, 5 de <mes>".
        fechaSeleccionada.text = "$diaSemana, $day de $mes"

        notaEditText.setText(nota)
        selectedEmotion = emocionId

        Log.d("EditarNotaDiario", "Día de la semana: $diaSemana")
        Log.d("EditarNotaDiario", "Día seleccionado: $day")
        Log.d("EditarNotaDiario", "Fecha seleccionada completa: $fecha")

        // emocionId must be 0 to 6 because it indexes the six-icon list. For example, 3 highlights
        // index 2 and dims the rest, while 0 leaves all icons fully opaque.
        if (emocionId != 0) {
            selectImageView(emocionesIconos[emocionId - 1], emocionId)
        } else {
            emocionesIconos.forEach { it.alpha = 1.0f }
        }
        // Each icon click selects emotion id index + 1 and can replace the one loaded from the
        // intent.
        emocionesIconos.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                selectImageView(imageView, index + 1)
            }
        }


        Log.d("EditarNotaDiario", "Usuario actual: $usuarioActual")
        Log.d("EditarNotaDiario", "ID de usuario: $usuarioId")


        val backButton = findViewById<ImageView>(R.id.backButtonDiary)
        // Sends the same extras as regresarACalendario so the calendar reopens on the same user
        // and day. finish ends this screen so Back does not return to it.
        backButton.setOnClickListener {
            val intent = Intent(this, CalendarioEmociones::class.java)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            intent.putExtra("fechaNota", fecha)
            intent.putExtra("diaSemana", diaSemana)
            intent.putExtra("day", day)
            intent.putExtra("mes", mes)
            intent.putExtra("monthInt", monthInt)
            startActivity(intent)
            finish()
        }


        val btnBorrarNota = findViewById<Button>(R.id.btnBorrarNota)
        btnBorrarNota.setOnClickListener {
            // Only a note that already has a server id can be deleted.
            if (noteId != 0) {
                // Llamada a la API de retrofit para eliminar la nota
                val retrofit = RetrofitClient.getInstance()
                val service = retrofit.create(ApiService::class.java)
                val call = service.borrarNota(noteId)

                // The request runs in the background and Retrofit delivers these callbacks on the
                // main thread, so toasts and navigation are allowed here. Only a 2xx status leaves
                // the screen, and other statuses log the code and error body.
                call.enqueue(object : Callback<Void> {
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        if (response.isSuccessful) {
                            Toast.makeText(this@EditarNotaDiario, "Nota eliminada con éxito", Toast.LENGTH_SHORT).show()
                            regresarACalendario()
                        } else {
                            Log.e("EliminarNota", "Error al eliminar la nota, código: ${response.code()}, error: ${response.errorBody()?.string()}")
                            Toast.makeText(this@EditarNotaDiario, "Error al eliminar la nota", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        Toast.makeText(this@EditarNotaDiario, "Hay un error en la conexión a internet", Toast.LENGTH_SHORT).show()
                    }
                })
            } else {
                Toast.makeText(this, "No hay ninguna nota por borrar", Toast.LENGTH_SHORT).show()
            }
        }

        val btnGuardarNota = findViewById<Button>(R.id.btnSaveNote)
        btnGuardarNota.setOnClickListener {
            val nuevaNota = notaEditText.text.toString()

            // Checks run in order: emotion first, then non-blank text. If both are missing, only
            // the emotion toast appears.
            if (selectedEmotion == 0) {
                Toast.makeText(this, "Selecciona una emoción", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // isBlank also rejects text made only of spaces or newlines.
            if (nuevaNota.isBlank()) {
                Toast.makeText(this, "La nota no puede estar vacía", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (noteId == 0) {
                guardarNota(nuevaNota)
            } else {
                actualizarNota(nuevaNota)
            }
        }
    }
    /**
     * Sends id_nota as null so the server assigns one. The returned entry is only logged, and a
     * success returns straight to the calendar.
     */
    private fun guardarNota(nuevaNota: String) {
        val newEntry = DiarioEntry(
            id_nota = null,
            id_usuario = usuarioId,
            fecha = fecha,
            id_emocion = selectedEmotion,
            nota = nuevaNota
        )

        val service = RetrofitClient.getInstance().create(ApiService::class.java)
        val call = service.insertarNota(newEntry)

        call.enqueue(object : Callback<DiarioEntry> {
            override fun onResponse(call: Call<DiarioEntry>, response: Response<DiarioEntry>) {
                if (response.isSuccessful) {
                    Toast.makeText(this@EditarNotaDiario, "Nota guardada con éxito", Toast.LENGTH_SHORT).show()
                    val savedEntry = response.body()
                    Log.d("API", "Nota guardada: $savedEntry")
                    regresarACalendario()
                } else {
                    Toast.makeText(this@EditarNotaDiario, "Error al guardar la nota", Toast.LENGTH_SHORT).show()
                    Log.d("API", "Error en la respuesta: ${response.errorBody()?.string()}")
                }
            }

            // Network or conversion failures keep the user's text on screen so they can retry.
            override fun onFailure(call: Call<DiarioEntry>, t: Throwable) {
                Toast.makeText(this@EditarNotaDiario, "Error de conexión: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Dims all six icons to half opacity and then restores the chosen one, so exactly one looks
     * selected. It also records its id for the next save.
     */
    private fun selectImageView(imageView: ImageView, emotionId: Int) {
        emocionesIconos.forEach { it.alpha = 0.5f }
        imageView.alpha = 1.0f
        selectedEmotion = emotionId
    }

    private fun actualizarNota(nuevaNota: String) {
        val updatedEntry = DiarioEntry(
            id_nota = noteId,
            id_usuario = usuarioId,
            fecha = fecha,
            id_emocion = selectedEmotion,
            nota = nuevaNota
        )

        // The local repository receives the edited entry before the request is sent, regardless of
        // the server's answer.
        DiarioRepository.updateDiarioEntry(updatedEntry)

        val retrofit = RetrofitClient.getInstance()
        val service = retrofit.create(ApiService::class.java)
        val call = service.actualizarNota(updatedEntry)
        // On success the screen returns to the calendar, and on an error status it stays open with
        // a toast.
        call.enqueue(object : Callback<DiarioEntry> {
            override fun onResponse(call: Call<DiarioEntry>, response: Response<DiarioEntry>) {
                if (response.isSuccessful) {
                    Toast.makeText(this@EditarNotaDiario, "Nota actualizada con éxito", Toast.LENGTH_SHORT).show()
                    Log.d("API", "Respuesta recibida: ${response.body()}")
                    regresarACalendario()
                } else {
                    Toast.makeText(this@EditarNotaDiario, "Error al actualizar la nota", Toast.LENGTH_SHORT).show()
                    Log.d("API", "Respuesta recibida: ${response.body()}")
                }
            }

            override fun onFailure(call: Call<DiarioEntry>, t: Throwable) {
                Toast.makeText(this@EditarNotaDiario, "Error de conexión: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Passes back the user and date extras so the calendar shows the same day. finish removes this
     * editor, so Back from the calendar does not reopen it.
     */
    private fun regresarACalendario() {
        val intent = Intent(this, CalendarioEmociones::class.java)
        intent.putExtra("userName", usuarioActual)
        intent.putExtra("userId", usuarioId)
        intent.putExtra("fechaNota", fecha)
        intent.putExtra("diaSemana", diaSemana)
        intent.putExtra("day", day)
        intent.putExtra("mes", mes)
        intent.putExtra("monthInt", monthInt)
        startActivity(intent)
        finish()
    }

}
