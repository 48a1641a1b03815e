package unnamed

/**
 * [ModeloConsejo] representa la estructura de datos para los consejos diarios.
 *
 * Cada consejo está compuesto por un número de día (`dia`), que lo asocia a una fecha específica
 * del año, y el contenido del `consejo`.
 *
 * @property dia [Int] Número de día del año al que se asocia el consejo.
 * @property consejo [String] El texto completo del consejo para ese día específico.
 */
data class ModeloConsejo(val dia: Int, val consejo: String)
