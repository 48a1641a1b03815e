/*
 * Data class carrying nusuario, the current contrasena and nuevaContrasena as three strings.
 */
package com.example.tu_emocion.models

data class ModeloContra (
    val nusuario: String,
    val contrasena: String,
    val nuevaContrasena: String
)
