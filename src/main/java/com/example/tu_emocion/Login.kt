/*
 * Runs the login screen: it checks the user name and password as they are typed, hashes the
 * password with PBKDF2 and asks the server through Retrofit whether the pair is valid. Each text
 * change runs the field checks. When both fields pass, it sends a check whose asynchronous
 * callback sets the shared flag datosInicio. The login button only reads that flag: if an earlier
 * check succeeded it opens MenuPrincipal with the user name, and otherwise it sends another check
 * and shows an error. Other controls open registration or password recovery, or toggle password
 * visibility.
 */
package com.example.tu_emocion

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.example.tu_emocion.models.ModeloLogin
import com.example.tu_emocion.network.ApiService
import com.example.tu_emocion.network.RetrofitClient
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//Esta pagina crea el login de usuario y validaciones de inicion se sesion
class Login : AppCompatActivity() {

    /**
     * Whether the password is currently shown as plain text; it is replaced by the value
     * contrasenaVisibleLogF returns on each tap, so it and the field's input type stay in step.
     */
    private var contrasenaVisibleLog = false
    /**
     * Set to false when a check starts and to true only by a successful server response; the login
     * button reads it to decide whether to enter the app.
     */
    private var datosInicio = false
    private var usuarioId = 0
    /**
     * Lazy, so the lookup runs on first use in onCreate, after setContentView has inflated the
     * layout that holds this button.
     */
    private val btnVisContrasenaLog by lazy { findViewById<ImageButton>(R.id.btnpasswvislogin) }
    private var usuarioActual = ""
    private val ALGORITHM = "PBKDF2WithHmacSHA512"
    //Numero de veces que se aplica el hash:
    private val ITERATIONS = 120000
    //Longitud de la clave derivada (bits)
    private val KEY_LENGTH = 256
    //Secreto que se usa como sal del hash
    private val SECRET = "YOUR_SECRET_SALT"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Esto para que se ajuste al dispositivo correctamente
        enableEdgeToEdge()
        setContentView(R.layout.activity_login)
        // Edge-to-edge drawing lets content sit under the status and navigation bars, so the root
        // view is padded by their insets; the insets are returned so child views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLogin)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        //Se definen las variables para la pagina
        val nusuario = findViewById<EditText>(R.id.editUserlogin)
        val contrasena = findViewById<EditText>(R.id.editTextPasswordlogin)
        val tvMsgErrorUsuario = findViewById<TextView>(R.id.userMessage)
        val tvMsgErrorContra = findViewById<TextView>(R.id.passwordMessage)
        val btnLogin = findViewById<Button>(R.id.btnIngresar)

        fun getUsuarioActual(): String {
            return usuarioActual
        }

        //validación de campos del login
        fun estadoBtn(
            nusuario:EditText,
            tvMsgErrorUsuario:TextView,
            contrasena:EditText,
            tvMsgErrorContra:TextView,
            btnLogin:Button){
            // validarCampos runs both field checks, so each change refreshes the error messages of
            // both fields, not only the one being edited.
            val camposValidos = validarCampos(nusuario, tvMsgErrorUsuario, contrasena, tvMsgErrorContra)
            btnLogin.isEnabled = camposValidos
            // Once both fields are valid, every further keystroke that keeps them valid hashes the
            // password and sends a new server check, so the flag usually reflects the latest typed
            // values by the time the button is tapped.
            if (btnLogin.isEnabled){
                val nusuario= nusuario.text.toString()
                var contrasena = contrasena.text.toString()
                contrasena = generateHash(contrasena)
                val usuarioLogin = ModeloLogin (nusuario, contrasena)
                comprobarDatos(usuarioLogin)
            }
        }

        //Se definen los listener para que las regex se apliquen continuamente
        nusuario.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // afterTextChanged runs once the edit is applied, so the checks see the field's final
            // text.
            override fun afterTextChanged(s: Editable?) {
                validarUsuario(nusuario, tvMsgErrorUsuario)
                estadoBtn(nusuario, tvMsgErrorUsuario, contrasena, tvMsgErrorContra, btnLogin)
            }
        })

        contrasena.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                validarContrasena(contrasena, tvMsgErrorContra)
                estadoBtn(nusuario, tvMsgErrorUsuario, contrasena, tvMsgErrorContra, btnLogin)
            }
        })

        btnLogin.setOnClickListener {
            if (btnLogin.isEnabled) {
                // datosInicio is filled in asynchronously by the callback in comprobarDatos, so
                // this reads the result of the most recent check that has already answered.
                if (datosInicio == true){
                    usuarioActual = nusuario.text.toString()
                    val intent = Intent(this, MenuPrincipal::class.java)
                    intent.putExtra("userName", usuarioActual)
                    startActivity(intent)
                    // finish removes the login screen from the back stack, so pressing back in
                    // MenuPrincipal does not return here.
                    finish()
                }
                else{
                    // No successful check is recorded yet, so a fresh check is sent; its result
                    // only affects the next tap, which is why the error message is shown right
                    // away.
                    val nusuario= nusuario.text.toString()
                    var contrasena = contrasena.text.toString()
                    contrasena = generateHash(contrasena)
                    val usuarioLogin = ModeloLogin (nusuario, contrasena)
                    comprobarDatos(usuarioLogin)
                    Toast.makeText(this, "Hay un error en el usuario o contraseña, intenta otra vez. ", Toast.LENGTH_LONG).show()
                }

            } else {
                Toast.makeText(this, "Por favor, coloca tu información correctamente.", Toast.LENGTH_SHORT).show()
            }
        }

        //Se redirige al usuario a la pagina de registro
        val registerBtn = findViewById<Button>(R.id.btnRegistrar)
        registerBtn.setOnClickListener{
            // The login activity is not finished here, so going back from registration returns to
            // this screen.
            val intent = Intent(this, Register::class.java)
            startActivity(intent)
        }

        //Se redirige al usuario a la pagina de recuperar contraseña
        val enlaceRecuperarContra = findViewById<TextView>(R.id.enlaceRecuperar)
        enlaceRecuperarContra.setOnClickListener {
            val intent = Intent(this, RecuperarContrasena::class.java)
            startActivity(intent)
        }

        btnVisContrasenaLog.setOnClickListener {
            contrasenaVisibleLog = contrasenaVisibleLogF(contrasena, btnVisContrasenaLog, contrasenaVisibleLog)
        }

    }

    //Comprobar que los datos del inicio de sesion osn los correctos en la base de datos
    private fun comprobarDatos(usuarioLogin: ModeloLogin): Boolean{
        // Cleared first so a stale success from an earlier user name or password cannot open the
        // app while this request is pending.
        datosInicio = false
        val apiService = RetrofitClient.getInstance().create(ApiService::class.java)
        val call = apiService.comprobarDatos(usuarioLogin)

        // enqueue runs the request off the main thread and delivers the callbacks on the main
        // thread, which is why the Toast in onFailure can be shown directly.
        call.enqueue(object : Callback<ModeloLogin> {
            override fun onResponse(call: Call<ModeloLogin>, response: Response<ModeloLogin>) {
                val errorCode = response.code()
                val errorMessage = response.message()
                // Any 2xx status counts as a valid login; the response body is not read.
                if(response.isSuccessful){
                    datosInicio = true
                } else{
                    datosInicio = false
                    Log.e("LOGIN_ERROR", "Error en el login. Código: $errorCode, Mensaje: $errorMessage")
                }
            }

            // On a network failure datosInicio is left at the false set when this check started.
            override fun onFailure(call: Call<ModeloLogin>, t: Throwable) {
                Toast.makeText(this@Login, "Hay un error en la conexion a internet", Toast.LENGTH_LONG).show()
                Log.e("CONECTION_ERROR", "Fallo en la conexión: ${t.message}")
            }
        })
        return datosInicio
    }

    //Funcion para cambiar los input tye de texto/ password
    private fun contrasenaVisibleLogF(etContrasena: EditText, btnContrasenaVis: ImageButton, contrasenaVisible: Boolean): Boolean{
        var nuevaContrasenaVisible = contrasenaVisible
        if (contrasenaVisible){
            // The variation decides masking: TYPE_TEXT_VARIATION_PASSWORD hides the characters and
            // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD shows them, and the icon is switched to match.
            etContrasena.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            btnContrasenaVis.setImageResource(R.drawable.novisible)
        } else{
            etContrasena.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            btnContrasenaVis.setImageResource(R.drawable.visible)
        }
        nuevaContrasenaVisible = !contrasenaVisible

        // Keeps the cursor at the end of the text after the input type changes, so typing
        // continues where it left off.
        etContrasena.setSelection(etContrasena.text.length)

        return nuevaContrasenaVisible
    }

    //Funcion validar campos
    private fun validarCampos(
        etUsuario: EditText,
        tvMsgErrorUsuario: TextView,
        etContrasena: EditText,
        tvMsgErrorContra: TextView
    ):Boolean{
        // Both checks are run before combining the results, so both error messages are updated
        // even when the first field already fails.
        val usuarioValido = validarUsuario(etUsuario, tvMsgErrorUsuario)
        val contrasenaValida = validarContrasena(etContrasena, tvMsgErrorContra)
        return usuarioValido && contrasenaValida
    }

    //validar contraseña en el login
    private fun validarContrasena(etContrasena: EditText, tvMsgErrorContra: TextView): Boolean {
        //el campoValido se vuelve true si pasa todas las verificaciones
        var campoValido = false
        // Requires exactly 8 characters from letters and digits, with lookaheads for at least 4
        // letters and at least 4 digits, so it needs exactly four of each: "abcd1234" passes,
        // "abc12345" fails with only three letters.
        val regex = Regex("^(?=(?:[^a-zA-Z]*[a-zA-Z]){4})(?=(?:[^0-9]*[0-9]){4})[a-zA-Z0-9]{8}$")
        val matchRegex = regex.matches(etContrasena.text.toString())
        if (matchRegex){
            tvMsgErrorContra.text = ""
            campoValido = true
        } else {
            when{
                // An empty field gets its own message; any other non-matching text gets the four
                // letters and four numbers message.
                etContrasena.text.isEmpty() -> {
                    tvMsgErrorContra.text = "Te falta escribir tu contraseña"
                }
                etContrasena.text.length < 8 || !regex.matches(etContrasena.text.toString()) || etContrasena.text.isEmpty() -> {
                    tvMsgErrorContra.text = "Tu contraseña debe tener cuatro letras y cuatro números"
                }
                etContrasena.text.isEmpty() -> {
                    tvMsgErrorContra.text = ""
                    campoValido = true
                }
            }
        }
        return campoValido
    }

    // Funcion para validar que el usuario contenga caracteres validos
    fun validarUsuario(etUsuario: EditText, tvMsgErrorUsuario: TextView): Boolean {
        //el campoValido se vuelve true si pasa todas las verificaciones
        var campoValido = false
        // Branches are checked in order, so the first match decides the message: "" gets the
        // missing-user text, "ab12" is valid, "ab cd" gets the no-spaces text, "ab1" gets the
        // at-least-4 text, and "ab_cd", which has no space, falls to else.
        when {
            etUsuario.text.isEmpty()->{
                tvMsgErrorUsuario.text = "Te falta escribir tu usuario para entrar a la aplicación"
            }
            etUsuario.text.toString().matches(Regex("^[a-zA-Z0-9]{4,}$"))->{
                tvMsgErrorUsuario.text = ""
                campoValido = true
            }
            !etUsuario.text.toString().matches(Regex("^\\S+$")) ->{
                tvMsgErrorUsuario.text = "Tu usuario debe ser con letras y numeros sin espacios"
            }
            etUsuario.text.length < 4 ->{
                tvMsgErrorUsuario.text = "Tu usuario debe tener al menos 4 letras o números"
            }
            else ->{
                tvMsgErrorUsuario.text = "Tu usuario debe ser con letras y numeros sin espacios"
            }
        }
        return campoValido
    }

    //Se crea la función hash
    fun generateHash(password: String): String {
        // The salt is the same for every call, so the hash is deterministic: the same password
        // always produces the same string, which is what ModeloLogin carries to the server.
        val combinedSalt = SECRET.toByteArray(Charsets.UTF_8)
        val factory = SecretKeyFactory.getInstance(ALGORITHM)
        //Se convierte a caracteres
        val cs = password.toCharArray()
        //Aplica en hash usando PBKDF2
        val spec = PBEKeySpec(cs, combinedSalt, ITERATIONS, KEY_LENGTH)
        // A 256-bit key is 32 bytes, which Base64 turns into a 44-character string; NO_WRAP leaves
        // out line breaks so the value stays on one line.
        val key = factory.generateSecret(spec)
        val hash = key.encoded
        //Retorna el hash en base 64
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }

}
