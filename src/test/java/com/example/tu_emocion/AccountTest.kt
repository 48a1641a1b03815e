/*
 * Drives the account screens under Robolectric, with TestServer answering their HTTP calls: Login,
 * Register, CambioContrasena, RecuperarContrasena, CorreoRecuperacion and MenuPrincipal. Each test
 * primes TestServer replies for the calls it expects and fills a screen through the small Activity
 * extensions. It clicks, lets TestServer.settle run, and then checks the JSON body sent, the
 * latest toast and the next started activity. setUp calls TestServer.reset before every test, so
 * one test's replies and requests do not carry into the next. The helpers register,
 * changePassword, recover and logIn each open a fresh screen, so a test can chain them and compare
 * what different screens send.
 */
package com.example.tu_emocion

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun setUp() = TestServer.reset()

    /**
     * The extras are added only when a user name is given, so start(screen) launches a screen with
     * no user at all. setup() runs create through resume, so listeners set in onCreate are already
     * live when the test types.
     */
    private fun <T : Activity> start(screen: Class<T>, userName: String? = null, userId: Int = 0): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), screen)
        if (userName != null) intent.putExtra("userName", userName).putExtra("userId", userId)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * setText fires the field's text watchers, which the rule tests rely on to refresh the message
     * views without any click.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * nextStartedActivity removes the intent it returns, so a second call gives the following
     * launch or null.
     */
    private fun Activity.next() = shadowOf(this).nextStartedActivity

    /**
     * The !! fails the test at once when TestServer has nothing for that call.
     */
    private fun sentJson(call: String) = JSONObject(TestServer.sent(call)!!)

    /** Fills Register's form for ana1 / abcd1234 and sends it. */
    private fun register(): Register {
        // abcd1234 typed twice meets both the four-letters-four-numbers rule and the confirmation,
        // so the register button is enabled when clicked.
        val register = start(Register::class.java)
        register.type(R.id.editName, "Ana")
        register.type(R.id.editUser, "ana1")
        register.type(R.id.editPassword, "abcd1234")
        register.type(R.id.editConfirmPassword, "abcd1234")
        register.type(R.id.editKey, "k1")
        register.click(R.id.registerButton)
        TestServer.settle()
        return register
    }

    /** Sends CambioContrasena's form for ana1. */
    private fun changePassword(current: String, new: String): CambioContrasena {
        // User ana1 with id 7, so the menu launch that follows can be checked for the same two
        // extras.
        val change = start(CambioContrasena::class.java, "ana1", 7)
        change.type(R.id.actualContrasena, current)
        change.type(R.id.nuevaContrasena, new)
        change.type(R.id.confirmNuevContrasena, new)
        change.click(R.id.btnCambiaContra)
        TestServer.settle()
        return change
    }

    /** Asks RecuperarContrasena for a new password for the user. */
    private fun recover(user: String): RecuperarContrasena {
        val recover = start(RecuperarContrasena::class.java)
        recover.type(R.id.editTextRusuario, user)
        recover.click(R.id.recuperarBoton)
        TestServer.settle()
        return recover
    }

    /** Types ana1 and the password into Login and waits for its server check. */
    private fun logIn(password: String): Login {
        // No click here: Login already sends its check once both fields are valid. Tests click
        // btnIngresar themselves afterwards to see where the answer leads.
        val login = start(Login::class.java)
        login.type(R.id.editUserlogin, "ana1")
        login.type(R.id.editTextPasswordlogin, password)
        TestServer.settle()
        return login
    }

    @Test
    fun loginFieldRules() {
        val login = start(Login::class.java)
        // Typing a character and then clearing it makes the empty field an actual edit, which is
        // what brings up the missing-user message.
        login.type(R.id.editUserlogin, "a")
        login.type(R.id.editUserlogin, "")
        assertEquals("Te falta escribir tu usuario para entrar a la aplicación", login.text(R.id.userMessage))
        // A space fails the letters-and-numbers check before the length is considered.
        login.type(R.id.editUserlogin, "ab c")
        assertEquals("Tu usuario debe ser con letras y numeros sin espacios", login.text(R.id.userMessage))
        // ab1 has only allowed characters but is three long, one short of the minimum of four.
        login.type(R.id.editUserlogin, "ab1")
        assertEquals("Tu usuario debe tener al menos 4 letras o números", login.text(R.id.userMessage))
        // abc12345 has three letters and five digits, so the four-and-four rule fails.
        login.type(R.id.editTextPasswordlogin, "abc12345")
        assertEquals("Tu contraseña debe tener cuatro letras y cuatro números", login.text(R.id.passwordMessage))
        login.type(R.id.editTextPasswordlogin, "")
        assertEquals("Te falta escribir tu contraseña", login.text(R.id.passwordMessage))
        // The button is disabled, yet performClick still runs its listener. The toast and the
        // empty request list show that Login checks again and sends nothing.
        assertFalse(login.findViewById<Button>(R.id.btnIngresar).isEnabled)
        login.click(R.id.btnIngresar)
        assertEquals("Por favor, coloca tu información correctamente.", ShadowToast.getTextOfLatestToast())
        assertTrue(TestServer.requests.isEmpty())
    }

    @Test
    fun loginReachesMainMenu() {
        // Primed before typing, because Login sends the check as soon as both fields become valid.
        TestServer.reply("POST /loginm", """{"nusuario":"ana1","contrasena":"x"}""")
        val login = logIn("abcd1234")
        assertEquals("ana1", sentJson("POST /loginm").getString("nusuario"))
        // The password never leaves as typed; everyScreenHashesPasswordsAlike checks that the
        // transformed value matches across screens.
        assertNotEquals("abcd1234", sentJson("POST /loginm").getString("contrasena"))
        login.click(R.id.btnIngresar)
        val next = login.next()
        assertEquals(MenuPrincipal::class.java.name, next.component!!.className)
        assertEquals("ana1", next.getStringExtra("userName"))
    }

    @Test
    fun loginRefusedOrUnreachable() {
        TestServer.reply("POST /loginm", """{"nusuario":"ana1","contrasena":"x"}""")
        val login = logIn("abcd1234")
        // The 401 is primed before the password changes, so the fresh check triggered by the edit
        // is the one refused.
        TestServer.reply("POST /loginm", """{"message":"no"}""", 401)
        login.type(R.id.editTextPasswordlogin, "wxyz5678") // checked anew, not let in on the earlier answer
        TestServer.settle()
        login.click(R.id.btnIngresar)
        // A refused check gives this toast, which has a trailing space, and no launch.
        assertEquals("Hay un error en el usuario o contraseña, intenta otra vez. ", ShadowToast.getTextOfLatestToast())
        assertNull(login.next())

        // A body that is not JSON is reported as a connection problem rather than as a wrong
        // password; logIn opens a new Login for this case.
        TestServer.reply("POST /loginm", "not json")
        logIn("wxyz5678")
        assertEquals("Hay un error en la conexion a internet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun registerCreatesUser() {
        // Status 201 is primed as the insert's successful answer.
        TestServer.reply("POST /insertar", """{"nombre":"Ana","nusuario":"ana1","contrasena":"h","codigo_enlace":"k1"}""", 201)
        val register = register()
        val body = sentJson("POST /insertar")
        assertEquals("Ana", body.getString("nombre"))
        assertEquals("ana1", body.getString("nusuario"))
        assertEquals("k1", body.getString("codigo_enlace"))
        // rol_id 1 is sent although the form has no field for a role.
        assertEquals(1, body.getInt("rol_id"))
        assertNotEquals("abcd1234", body.getString("contrasena"))
        assertEquals("¡Usuario creado exitosamente!", ShadowToast.getTextOfLatestToast())
        assertEquals(Login::class.java.name, register.next().component!!.className)
    }

    @Test
    fun registerRules() {
        // 409 is primed first so that the final click is refused and its code shows up in the
        // toast.
        TestServer.reply("POST /insertar", """{"message":"taken"}""", 409)
        val register = start(Register::class.java)
        val button = register.findViewById<Button>(R.id.registerButton)
        register.type(R.id.editUser, "ana1")
        register.type(R.id.editPassword, "abcd1234")
        // Filling the password while the confirmation is still empty already flags the missing
        // confirmation.
        assertEquals("Te falta confirmar tu contraseña", register.text(R.id.confirmPasswordRegMessage))
        register.type(R.id.editConfirmPassword, "abcd1235")
        assertEquals("Las contraseñas no coinciden", register.text(R.id.confirmPasswordRegMessage))
        assertFalse(button.isEnabled)
        // abcdefgh matches its confirmation but has no digits, so only the strength rule keeps the
        // button off.
        register.type(R.id.editPassword, "abcdefgh")
        register.type(R.id.editConfirmPassword, "abcdefgh")
        assertEquals("Tu contraseña debe tener cuatro letras y cuatro números", register.text(R.id.passwordRegMessage))
        assertFalse(button.isEnabled)
        register.type(R.id.editPassword, "abcd1234")
        register.type(R.id.editConfirmPassword, "abcd1234")
        assertTrue(button.isEnabled)
        register.click(R.id.registerButton)
        TestServer.settle()
        // startsWith leaves room for whatever Register appends after the code.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error al crear usuario. Codigo: 409"))
        assertNull(register.next())
    }

    @Test
    fun recoverPassword() {
        TestServer.reply("POST /sendRecoveryEmail", """{"message":"ok"}""")
        val recover = recover("ana1")
        val body = sentJson("POST /sendRecoveryEmail")
        assertEquals("ana1", body.getString("nusuario"))
        // The generated password is four letters then four digits, the same shape the password
        // rule demands, so it can be typed into Login as is.
        assertTrue(body.getString("nuevaContrasenaSinCifrar").matches(Regex("[a-zA-Z]{4}[0-9]{4}")))
        assertEquals("Contraseña enviada exitosamente al correo", ShadowToast.getTextOfLatestToast())
        assertEquals(CorreoRecuperacion::class.java.name, recover.next().component!!.className)

        // Opened directly, without user extras, to check the resend link's toast and the back
        // arrow.
        val sentScreen = start(CorreoRecuperacion::class.java)
        sentScreen.click(R.id.enlaceRecuperar)
        assertEquals("Se ha reenviado el correo", ShadowToast.getTextOfLatestToast())
        sentScreen.click(R.id.backButtonSendEmail)
        assertEquals(RecuperarContrasena::class.java.name, sentScreen.next().component!!.className)
    }

    @Test
    fun recoverRefusals() {
        val recover = start(RecuperarContrasena::class.java)
        // An empty user name is refused before any request goes out.
        recover.click(R.id.recuperarBoton)
        assertEquals("Por favor, ingresa tu nombre de usuario", ShadowToast.getTextOfLatestToast())
        assertTrue(TestServer.requests.isEmpty())
        // With 404 for an unknown user there is an error toast and no move to the sent-mail
        // screen.
        TestServer.reply("POST /sendRecoveryEmail", """{"message":"no"}""", 404)
        val unknown = recover("nadie1")
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error al enviar la contraseña"))
        assertNull(unknown.next())
    }

    @Test
    fun everyScreenHashesPasswordsAlike() {
        register()
        val registered = sentJson("POST /insertar").getString("contrasena")

        logIn("abcd1234")
        assertEquals(registered, sentJson("POST /loginm").getString("contrasena"))

        // The new password is abcd1234, so nuevaContrasena can be compared with the registered
        // value; the current one plays no part.
        changePassword("wxyz5678", "abcd1234")
        assertEquals(registered, sentJson("POST /cambiacontra").getString("nuevaContrasena"))

        // Recovery sends both the plain and the transformed new password; logging in with the
        // plain one must send exactly the transformed one.
        recover("ana1")
        val recovery = sentJson("POST /sendRecoveryEmail")
        logIn(recovery.getString("nuevaContrasenaSinCifrar"))
        assertEquals(recovery.getString("nuevaContrasenaCifrada"), sentJson("POST /loginm").getString("contrasena"))
    }

    @Test
    fun changePassword() {
        TestServer.reply("POST /cambiacontra", """{"nusuario":"ana1","contrasena":"a","nuevaContrasena":"b"}""")
        val change = changePassword("abcd1234", "wxyz5678")
        val body = sentJson("POST /cambiacontra")
        assertEquals("ana1", body.getString("nusuario"))
        // The current and new passwords differ as typed, so their transformed forms must differ
        // too.
        assertNotEquals(body.getString("contrasena"), body.getString("nuevaContrasena"))
        assertEquals("¡Contraseña cambiada exitosamente!", ShadowToast.getTextOfLatestToast())
        val next = change.next()
        assertEquals(MenuPrincipal::class.java.name, next.component!!.className)
        assertEquals("ana1", next.getStringExtra("userName"))
        // The id 7 passed in at start travels to the menu along with the name.
        assertEquals(7, next.getIntExtra("userId", 0))
    }

    @Test
    fun changePasswordRules() {
        TestServer.reply("POST /cambiacontra", """{"message":"no"}""", 401)
        val change = start(CambioContrasena::class.java, "ana1", 7)
        change.type(R.id.actualContrasena, "a")
        change.type(R.id.actualContrasena, "")
        assertEquals("Te falta escribir tu nueva contraseña", change.text(R.id.passwordCurrentMessage))
        // abc fails the strength rule, but equal new and confirm fields leave the confirmation
        // message empty.
        change.type(R.id.nuevaContrasena, "abc")
        change.type(R.id.confirmNuevContrasena, "abc")
        assertEquals("Tu contraseña debe tener cuatro letras y cuatro números", change.text(R.id.passwordNewMessage))
        assertEquals("", change.text(R.id.passwordConfirmMessage))
        // A mismatch sets the confirmation message, while the strength message stays as it was.
        change.type(R.id.confirmNuevContrasena, "abd")
        assertEquals("Las contraseñas no coinciden", change.text(R.id.passwordConfirmMessage))
        assertEquals("Tu contraseña debe tener cuatro letras y cuatro números", change.text(R.id.passwordNewMessage))

        // The primed 401 is read as a wrong current password, and the screen does not move on.
        val refused = changePassword("abcd1234", "wxyz5678")
        assertEquals("Esa no es la contraseña actual, intenta otra vez", ShadowToast.getTextOfLatestToast())
        assertNull(refused.next())
    }

    @Test
    fun mainMenu() {
        // Both replies are primed before start because MenuPrincipal makes its calls on launch.
        // The first asks for the id by name, and the second uses the returned 7.
        TestServer.reply("POST /obtenerId", """{"success":true,"message":"ok","id":7}""")
        TestServer.reply("POST /desbloquearLogro", """{"status":"unlocked"}""")
        val menu = start(MenuPrincipal::class.java, "ana1")
        TestServer.settle()
        // The greeting puts a newline and a space between Hola and the name.
        assertEquals("Hola \n ana1", menu.text(R.id.UserName))
        assertEquals("ana1", sentJson("POST /obtenerId").getString("nusuario"))
        val logro = sentJson("POST /desbloquearLogro")
        assertEquals(7, logro.getInt("id_usuario"))
        assertEquals("Primer inicio de sesión", logro.getString("logro"))
        assertEquals("¡Logro desbloqueado: Primer inicio de sesión!", ShadowToast.getTextOfLatestToast())

        menu.click(R.id.activitiesButton)
        val next = menu.next()
        assertEquals(MenuActividades::class.java.name, next.component!!.className)
        // start passed only the default userId 0, so the 7 sent on comes from the obtenerId
        // answer.
        assertEquals(7, next.getIntExtra("userId", 0))

        // Cancel in the logout dialog only dismisses it.
        menu.click(R.id.backButtonMP)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<Button>(R.id.btnCancel).performClick()
        assertFalse(dialog.isShowing)
        menu.click(R.id.backButtonMP)
        val logout = ShadowAlertDialog.getLatestAlertDialog()
        // Confirm launches Login with NEW_TASK and CLEAR_TASK so the back stack is emptied,
        // dismisses the dialog and finishes the menu.
        logout.findViewById<Button>(R.id.btnConfirm).performClick()
        val login = menu.next()
        assertEquals(Login::class.java.name, login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        assertFalse(logout.isShowing)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun firstLoginAchievementStatuses() {
        TestServer.reply("POST /obtenerId", """{"success":true,"message":"ok","id":7}""")
        TestServer.reply("POST /desbloquearLogro", """{"status":"already_unlocked"}""")
        start(MenuPrincipal::class.java, "ana1")
        TestServer.settle()
        assertNull(ShadowToast.getTextOfLatestToast())
        // A second launch primed with 500 gives the error toast.
        TestServer.reply("POST /desbloquearLogro", """{"message":"no"}""", 500)
        start(MenuPrincipal::class.java, "ana1")
        TestServer.settle()
        assertEquals("Error al desbloquear el logro", ShadowToast.getTextOfLatestToast())
    }
}
