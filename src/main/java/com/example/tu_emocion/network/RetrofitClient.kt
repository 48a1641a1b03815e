package com.example.tu_emocion.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private const val BASE_URL = "http://203.0.113.1:3000/"

    // The property tu_emocion.baseUrl points the app at another server, e.g. one on this machine.
    @get:JvmName("instance")
    val instance: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("tu_emocion.baseUrl") ?: BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun getInstance(): Retrofit = instance
}
