/*
 * Keeps a process-wide in-memory cache of diary entries and syncs it with the backend through
 * ApiService. cargarNotasUsuario replaces the whole cache with the server's list, and
 * actualizarNotaUsuario sends one entry and then swaps it into the cache. The lookup methods only
 * filter what is cached, so they find nothing until a load succeeds or entries are added directly.
 * The list is plain mutable state with no locking.
 */
package com.example.tu_emocion.repository

import com.example.tu_emocion.models.DiarioEntry
import com.example.tu_emocion.network.ApiService
import com.example.tu_emocion.network.RetrofitClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object DiarioRepository {
    // Almacena todas las entradas de diario
    private val _diarioEntries: MutableList<DiarioEntry> = mutableListOf()
    /**
     * Reads hand out the backing list itself, so holders see later changes, and assignment refills
     * that same list instead of replacing it.
     */
    var diarioEntries: List<DiarioEntry>
        get() = _diarioEntries
        set(entries) {
            _diarioEntries.clear()
            _diarioEntries.addAll(entries)
        }


    fun getNotasPorFecha(usuarioId: Int, fechaSeleccionada: String): List<DiarioEntry> {
        val fechaFormato = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        // Convertir la fecha seleccionada a un objeto Date
        val fechaSeleccionadaSinHora = fechaFormato.parse(fechaSeleccionada) ?: Date(0)

        // parse reads a leading yyyy-MM-dd and ignores the rest. A fecha of 2024-05-03 18:30
        // therefore becomes midnight of 2024-05-03 and matches a selected 2024-05-03. Text without
        // such a prefix throws ParseException out of this method.
        return _diarioEntries.filter { nota ->

            // Convertir la fecha de la nota a un objeto Date
            val fechaNota = fechaFormato.parse(nota.fecha) ?: Date(0)

            // Comparar solo las fechas (sin horas)
            fechaNota == fechaSeleccionadaSinHora
        }
    }
    /**
     * Returns the user's first cached entry in list order, whatever its date.
     */
    fun getDiarioEntryById(id_usuario: Int): DiarioEntry? {
        return _diarioEntries.firstOrNull { it.id_usuario == id_usuario }
    }
    fun clearData() {
        _diarioEntries.clear()
    }

    fun addDiarioEntry(entry: DiarioEntry) {
        _diarioEntries.add(entry)
    }

    fun updateDiarioEntry(updatedEntry: DiarioEntry) {
        // Entries are matched by user id plus the exact fecha string. With no match nothing
        // changes, and only the first of several matches is replaced.
        val index = _diarioEntries.indexOfFirst { it.id_usuario == updatedEntry.id_usuario && it.fecha == updatedEntry.fecha }
        if (index != -1) {
            _diarioEntries[index] = updatedEntry
        }
    }

    /**
     * The cache is replaced only on a 2xx response with a non-null body. An error status, a null
     * body or a transport failure leaves it as it was and goes to onFailure.
     */
    fun cargarNotasUsuario(id_usuario: Int, onSuccess: () -> Unit, onFailure: (Throwable) -> Unit) {
        val apiService = RetrofitClient.instance.create(ApiService::class.java)
        val call = apiService.obtenerNotasDelUsuario(id_usuario)
        call.enqueue(object : Callback<List<DiarioEntry>> {
            override fun onResponse(call: Call<List<DiarioEntry>>, response: Response<List<DiarioEntry>>) {
                if (response.isSuccessful) {
                    val entries = response.body()

                    if (entries != null) {
                        diarioEntries = entries
                        onSuccess()
                    } else {
                        onFailure(Throwable("No se recibieron datos"))
                    }
                } else {
                    onFailure(Throwable("Error en la respuesta"))
                }
            }
            override fun onFailure(call: Call<List<DiarioEntry>>, t: Throwable) {
                onFailure(t)
            }
        })
    }
    fun actualizarNotaUsuario(updatedEntry: DiarioEntry, onSuccess: () -> Unit, onFailure: (Throwable) -> Unit) {
        val apiService = RetrofitClient.instance.create(ApiService::class.java)
        // The !! throws NullPointerException before any request when the entry has no user id.
        val call = apiService.actualizarDiarioEntry(updatedEntry.id_usuario!!, updatedEntry)
        call.enqueue(object : Callback<DiarioEntry> {
            override fun onResponse(call: Call<DiarioEntry>, response: Response<DiarioEntry>) {
                if (response.isSuccessful) {
                    // Actualizar el repositorio con la nota modificada
                    updateDiarioEntry(updatedEntry)
                    onSuccess()
                } else {
                    onFailure(Throwable("Fallo al actualizar la entrada"))
                }
            }
            override fun onFailure(call: Call<DiarioEntry>, t: Throwable) {
                onFailure(t)
            }
        })
    }

    /**
     * This is an exact string match, unlike getNotasPorFecha, so 2024-05-03 18:30 does not match
     * 2024-05-03.
     */
    fun getDiarioEntryByUserandDate(id_usuario: Int, date: String): DiarioEntry? {
        return _diarioEntries.firstOrNull { it.id_usuario == id_usuario && it.fecha == date }
    }
}
