/*
 * Pairs an emotion id with the list of strings held in quepuedoh.
 */
package com.example.tu_emocion

data class BloqueQPH(
    val emocion: Int,
    val quepuedoh: List<String>

)
