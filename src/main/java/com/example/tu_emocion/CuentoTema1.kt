/*
 * Shows a short story chosen by an emotion id: the story text comes from the bundled cuentos.json
 * asset, and the three pictures are picked by a `when` on the same id. The "Leído" button becomes
 * visible only after the reader scrolls to the bottom. Pressing it sends a progress record of 100
 * in the background and goes back to MenuTemas. The back arrow goes back the same way without
 * sending anything. The user name, user id and emotion id are read from the launching intent in
 * onCreate, and both exits pass them on so the menu keeps its context.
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

class CuentoTema1 : AppCompatActivity() {

    /**
     * Used when the intent has no "emocion" extra; it selects both the JSON story and the image
     * set.
     */
    var emocionSel: Int = 1  // inicializar la emoción en 1
    /**
     * Comes from getStringExtra(...).toString(), so a missing extra is stored as the text "null"
     * rather than as a Kotlin null.
     */
    private var usuarioActual: String = ""
    private var usuarioId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_cuento_tema1)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.activity_cuento)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val scrollView = findViewById<ScrollView>(R.id.scrollCuento)
        val btnLeidoCuento = findViewById<Button>(R.id.btnLeidoCuento)

        // Función scroll del cuento
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            val view = scrollView.getChildAt(0)
            // Distance from the bottom of the visible area to the end of the content. For example,
            // content 2000 px tall with scrollY 1400 and a 600 px viewport gives 0, so the button
            // is shown. Once shown, the button stays visible, because the else branch only logs.
            val diff = view.measuredHeight - (scrollView.scrollY + scrollView.height)
            if (diff <= 0) {  // El scroll está en el final
                btnLeidoCuento.visibility = View.VISIBLE
                Log.d("ScrollMostrarBoton", "Boton mostrado")
            } else {
                Log.d("ScrollMostrarBoton", "Aun no es el final del scroll")
            }
        }
        val backButton = findViewById<ImageView>(R.id.backButtonCuento)

        // Recibir el nombre y id del usuario
        usuarioActual = intent.getStringExtra("userName").toString()
        // Defaults to 0 when the caller did not pass an id, and that 0 is forwarded to the server
        // request.
        usuarioId = intent.getIntExtra("userId", 0)
        emocionSel = intent.getIntExtra("emocion", emocionSel)

        backButton.setOnClickListener {
            // Sends the same three extras the activity received. finish() then removes this
            // screen, so pressing back from the menu does not return here.
            val intent = Intent(this, MenuTemas::class.java)
            intent.putExtra("emocion", emocionSel)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            finish()  // Cierra la actividad actual
        }

        // Botón "Leído"
        btnLeidoCuento.setOnClickListener {
            // progreso del usuario
            Log.d("ActividadRequest", "Usuario ID: $usuarioId, Emoción: $emocionSel")
            // The activity name is a fixed label, and progreso is always 100 because reaching this
            // button means the story was read to the end.
            val request = ActividadRequest(
                actividad = "Cuento leido",
                progreso = 100,
                id_usuario = usuarioId,
                id_emocion = emocionSel
            )
            // enqueue does not block, so the navigation below runs at once without waiting for the
            // server's answer.
            enviarProgresoActividad(request)

            // Regresar al menú
            val intent = Intent(this, MenuTemas::class.java)
            intent.putExtra("emocion", emocionSel)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            finish()  // Cierra la actividad actual
        }

        // title y textContent
        val tvTituloCuento = findViewById<TextView>(R.id.tvTituloCuento)
        val tvContenidoCuento1 = findViewById<TextView>(R.id.tvContenidoCuento1)
        val tvContenidoCuento2 = findViewById<TextView>(R.id.tvContenidoCuento2)
        val tvContenidoCuento3 = findViewById<TextView>(R.id.tvContenidoCuento3)
        // Referencias a las imágenes
        val imgCuento1 = findViewById<ImageView>(R.id.imgCuento1)
        val imgCuento2 = findViewById<ImageView>(R.id.imgCuento2)
        val imgCuento3 = findViewById<ImageView>(R.id.imgCuento3)

        // cargar el JSON
        val cuentosData = cargarCuentosdeJSON()

        // Buscar el cuento correspondiente
        val cuentoSel = cuentosData?.cuentos?.firstOrNull { it.emocion == emocionSel }

        // Mostrar el título y las partes del cuento
        cuentoSel?.let {
            // Indexes partes 0 to 2, so each story in the JSON needs at least three parts, or this
            // throws IndexOutOfBoundsException. If no story matches emocionSel, the views keep
            // their layout text.
            tvTituloCuento.text = it.titulo
            tvContenidoCuento1.text = it.partes[0]
            tvContenidoCuento2.text = it.partes[1]
            tvContenidoCuento3.text = it.partes[2]
        }

        // Configurar cada imagen según el id de la emocion
        when (emocionSel) {
            // Ids 1 to 6 each map to a three-picture set. Any other id leaves the ImageViews with
            // whatever the layout set.
            1 -> {
                imgCuento1.setImageResource(R.drawable.cuentodesa1)
                imgCuento2.setImageResource(R.drawable.cuentodesa2)
                imgCuento3.setImageResource(R.drawable.cuentodesa3)
            }
            2 -> {
                imgCuento1.setImageResource(R.drawable.cuentoenojo1)
                imgCuento2.setImageResource(R.drawable.cuentoenojo2)
                imgCuento3.setImageResource(R.drawable.cuentoenojo3)
            }
            3 -> {
                imgCuento1.setImageResource(R.drawable.cuentofeli1)
                imgCuento2.setImageResource(R.drawable.cuentofeli2)
                imgCuento3.setImageResource(R.drawable.cuentofeli3)
            }
            4 -> {
                imgCuento1.setImageResource(R.drawable.cuentomiedo1)
                imgCuento2.setImageResource(R.drawable.cuentomiedo2)
                imgCuento3.setImageResource(R.drawable.cuentomiedo3)
            }
            5 -> {
                imgCuento1.setImageResource(R.drawable.cuentosorp1)
                imgCuento2.setImageResource(R.drawable.cuentosorp2)
                imgCuento3.setImageResource(R.drawable.cuentosorp3)
            }
            6 -> {
                imgCuento1.setImageResource(R.drawable.cuentotriste1)
                imgCuento2.setImageResource(R.drawable.cuentotriste2)
                imgCuento3.setImageResource(R.drawable.cuentotriste3)
            }
            else -> {
                // Acción: 'emocionSel' no coincide con ningún caso
            }
        }

    }

    // Función para enviar el progreso de la actividad
    private fun enviarProgresoActividad(request: ActividadRequest) {
        // Creates a new service proxy from the shared RetrofitClient instance on every call.
        val apiService = RetrofitClient.instance.create(ApiService::class.java)
        val call = apiService.completarActividad(request)

        call.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                // There are three results here. A 2xx response with a body whose success is true
                // shows a toast. A 2xx response with a null body or success false is only logged
                // with its HTTP code. A non-2xx response is also only logged, even though its
                // message speaks of the internet connection.
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    if (responseBody != null && responseBody.success) {
                        Toast.makeText(this@CuentoTema1, "¡Progreso actualizado!", Toast.LENGTH_LONG).show()
                    } else {
                        val errorCode = response.code()
                        Log.e("ERRORPROGRESO", "Hay un error al actualizar el progreso. Código: $errorCode")
                    }
                } else {
                    val errorCode = response.code()
                    Log.e("ERRORPROGRESO", "Hay un error en la conexión a internet. Código: $errorCode")
                }
            }

            // Runs when no HTTP response arrives, for example on a network error; the exception
            // message is shown to the user.
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                Toast.makeText(this@CuentoTema1, "Hay un error en la conexión a internet: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun cargarCuentosdeJSON(): CuentoData? {
        val assetManager = this.assets
        // AssetManager.open throws IOException if the asset is missing, and nothing here catches
        // it, so onCreate would fail.
        val inputStream = assetManager.open("cuentos.json")
        val reader = InputStreamReader(inputStream)
        val gson = Gson()
        // The TypeToken gives Gson the target type. The JSON needs a top-level "cuentos" array
        // whose objects have the fields emocion, titulo and partes.
        val type = object : TypeToken<CuentoData>() {}.type
        // use closes the reader, and with it the asset stream, after parsing, even if parsing
        // throws.
        return reader.use { gson.fromJson(it, type) }
    }

    /**
     * One story: emocion is matched against emocionSel, and partes fills the three content
     * TextViews in order.
     */
    data class Cuento(
        val emocion: Int,
        val titulo: String,
        val partes: List<String>
    )

    /**
     * Root object of cuentos.json. Its property name must match the JSON key for Gson to fill it.
     */
    data class CuentoData(
        val cuentos: List<Cuento>
    )
}
