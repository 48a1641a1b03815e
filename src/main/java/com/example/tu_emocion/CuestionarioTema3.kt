/*
 * Shows a quiz for one emotion and sends its score to the server. The user and emotion come from
 * the launching intent, and the questions for that emotion come from a bundled JSON asset. One
 * radio group is built per question. On submit the answers are scored, the score is posted, and a
 * result dialog is shown. radioGroupIdMap links generated RadioGroup view ids to question ids:
 * generarPreguntasEnVista fills it and enviarCalificacion reads it, so the views must exist before
 * any submission. The back button and the dialog's button both relaunch MenuTemas with the same
 * three extras and finish this activity.
 */
package com.example.tu_emocion

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.example.tu_emocion.models.ActividadRequest
import com.example.tu_emocion.models.ApiResponse
import com.example.tu_emocion.models.Pregunta
import com.example.tu_emocion.models.PreguntasData
import com.example.tu_emocion.network.ApiService
import com.example.tu_emocion.network.RetrofitClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CuestionarioTema3 : AppCompatActivity() {

    var usuarioId: Int = 0
    var usuarioActual: String = ""
    /**
     * Emotion code expected in 1..6; it selects the question set, the title text and the title
     * colour.
     */
    var emocionSel: Int = 1
    // Id generado del RadioGroup -> id de la pregunta
    private val radioGroupIdMap = mutableMapOf<Int, Int>()

    private lateinit var linearPreguntas: LinearLayout
    private lateinit var btnEnviar: Button
    /**
     * Questions for the selected emotion; empty until cargarPreguntas runs.
     */
    private var preguntas: List<Pregunta> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_cuestionario_tema3)

        // With edge-to-edge drawing the content can sit under the system bars, so the root view is
        // padded by their insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.activity_cuestionario)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val backButton = findViewById<ImageView>(R.id.backButtonCuestionario)
        usuarioActual = intent.getStringExtra("userName").toString()
        usuarioId = intent.getIntExtra("userId", 0)
        // Passing the current value as the default keeps code 1 when the extra is absent.
        emocionSel = intent.getIntExtra("emocion", emocionSel)

        // Forwards the same extras so the menu screen keeps the user and the emotion.
        backButton.setOnClickListener {
            val intent = Intent(this, MenuTemas::class.java)
            intent.putExtra("emocion", emocionSel)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            finish()
        }

        val emocionTitulos = mapOf(
            1 to "Desagrado",
            2 to "Enojo",
            3 to "Felicidad",
            4 to "Miedo",
            5 to "Sorpresa",
            6 to "Tristeza"
        )

        val tituloEmocionTV = findViewById<TextView>(R.id.tvTituloEmocionCuestionario)
        // Codes outside 1..6 fall back to the generic title, and the when below likewise falls
        // back to colorDefault.
        val tituloEmocion = emocionTitulos[emocionSel] ?: "Emocion"
        tituloEmocionTV.text = tituloEmocion
        Log.d("EMO", "Emocion seleccionada: $emocionSel")

        when (emocionSel) {
            1 -> tituloEmocionTV.setBackgroundResource(R.color.desagrado)

            2 -> tituloEmocionTV.setBackgroundResource(R.color.enojado)

            3 -> tituloEmocionTV.setBackgroundResource(R.color.feliz)

            4 -> tituloEmocionTV.setBackgroundResource(R.color.miedo)


            5 -> tituloEmocionTV.setBackgroundResource(R.color.sorpresa)

            6 -> tituloEmocionTV.setBackgroundResource(R.color.triste)

            else -> tituloEmocionTV.setBackgroundResource(R.color.colorDefault)
        }

        linearPreguntas = findViewById(R.id.linearPreguntasDinamicas)
        btnEnviar = findViewById(R.id.btnEnviarCuestionario)

        // Must run after linearPreguntas is assigned, because it adds the question views into that
        // layout.
        cargarPreguntas()


        btnEnviar.setOnClickListener {
            enviarCalificacion()
        }
    }

    /**
     * Parses preguntas.json with Gson and keeps the first group whose emocion equals emocionSel.
     * reader.use closes the stream even if parsing throws. If no group matches, or the matching
     * group has no questions, a toast is shown and the activity finishes, so an empty form is
     * never displayed.
     */
    private fun cargarPreguntas() {
        val inputStream = assets.open("preguntas.json")
        val reader = InputStreamReader(inputStream)
        val gson = Gson()
        val listType = object : TypeToken<PreguntasData>() {}.type
        val preguntasData = reader.use { gson.fromJson<PreguntasData>(it, listType) }


        val preguntasPorEmocion = preguntasData.preguntas.find { it.emocion == emocionSel }
        preguntas = preguntasPorEmocion?.preguntas ?: emptyList()

        if (preguntas.isEmpty()) {
            Toast.makeText(this, "No hay preguntas para esta emocion", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            generarPreguntasEnVista()
        }
    }

    /**
     * Inflates item_pregunta for each question and adds one RadioButton per option, in list order.
     * Because of that order, a button's child index equals its option index, which is what
     * enviarCalificacion compares against respuesta.
     */
    private fun generarPreguntasEnVista() {
        for (pregunta in preguntas) {
            val preguntaView = layoutInflater.inflate(R.layout.item_pregunta, null)
            val tvPregunta = preguntaView.findViewById<TextView>(R.id.tvPregunta)
            val rgOpciones =
                preguntaView.findViewById<RadioGroup>(R.id.rgOpciones)

            tvPregunta.text = pregunta.pregunta

            for (opcion in pregunta.opciones) {
                val radioButton = RadioButton(this)
                radioButton.text = opcion
                rgOpciones.id = View.generateViewId()
                radioButton.setPadding(8, 16, 8, 16)
                radioButton.textSize = 16f
                radioButton.setTextColor(radioButton.resources.getColor(R.color.black, null))
                rgOpciones.addView(radioButton)

            }
            // Every inflated item shares the same layout id for its group, so each group gets a
            // fresh unique id; that id is the map key enviarCalificacion later looks up.
            rgOpciones.id = View.generateViewId()
            radioGroupIdMap[rgOpciones.id] = pregunta.id

            linearPreguntas.addView(preguntaView)
        }
    }

    /**
     * Scores each question by comparing the zero-based index of the checked button with respuesta.
     * Example: correct answers at indexes 0, 2 and 1, and the user picks 0, 1 and 1, so the score
     * is 2. With nothing checked, checkedRadioButtonId is -1, the lookup yields no view, and
     * indexOfChild returns -1, which marks the question as unanswered.
     */
    private fun enviarCalificacion() {
        var calificacion = 0
        var todasRespondidas = true

        for ((radioGroupId, preguntaId) in radioGroupIdMap) {
            val rgOpciones = findViewById<RadioGroup>(radioGroupId)

            val opcionSeleccionadaId = rgOpciones.checkedRadioButtonId
            val opcionSeleccionada = rgOpciones.indexOfChild(findViewById(opcionSeleccionadaId))
            val currentPregunta = preguntas.find { it.id == preguntaId }

            if (currentPregunta != null) {
                if (opcionSeleccionada == -1) {
                    todasRespondidas = false
                } else {
                    if (opcionSeleccionada == currentPregunta.respuesta) {
                        calificacion++
                    }
                }
            }
        }

        // Any unanswered question stops the submission before a request is built, so a partial
        // score is never sent.
        if (!todasRespondidas) {
            Toast.makeText(
                this,
                "Responde todas las preguntas antes de enviar",
                Toast.LENGTH_SHORT
            ).show()
            return
        }


        val apiService = RetrofitClient.getInstance().create(ApiService::class.java)
        // progreso carries the raw count of correct answers, not a fraction of the total.
        val actividadRequest = ActividadRequest(
            id_actividad = null,
            actividad = "Cuestionario de la emoción",
            progreso = calificacion,
            id_usuario = usuarioId,
            id_emocion = emocionSel
        )


        Log.d("API_REQUEST", "Datos enviados: $actividadRequest")

        // The call runs asynchronously. The result dialog appears only on a successful response. A
        // non-success status logs the code and the error body, and both that case and a connection
        // failure show a toast, so the user can press the button again to resend.
        apiService.completarActividad(actividadRequest).enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                if (response.isSuccessful) {
                    mostrarDialogoCalificaciones(calificacion)
                } else {
                    Log.e(
                        "API_ERROR",
                        "Código de respuesta: ${response.code()}, cuerpo: ${
                            response.errorBody()?.string()
                        }"
                    )
                    Toast.makeText(
                        this@CuestionarioTema3,
                        "Hubo un error al enviar la calificación, por favor, vuelve a intentar",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                Toast.makeText(
                    this@CuestionarioTema3,
                    "Error de conexión: ${t.message}",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        })
    }

    /**
     * The dialog is not cancelable, so its button, which returns to the menu, is the only way out
     * after a successful submission.
     */
    private fun mostrarDialogoCalificaciones(calificacion: Int) {

        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_calificacion_recibida, null)
        builder.setView(dialogView)
        builder.setCancelable(false)
        val dialogo = builder.create()
        val btnVolverMenu = dialogView.findViewById<Button>(R.id.btnRegresaMenu)
        val puntuacionTV = dialogView.findViewById<TextView>(R.id.tvPuntuacion)

        puntuacionTV.text = calificacion.toString()

        btnVolverMenu.setOnClickListener {
            volverAlMenu()
            dialogo.dismiss()
        }

        // The animation style is set on the window before show so it applies when the dialog
        // appears.
        dialogo.window?.attributes?.windowAnimations = R.style.DialogAnimation

        dialogo.show()
    }

    private fun volverAlMenu() {
        val intent = Intent(this, MenuTemas::class.java)
        intent.putExtra("emocion", emocionSel)
        intent.putExtra("userName", usuarioActual)
        intent.putExtra("userId", usuarioId)
        startActivity(intent)
        finish()
    }
}
