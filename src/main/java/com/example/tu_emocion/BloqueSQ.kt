/*
 * Pairs an emotion id with the list of strings held in sabiasq.
 */
package com.example.tu_emocion

data class BloqueSQ(
    val emocion: Int,
    val sabiasq: List<String>

)
