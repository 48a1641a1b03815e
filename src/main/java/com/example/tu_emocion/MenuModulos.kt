/*
 * Shows a screen for one emotion, picked by the "emocion" number passed in the intent, with its
 * title, a matching background color and two pageable message lists, "Sabías que" and "Qué puedo
 * hacer". The two top-level loaders read JSON assets with Gson and return the messages of the
 * block whose emotion number matches. Each list has its own index and its own previous and next
 * arrows, and a visibility helper runs after every arrow click. Both ways out pass on the same
 * three extras: emotion, user name and user id.
 */
package com.example.tu_emocion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader

/**
 * Keeps one position per message list. The click handlers keep each position between 0 and its
 * list's last index.
 */
class MenuModulos : AppCompatActivity() {
    // Indices de los mensajes
    private var indiceQPHMensaje = 0
    private var indiceSQMensaje = 0

    // Declaración de elementos de la UI
    private var sabiasqMensajes: List<String> = emptyList()
    private var quepuedohMensajes: List<String> = emptyList()
    lateinit var textoSabiasQMensaje: TextView
    lateinit var textoQuePuedoHMensaje: TextView
    lateinit var btnAnteriorSQ: ImageView
    lateinit var btnSiguienteSQ: ImageView
    lateinit var btnAnteriorQPH: ImageView
    lateinit var btnSiguienteQPH: ImageView
    /**
     * Both defaults apply when the launching intent lacks the extra. For emocionSel, the default
     * of 1 is also used as the fallback in getIntExtra.
     */
    var usuarioId = 0
    var usuarioActual = ""
    var emocionSel = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_menu_modulos)

        // Inicialización de los elemntos de la UI
        textoSabiasQMensaje = findViewById(R.id.tVsabiasque)
        btnAnteriorSQ = findViewById(R.id.tizsabiasBtn)
        btnSiguienteSQ = findViewById(R.id.tdesabiasBtn)

        textoQuePuedoHMensaje = findViewById(R.id.tVquepuedo)
        btnAnteriorQPH = findViewById(R.id.tizqphBtn)
        btnSiguienteQPH = findViewById(R.id.tdeqphBtn)


        // Configuración del margen de la ventana
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainModulos)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        //Recibir datos del inicio
        usuarioActual = intent.getStringExtra("userName").toString()
        usuarioId = intent.getIntExtra("userId", 0)
        emocionSel = intent.getIntExtra("emocion", emocionSel)

        // Botón para regresar
        val backButton = findViewById<ImageView>(R.id.backButtonModulos)
        // This handler does not call finish(), so this screen stays on the back stack. The "saber
        // más" button below does close it.
        backButton.setOnClickListener {
            // Redirige a MenuActividades
            val intent = Intent(this, MenuActividades::class.java)
            intent.putExtra("emocion", emocionSel)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
        }

        // Mapa de título de emoción y texto asociado.
        val emocionTitulos = mapOf(
            1 to "Desagrado",
            2 to "Enojo",
            3 to "Felicidad",
            4 to "Miedo",
            5 to "Sorpresa",
            6 to "Tristeza"
        )

        //Referencia al TextView que muestra el título de la emoción seleccionada
        val tituloEmocionTV = findViewById<TextView>(R.id.tvtituloEmocion)

        //Establecer título de acuerdo a la emoción seleccionada, o un valor predeterminado si esta no es válida
        tituloEmocionTV.text = emocionTitulos[emocionSel] ?: "Emocion"
        Log.d("EMO", "Emocion seleccionada: $emocionSel")
        //backgroud según la emoción seleccionada
        when (emocionSel){
            1 -> tituloEmocionTV.setBackgroundResource(R.color.desagrado)
            2 -> tituloEmocionTV.setBackgroundResource(R.color.enojado)
            3 -> tituloEmocionTV.setBackgroundResource(R.color.feliz)
            4 -> tituloEmocionTV.setBackgroundResource(R.color.miedo)
            5 -> tituloEmocionTV.setBackgroundResource(R.color.sorpresa)
            6 -> tituloEmocionTV.setBackgroundResource(R.color.triste)
            else ->{
                tituloEmocionTV.setBackgroundResource(R.color.colorDefault)
            }
        }

        //Configuración el botón qsm
        val btnQSM = findViewById<Button>(R.id.sabermasBtn)
        btnQSM.setOnClickListener{
            val intent = Intent(this, MenuTemas::class.java)
            intent.putExtra("emocion", emocionSel)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
            // Se finaliza esta actividad
            finish()
        }

        // Cargar mensajes "Sabías que"
        sabiasqMensajes = cargarSQMensajesJSON(this, emocionSel)
        btnAnteriorSQ.visibility = View.INVISIBLE
        if (sabiasqMensajes.isNotEmpty()) {
            textoSabiasQMensaje.text = sabiasqMensajes[indiceSQMensaje]
        }

        // Navegar hacia atrás
        btnAnteriorSQ.setOnClickListener {
            // The guard keeps the index at 0 or above. The visibility update still runs on a click
            // that does not move the index.
            if (indiceSQMensaje > 0) {
                indiceSQMensaje--
                textoSabiasQMensaje.text = sabiasqMensajes[indiceSQMensaje]
            }
            actualizaVisibilidadSQ()
        }
        // Navegar hacia delante
        btnSiguienteSQ.setOnClickListener {
            // With 3 messages the index stops at 2. Then actualizaVisibilidadSQ hides the next
            // arrow.
            if (indiceSQMensaje < sabiasqMensajes.size - 1) {
                indiceSQMensaje++
                textoSabiasQMensaje.text = sabiasqMensajes[indiceSQMensaje]
            }
            actualizaVisibilidadSQ()
        }

        //Cargar mensajes "QuePuedoHacer"
        quepuedohMensajes = cargarQPHMensajesJSON(this, emocionSel)
        btnAnteriorQPH.visibility = View.INVISIBLE
        if(quepuedohMensajes.isNotEmpty()) {
            textoQuePuedoHMensaje.text = quepuedohMensajes[indiceQPHMensaje]
        }

        // Navegar hacia atrás
        btnAnteriorQPH.setOnClickListener {
            if (indiceQPHMensaje > 0) {
                indiceQPHMensaje--
                textoQuePuedoHMensaje.text = quepuedohMensajes[indiceQPHMensaje]
            }
            actualizaVisibilidadQPH()
        }
        // Navegar hacia delante
        btnSiguienteQPH.setOnClickListener {
            if (indiceQPHMensaje < quepuedohMensajes.size - 1) {
                indiceQPHMensaje++
                textoQuePuedoHMensaje.text = quepuedohMensajes[indiceQPHMensaje]
            }
            actualizaVisibilidadQPH()
        }
    }

    //Función que actualiza la visibilidad de los botones
    private fun actualizaVisibilidadSQ() {
        btnAnteriorSQ.visibility = if (indiceSQMensaje == 0) View.INVISIBLE else View.VISIBLE
        // For an empty list, size - 1 is -1. The index 0 never equals it, so the next arrow stays
        // visible, but clicks do nothing because 0 < -1 is false.
        btnSiguienteSQ.visibility = if (indiceSQMensaje == sabiasqMensajes.size - 1) View.INVISIBLE else View.VISIBLE
    }

    //Función que actualiza la visibilidad de los botones
    private fun actualizaVisibilidadQPH() {
        btnAnteriorQPH.visibility = if (indiceQPHMensaje == 0) View.INVISIBLE else View.VISIBLE
        btnSiguienteQPH.visibility = if (indiceQPHMensaje == quepuedohMensajes.size - 1) View.INVISIBLE else View.VISIBLE
    }
}

/**
 * Opens and parses the whole consejos.json asset on every call. It returns the sabiasq list of the
 * first block whose emocion equals the argument, or an empty list when no block matches or that
 * list is null.
 */
internal fun cargarSQMensajesJSON(context: Context, emocionSeleccionada: Int): List<String> {
    val inputStream = context.assets.open("consejos.json")
    val reader = InputStreamReader(inputStream)
    val gson = Gson()
    val tipoLista = object : TypeToken<List<BloqueSQ>>() {}.type
    // use closes the reader, and with it the asset stream, even if parsing throws.
    val bloques: List<BloqueSQ> = reader.use { gson.fromJson(it, tipoLista) }

    val bloque = bloques.find { it.emocion == emocionSeleccionada }
    return bloque?.sabiasq ?: emptyList()
}

/**
 * Follows the same steps as cargarSQMensajesJSON, but reads quepuedo.json into BloqueQPH blocks
 * and returns their quepuedoh list.
 */
internal fun cargarQPHMensajesJSON(context: Context, emocionSeleccionada: Int): List<String> {
    val inputStream = context.assets.open("quepuedo.json")
    val reader = InputStreamReader(inputStream)
    val gson = Gson()
    val tipoLista = object : TypeToken<List<BloqueQPH>>() {}.type
    val bloques: List<BloqueQPH> = reader.use { gson.fromJson(it, tipoLista) }

    val bloque = bloques.find { it.emocion == emocionSeleccionada }
    return bloque?.quepuedoh ?: emptyList()
}
