/*
 * Shows the daily tip text returned by AdminConsejoDiario and schedules a WorkManager job named
 * "actualizaConsejo" that runs ActualizaConsejo once a day, first at the coming local midnight.
 * Each visit calls colocaConsejoDiario, but the KEEP policy leaves an already scheduled job in
 * place. The back arrow opens MenuActividades with the user name and id.
 */
package com.example.tu_emocion

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.Calendar
import java.util.concurrent.TimeUnit
import unnamed.ActualizaConsejo
import unnamed.AdminConsejoDiario

class Consejo : AppCompatActivity() {

    /**
     * Must be assigned in onCreate before obtenerConsejoDiario is called on it.
     */
    private lateinit var adminConsejoDiario: AdminConsejoDiario
    var usuarioActual: String = ""
    var usuarioId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_consejo)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.consejo)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        adminConsejoDiario = AdminConsejoDiario(this)
        usuarioActual = intent.getStringExtra("userName").toString()
        usuarioId = intent.getIntExtra("userId", 0)

        val backButton = findViewById<ImageView>(R.id.backButtonConsejo)

        backButton.setOnClickListener(){
            val intent = Intent(this, MenuActividades::class.java)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)

            // This screen is not finished, so it stays on the back stack beneath MenuActividades.
            startActivity(intent)
        }


        val tVConsejo = findViewById<TextView>(R.id.tVConsejo)
        val consejo = adminConsejoDiario.obtenerConsejoDiario()
        tVConsejo.text = consejo

        colocaConsejoDiario()
    }

    private fun colocaConsejoDiario(){
        val currentTime = Calendar.getInstance().timeInMillis

        // Calcula el tiempo hasta la medianoche
        val midnight = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // Setting the time to 00:00 gives a moment already past today, so one day is added to
            // reach the coming midnight.
            add(Calendar.DAY_OF_YEAR, 1)
        }.timeInMillis

        // At 22:30 the delay is 1.5 hours, or 5,400,000 ms; when a job already exists, this
        // request and its delay are dropped by KEEP.
        val initialDelay = midnight - currentTime

        // Configura la tarea periódica
        val dailyWorkRequest = PeriodicWorkRequestBuilder<ActualizaConsejo>(1, TimeUnit.DAYS)
            .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
            .build()

        // Encola la tarea una sola vez; las visitas siguientes conservan la ya programada
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("actualizaConsejo", ExistingPeriodicWorkPolicy.KEEP, dailyWorkRequest)
    }
}
