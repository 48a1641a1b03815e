/*
 * Response shape with a success flag, message text and an Int id, none of them nullable.
 */
package com.example.tu_emocion.models

data class UserIdResponse(
    val success: Boolean,
    val message: String,
    val id: Int
)
