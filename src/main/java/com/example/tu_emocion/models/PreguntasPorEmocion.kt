/*
 * Groups a list of Pregunta under a single Int emocion value.
 */
package com.example.tu_emocion.models

data class PreguntasPorEmocion(
    val emocion: Int,
    val preguntas: List<Pregunta>
)
