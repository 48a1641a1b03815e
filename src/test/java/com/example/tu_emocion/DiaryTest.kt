/*
 * Exercises the daily tip, the diary entry screen, the emotions calendar, the notes list and the
 * note editor under Robolectric. setUp resets TestServer and clears DiarioRepository, so neither
 * primed replies nor cached notes carry over between tests. Notes are built for user 7 with
 * note(), and dates are made relative to today's month with month() and fecha(). cell() maps a day
 * to its grid index, so the calendar tests hold in any month. Screens are chained by passing one
 * activity's started intent to open(), which first asserts that the intent targets the expected
 * class.
 */
package com.example.tu_emocion

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.example.tu_emocion.models.DiarioEntry
import com.example.tu_emocion.repository.DiarioRepository
import com.google.gson.Gson
import java.io.File
import java.time.Instant
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.DAY_OF_WEEK
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import unnamed.ActualizaConsejo
import unnamed.AdminConsejoDiario

@RunWith(RobolectricTestRunner::class)
class DiaryTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Indexed by Calendar.MONTH, so index 0 is enero; used to build the expected header text.
     */
    private val meses = listOf("enero", "febrero", "marzo", "abril", "mayo", "junio", "julio",
        "agosto", "septiembre", "octubre", "noviembre", "diciembre")
    /**
     * counters and dots list emotions in the same order. As the calendar test shows, emotion id 3
     * lands on contadorFeliz, 6 on contadorTriste and 5 on contadorSorpresa.
     */
    private val counters = listOf(R.id.contadorFeliz, R.id.contadorTriste, R.id.contadorEnojo,
        R.id.contadorDesagrado, R.id.contadorMiedo, R.id.contadorSorpresa)
    private val dots = listOf(R.id.felizDot, R.id.tristeDot, R.id.enojadoDot,
        R.id.desagradoDot, R.id.miedoDot, R.id.sorpresaDot)

    @Before
    fun setUp() {
        TestServer.reset()
        DiarioRepository.clearData()
    }

    private fun user(cls: Class<*>) = Intent(app, cls).putExtra("userName", "ana").putExtra("userId", 7)

    /** Starts cls from an intent that must be aimed at it (by default, user ana, id 7). */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = user(cls)): T {
        // Fails before building when the previous screen launched something other than expected.
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Extras as the calendar passes them for 5 March 2024. */
    private fun dayIntent(cls: Class<*>) = user(cls).putExtra("fechaNota", "2024-03-05")
        .putExtra("diaSemana", "martes").putExtra("day", 5).putExtra("mes", "marzo").putExtra("monthInt", 2)

    /** First day of the month `shift` months from today's. */
    private fun month(shift: Int) = Calendar.getInstance().apply { set(DAY_OF_MONTH, 1); add(MONTH, shift) }
    /**
     * fecha pads to year-month-day with a one-based month, so March 2024 day 5 gives 2024-03-05.
     * cell() turns Calendar's Sunday-is-1 weekday into a Monday-first column: a month starting on
     * a Wednesday (4) puts day 1 at (4+5)%7 = 2.
     */
    private fun fecha(m: Calendar, day: Int) = "%04d-%02d-%02d".format(m.get(YEAR), m.get(MONTH) + 1, day)
    /** Grid index of a day with Monday-first columns. */
    private fun cell(m: Calendar, day: Int) = (m.get(DAY_OF_WEEK) + 5) % 7 + day - 1
    /**
     * Always user 7, the same user as the default intent.
     */
    private fun note(id: Int, fecha: String, emocion: Int, text: String) = DiarioEntry(id, 7, fecha, emocion, text)
    private fun shown(a: Activity, ids: List<Int>) = ids.map { text(a, it) }
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Picks the emotion [face], writes [text] and saves the note in EditarNotaDiario. */
    private fun saveNote(editor: Activity, face: Int, text: String) {
        click(editor, face)
        editor.findViewById<EditText>(R.id.txtNota).setText(text)
        click(editor, R.id.btnSaveNote)
        // Settling lets the save request and its answer complete before the caller checks the
        // toast and the next screen.
        TestServer.settle()
    }

    /** Sets the Android clock (AdminConsejoDiario's android.icu Calendar) to 20 July 2024, day 202; returns its tip. */
    private fun july20Tip(): String {
        // 2024 is a leap year, so 20 July is day 31+29+31+30+31+30+20 = 202.
        SystemClock.setCurrentTimeMillis(Instant.parse("2024-07-20T12:00:00Z").toEpochMilli())
        // The expected tip is read from the app's asset file, using a path relative to the module
        // directory the test runs in, and looked up by its dia field.
        val tips = JSONArray(File("src/main/assets/consejodiario.json").readText())
        return (0 until tips.length()).map { tips.getJSONObject(it) }.first { it.getInt("dia") == 202 }.getString("consejo")
    }

    @Test
    fun consejoShowsTodaysTipAndSchedulesDailyUpdate() {
        val tip = july20Tip()
        // Acquiring and closing the androidx-startup provider makes it run its initializers, so
        // WorkManager exists before Consejo schedules work.
        app.contentResolver.acquireContentProviderClient("com.example.tu_emocion.androidx-startup")!!.close()
        assertEquals(tip, text(open(Consejo::class.java), R.id.tVConsejo))
        val prefs = app.getSharedPreferences("DailyAdvicePrefs", Context.MODE_PRIVATE)
        // The preferences must hold exactly two entries: today's day of year and the tip shown.
        assertEquals(mapOf("diaPasado" to 202, "consejoPasado" to tip), prefs.all)
        open(Consejo::class.java) // a second visit keeps the one daily job
        // WorkManager tags each request with its worker's class name, which is what this lookup
        // uses.
        val work = WorkManager.getInstance(app).getWorkInfosByTag(ActualizaConsejo::class.java.name).get()
        assertEquals(1, work.size)
        assertEquals(WorkInfo.State.ENQUEUED, work[0].state)
        assertEquals(TimeUnit.DAYS.toMillis(1), work[0].periodicityInfo!!.repeatIntervalMillis)
    }

    @Test
    fun savedTipIsKeptForItsDayAndReplacedOnAnother() {
        val tip = july20Tip()
        val prefs = app.getSharedPreferences("DailyAdvicePrefs", Context.MODE_PRIVATE)
        // A tip already stored for day 202 is returned instead of the asset's tip.
        prefs.edit().putInt("diaPasado", 202).putString("consejoPasado", "guardado").commit()
        assertEquals("guardado", AdminConsejoDiario(app).obtenerConsejoDiario())
        // Changing only diaPasado to 201 makes the stored tip stale, so the asset's tip for 202 is
        // returned and both keys are rewritten.
        prefs.edit().putInt("diaPasado", 201).commit()
        assertEquals(tip, AdminConsejoDiario(app).obtenerConsejoDiario())
        assertEquals(mapOf("diaPasado" to 202, "consejoPasado" to tip), prefs.all)
    }

    @Test
    fun diaryLeadsToCalendarShowingTheMonthsEmotions() {
        val m = month(0)
        val next = month(1)
        // Day 10 has emotions 3 and 6, day 20 has 3, and the 1st of next month has 5. This month
        // therefore counts 2 and 1, and next month counts only the 5.
        TestServer.reply("GET /diario/obtenerNotas/7", Gson().toJson(listOf(note(1, fecha(m, 10), 3, "a"),
            note(2, fecha(m, 10), 6, "b"), note(3, fecha(m, 20), 3, "c"), note(4, fecha(next, 1), 5, "d"))))
        val menu = open(MenuActividades::class.java)
        click(menu, R.id.diarioBtn)
        // Each started() call removes the intent it returns, so the diary opens from the menu's
        // own intent.
        val diario = open(Diario::class.java, started(menu))
        click(diario, R.id.btnCalendar)
        val toCalendar = started(diario)
        // toCalendar was already taken, so the next started intent is the back arrow's.
        click(diario, R.id.backButtonDiary)
        assertEquals(MenuActividades::class.java.name, started(diario).component?.className)
        val cal = open(CalendarioEmociones::class.java, toCalendar)
        // Settling after opening lets the notes request answer; the counters are filled from that
        // answer.
        TestServer.settle()
        assertEquals(listOf("2", "1", "0", "0", "0", "0"), shown(cal, counters))
        val grid = cal.findViewById<GridView>(R.id.calendarGridView)
        // With a null convertView the adapter builds the day-10 cell fresh, showing one dot for
        // each emotion present that day.
        val day = grid.adapter.getView(cell(m, 10), null, grid)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE),
            dots.map { day.findViewById<ImageView>(it).visibility })
        assertEquals("${meses[m.get(MONTH)]}\n${m.get(YEAR)}", text(cal, R.id.txtCurrentMonth))
        click(cal, R.id.btnCalendarNextMonth)
        assertEquals("${meses[next.get(MONTH)]}\n${next.get(YEAR)}", text(cal, R.id.txtCurrentMonth))
        assertEquals(listOf("0", "0", "0", "0", "0", "1"), shown(cal, counters))
        click(cal, R.id.btnCalendarPreviousMonth)
        // Coming back shows the first month's counts again.
        assertEquals(listOf("2", "1", "0", "0", "0", "0"), shown(cal, counters))
    }

    @Test
    fun gridPutsEachDayUnderItsWeekdayInEveryMonth() {
        val cal = open(CalendarioEmociones::class.java)
        TestServer.settle()
        val grid = cal.findViewById<GridView>(R.id.calendarGridView)
        fun check(shift: Int) {
            val m = month(shift)
            // Six weeks of seven cells; positions before day 1 and after the last day are empty
            // strings.
            val expected = MutableList(42) { "" }
            for (d in 1..m.getActualMaximum(DAY_OF_MONTH)) expected[cell(m, d)] = d.toString()
            assertEquals(expected, (0 until grid.adapter.count).map { grid.adapter.getItem(it) })
        }
        check(0)
        // Four years forward meet every weekday as a first day and a leap February.
        for (shift in 1..48) {
            click(cal, R.id.btnCalendarNextMonth)
            check(shift)
        }
        // 49 presses back from shift 48 land on shift -1, the month before today's, so moving
        // backwards past the starting month is covered too.
        repeat(49) { click(cal, R.id.btnCalendarPreviousMonth) }
        check(-1)
    }

    @Test
    fun calendarDayOpensListOrNewNoteWhichIsSaved() {
        val m = month(0)
        // Only day 10 has a note, so day 11 is empty.
        TestServer.reply("GET /diario/obtenerNotas/7", Gson().toJson(listOf(note(1, fecha(m, 10), 3, "a"))))
        val cal = open(CalendarioEmociones::class.java)
        TestServer.settle()
        val grid = cal.findViewById<GridView>(R.id.calendarGridView)
        // performItemClick needs both the cell view and its position, and both come from cell(m,
        // day).
        fun tap(day: Int) = grid.performItemClick(grid.adapter.getView(cell(m, day), null, grid), cell(m, day), 0L)
        // A day with notes opens ListaNotas with its date; the empty day 11 opens the editor
        // directly.
        tap(10)
        val toList = started(cal)
        assertEquals(ListaNotas::class.java.name, toList.component?.className)
        assertEquals(fecha(m, 10), toList.getStringExtra("fechaNota"))
        tap(11)
        val toEditor = started(cal)
        assertEquals(fecha(m, 11), toEditor.getStringExtra("fechaNota"))

        TestServer.reply("POST /insertarNota", Gson().toJson(note(9, fecha(m, 11), 3, "Jugué")))
        val editor = open(EditarNotaDiario::class.java, toEditor)
        saveNote(editor, R.id.caraFeliz, "Jugué")
        val body = JSONObject(TestServer.sent("POST /insertarNota")!!)
        // The happy face is sent as emotion 3, together with user 7, the date and the text.
        assertEquals(listOf(7, fecha(m, 11), 3, "Jugué"), listOf("id_usuario", "fecha", "id_emocion", "nota").map { body.get(it) })
        // A new note goes out with a null id_nota, unlike an edited note, which sends its id.
        assertTrue(body.isNull("id_nota"))
        assertEquals("Nota guardada con éxito", getTextOfLatestToast())
        assertEquals(CalendarioEmociones::class.java.name, started(editor).component?.className)
    }

    @Test
    fun listedNoteIsEditedAndDeleted() {
        // Setting the repository's entries directly fills the list without a request; only the
        // 2024-03-05 note matches the day passed in.
        DiarioRepository.diarioEntries = listOf(note(4, "2024-03-05", 3, "Fui al parque"), note(5, "2024-03-06", 6, "otro"))
        val lista = open(ListaNotas::class.java, dayIntent(ListaNotas::class.java))
        // Idling the main looper lets the RecyclerView lay out its rows, so
        // findViewHolderForAdapterPosition finds one.
        shadowOf(Looper.getMainLooper()).idle()
        val list = lista.findViewById<RecyclerView>(R.id.notesRecyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Fui al parque", row.findViewById<TextView>(R.id.noteText).text.toString())
        // Emotion 3 is drawn with the happy-face image.
        assertEquals(R.drawable.dragfelicirc, shadowOf(row.findViewById<ImageView>(R.id.feelingImage).drawable).createdFromResId)
        row.performClick()
        val toEditor = started(lista)
        // Tapping the row hands its id, text and emotion to the editor as extras.
        assertEquals(listOf(4, "Fui al parque", 3), listOf("notaId", "notaTexto", "idEmocion").map { toEditor.extras!!.get(it) })

        TestServer.reply("PUT /diario/actualizarNota", Gson().toJson(note(4, "2024-03-05", 6, "Llovió")))
        val editor = open(EditarNotaDiario::class.java, toEditor)
        // The sad face changes the emotion to 6. The update goes by PUT with id 4 and keeps the
        // note's date.
        saveNote(editor, R.id.caraTriste, "Llovió")
        val body = JSONObject(TestServer.sent("PUT /diario/actualizarNota")!!)
        assertEquals(listOf(4, "2024-03-05", 6, "Llovió"), listOf("id_nota", "fecha", "id_emocion", "nota").map { body.get(it) })

        TestServer.reply("DELETE /api/diario/4", "")
        // A second editor opened from the same intent deletes note 4 by its id.
        val again = open(EditarNotaDiario::class.java, toEditor)
        click(again, R.id.btnBorrarNota)
        TestServer.settle()
        assertEquals("Nota eliminada con éxito", getTextOfLatestToast())
        assertEquals(CalendarioEmociones::class.java.name, started(again).component?.className)
    }

    @Test
    fun editorRefusesIncompleteNotesAndReportsSaveErrors() {
        val editor = open(EditarNotaDiario::class.java, dayIntent(EditarNotaDiario::class.java))
        val text = editor.findViewById<EditText>(R.id.txtNota)
        val save = editor.findViewById<View>(R.id.btnSaveNote)
        // A text with no emotion chosen is refused first.
        text.setText("Hola")
        save.performClick()
        assertEquals("Selecciona una emoción", getTextOfLatestToast())
        click(editor, R.id.caraMiedo)
        // Whitespace alone counts as an empty note.
        text.setText("   ")
        save.performClick()
        assertEquals("La nota no puede estar vacía", getTextOfLatestToast())
        // Deleting is refused locally when the editor has no note id.
        click(editor, R.id.btnBorrarNota)
        assertEquals("No hay ninguna nota por borrar", getTextOfLatestToast())
        // Settling shows that none of the three refusals sent a request.
        TestServer.settle()
        assertTrue(TestServer.requests.isEmpty())

        // A 500 answer gives the error toast, and the editor stays open.
        TestServer.reply("POST /insertarNota", "{}", code = 500)
        text.setText("Hola")
        save.performClick()
        TestServer.settle()
        assertEquals("Error al guardar la nota", getTextOfLatestToast())
        assertNull(started(editor))
    }

    @Test
    fun notesAreFoundByDateAndAnEmptyDayGoesStraightToTheEditor() {
        DiarioRepository.diarioEntries = listOf(note(1, "2024-03-05", 3, "a"), note(2, "2024-03-06", 6, "b"), note(3, "2024-03-05", 1, "c"))
        // Filtering by date keeps the notes' order: ids 1 and 3.
        assertEquals(listOf(1, 3), DiarioRepository.getNotasPorFecha(7, "2024-03-05").map { it.id_nota })
        DiarioRepository.diarioEntries = listOf(note(2, "2024-03-06", 6, "b"))
        // With no note on 2024-03-05, ListaNotas forwards straight to the editor with the same
        // date.
        val lista = open(ListaNotas::class.java, dayIntent(ListaNotas::class.java))
        val toEditor = started(lista)
        assertEquals(EditarNotaDiario::class.java.name, toEditor.component?.className)
        assertEquals("2024-03-05", toEditor.getStringExtra("fechaNota"))
    }
}
