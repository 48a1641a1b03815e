/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, which RetrofitClient's instance
 * turns into a working proxy. Each method only builds a Call, and nothing is sent until execute or
 * enqueue runs it. Bodies and responses pass through the Gson converter as JSON, and each relative
 * path is resolved against the base URL.
 */
package com.example.tu_emocion.network

import com.example.tu_emocion.models.ActividadRequest
import com.example.tu_emocion.models.ApiResponse
import com.example.tu_emocion.models.DiarioEntry
import com.example.tu_emocion.models.Logro
import com.example.tu_emocion.models.ModeloContra
import com.example.tu_emocion.models.ModeloLogin
import com.example.tu_emocion.models.ModeloRecuperacion
import com.example.tu_emocion.models.ModeloRespuesta
import com.example.tu_emocion.models.ModeloUM
import com.example.tu_emocion.models.UserIdResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ApiService {
    @POST("loginm")
    fun comprobarDatos(@Body login: ModeloLogin): Call<ModeloLogin>

    @POST("insertar")
    fun insertarDato(@Body datos: ModeloUM): Call<ModeloUM>

    @GET("datos")
    fun obtenerDatos(): Call<List<ModeloUM>>

    @POST("sendRecoveryEmail")
    fun recuperarContrasena(@Body solicitud: ModeloRecuperacion): Call<ModeloRespuesta>

    @POST("cambiacontra")
    fun cambiarContrasena(@Body cambiacontra: ModeloContra): Call<ModeloContra>

    @POST("insertarNota")
    fun insertarNota(@Body nota: DiarioEntry): Call<DiarioEntry>

    /**
     * The {id_usuario} segment is filled from idUsuario. DiarioRepository.cargarNotasUsuario uses
     * this route, while getDiarioEntries reaches a different path with the same kind of user id.
     */
    @GET("diario/obtenerNotas/{id_usuario}")
    fun obtenerNotasDelUsuario(@Path("id_usuario") idUsuario: Int): Call<List<DiarioEntry>>

    @GET("logros/{idUsuario}")
    fun obtenerLogros(@Path("idUsuario") idUsuario: Int): Call<List<Logro>>

    /**
     * Gson writes the map as a flat JSON object with one field per entry.
     */
    @POST("obtenerId")
    fun obtenerIdPorUsuario(@Body requestBody: Map<String, String>): Call<UserIdResponse>

    @POST("desbloquearLogro")
    fun desbloquearLogro(@Body logro: Logro): Call<Map<String, String>>

    @POST("completarActividad")
    fun completarActividad(@Body actividad: ActividadRequest): Call<ApiResponse>


    @GET("diario/{id_usuario}")
    fun getDiarioEntries(@Path("id_usuario") id_usuario: Int): Call<List<DiarioEntry>>

    @PUT("diario/actualizarNota")
    fun actualizarNota(@Body nota: DiarioEntry): Call<DiarioEntry>

    /**
     * The path carries the user id, not a note id, and the entry travels in the body.
     */
    @PUT("api/diario/{id_usuario}")
    fun actualizarDiarioEntry(@Path("id_usuario") id_usuario: Int, @Body entry: DiarioEntry): Call<DiarioEntry>

    /**
     * Void means any response body is discarded, so only the status is left to inspect.
     */
    @DELETE("api/diario/{id_nota}")
    fun borrarNota(@Path("id_nota") idNota: Int): Call<Void>

}
