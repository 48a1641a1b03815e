/*
 * Runs the sign-up screen: it binds the form views, revalidates the username and both password
 * fields on every text change, and enables the register button only while both checks pass. Each
 * validator writes its own error text into the TextView passed with it and returns a Boolean,
 * which estadoBtn combines through validarCampos. On click the password goes through generateHash,
 * is packed with the other inputs into a ModeloUM, and is sent by registrarUsuario through an
 * asynchronous Retrofit call. That call's callback either opens Login and finishes this activity
 * or shows a toast. Each of the three show/hide buttons flips its own stored flag through
 * contrasenaVisibleF.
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
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.example.tu_emocion.models.ModeloUM
import com.example.tu_emocion.network.ApiService
import com.example.tu_emocion.network.RetrofitClient
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Register : AppCompatActivity() {
    private lateinit var etNombre: EditText
    private lateinit var etUsuario: EditText

    private lateinit var etContrasena: EditText
    private lateinit var btnVisContrasena: ImageButton

    private lateinit var etConfirmContrasena: EditText
    private lateinit var btnVisConfirmContrasena: ImageButton

    private lateinit var etClave: EditText
    private lateinit var btnVisClave: ImageButton

    private lateinit var backButton: ImageButton
    /**
     * Each flag records one field's visibility state. contrasenaVisibleF receives the current
     * value and returns it negated, and the click listener writes that back, so the flag and the
     * field's input type change together.
     */
    private var contrasenaVisible = false
    private var confirmcontraVisible = false
    private var clavetutorVisible = false

    /**
     * Error labels, one per validated input. The validators overwrite their text on every check,
     * and an empty string clears a message.
     */
    private lateinit var tvMsgErrorUsuario: TextView
    private lateinit var tvMsgErrorContra: TextView
    private lateinit var tvMsgErrorConfirmContra: TextView
    private lateinit var tvMsgErrorClave: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_registration)
        // Pads the root view by the system bar insets, so edge-to-edge content is not drawn under
        // the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainRegister)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        tvMsgErrorUsuario= findViewById(R.id.userRegMessage)
        tvMsgErrorContra = findViewById(R.id.passwordRegMessage)
        tvMsgErrorConfirmContra = findViewById(R.id.confirmPasswordRegMessage)
        tvMsgErrorClave = findViewById(R.id.parentTokenRegMessage)


        etNombre= findViewById(R.id.editName)
        etUsuario= findViewById(R.id.editUser)

        val btnRegistrar = findViewById<Button>(R.id.registerButton)

        etContrasena = findViewById(R.id.editPassword)
        btnVisContrasena = findViewById(R.id.btncontrasenavis)
        etConfirmContrasena = findViewById(R.id.editConfirmPassword)
        btnVisConfirmContrasena = findViewById(R.id.btnconfirmcontrasenavis)
        etClave = findViewById(R.id.editKey)
        btnVisClave = findViewById(R.id.btnclavetutorvis)
        backButton = findViewById<ImageButton>(R.id.backButtonRegistro)

        // Starts disabled. Only estadoBtn can turn it on, after a text change in the username,
        // password or confirmation field.
        btnRegistrar.isEnabled = false


        backButton.setOnClickListener {
            val intent = Intent(this, Login::class.java)
            startActivity(intent)
            btnRegistrar.isEnabled = false
            finish()
        }


        btnVisContrasena.setOnClickListener {
            contrasenaVisible = contrasenaVisibleF(etContrasena, btnVisContrasena, contrasenaVisible)
        }


        btnVisConfirmContrasena.setOnClickListener {
            confirmcontraVisible = contrasenaVisibleF(
                etConfirmContrasena,
                btnVisConfirmContrasena,
                confirmcontraVisible
            )
        }


        btnVisClave.setOnClickListener {
            clavetutorVisible = contrasenaVisibleF(etClave, btnVisClave, clavetutorVisible)
        }

        // validarUsuario runs here and again inside estadoBtn, through validarCampos. estadoBtn
        // also runs validarContrasena, so typing a username while the password fields are still
        // empty shows their missing-password messages too.
        etUsuario.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                validarUsuario(etUsuario, tvMsgErrorUsuario)
                estadoBtn(etUsuario, tvMsgErrorUsuario, etContrasena, tvMsgErrorContra, etConfirmContrasena,
                    tvMsgErrorConfirmContra, etClave, tvMsgErrorClave, btnRegistrar)

            }


        })


        etContrasena.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                validarContrasena(
                    etContrasena,
                    tvMsgErrorContra,
                    etConfirmContrasena,
                    tvMsgErrorConfirmContra
                )


                estadoBtn(
                    etUsuario, tvMsgErrorUsuario, etContrasena, tvMsgErrorContra,
                    etConfirmContrasena, tvMsgErrorConfirmContra,
                    etClave, tvMsgErrorClave, btnRegistrar
                )
            }


        })


        // Uses the same calls as the password watcher, because the match check depends on both
        // fields and must be redone whichever one changes.
        etConfirmContrasena.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                validarContrasena(
                    etContrasena,
                    tvMsgErrorContra,
                    etConfirmContrasena,
                    tvMsgErrorConfirmContra
                )


                estadoBtn(
                    etUsuario, tvMsgErrorUsuario, etContrasena, tvMsgErrorContra,
                    etConfirmContrasena, tvMsgErrorConfirmContra,
                    etClave, tvMsgErrorClave, btnRegistrar
                )
            }
        })


        btnRegistrar.setOnClickListener {
            if (btnRegistrar.isEnabled == true) {
                Log.e("REGISTRO", "El boton ya esta activo")
                val nombre = etNombre.text.toString()
                val nusuario = etUsuario.text.toString()
                val contrasena = etContrasena.text.toString()
                val codigo_enlace = etClave.text.toString()
                val rol_id = 1 // o el número que corresponda al rol
                // Only this derived string is put in the model. The plain password text never goes
                // into the request.
                val contrasena_hash = generateHash(contrasena)


                // The name and link code are sent exactly as typed, because neither is checked
                // before this point.
                val nuevoUsuario = ModeloUM(
                        nombre = nombre,
                        rol_id = rol_id,
                        nusuario = nusuario,
                        codigo_enlace = codigo_enlace,
                        contrasena = contrasena_hash
                    )

                val view = findViewById<View>(android.R.id.content)
                registrarUsuario(nuevoUsuario, view)


            }
        }


    }


    /**
     * Switches a field between the hidden and visible password input types and swaps the eye icon
     * to match. When the incoming flag is true the field becomes hidden, and when it is false the
     * field becomes visible. It returns the negated flag, so the caller's stored state stays in
     * step with the field.
     */
    private fun contrasenaVisibleF(
        etContrasena: EditText,
        btnContrasenaVis: ImageButton,
        contrasenaVisible: Boolean
    ): Boolean {
        if (contrasenaVisible) {
            etContrasena.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            btnContrasenaVis.setImageResource(R.drawable.novisible)
            Log.i("PASS", "La contraseña debería estar oculta")
        } else {
            etContrasena.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            btnContrasenaVis.setImageResource(R.drawable.visible)
            Log.i("PASS", "La contraseña debería estar visible")
        }
        // Changing the input type can move the cursor, so this puts it back at the end of the
        // current text.
        etContrasena.setSelection(etContrasena.text.length)
        return !contrasenaVisible
    }





    /**
     * Builds the ApiService from the shared Retrofit instance and enqueues insertarDato, so the
     * request runs off the UI thread. The results arrive later in onResponse for any HTTP reply
     * and in onFailure for transport errors.
     */
    private fun registrarUsuario(usuario: ModeloUM, view: View){
        val apiService = RetrofitClient.getInstance().create(ApiService::class.java)
        apiService.insertarDato(usuario).enqueue(object : Callback<ModeloUM> {

            override fun onResponse(call: Call<ModeloUM>, response: Response<ModeloUM>) {
                        val errorCode = response.code()
                        val errorMessage = response.message()
                // A 2xx status counts as success, whatever the body holds. Any other status falls
                // through to a toast showing the code and the message read above.
                if (response.isSuccessful) {

                    Toast.makeText(this@Register, "¡Usuario creado exitosamente!", Toast.LENGTH_LONG).show()

                    val intent = Intent(view.context, Login::class.java)
                    view.context.startActivity(intent)
                    finish()
                } else {
                    Toast.makeText(this@Register, "Error al crear usuario. Codigo: $errorCode, Mensaje: $errorMessage", Toast.LENGTH_LONG).show()
                        }
                    }

            override fun onFailure(call: Call<ModeloUM>, t: Throwable) {
                    // Se ejecuta si falla la conexión (ej. sin internet, servidor caído)
                    Toast.makeText(this@Register, "Fallo en la conexion: ${t.message}", Toast.LENGTH_LONG).show()
                }
        })
    }


    /**
     * Copies the combined validity into the button's enabled state, so the button reflects the
     * form after every edit.
     */
    private fun estadoBtn(etUsuario: EditText, tvMsgErrorUsuario: TextView, etContrasena: EditText, tvMsgErrorContra: TextView,
                          etConfirmContrasena: EditText, tvMsgErrorConfirmContra: TextView, etClave: EditText, tvMsgErrorClave: TextView, btnRegistrar: Button) {


        val camposValidos = validarCampos(
            etUsuario,
            tvMsgErrorUsuario,
            etContrasena,
            tvMsgErrorContra,
            etConfirmContrasena,
            tvMsgErrorConfirmContra,
            etClave,
            tvMsgErrorClave
        )
        btnRegistrar.isEnabled = camposValidos
    }



    /**
     * Runs both validators in full, with no short-circuit, so both sets of error labels are
     * refreshed. It returns true only when the username and the password pair are both valid.
     */
    private fun validarCampos(
        etUsuario: EditText,
        tvMsgErrorUsuario: TextView,
        etContrasena: EditText,
        tvMsgErrorContra: TextView,
        etConfirmContrasena: EditText,
        tvMsgErrorConfirmContra: TextView,
        etClave: EditText,
        tvMsgErrorClave: TextView,
    ): Boolean {
        val usuarioValido = validarUsuario(etUsuario, tvMsgErrorUsuario)
        val contrasenaValida = validarContrasena(
            etContrasena,
            tvMsgErrorContra,
            etConfirmContrasena,
            tvMsgErrorConfirmContra
        )

        Log.e("CAMPOS", "El campo es  $usuarioValido  y es $contrasenaValida")
        return usuarioValido && contrasenaValida
    }



    /**
     * Sets the password label first and the confirmation label second, then returns true only when
     * the confirmation is non-empty, equal to the password, and the password matches the pattern.
     */
    private fun validarContrasena(
        etContrasena: EditText,
        tvMsgErrorContra: TextView,
        etConfirmContrasena: EditText,
        tvMsgErrorConfirmContra: TextView
    ): Boolean {
        // The two lookaheads require at least four letters and at least four digits, and the body
        // requires exactly eight ASCII alphanumerics. Together they mean exactly four of each in
        // any order. "ab12cd34" passes, "abcde123" fails with three digits, and "abcd12345" fails
        // with nine characters.
        val patronPass = "^(?=(?:[^a-zA-Z]*[a-zA-Z]){4})(?=(?:[^0-9]*[0-9]){4})[a-zA-Z0-9]{8}\$".toRegex()

        var campoValido = false

        val checarpatron = etContrasena.text.toString()


        if (checarpatron.isEmpty()) {
            tvMsgErrorContra.text = "Te falta escribir tu contraseña"
        } else if (checarpatron.length < 8 || !checarpatron.matches(patronPass)) {
            tvMsgErrorContra.text = "Tu contraseña debe tener cuatro letras y cuatro números"
        } else {
            tvMsgErrorContra.text = ""
        }

        val checarpatronConfirmar = etConfirmContrasena.text.toString()

        if (checarpatronConfirmar.isEmpty()) {
            tvMsgErrorConfirmContra.text = "Te falta confirmar tu contraseña"
        } else if (checarpatronConfirmar != checarpatron) {
            tvMsgErrorConfirmContra.text = "Las contraseñas no coinciden"
        } else {
            tvMsgErrorConfirmContra.text = ""
            // This is the only place campoValido can become true. A matching confirmation still
            // returns false if the shared password breaks the pattern.
            campoValido = checarpatron.matches(patronPass)
        }

        return campoValido
    }


    /**
     * The branches are tested in order: empty, then a valid run of four or more ASCII letters and
     * digits, then any whitespace, then a length under four. "ab" gets the length message, "ab c"
     * the no-spaces message, and "abc_d" falls to the final else with the no-spaces text.
     */
    private fun validarUsuario(etUsuario: EditText, tvMsgErrorUsuario: TextView): Boolean {
        val patronUsuario = "^[a-zA-Z0-9]{4,}$".toRegex()
        val patronNoSpace = "^[^\\s]+$".toRegex()
        var campoValido = false
        if (etUsuario.text.isEmpty()) {
            tvMsgErrorUsuario.text = "Te falta escribir tu usuario para entrar a la aplicación"
        } else if (etUsuario.text.toString().matches(patronUsuario)) {
            tvMsgErrorUsuario.text = ""
            campoValido = true
        } else if (!etUsuario.text.toString().matches(patronNoSpace)) {
            tvMsgErrorUsuario.text = "Tu usuario debe ser con letras y numeros sin espacios"
        } else if (etUsuario.text.length < 4) {
            tvMsgErrorUsuario.text = "Tu usuario debe tener al menos 4 letras o números"
        } else {
            tvMsgErrorUsuario.text = "Tu usuario debe ser con letras y numeros sin espacios"
        }
        return campoValido
    }



    /**
     * Fixed PBKDF2 parameters. The salt is the same byte string for every call, so a given
     * password always yields the same output.
     */
    private val ALGORITHM = "PBKDF2WithHmacSHA512"
    private val ITERATIONS = 120000
    private val KEY_LENGTH = 256
    private val SECRET = "YOUR_SECRET_SALT"

    /**
     * Derives a 256-bit key from the password with PBKDF2-HMAC-SHA512 over 120000 iterations and
     * returns its Base64 text.
     */
    fun generateHash(password: String): String {
        val combinedSalt = SECRET.toByteArray()
        val factory = SecretKeyFactory.getInstance(ALGORITHM)
        val cs = password.toCharArray()
        val spec = PBEKeySpec(cs, combinedSalt, ITERATIONS, KEY_LENGTH)
        val key = factory.generateSecret(spec)
        val hash = key.encoded

        // The 256-bit key is 32 bytes, which encode to 44 Base64 characters. NO_WRAP keeps that
        // output on one line, with no line breaks.
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }
}
