/*
 * Runs a change-password screen: the three password fields are rechecked after every edit, and the
 * change button is enabled only while the current password has the required format and the new
 * password has that format and matches its confirmation. On click, the current and new passwords
 * are each hashed with PBKDF2, wrapped with the user name in a ModeloContra and sent through
 * ApiService. A successful response opens MenuPrincipal and closes this screen. The user name and
 * id arrive as intent extras and are passed back out whenever the screen returns to the menu.
 */
package com.example.tu_emocion

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.example.tu_emocion.models.ModeloContra
import com.example.tu_emocion.network.ApiService
import com.example.tu_emocion.network.RetrofitClient
import java.security.spec.KeySpec
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CambioContrasena : AppCompatActivity() {

    /**
     * Filled from the launching intent in onCreate and forwarded unchanged to MenuPrincipal by
     * both the back button and a successful change.
     */
    private var userName: String = ""
    private var usuarioId: Int = 0

    // Parámetros de encriptación
    private val ALGORITHM = "PBKDF2WithHmacSHA512"
    /**
     * Key derivation settings read by generateHash; changing any of them changes every hash it
     * produces, so new results would no longer equal hashes made with the old settings.
     */
    private val ITERATIONS = 120000
    private val KEY_LENGTH = 256
    private val SECRET = "YOUR_SECRET_SALT"

    // Hace referencia al estado de las contraseñas
    private var contrasenaAVisible = false
    /**
     * Each flag records whether its field currently shows plain text; all start false to match
     * hidden input, and only the eye buttons change them, by storing the value contrasenaVisibleF
     * returns.
     */
    private var nuevacontraVisible = false
    private var confirmcontraVisible = false

    // Booleano de pantalla cambiada
    private var datosCambiados = false

    /**
     * These lazy lookups search the inflated layout, so they must first be read after
     * setContentView in onCreate.
     */
    private val etContrasenaA: EditText by lazy { findViewById(R.id.actualContrasena) }
    private val btnVisContrasenaA: ImageButton by lazy { findViewById(R.id.btncontrasenavis) }

    private val etNuevaContrasena: EditText by lazy { findViewById(R.id.nuevaContrasena) }
    private val btnVisNuevaContrasena: ImageButton by lazy { findViewById(R.id.btncontrasenavis2) }

    private val etConfirmContrasena: EditText by lazy { findViewById(R.id.confirmNuevContrasena) }
    private val btnVisConfirmContrasena: ImageButton by lazy { findViewById(R.id.btncontrasenavis3) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_change_password)
        // Edge-to-edge drawing puts content behind the system bars, so the root view is padded by
        // the bar insets to keep controls uncovered.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainChangePassword)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        //Bundle
        userName = intent.getStringExtra("userName").toString()
        // Falls back to 0 when the launcher supplies no id.
        usuarioId = intent.getIntExtra("userId", 0)

        //Inicialización de los botones
        val btnCambiaContra = findViewById<Button>(R.id.btnCambiaContra)
        // Starts disabled, and only estadoBtn enables it, after a full validation has passed.
        btnCambiaContra.isEnabled = false
        val actualContrasena = findViewById<EditText>(R.id.actualContrasena)
        val nuevaContrasena = findViewById<EditText>(R.id.nuevaContrasena)
        val confirmNuevContrasena = findViewById<EditText>(R.id.confirmNuevContrasena)
        val tvMsgErrorActualContra = findViewById<TextView>(R.id.passwordCurrentMessage)
        val tvMsgErrorNuevaContra = findViewById<TextView>(R.id.passwordNewMessage)
        val tvMsgErrorConfirmContra = findViewById<TextView>(R.id.passwordConfirmMessage)

        // contrasenaVisibleF cannot write the flag itself, so its returned state is stored back
        // here.
        btnVisContrasenaA.setOnClickListener {
            contrasenaAVisible =
                contrasenaVisibleF(etContrasenaA, btnVisContrasenaA, contrasenaAVisible)
        }

        btnVisNuevaContrasena.setOnClickListener {
            nuevacontraVisible =
                contrasenaVisibleF(etNuevaContrasena, btnVisNuevaContrasena, nuevacontraVisible)
        }

        btnVisConfirmContrasena.setOnClickListener {
            confirmcontraVisible =
                contrasenaVisibleF(etConfirmContrasena, btnVisConfirmContrasena, confirmcontraVisible)
        }

        actualContrasena.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Refreshes the current-password message, then estadoBtn revalidates all three
                // fields to decide the button state.
                validarActualContrasena(actualContrasena, tvMsgErrorActualContra)
                estadoBtn(
                    this@CambioContrasena,
                    actualContrasena,
                    tvMsgErrorActualContra,
                    nuevaContrasena,
                    tvMsgErrorNuevaContra,
                    confirmNuevContrasena,
                    tvMsgErrorConfirmContra,
                    btnCambiaContra
                )

            }
        })

        nuevaContrasena.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Both the new and the confirmation watchers call validarContrasena because an
                // edit to either can change the match; for example, with the confirmation already
                // "abcd1234", typing "abcd1234" into the new field clears the mismatch message.
                validarContrasena(nuevaContrasena, tvMsgErrorNuevaContra, confirmNuevContrasena, tvMsgErrorConfirmContra)
                estadoBtn(
                    this@CambioContrasena,
                    actualContrasena,
                    tvMsgErrorActualContra,
                    nuevaContrasena,
                    tvMsgErrorNuevaContra,
                    confirmNuevContrasena,
                    tvMsgErrorConfirmContra,
                    btnCambiaContra
                )

            }
        })

        confirmNuevContrasena.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                validarContrasena(nuevaContrasena, tvMsgErrorNuevaContra, confirmNuevContrasena, tvMsgErrorConfirmContra)
                estadoBtn(
                    this@CambioContrasena,
                    actualContrasena,
                    tvMsgErrorActualContra,
                    nuevaContrasena,
                    tvMsgErrorNuevaContra,
                    confirmNuevContrasena,
                    tvMsgErrorConfirmContra,
                    btnCambiaContra
                )

            }
        })

        btnCambiaContra.setOnClickListener {
            if (btnCambiaContra.isEnabled) {
                // Each click runs two key derivations of 120000 iterations on the main thread
                // before the request is sent.
                var actualContrasena1 = actualContrasena.text.toString()
                actualContrasena1 = generateHash(actualContrasena1)
                var nuevaContrasena1 = nuevaContrasena.text.toString()
                nuevaContrasena1 = generateHash(nuevaContrasena1)


                // The confirmation is not sent, because the validators have already required it to
                // equal the new password.
                val nuevaContra = ModeloContra(
                    userName,
                    actualContrasena1,
                    nuevaContrasena1,
                )

                // The root content view is passed only so that its context can start the next
                // activity.
                val view = findViewById<View>(android.R.id.content)
                cambiarContrasena(nuevaContra, view)
            }
        }
        val backButton = findViewById<ImageView>(R.id.imageButton)

        // Starts the menu without calling finish, so this screen stays below it in the back stack.
        backButton.setOnClickListener {
            //Vuelve al menú principal
            val intent = Intent(this, MenuPrincipal::class.java)
            intent.putExtra("userName", userName)
            intent.putExtra("userId", usuarioId)
            startActivity(intent)
        }
    }

    /**
     * Recomputes the button state from a full validation; because validarCampos rewrites every
     * error label, each keystroke refreshes all three messages.
     */
    private fun estadoBtn(
        actividad: CambioContrasena,
        actualContrasena: EditText,
        tvMsgErrorActualContra: TextView,
        nuevaContrasena: EditText,
        tvMsgErrorNuevaContra: TextView,
        confirmNuevContrasena: EditText,
        tvMsgErrorConfirmContra: TextView,
        btnCambiaContra: Button

    ) {
        val camposValidos = actividad.validarCampos(
            actualContrasena,
            tvMsgErrorActualContra,
            nuevaContrasena,
            tvMsgErrorNuevaContra,
            confirmNuevContrasena,
            tvMsgErrorConfirmContra
        )

        btnCambiaContra.isEnabled = camposValidos
    }
    private fun cambiarContrasena(
        nuevaContra: ModeloContra,
        view: View
    ) {
        // A service is created from the shared Retrofit instance on every call.
        val apiService = RetrofitClient.instance.create(ApiService::class.java)

        // enqueue sends the request off the main thread; on Android, Retrofit delivers these
        // callbacks on the main thread, so they can show Toasts and start activities.
        apiService.cambiarContrasena(nuevaContra).enqueue(object :
            Callback<ModeloContra> {
            override fun onResponse(call: Call<ModeloContra>, response: Response<ModeloContra>) {
                // Get the HTTP status code
                val errorCode = response.code()
                val errorMessage = response.message()

                // Check if the response is successful
                if (response.isSuccessful) {
                    Toast.makeText(this@CambioContrasena, "¡Contraseña cambiada exitosamente!", Toast.LENGTH_LONG).show()
                    Log.d("CHANGE_SUCCESS", "Contraseña cambiada con éxito. Código: $errorCode")
                    //Cambia el valor del booleano
                    datosCambiados = true

                    // The extras are forwarded and finish removes this screen, so back from the
                    // menu does not return here.
                    val intent = Intent(view.context, MenuPrincipal::class.java)
                    intent.putExtra("userName", userName)
                    intent.putExtra("userId", usuarioId)
                    view.context.startActivity(intent)
                    //Termina la actividad
                    finish()
                } else {
                    // Display a message if the current password was rejected
                    Toast.makeText(this@CambioContrasena, "Esa no es la contraseña actual, intenta otra vez", Toast.LENGTH_LONG).show()
                    Log.e("CHANGE_ERROR", "Error en el cambio de contraseña. Código: $errorCode, Mensaje: $errorMessage")
                }
            }
            // Reached when no HTTP response is obtained, such as when the network fails, or when
            // the response body cannot be converted.
            override fun onFailure(call: Call<ModeloContra>, t: Throwable) {
                // Handle connection error
                Toast.makeText(this@CambioContrasena, "Error en la conexión a internet", Toast.LENGTH_LONG).show()
                Log.e("CONNECTION_ERROR", "Fallo en la conexión: ${t.message}")
            }
        })
    }


    /**
     * Both validators are called before being combined, so all labels update even when the first
     * check already fails.
     */
    private fun validarCampos(
        etActualContra: EditText,
        tvMsgErrorActualContra: TextView,
        etContrasena: EditText,
        tvMsgErrorContra: TextView,
        etConfirmContrasena: EditText,
        tvMsgErrorConfirmContra: TextView
    ): Boolean {
        val contrasenaActualValida = validarActualContrasena(etActualContra, tvMsgErrorActualContra)
        val contrasenaValida = validarContrasena(etContrasena, tvMsgErrorContra, etConfirmContrasena, tvMsgErrorConfirmContra)
        Log.e("CAMPOS", "El campo es "+" "+contrasenaValida+" "+" y es "+contrasenaActualValida)
        return contrasenaActualValida && contrasenaValida
    }

    fun validarContrasena(
        etContrasena: EditText,
        tvMsgErrorContra: TextView,
        etConfirmContrasena: EditText,
        tvMsgErrorConfirmContra: TextView
    ): Boolean {
        // The lookaheads require at least four letters and at least four digits, and the body
        // allows exactly eight ASCII letters or digits, so only exactly four of each pass:
        // "abcd1234" and "1a2b3c4d" match, "abc12345" (three letters) and "abcd12345" (nine
        // characters) do not.
        val pattern = Regex("^(?=(?:[^a-zA-Z]*[a-zA-Z]){4})(?=(?:[^0-9]*[0-9]){4})[a-zA-Z0-9]{8}$")
        var campoValido = false
        var formatoValido = false

        val contrasena = etContrasena.text.toString()

        // The new field's message is set first and the format result is held in formatoValido, so
        // the confirmation label is still updated when the format fails.
        if (contrasena.isEmpty()) {
            tvMsgErrorContra.text = "Te falta escribir tu contraseña"
        } else if (contrasena.length < 8 || !pattern.matches(contrasena)) {
            tvMsgErrorContra.text = "Tu contraseña debe tener cuatro letras y cuatro números"
        } else {
            tvMsgErrorContra.text = ""
            formatoValido = true
        }

        val confirmContrasena = etConfirmContrasena.text.toString()

        // An empty confirmation or a mismatch leaves campoValido false and shows its own message.
        if (confirmContrasena.isEmpty()) {
            tvMsgErrorConfirmContra.text = "Te falta confirmar tu contraseña"
        } else if (confirmContrasena != contrasena) {
            tvMsgErrorConfirmContra.text = "Las contraseñas no coinciden"
        } else if (confirmContrasena == contrasena) {
            tvMsgErrorConfirmContra.text = ""
            // Solo es válida si además cumple el formato
            campoValido = formatoValido
        }

        return campoValido
    }

    /**
     * Only the format of the current password is checked here; whether it really is the current
     * one is learned only from the response in cambiarContrasena.
     */
    fun validarActualContrasena(
        etActualContra: EditText,
        tvMsgErrorActualContra: TextView
    ): Boolean {
        val pattern = Regex("^(?=(?:[^a-zA-Z]*[a-zA-Z]){4})(?=(?:[^0-9]*[0-9]){4})[a-zA-Z0-9]{8}$")
        var campoValido = false

        val contrasena = etActualContra.text.toString()

        if (contrasena.isEmpty()) {
            tvMsgErrorActualContra.text = "Te falta escribir tu nueva contraseña"
        } else if (contrasena.length < 8 || !pattern.matches(contrasena)) {
            tvMsgErrorActualContra.text = "Tu contraseña debe tener cuatro letras y cuatro números"
        } else {
            tvMsgErrorActualContra.text = ""
            campoValido = true
        }

        return campoValido
    }


    /**
     * Derives a 256-bit PBKDF2-HMAC-SHA512 key from the password and returns it as Base64. With a
     * constant salt and constant parameters, the same password always gives the same string, so a
     * hash made here can be matched against one made earlier with the same settings.
     */
    fun generateHash(password: String): String {
        // Kotlin's toByteArray encodes as UTF-8 by default.
        val combinedSalt = SECRET.toByteArray()

        val factory = SecretKeyFactory.getInstance(ALGORITHM)
        val spec: KeySpec = PBEKeySpec(password.toCharArray(), combinedSalt, ITERATIONS, KEY_LENGTH)
        val key: SecretKey = factory.generateSecret(spec)

        val hash = key.encoded
        // The 32 key bytes encode to 44 Base64 characters, including one padding character;
        // NO_WRAP keeps them on a single line with no newline.
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    /**
     * Flips one field between hidden and plain input and swaps the eye icon to match, then returns
     * the new visibility for the caller to store.
     */
    private fun contrasenaVisibleF(
        etContrasena: EditText,
        btnContrasenaVis: ImageButton,
        contrasenaVisible: Boolean
    ): Boolean {
        if (contrasenaVisible) {
            // La contraseña actualmente está visible, cambiamos a modo oculto
            etContrasena.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            btnContrasenaVis.setImageResource(R.drawable.novisible)
            Log.i("PASS", "La contraseña debería estar oculta")
        } else {
            // La contraseña actualmente está oculta, cambiamos a modo visible
            etContrasena.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            btnContrasenaVis.setImageResource(R.drawable.visible)
            Log.i("PASS", "La contraseña debería estar visible")
        }
        // Assigning inputType can move the caret, so it is put back at the end of the existing
        // text so typing continues from there.
        etContrasena.setSelection(etContrasena.text.length)
        return !contrasenaVisible
    }
}
