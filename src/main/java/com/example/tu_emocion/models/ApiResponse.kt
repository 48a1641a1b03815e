/*
 * Server reply with a success flag, message, and optional progress value.
 */
package com.example.tu_emocion.models

data class ApiResponse(
    val success: Boolean,
    val message: String,
    val progreso: Int? = null
)
