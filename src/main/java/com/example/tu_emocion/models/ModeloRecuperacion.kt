/*
 * Holds nusuario with nuevaContrasenaCifrada and nuevaContrasenaSinCifrar as two separate strings.
 */
package com.example.tu_emocion.models

data class ModeloRecuperacion(
    val nusuario: String,
    val nuevaContrasenaCifrada: String,
    val nuevaContrasenaSinCifrar: String
)
