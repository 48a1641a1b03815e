package com.example.tu_emocion

/**
 * A new card starts face down and unmatched.
 */
data class MemoryCard(
    val identifier: Int, // Identificador del icono
    var isFaceUp: Boolean = false, // Si está boca arriba
    var isMatched: Boolean = false // Si ya fue emparejada
)
