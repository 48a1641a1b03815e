/*
 * Sends an achievement unlock to the backend and reduces the outcome to one status string passed
 * to the callback after the call completes. The string is the body's "status" value on success, or
 * "error" when that value or the body is missing, the HTTP status is unsuccessful, or the request
 * fails.
 */
package com.example.tu_emocion

import com.example.tu_emocion.models.Logro
import com.example.tu_emocion.network.ApiService
import com.example.tu_emocion.network.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object LogrosManager {
    fun desbloquearLogro(logro: Logro, callback: (String?) -> Unit) {
        val apiService = RetrofitClient.getInstance().create(ApiService::class.java)

        apiService.desbloquearLogro(logro).enqueue(object : Callback<Map<String, String>> {
            override fun onResponse(call: Call<Map<String, String>>, response: Response<Map<String, String>>) {
                if (response.isSuccessful) {
                    val status = response.body()?.get("status") ?: "error"
                    callback(status)
                } else {
                    callback("error") // Si la respuesta no es correcta, devolvemos error
                }
            }

            override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                callback("error") // Si falla, devolvemos error
            }
        })
    }
}
