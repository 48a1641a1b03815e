/*
 * Password-recovery screen: it takes a username, creates a new random password, hashes it with
 * PBKDF2 and sends the username, hash and plain password to the server through Retrofit. A tap on
 * the recover button checks that the input is not empty, then calls recuperarContrasena. That
 * method runs generarContrasena, then generateHash, then enqueues the request. A successful
 * response opens CorreoRecuperacion; an error response or a failed call only shows a Toast and
 * writes a log line.
 */
package com.example.tu_emocion

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.example.tu_emocion.models.ModeloRecuperacion
import com.example.tu_emocion.models.ModeloRespuesta
import com.example.tu_emocion.network.ApiService
import com.example.tu_emocion.network.RetrofitClient
import java.security.SecureRandom
import java.security.spec.KeySpec
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlin.random.Random
import kotlin.text.Charsets
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecuperarContrasena : AppCompatActivity() {
    /**
     * PBKDF2 settings read only by generateHash. KEY_LENGTH is in bits, so the derived key is 32
     * bytes, which Base64 turns into 44 characters.
     */
    private val ALGORITHM = "PBKDF2WithHmacSHA512"
    private val ITERATIONS = 120000
    private val KEY_LENGTH = 256
    /**
     * The salt is the same on every call, so the same password always yields the same hash string.
     */
    private val SECRET = "YOUR_SECRET_SALT" // Salt en texto plano


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_restart)

        // enableEdgeToEdge lets content draw under the system bars, so the root view is padded by
        // their insets. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainRestart)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val backButton = findViewById<ImageButton>(R.id.backButtonRestart)
        // Login is started without finishing this activity here.
        backButton.setOnClickListener {
            val intent = Intent(this, Login::class.java)
            startActivity(intent)
        }
        val nusuarioEt: EditText = findViewById(R.id.editTextRusuario)
        val botonRecuperar: Button = findViewById(R.id.recuperarBoton)

        botonRecuperar.setOnClickListener {
            val nusuario = nusuarioEt.text.toString()

            // Only an empty string is rejected; input made only of spaces still passes and is
            // sent.
            if (nusuario.isNotEmpty()) {
                recuperarContrasena(nusuario)
            } else {
                Toast.makeText(this, "Por favor, ingresa tu nombre de usuario", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Both the hash and the plain text in the request come from the same generated password.
     * enqueue runs the call off the main thread, and on Android Retrofit delivers the callbacks on
     * the main thread, so Toasts and startActivity are allowed there.
     */
    private fun recuperarContrasena(nusuario: String) {
        // Generar nueva contraseña de 8 caracteres
        val nuevaContrasenaSinCifrar = generarContrasena()
        val nuevaContrasenaCifrada = generateHash(nuevaContrasenaSinCifrar)

        val apiService = RetrofitClient.getInstance().create(ApiService::class.java)
        val solicitudRecuperacion = ModeloRecuperacion(nusuario, nuevaContrasenaCifrada, nuevaContrasenaSinCifrar)

        apiService.recuperarContrasena(solicitudRecuperacion).enqueue(object : Callback<ModeloRespuesta> {
            override fun onResponse(call: Call<ModeloRespuesta>, response: Response<ModeloRespuesta>) {
                // isSuccessful means any HTTP code from 200 to 299; the response body is not read.
                if (response.isSuccessful) {
                    Toast.makeText(this@RecuperarContrasena, "Contraseña enviada exitosamente al correo", Toast.LENGTH_LONG).show()
                    Log.d("RECOVERY_SUCCESS", "Correo enviado con la nueva contraseña")
                    startActivity(Intent(this@RecuperarContrasena, CorreoRecuperacion::class.java))
                } else {
                    val errorMessage = response.message()
                    Toast.makeText(this@RecuperarContrasena, "Error al enviar la contraseña: $errorMessage", Toast.LENGTH_LONG).show()
                    Log.e("RECOVERY_ERROR", "Error en la recuperación: $errorMessage")
                }
            }

            // Reached when no HTTP response arrives, for example on a connection error. If
            // t.message is null, the Toast shows the text "null".
            override fun onFailure(call: Call<ModeloRespuesta>, t: Throwable) {
                Toast.makeText(this@RecuperarContrasena, "Error de conexión: ${t.message}", Toast.LENGTH_LONG).show()
                Log.e("CONNECTION_ERROR", "Fallo en la conexión: ${t.message}")
            }
        })
    }

    /**
     * Letters always come first and digits last: for example "QaZk" + "3071" gives "QaZk3071".
     */
    private fun generarContrasena(): String {
        val letras = ('A'..'Z') + ('a'..'z')  // Mayúsculas y minúsculas
        val numeros = '0'..'9'     // 4 números

        // Iterable.random needs a kotlin.random.Random, so the SecureRandom is wrapped in one.
        val secureRandom = SecureRandom().asKotlinRandom() // Convertir a Random

        val letrasParte = List(4) { letras.random(secureRandom) }.joinToString("")
        val numerosParte = List(4) { numeros.random(secureRandom) }.joinToString("")

        return letrasParte + numerosParte // Total de 8 caracteres
    }

    /**
     * NO_WRAP keeps the 44-character result on one line, without line breaks.
     */
    private fun generateHash(password: String): String {
        val combinedSalt = SECRET.toByteArray(Charsets.UTF_8) // Usar el salt en texto plano
        val factory = SecretKeyFactory.getInstance(ALGORITHM)
        val spec: KeySpec = PBEKeySpec(password.toCharArray(), combinedSalt, ITERATIONS, KEY_LENGTH)

        val key = factory.generateSecret(spec)
        val hash = key.encoded
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    /**
     * Declared as a member extension, so it can be called only inside this class. Each override
     * passes straight through to the wrapped SecureRandom.
     */
    fun SecureRandom.asKotlinRandom(): Random {
        return object : Random() {
            // Toma los bits superiores de un entero seguro
            override fun nextBits(bitCount: Int): Int {
                // For example, bitCount 8 shifts right by 24, which leaves a value from 0 to 255.
                return this@asKotlinRandom.nextInt() ushr (32 - bitCount)
            }

            override fun nextInt(): Int {
                return this@asKotlinRandom.nextInt()
            }

            /**
             * Java's nextInt(bound) throws IllegalArgumentException when until is zero or
             * negative.
             */
            override fun nextInt(until: Int): Int {
                return this@asKotlinRandom.nextInt(until)
            }

            override fun nextLong(): Long {
                return this@asKotlinRandom.nextLong()
            }

            override fun nextBoolean(): Boolean {
                return this@asKotlinRandom.nextBoolean()
            }

            override fun nextDouble(): Double {
                return this@asKotlinRandom.nextDouble()
            }

            override fun nextFloat(): Float {
                return this@asKotlinRandom.nextFloat()
            }
        }
    }
}
