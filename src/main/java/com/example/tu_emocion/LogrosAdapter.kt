package com.example.tu_emocion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.tu_emocion.models.Logro

/**
 * Builds one cell per Logro, in list order. Only completed ones show the medal and respond to
 * taps.
 */
class LogrosAdapter(
    private val logros: List<Logro>,
    private val descripciones: Map<String, String>, // Pasamos las descripciones como parámetro
    private val onLogroClick: (String) -> Unit // Agregamos un listener para el clic
) : RecyclerView.Adapter<LogrosAdapter.LogroViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogroViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_logro, parent, false)
        return LogroViewHolder(view)
    }

    override fun onBindViewHolder(holder: LogroViewHolder, position: Int) {
        val logro = logros[position]
        holder.bind(logro)
    }

    override fun getItemCount(): Int = logros.size

    inner class LogroViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imgLogro: ImageView = itemView.findViewById(R.id.logroImg)
        private val txtNombreLogro: TextView = itemView.findViewById(R.id.tVnombreLogro)

        /**
         * Views are recycled, so every bind must reset visibility and the listener. Otherwise a
         * cell could keep another achievement's state.
         */
        fun bind(logro: Logro) {
            // Establecer el texto del logro
            txtNombreLogro.text = logro.logro

            // Establecer el mismo icono de medalla para todos
            imgLogro.setImageResource(R.drawable.medalla)

            // Ocultar medallas si el logro no está completado
            imgLogro.visibility = if (logro.completado == 1) View.VISIBLE else View.INVISIBLE

            // Configurar el clic en el item para mostrar la descripción
            itemView.setOnClickListener {
                if (logro.completado == 1) { // Solo mostrar si el logro está completado
                    // A name missing from the JSON still opens the dialog, showing this fallback
                    // text.
                    val descripcionDetallada = descripciones[logro.logro] ?: "Descripción no encontrada"
                    onLogroClick(descripcionDetallada) // Llamamos al callback con la descripción
                }
            }
        }
    }
}
