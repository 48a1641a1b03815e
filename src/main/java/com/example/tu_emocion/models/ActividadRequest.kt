/*
 * Activity request body; id_actividad may stay null when not yet assigned.
 */
package com.example.tu_emocion.models

data class ActividadRequest(
    val id_actividad: Int? = null,
    val actividad: String,
    val progreso: Int,
    val id_usuario: Int,
    val id_emocion: Int
)
