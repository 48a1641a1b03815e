package unnamed

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * [ActualizaConsejo] es un trabajador en segundo plano diseñado para actualizar y validar el consejo diario
 * utilizando [AdminConsejoDiario]. Este trabajador interactúa con el gestor para asegurar que el consejo
 * del día se recupere.
 */
class ActualizaConsejo(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * Realiza la tarea de actualización del consejo diario.
     *
     * Crea una instancia de [AdminConsejoDiario] y llama a `obtenerConsejoDiario` para validar y
     * obtener el consejo actual del día. Luego, retorna un resultado indicando que la tarea fue exitosa.
     *
     * @return [Result] Indica el éxito de la tarea de actualización.
     */
    override fun doWork(): Result {
        val adminConsejo = AdminConsejoDiario(applicationContext)
        // The returned text is discarded; the call matters because it stores today's advice in
        // preferences when the saved day differs.
        adminConsejo.obtenerConsejoDiario() // Validar y obtener el consejo actual
        // Success is returned even when no entry matched, since the fallback text was stored.
        return Result.success()
    }
}
