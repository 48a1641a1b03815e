/*
 * Top-level container that wraps a list of PreguntasPorEmocion groups.
 */
package com.example.tu_emocion.models

data class PreguntasData(
    val preguntas: List<PreguntasPorEmocion>
)
