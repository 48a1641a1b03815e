package unnamed

/**
 * [UsuarioConfig] representa la configuración de preferencias del usuario en la aplicación.
 *
 * Esta clase almacena las preferencias de configuración relacionadas con las notificaciones,
 * el tamaño de la fuente y el tema visual de la interfaz de usuario.
 *
 * @property showNotification [Boolean] Indica si el usuario ha activado las notificaciones.
 * @property fontSize [Float] El tamaño de la fuente que el usuario ha seleccionado para los mensajes.
 * @property theme [String] El tema visual seleccionado por el usuario (por ejemplo, "Light").
 */
data class UsuarioConfig(
    val showNotification: Boolean = true,  // true si el usuario quiere notificaciones
    val fontSize: Float = 16f,             // Tamaño de fuente local preferido
    val theme: String = "Light"            // Tema local preferido
)
