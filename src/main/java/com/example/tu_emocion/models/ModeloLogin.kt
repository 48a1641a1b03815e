/*
 * Data class pairing nusuario with contrasena; equality compares both string fields.
 */
package com.example.tu_emocion.models

data class ModeloLogin(
    val nusuario: String,
    val contrasena: String
)
