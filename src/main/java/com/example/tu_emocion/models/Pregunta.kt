/*
 * Holds a pregunta, its opciones and an Int respuesta; only id is mutable.
 */
package com.example.tu_emocion.models

data class Pregunta(
    var id: Int,
    val pregunta: String,
    val opciones: List<String>,
    val respuesta: Int
)
