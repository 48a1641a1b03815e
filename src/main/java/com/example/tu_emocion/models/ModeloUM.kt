/*
 * Only id_usuario, id_tutor, id_profs and rol_id are nullable, and they default to null so
 * construction may omit them.
 */
package com.example.tu_emocion.models

data class ModeloUM(
    val id_usuario:Int? = null,
    val nombre: String,
    val nusuario: String,
    val contrasena: String,
    val codigo_enlace:String,
    val id_tutor: Int? = null,
    val id_profs: Int? = null,
    val rol_id: Int? = null
)
