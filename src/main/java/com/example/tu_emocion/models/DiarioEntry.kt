/*
 * Diary note for a date; emotion id and note text are mutable.
 */
package com.example.tu_emocion.models

data class DiarioEntry(
    val id_nota: Int? = null,
    val id_usuario: Int? = null,
    val fecha: String,
    var id_emocion: Int? = null,
    var nota: String
)
