/*
 * Shows the current user's achievements in a three-column grid, using the name, id and emotion
 * taken from the launching Intent. The achievements come from an asynchronous backend call. Only
 * after a successful reply does configurarAdaptador pair the list with descriptions from a bundled
 * JSON asset and attach the adapter, whose click callback opens a dialog. The back button reopens
 * MenuActividades with the same three extras, so user and emotion survive the round trip.
 */
package com.example.tu_emocion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.tu_emocion.models.Logro
import com.example.tu_emocion.network.ApiService
import com.example.tu_emocion.network.RetrofitClient
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Logros : AppCompatActivity() {
    /**
     * Assigned only on a successful response, so configurarAdaptador must not run before
     * onResponse has set it.
     */
    private lateinit var logros: List<Logro>
    private var usuarioId: Int = 0
    private var usuarioActual: String = ""
    /**
     * Kept when the Intent has no "emocion" extra, because getIntExtra below falls back to this
     * current value.
     */
    var emocionSel = 1 // Emoción seleccionada por defecto en caso de que no se le pase una

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_logros)

        // Edge-to-edge drawing places content under the system bars, so the root is padded by
        // their insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.activity_logros)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // If the extra is absent, toString on the null result gives the text "null", which is
        // later forwarded by the back button.
        usuarioActual = intent.getStringExtra("userName").toString()
        // Defaults to 0 when absent, and that 0 is still sent to the backend as the user id.
        usuarioId = intent.getIntExtra("userId", 0)
        emocionSel = intent.getIntExtra("emocion", emocionSel)

        val backButton: ImageView = findViewById(R.id.backButtonLogros)
        backButton.setOnClickListener {
            val intent = Intent(this@Logros, MenuActividades::class.java)
            intent.putExtra("emocion", emocionSel) // Pasa la emoción seleccionada previamente
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            // Closing this screen keeps it from staying in the back stack beneath the menu just
            // started.
            finish() // Finaliza la actividad actual
        }

        // Configuración de RecyclerView
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerLogros)
        // The adapter is attached later, after the network reply, so the grid stays empty until
        // then.
        recyclerView.layoutManager = GridLayoutManager(this, 3) // Mostrar los iconos en 3 columnas

        // Obtener los logros del usuario
        obtenerLogrosUsuario(usuarioId)
    }

    // Función para mostrar el AlertDialog con la descripción del logro
    private fun mostrarDescripcionLogro(descripcionLogro: String) {
        AlertDialog.Builder(this)
            .setTitle("¡Tienes un logro!")
            .setMessage(descripcionLogro)
            .setPositiveButton("Ok!", null)
            .show()
    }

    // Función para obtener los logros del usuario desde el backend
    private fun obtenerLogrosUsuario(idUsuario: Int) {
        val apiService = RetrofitClient.getInstance().create(ApiService::class.java)
        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, so they can show Toasts and touch views.
        apiService.obtenerLogros(idUsuario).enqueue(object : Callback<List<Logro>> {
            override fun onResponse(call: Call<List<Logro>>, response: Response<List<Logro>>) {
                if (response.isSuccessful) {
                    // A null body becomes an empty list, giving an empty grid rather than an
                    // error.
                    logros = response.body() ?: emptyList()
                    configurarAdaptador()
                } else {
                    // On a non-2xx reply no adapter is set, and only the HTTP code is shown.
                    Toast.makeText(this@Logros, "Error al obtener logros. Código: ${response.code()}", Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<List<Logro>>, t: Throwable) {
                Toast.makeText(this@Logros, "Error de conexión: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }

    // Función para configurar el adaptador del RecyclerView
    private fun configurarAdaptador() {
        // The asset is read again on every call.
        val descripciones = cargarDescripcionesLogros(this) // Cargar las descripciones del JSON
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerLogros)
        recyclerView.adapter = LogrosAdapter(logros, descripciones) { descripcion ->
            mostrarDescripcionLogro(descripcion) // Acción al hacer clic
        }
    }

    // Función para cargar las descripciones de los logros desde JSON
    fun cargarDescripcionesLogros(context: Context): Map<String, String> {
        // The whole file is read into one string, and use closes the reader afterwards.
        val json = context.assets.open("logros_descripciones.json").bufferedReader().use { it.readText() }
        val jsonObject = JSONObject(json)
        val descripciones = mutableMapOf<String, String>()
        // Each top-level key is an achievement name, which the adapter matches against Logro.logro
        // to find its description.
        for (key in jsonObject.keys()) {
            descripciones[key] = jsonObject.getString(key)
        }
        return descripciones
    }

}
