/*
 * Shows the main menu for the user named in the launching intent, greets them and routes to the
 * activities, tutorial and password screens, or back to login. On creation it reads userName and
 * userId, then asks the server for the id that matches the name without waiting for the answer.
 * When that answer arrives it overwrites usuarioId and tries to unlock the first-login
 * achievement. Button handlers read usuarioId at click time, so a click after the response passes
 * the server id, while an earlier click passes the intent's value.
 */
package com.example.tu_emocion

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.example.tu_emocion.models.Logro
import com.example.tu_emocion.models.UserIdResponse
import com.example.tu_emocion.network.ApiService
import com.example.tu_emocion.network.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MenuPrincipal : AppCompatActivity() {

    /**
     * Name taken from the launching intent; it is sent to the server lookup and forwarded to every
     * screen opened from here.
     */
    private var usuarioActual: String = ""
    /**
     * Starts as the intent's userId (0 when the extra is absent) and is replaced by the server id
     * once fetchUserId succeeds.
     */
    private var usuarioId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_main_menu)

        // Because the window draws edge-to-edge, the root view is padded by the system bar sizes
        // so content is not hidden behind the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainMenu)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // Calling toString on a missing extra yields the text "null", so this field is never a
        // Kotlin null.
        usuarioActual = intent.getStringExtra("userName").toString()
        usuarioId = intent.getIntExtra("userId", 0)

        val userName = findViewById<TextView>(R.id.UserName)
        userName.text = "Hola \n $usuarioActual"

        // The request runs asynchronously, so onCreate goes on to wire the buttons before any id
        // comes back.
        fetchUserId(usuarioActual)

        val activitiesBtn = findViewById<Button>(R.id.activitiesButton)
        activitiesBtn.setOnClickListener {
            val intent = Intent(this, MenuActividades::class.java)
            intent.putExtra("userName", usuarioActual)
            // usuarioId is read when the button is clicked, so this passes whatever value the
            // lookup has set by then.
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
        }

        val tutorialBtn = findViewById<Button>(R.id.TutorialButton)
        tutorialBtn.setOnClickListener {
            val intent = Intent(this, VideoTutorial::class.java)
            intent.putExtra("userName", usuarioActual)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
        }

        val changePasswordBtn = findViewById<Button>(R.id.changePassword)
        changePasswordBtn.setOnClickListener {
            // Only the name is forwarded to the password screen; no id is sent.
            val intent = Intent(this, CambioContrasena::class.java)
            intent.putExtra("userName", usuarioActual)
            startActivity(intent)
        }

        val backButton = findViewById<ImageView>(R.id.backButtonMP)
        backButton.setOnClickListener {
            val dialogView = layoutInflater.inflate(R.layout.dialog_cierre_sesion, null)
            // The dialog is not cancelable, so back presses and outside taps do not close it; only
            // the two buttons in dialog_cierre_sesion dismiss it.
            val dialogo = AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create()

            val btnCierreSesion = dialogView.findViewById<Button>(R.id.btnConfirm)
            val btnVolverMenu = dialogView.findViewById<Button>(R.id.btnCancel)

            btnCierreSesion.setOnClickListener {
                val intent = Intent(this, Login::class.java)
                // NEW_TASK combined with CLEAR_TASK empties the back stack, so pressing back from
                // Login cannot return to this menu.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                dialogo.dismiss()
                finish()
            }

            btnVolverMenu.setOnClickListener {
                dialogo.dismiss()
            }

            dialogo.show()
        }
    }

    /**
     * Posts a map of nusuario to the given name through the shared Retrofit client and handles the
     * reply in the callback below.
     */
    fun fetchUserId(username: String) { // Petición al servidor

        val request = mapOf("nusuario" to username)
        val apiService = RetrofitClient.getInstance().create(ApiService::class.java)
        val enviarSolicitud = apiService.obtenerIdPorUsuario(request)

        enviarSolicitud.enqueue(object : Callback<UserIdResponse> {
            override fun onResponse(call: Call<UserIdResponse>, response: Response<UserIdResponse>) {
                if (response.isSuccessful) {
                    // A successful response with no body sets the id to 0, and the achievement
                    // request is still sent with that id.
                    usuarioId = response.body()?.id ?: 0
                    val logro = Logro(usuarioId, "Primer inicio de sesión")
                    // The callback's status string picks the branch: "unlocked" shows a long
                    // toast, "already_unlocked" only logs, and any other value shows an error
                    // toast.
                    LogrosManager.desbloquearLogro(logro) { status ->
                        when (status) {
                            "unlocked" -> {
                                Toast.makeText(this@MenuPrincipal, "¡Logro desbloqueado: Primer inicio de sesión!", Toast.LENGTH_LONG).show()
                            }
                            "already_unlocked" -> {
                                Log.d("LOGRO", "El logro ya estaba desbloqueado")
                            }
                            else -> {
                                Toast.makeText(this@MenuPrincipal, "Error al desbloquear el logro", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                } else {
                    // A reply outside the 2xx range leaves usuarioId at its intent value and skips
                    // the achievement.
                    Log.e("MenuPrincipal", "Error al obtener el ID del usuario: ${response.message()}")
                }
            }

            override fun onFailure(call: Call<UserIdResponse>, t: Throwable) {
                // Network or conversion failures are only logged; usuarioId keeps its intent
                // value.
                Log.e("MenuPrincipal", "Fallo en la solicitud: ${t.message}")
            }
        })
    }
}
