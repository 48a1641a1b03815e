/*
 * Shows the reading screen for one emotion's concepts. The emotion number, user name and user id
 * come in through the launching Intent, and the emotion number picks the title, its colour, two
 * images and five text sections read from the bundled conceptos.json asset. A completion button
 * appears once the user scrolls to the end of the content. Pressing it posts a progress record
 * through Retrofit and returns to MenuTemas with the same three extras, which the back arrow also
 * passes on.
 */
package com.example.tu_emocion

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.example.tu_emocion.models.ActividadRequest
import com.example.tu_emocion.models.ApiResponse
import com.example.tu_emocion.network.ApiService
import com.example.tu_emocion.network.RetrofitClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConceptosTema2 : AppCompatActivity() {

    var usuarioActual: String = ""
    var usuarioId: Int = 0
    /**
     * Numbers 1 to 6 select an emotion; 1 is kept when the Intent has no "emocion" extra.
     */
    var emocionSel: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_conceptos_tema2)
        // Pads the root view by the system bar insets so edge-to-edge content is not hidden under
        // the status or navigation bar, and returns the insets so they are passed on.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conceptos_tema)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        val scrollView = findViewById<ScrollView>(R.id.scrollConceptos)
        val btnCompletado = findViewById<Button>(R.id.btnCompletado)

        // Muestra el botón al llegar al final del contenido
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            // The last child's bottom edge marks the end of the content; for example a bottom of
            // 2000 with height 800 and scrollY 1200 gives diff 0, so the button shows.
            val view = scrollView.getChildAt(scrollView.childCount - 1)
            val diff = view.bottom - (scrollView.height + scrollView.scrollY)
            // Nothing hides the button again, so once shown it stays visible even if the user
            // scrolls back up.
            if (diff <= 0) {
                btnCompletado.visibility = View.VISIBLE
            }
        }

        val backButton = findViewById<ImageView>(R.id.backButtonCuento)

        usuarioActual = intent.getStringExtra("userName").toString()
        usuarioId = intent.getIntExtra("userId", 0)
        emocionSel = intent.getIntExtra("emocion", emocionSel)


        backButton.setOnClickListener(){
            val intent = Intent(this, MenuTemas::class.java)
            intent.putExtra("emocion", emocionSel)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)

            startActivity(intent)
            // Finishing removes this screen from the back stack, so Back from MenuTemas does not
            // return here.
            finish()
        }

        btnCompletado.setOnClickListener() {
            Log.d("ActividadRequest", "Usuario ID: $usuarioId, Emoción: $emocionSel")

            val actividadRequest = ActividadRequest(
                null,
                "Conceptos leidos",
                100,
                usuarioId,
                emocionSel
            )
            // The call is enqueued asynchronously, so the screen moves on to MenuTemas without
            // waiting for the reply. The record carries the fixed text "Conceptos leidos", the
            // number 100, the user id and the emotion number.
            enviarProgresoActividad(actividadRequest)
            val intent = Intent(this, MenuTemas::class.java)
            intent.putExtra("emocion", emocionSel)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)

            startActivity(intent)
            finish()
        }

        // Key 0 gives an empty title, while a number outside 0 to 6 falls back to "Emocion" below
        // and to colorDefault in the next when.
        val emocionTitulos = mapOf(
            0 to "",
            1 to "Desagrado",
            2 to "Enojo",
            3 to "Felicidad",
            4 to "Miedo",
            5 to "Sorpresa",
            6 to "Tristeza"
        )
        val tituloEmocionTV = findViewById<TextView>(R.id.tvTituloEmocion)

        tituloEmocionTV.text = emocionTitulos[emocionSel] ?: "Emocion"
        Log.d("EMO", "Emocion seleccionada: $emocionSel")

        when(emocionSel){
            1-> tituloEmocionTV.setBackgroundResource(R.color.desagrado)
            2-> tituloEmocionTV.setBackgroundResource(R.color.enojado)
            3-> tituloEmocionTV.setBackgroundResource(R.color.feliz)
            4-> tituloEmocionTV.setBackgroundResource(R.color.miedo)
            5-> tituloEmocionTV.setBackgroundResource(R.color.sorpresa)
            6-> tituloEmocionTV.setBackgroundResource(R.color.triste)
            else -> tituloEmocionTV.setBackgroundResource(R.color.colorDefault)
        }

        // Referencias a los TextView o secciones de concepto
        val tvContenidoParte1 = findViewById<TextView>(R.id.tvContenidoConcepto1)
        val tvContenidoParte2 = findViewById<TextView>(R.id.tvContenidoConcepto2)
        val tvContenidoParte3 = findViewById<TextView>(R.id.tvContenidoConcepto3)
        val tvContenidoParte4 = findViewById<TextView>(R.id.tvContenidoConcepto4)
        val tvContenidoParte5 = findViewById<TextView>(R.id.tvContenidoConcepto5)
        val imgConcepto2 = findViewById<ImageView>(R.id.imgConcepto2)
        val imgConcepto3 = findViewById<ImageView>(R.id.imgConcepto3)

        // With no else branch, a number outside 1 to 6 leaves both images as the layout sets them.
        when(emocionSel){
            1 -> {
                imgConcepto2.setImageResource(R.drawable.dinojolo_desagrado)
                imgConcepto3.setImageResource(R.drawable.dragolotincompletodesagrado)
            }
            2 -> {
                imgConcepto2.setImageResource(R.drawable.dinojolo_enojado)
                imgConcepto3.setImageResource(R.drawable.dragolotincompletoenojado)
            }
            3 -> {
                imgConcepto2.setImageResource(R.drawable.dinojolo_feliz)
                imgConcepto3.setImageResource(R.drawable.dragolotincompletofeliz)
            }
            4 -> {
                imgConcepto2.setImageResource(R.drawable.dinojolo_miedo)
                imgConcepto3.setImageResource(R.drawable.dragolotincompletomiedo)
            }
            5 -> {
                imgConcepto2.setImageResource(R.drawable.dinojolo_sorpresa)
                imgConcepto3.setImageResource(R.drawable.dragolotincompletosorpresa)
            }
            6 -> {
                imgConcepto2.setImageResource(R.drawable.dinojolo_triste)
                imgConcepto3.setImageResource(R.drawable.dragolotincompletotriste)
            }
        }

        val conceptosData = cargarConceptosdeJSON()
        // Takes the first concept whose emocion matches; if parsing gives null or nothing matches,
        // the five text views keep their layout text.
        val conceptoSeleccionado = conceptosData?.conceptos?.find { it.emocion == emocionSel }

        conceptoSeleccionado?.let {
            // Requires the matched concept to list at least five parts, since reading a missing
            // index of a List throws.
            tvContenidoParte1.text = it.partes[0]
            tvContenidoParte2.text = it.partes[1]
            tvContenidoParte3.text = it.partes[2]
            tvContenidoParte4.text = it.partes[3]
            tvContenidoParte5.text = it.partes[4]
        }

    }

    /**
     * Maps conceptos.json onto ConceptoData with Gson, so the JSON keys must be conceptos, emocion
     * and partes. The use block closes the reader and the stream under it. Gson returns null for
     * empty input, and assets.open throws if the file is missing.
     */
    private fun cargarConceptosdeJSON(): ConceptoData?{
        val inputStream = assets.open("conceptos.json")
        val reader = InputStreamReader(inputStream)
        val conceptosType = object : TypeToken<ConceptoData>(){}.type
        return reader.use { Gson().fromJson(it, conceptosType) }
    }

    data class ConceptoData(val conceptos: List<Concepto>)
    data class Concepto(val emocion: Int, val partes: List<String>)

    /**
     * Retrofit runs the request off the main thread and delivers these callbacks on the main
     * thread, which lets them show Toasts.
     */
    private fun enviarProgresoActividad(actividadRequest: ActividadRequest) {
        val apiService = RetrofitClient.getInstance().create(ApiService::class.java)
        apiService.completarActividad(actividadRequest).enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                // isSuccessful means a status from 200 to 299; the toast needs a present body
                // whose success flag is true, and any other case logs the status code.
                if (response.isSuccessful) {
                    val apiResponse = response.body()
                    if (apiResponse != null && apiResponse.success == true) {
                        Toast.makeText(this@ConceptosTema2, "¡Progreso actualizado!", Toast.LENGTH_LONG).show()
                    } else {
                        Log.e("ERRORPROGRESO", "Hay un error al actualizar el progreso. Código: ${response.code()}")
                    }
                } else {
                    Log.e("ERRORPROGRESO", "Hay un error en la conexión a internet. Código: ${response.code()}")
                }
            }

            // Called when no HTTP response was obtained, such as a network error, and shows the
            // Throwable's message.
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                Toast.makeText(this@ConceptosTema2, "Hay un error en la conexión a internet: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }
}
