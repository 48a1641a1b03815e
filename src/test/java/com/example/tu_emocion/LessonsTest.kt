/*
 * Robolectric tests that start each lesson screen with a fixed user (name ana, id 7) and, where
 * relevant, an emotion id, then click through the screen and check the activities it starts, the
 * texts it shows against the app's JSON assets, and the requests it posts to TestServer. setUp
 * clears TestServer's replies and recorded requests before every test. A test that sends progress
 * must set its reply before the click and call TestServer.settle before reading requests, toasts
 * or dialogs. The helpers asset, assertOpened and assertSent hold the expected data and the checks
 * that the tests share.
 */
package com.example.tu_emocion

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewRootImpl
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.res.ResourcesCompat
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class LessonsTest {
    /**
     * A getter, so RuntimeEnvironment.getApplication() is called on every access and returns the
     * current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestServer.reset()

    /**
     * setup() drives the activity through create, start and resume, so its views are laid out and
     * its click listeners are set before the test touches them.
     */
    private fun <T : Activity> start(screen: Class<T>, emocion: Int? = null): T {
        val intent = Intent(app, screen).putExtra("userName", "ana").putExtra("userId", 7)
        // With no emocion given, the extra is left out, and the screen sees whatever default it
        // uses for a missing extra.
        emocion?.let { intent.putExtra("emocion", it) }
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** The entry for [emocion] in the asset's list (under [key] if the list is in an object). */
    private fun asset(file: String, emocion: Int, key: String? = null): JSONObject {
        val text = app.assets.open(file).bufferedReader().use { it.readText() }
        val list = if (key == null) JSONArray(text) else JSONObject(text).getJSONArray(key)
        // first() throws NoSuchElementException if no entry has this emotion, which fails the
        // test; if several match, the earliest one is used.
        return (0 until list.length()).map { list.getJSONObject(it) }.first { it.getInt("emocion") == emocion }
    }

    private fun strings(a: JSONArray) = (0 until a.length()).map { a.getString(it) }

    /**
     * The returned texts follow the order of ids, so callers compare them against asset lists in
     * the same order.
     */
    private fun texts(a: Activity, vararg ids: Int) = ids.map { a.findViewById<TextView>(it).text.toString() }

    private fun assertOpened(from: Activity, screen: Class<*>, emocion: Int) {
        // nextStartedActivity takes the oldest unchecked launch off Robolectric's record, so
        // successive calls check launches in click order, one per call.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, next.component!!.className)
        // Passing -1 as emocion asserts that the launch carried no emotion extra, because -1 is
        // the fallback here.
        assertEquals(emocion, next.getIntExtra("emocion", -1))
        assertEquals("ana", next.getStringExtra("userName"))
        assertEquals(7, next.getIntExtra("userId", -1))
    }

    private fun assertSent(actividad: String, progreso: Int, emocion: Int) {
        // The !! fails the test when no request was sent to this call; only the latest matching
        // request body is parsed.
        val body = JSONObject(TestServer.sent("POST /completarActividad")!!)
        assertEquals(listOf(actividad, progreso, 7, emocion),
            listOf("actividad", "progreso", "id_usuario", "id_emocion").map { body.get(it) })
    }

    /** The options of each question shown: item_pregunta holds its text, then its RadioGroup. */
    private fun groups(quiz: Activity) = quiz.findViewById<ViewGroup>(R.id.linearPreguntasDinamicas).let { list ->
        (0 until list.childCount).map { (list.getChildAt(it) as ViewGroup).getChildAt(1) as RadioGroup }
    }

    @Test
    fun videoTutorialPlaysTutorial() {
        val video = start(VideoTutorial::class.java).findViewById<VideoView>(R.id.videoTutorial)
        assertEquals("android.resource://com.example.tu_emocion/raw/tutorial", shadowOf(video).videoURIString)
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        val raw = app.resources.getIdentifier("tutorial", "raw", app.packageName)
        assertTrue(app.resources.openRawResource(raw).use { it.read() } != -1)
    }

    @Test
    fun activitiesMenuOpensEmotionsAndScreens() {
        val menu = start(MenuActividades::class.java)
        val font = ResourcesCompat.getFont(app, R.font.sunnyspells)!!
        val buttons = mapOf(
            R.id.btnDes to R.color.desagrado, R.id.btnEno to R.color.enojado, R.id.btnFel to R.color.feliz,
            R.id.btnMie to R.color.miedo, R.id.btnSor to R.color.sorpresa, R.id.btnTri to R.color.triste
        ) // in emotion id order, 1 to 6
        // mapOf keeps insertion order, so withIndex numbers the buttons 0 to 5 and emocion + 1
        // gives emotion ids 1 to 6.
        for ((emocion, entry) in buttons.entries.withIndex()) {
            val button = menu.findViewById<View>(entry.key)
            // Each button is one of two custom classes; the cast throws if a button is neither,
            // and each branch reads that class's own colour field.
            val (color, paint) = if (button is TrapecioBtn) button.buttonColor to button.textPaint
            else (button as TrapecioBtnP).buttonColorP to button.textPaint
            assertEquals(app.getColor(entry.value), color)
            assertEquals(font, paint.typeface)
            button.performClick()
            assertOpened(menu, MenuModulos::class.java, emocion + 1)
        }

        val mascot = menu.findViewById<ImageView>(R.id.dragolotinCentro)
        val faces = listOf(R.drawable.dinojolo_desagrado, R.drawable.dinojolo_enojado, R.drawable.dinojolo_feliz,
            R.drawable.dinojolo_miedo, R.drawable.dinojolo_sorpresa, R.drawable.dinojolo_triste)
        // faces + faces[0] makes seven clicks: six step through the faces, and the seventh proves
        // the cycle wraps back to the first face.
        for (face in faces + faces[0]) {
            mascot.performClick()
            assertEquals(face, shadowOf(mascot.drawable).createdFromResId)
        }

        for ((id, screen) in listOf(R.id.diarioBtn to Diario::class.java, R.id.logrosBtn to Logros::class.java,
            R.id.consejoBtn to Consejo::class.java)) {
            menu.findViewById<View>(id).performClick()
            // These three screens are opened without an emotion, so the expected emotion extra is
            // the -1 fallback.
            assertOpened(menu, screen, -1)
        }
    }

    @Test
    fun surpriseGameNeverRepeatsTheLastOne() {
        val menu = start(MenuActividades::class.java)
        val games = listOf(Juego1Atrapa::class.java, Juego2Respira::class.java, Juego3Puzzle::class.java,
            Juego4Memorama::class.java).map { it.name }
        var last: String? = null
        // Thirty clicks each start one of the four games, and no game repeats the one just before
        // it; the first comparison is against null, so it always passes.
        repeat(30) {
            menu.findViewById<View>(R.id.actsorpBtn).performClick()
            val game = shadowOf(menu).nextStartedActivity.component!!.className
            assertTrue(game in games)
            assertNotEquals(last, game)
            last = game
        }
    }

    /** Walks a message pager one click past its end, then back one click past its start. */
    private fun assertPager(a: Activity, prevId: Int, nextId: Int, textId: Int, messages: List<String>) {
        val (prev, next) = a.findViewById<View>(prevId) to a.findViewById<View>(nextId)
        val text = a.findViewById<TextView>(textId)
        // The pager starts on its first message, so the back button is hidden.
        assertEquals(View.INVISIBLE, prev.visibility)
        for (message in messages) {
            assertEquals(message, text.text.toString())
            next.performClick()
        }
        // With three messages, two clicks reach the last one and the third goes past the end, so
        // the text must stay on the last message.
        assertEquals(messages.last(), text.text.toString())
        assertEquals(View.INVISIBLE to View.VISIBLE, next.visibility to prev.visibility)
        // messages.size back clicks are one more than needed, so this also checks that clicking
        // past the start stays on the first message.
        repeat(messages.size) { prev.performClick() }
        assertEquals(messages[0], text.text.toString())
        assertEquals(View.INVISIBLE to View.VISIBLE, prev.visibility to next.visibility)
    }

    @Test
    fun emotionModuleShowsTitleColourPagersAndLessons() {
        val module = start(MenuModulos::class.java, 4)
        val title = module.findViewById<TextView>(R.id.tvtituloEmocion)
        // Emotion 4 is expected to show the title Miedo and the miedo colour.
        assertEquals("Miedo", title.text.toString())
        // The cast throws unless the title background is a plain ColorDrawable.
        assertEquals(app.getColor(R.color.miedo), (title.background as ColorDrawable).color)
        assertPager(module, R.id.tizsabiasBtn, R.id.tdesabiasBtn, R.id.tVsabiasque,
            strings(asset("consejos.json", 4).getJSONArray("sabiasq")))
        assertPager(module, R.id.tizqphBtn, R.id.tdeqphBtn, R.id.tVquepuedo,
            strings(asset("quepuedo.json", 4).getJSONArray("quepuedoh")))
        module.findViewById<View>(R.id.sabermasBtn).performClick()
        assertOpened(module, MenuTemas::class.java, 4)

        // Robolectric records the launch without running it, so the topics screen is started
        // directly to test its buttons.
        val topics = start(MenuTemas::class.java, 4)
        for ((id, lesson) in listOf(R.id.leccion1Btn to CuentoTema1::class.java,
            R.id.leccion2Btn to ConceptosTema2::class.java, R.id.leccion3Btn to CuestionarioTema3::class.java)) {
            topics.findViewById<View>(id).performClick()
            assertOpened(topics, lesson, 4)
        }
    }

    /**
     * Checks [buttonId] shows only once [scrollId] is scrolled to its end, then sends the progress.
     * A drawn frame reports a scroll to the view tree's listeners; Robolectric adds windows as not
     * shown, so nothing draws until the app is told it is visible.
     */
    private fun assertFinishedAtTheEnd(lesson: Activity, scrollId: Int, buttonId: Int, actividad: String, emocion: Int) {
        val button = lesson.findViewById<View>(buttonId)
        val scrollView = lesson.findViewById<ScrollView>(scrollId)
        (scrollView.rootView.parent as ViewRootImpl).dispatchAppVisibility(true)
        // At y = 10 the button must stay hidden; scrolling by the child's full height reaches the
        // end, and the button must show.
        for ((y, shown) in listOf(10 to View.GONE, scrollView.getChildAt(0).height to View.VISIBLE)) {
            scrollView.scrollTo(0, y)
            // Idling the main looper runs the frame that reports the scroll to the listeners.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(shown, button.visibility)
        }

        // The reply is set before the click, because the click sends the request.
        TestServer.reply("POST /completarActividad", """{"success":true,"message":"ok","progreso":100}""")
        button.performClick()
        // settle waits for the call and its main-thread callback, so the request, the launch and
        // the toast exist before the checks.
        TestServer.settle()
        assertSent(actividad, 100, emocion)
        assertOpened(lesson, MenuTemas::class.java, emocion)
        assertEquals("¡Progreso actualizado!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun storyShowsReadButtonAtTheEndAndSendsProgress() {
        val cuento = asset("cuentos.json", 2, "cuentos")
        val story = start(CuentoTema1::class.java, 2)
        // The expected list is the title followed by every part, so the asset must hold exactly
        // three parts for this story.
        assertEquals(listOf(cuento.getString("titulo")) + strings(cuento.getJSONArray("partes")), texts(story,
            R.id.tvTituloCuento, R.id.tvContenidoCuento1, R.id.tvContenidoCuento2, R.id.tvContenidoCuento3))
        assertFinishedAtTheEnd(story, R.id.scrollCuento, R.id.btnLeidoCuento, "Cuento leido", 2)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun conceptsShowCompletionAtTheEndAndSendProgress() {
        val concepts = start(ConceptosTema2::class.java, 6)
        // The asset must hold exactly five parts to match the five text views.
        assertEquals(strings(asset("conceptos.json", 6, "conceptos").getJSONArray("partes")), texts(concepts,
            R.id.tvContenidoConcepto1, R.id.tvContenidoConcepto2, R.id.tvContenidoConcepto3,
            R.id.tvContenidoConcepto4, R.id.tvContenidoConcepto5))
        assertFinishedAtTheEnd(concepts, R.id.scrollConceptos, R.id.btnCompletado, "Conceptos leidos", 6)
    }

    @Test
    fun quizShowsQuestionsAndSendsTheScore() {
        val preguntas = asset("preguntas.json", 3, "preguntas").getJSONArray("preguntas")
        val quiz = start(CuestionarioTema3::class.java, 3)
        val groups = groups(quiz)
        // The screen shows one question item, and so one RadioGroup, per asset question.
        assertEquals(preguntas.length(), groups.size)
        for ((i, group) in groups.withIndex()) {
            val pregunta = preguntas.getJSONObject(i)
            // Each RadioGroup's parent is its question item, so the search finds that question's
            // own text view.
            val shown = (group.parent as ViewGroup).findViewById<TextView>(R.id.tvPregunta)
            assertEquals(pregunta.getString("pregunta"), shown.text.toString())
            assertEquals(strings(pregunta.getJSONArray("opciones")),
                (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() })
            // Clicking the option at index respuesta answers every question correctly.
            group.getChildAt(pregunta.getInt("respuesta")).performClick()
        }

        TestServer.reply("POST /completarActividad", """{"success":true,"message":"ok","progreso":3}""")
        quiz.findViewById<View>(R.id.btnEnviarCuestionario).performClick()
        TestServer.settle()
        // With every answer right, the progress sent equals the number of questions, while the
        // server's reply value of 3 is not what is checked.
        assertSent("Cuestionario de la emoción", preguntas.length(), 3)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(preguntas.length().toString(), dialog.findViewById<TextView>(R.id.tvPuntuacion).text.toString())
        dialog.findViewById<View>(R.id.btnRegresaMenu).performClick()
        assertOpened(quiz, MenuTemas::class.java, 3)
    }

    @Test
    fun quizNeedsEveryAnswerCountsOnlyRightOnesAndReportsServerErrors() {
        val preguntas = asset("preguntas.json", 5, "preguntas").getJSONArray("preguntas")
        val quiz = start(CuestionarioTema3::class.java, 5)
        val groups = groups(quiz)
        // A wrong answer picks the next option and wraps at the end; for example, respuesta 2 of 3
        // options gives (2 + 1) % 3 = 0.
        fun answer(i: Int, right: Boolean) {
            val respuesta = preguntas.getJSONObject(i).getInt("respuesta")
            groups[i].getChildAt(if (right) respuesta else (respuesta + 1) % groups[i].childCount).performClick()
        }
        val send = quiz.findViewById<View>(R.id.btnEnviarCuestionario)
        // Question 0 is answered wrongly, the middle questions correctly, and the last is left
        // unanswered, so sending must be refused.
        answer(0, false)
        for (i in 1 until groups.size - 1) answer(i, true)
        send.performClick()
        TestServer.settle()
        assertEquals("Responde todas las preguntas antes de enviar", ShadowToast.getTextOfLatestToast())
        // An empty request queue shows that the refused send posted nothing.
        assertTrue(TestServer.requests.isEmpty())

        // Now every question is answered and all but the first are right; with 5 questions the
        // score is 4, which is groups.size - 1.
        answer(groups.size - 1, true)
        // A 500 reply takes the app down its error path.
        TestServer.reply("POST /completarActividad", """{"success":false,"message":"error"}""", code = 500)
        send.performClick()
        TestServer.settle()
        assertSent("Cuestionario de la emoción", groups.size - 1, 5)
        assertEquals("Hubo un error al enviar la calificación, por favor, vuelve a intentar",
            ShadowToast.getTextOfLatestToast())
        // On a failed send no score dialog appears, only the error toast.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
