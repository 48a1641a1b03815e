@file:JvmName("MenuModulosKt")

package com.example.tu_emocion

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader

internal fun cargarSQMensajesJSON(context: Context, emocionSeleccionada: Int): List<String> {
    val inputStream = context.assets.open("consejos.json")
    val reader = InputStreamReader(inputStream)
    val gson = Gson()
    // The anonymous TypeToken keeps List<BloqueSQ> at runtime, so Gson builds BloqueSQ elements.
    val tipoLista = object : TypeToken<List<BloqueSQ>>() {}.type
    val bloques: List<BloqueSQ> = reader.use { gson.fromJson(it, tipoLista) }

    // Only the first block with a matching emocion is used; no match yields an empty list.
    val bloque = bloques.find { it.emocion == emocionSeleccionada }
    return bloque?.sabiasq ?: emptyList()
}

internal fun cargarQPHMensajesJSON(context: Context, emocionSeleccionada: Int): List<String> {
    val inputStream = context.assets.open("quepuedo.json")
    val reader = InputStreamReader(inputStream)
    val gson = Gson()
    val tipoLista = object : TypeToken<List<BloqueQPH>>() {}.type
    val bloques: List<BloqueQPH> = reader.use { gson.fromJson(it, tipoLista) }

    val bloque = bloques.find { it.emocion == emocionSeleccionada }
    return bloque?.quepuedoh ?: emptyList()
}
