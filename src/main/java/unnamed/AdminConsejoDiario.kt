package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.icu.util.Calendar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader

/**
 * [AdminConsejoDiario] gestiona la carga, almacenamiento y recuperación de consejos diarios.
 * Esta clase obtiene el consejo del día según la fecha actual, almacena la información en
 * SharedPreferences y proporciona un método público para acceder al consejo actual.
 *
 * @property context [Context] necesario para acceder a los recursos de la aplicación y SharedPreferences.
 */
class AdminConsejoDiario(private val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("DailyAdvicePrefs", Context.MODE_PRIVATE)

    /**
     * Carga la lista de consejos desde un archivo JSON en los activos.
     *
     * @return [List<ModeloConsejo>] Una lista de objetos [ModeloConsejo] que contiene los consejos diarios.
     */
    private fun loadAdvices(): List<ModeloConsejo> {
        val inputStream = context.assets.open("consejodiario.json")
        val reader = InputStreamReader(inputStream)
        val gson = Gson()

        val type = object : TypeToken<List<ModeloConsejo>>() {}.type
        return reader.use { gson.fromJson(it, type) }
    }

    /**
     * Recupera el consejo diario del día actual y lo almacena en SharedPreferences.
     *
     * Verifica si el consejo para el día actual ya está guardado en SharedPreferences.
     * Si no lo está, obtiene el consejo de la lista de consejos en formato JSON y lo guarda
     * junto con la fecha actual.
     *
     * @return [String] El consejo del día correspondiente a la fecha actual.
     */
    fun obtenerConsejoDiario(): String {
        val diaActualAnio = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // -1 never equals a day of year, which starts at 1, so the first call always loads the
        // list.
        val diaGuardado = prefs.getInt("diaPasado", -1)
        val consejoGuardado = prefs.getString("consejoPasado", null)

        // Only the day number is compared, not the year; a saved day without text forces a reload.
        return if (diaGuardado == diaActualAnio && consejoGuardado != null) {
            consejoGuardado
        } else {
            val listaConsejos = loadAdvices()
            // A day with no entry stores the fallback text, so the file is not read again that
            // day; duplicate days resolve to the first entry.
            val consejo = listaConsejos.find { it.dia == diaActualAnio }?.consejo ?: "Consejo no disponible"

            // Day and text go in one edit so they stay paired.
            prefs.edit().putInt("diaPasado", diaActualAnio).putString("consejoPasado", consejo).apply()
            consejo
        }
    }
}
