package unnamed

/**
 * [PreferenciasConsejoDiario] encapsula la información de preferencias para el consejo diario guardado.
 * Esta clase es usada para almacenar el último consejo recibido y el día en que fue recibido.
 *
 * @property lastAdvice [String] El último consejo diario recibido por el usuario.
 * @property lastAdviceDay [Int] El día del año en el que se recibió el último consejo.
 */
data class PreferenciasConsejoDiario(
    val lastAdvice: String,
    val lastAdviceDay: Int
)
