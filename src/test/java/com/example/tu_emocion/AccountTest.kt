package com.example.tu_emocion

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun setUp() = TestServer.reset()

    @Test
    fun loginFieldRules() {
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        val user = login.findViewById<EditText>(R.id.editUserlogin)
        val userMessage = login.findViewById<TextView>(R.id.userMessage)
        user.setText("a")
        user.setText("")
        assertEquals("Te falta escribir tu usuario para entrar a la aplicación", userMessage.text.toString())
    }
}
