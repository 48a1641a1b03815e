/*
 * Achievement record for a user; completado defaults to zero when omitted.
 */
package com.example.tu_emocion.models

data class Logro(
    val id_usuario: Int,
    val logro: String,
    val completado: Int = 0
)
