/*
 * Shows a month grid of a user's diary notes starting on Monday, with per-emotion counts for that
 * month, and opens a note screen when a day is tapped. The shared calendar field holds the month
 * on display. calendarInteractions moves it, then rebuilds the grid through setCalendar and the
 * counters through actualizaContadores. obtenerNotas fetches the user's notes asynchronously,
 * replaces DiarioRepository.diarioEntries, and redraws both. The click handler and the counters
 * read that cached list rather than calling the server again.
 */
package com.example.tu_emocion

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.example.tu_emocion.models.DiarioEntry
import com.example.tu_emocion.network.ApiService
import com.example.tu_emocion.network.RetrofitClient
import com.example.tu_emocion.repository.DiarioRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CalendarioEmociones : AppCompatActivity() {
    private lateinit var gridView: GridView
    /**
     * mes and year hold the Spanish month name and the four-digit year of the month on display.
     * mes is passed on to the note screens.
     */
    private var mes: String = ""
    private var year: String = ""
    private lateinit var calendar: Calendar
    private var usuarioActual: String = ""
    private var usuarioId: Int = 0
    /**
     * monthInt is the zero-based month of calendar (January is 0). calendarInteractions refreshes
     * it, and it is forwarded to the note screens.
     */
    private var monthInt : Int = 0

    // Definir los TextViews lazy para cada emoción
    private val contadorFeliz: TextView by lazy { findViewById(R.id.contadorFeliz) }
    private val contadorTriste: TextView by lazy { findViewById(R.id.contadorTriste) }
    private val contadorEnojado: TextView by lazy { findViewById(R.id.contadorEnojo) }
    private val contadorDesagrado: TextView by lazy { findViewById(R.id.contadorDesagrado) }
    private val contadorMiedo: TextView by lazy { findViewById(R.id.contadorMiedo) }
    private val contadorSorpresa: TextView by lazy { findViewById(R.id.contadorSorpresa) }

    /**
     * These lazy lookups resolve on first access, so they only work after setContentView has run.
     */
    private val mesActual: TextView by lazy { findViewById(R.id.txtCurrentMonth) }
    private val btnMesAnterior: ImageView by lazy { findViewById(R.id.btnCalendarPreviousMonth) }
    private val btnMesSiguiente: ImageView by lazy { findViewById(R.id.btnCalendarNextMonth) }

    @SuppressLint("SuspiciousIndentation")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_calendar_month)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainCalendar)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        gridView = findViewById(R.id.calendarGridView)

        // A missing userName extra becomes the text "null" through toString, and missing ints
        // default to 0. The monthInt read here is overwritten when calendarInteractions(2) runs at
        // the end of onCreate.
        usuarioActual = intent.getStringExtra("userName").toString()
        usuarioId = intent.getIntExtra("userId", 0)
        monthInt = intent.getIntExtra("monthInt", 0)

        val backButton: ImageView = findViewById(R.id.backButtonDiary)

        backButton.setOnClickListener {
            Intent(this, Diario::class.java).apply {
                putExtra("userName", usuarioActual)
                putExtra("userId", usuarioId)
                startActivity(this)
            }
        }
        // 0 moves the calendar one month back and 1 moves it one month forward.
        btnMesAnterior.setOnClickListener { calendarInteractions(0) }
        btnMesSiguiente.setOnClickListener { calendarInteractions(1) }

        // The request is asynchronous and its callback reads calendar, which is only assigned at
        // the end of onCreate. The grid and counters are rebuilt once the notes arrive.
        obtenerNotas(usuarioId)

        Log.d("CalendarioEmociones", "GridView is initialized")

        gridView
            // Setear un listener cuando se hace click en una celda
            .setOnItemClickListener { parent, _, position, _ ->
                val dayString = parent.getItemAtPosition(position).toString()

                // Padding cells before day 1 and after the last day hold empty strings, so a click
                // on them does nothing.
                if (dayString.isEmpty()) {
                    Log.d("CalendarioEmociones", "Se hizo clic en un cuadro vacío")
                    return@setOnItemClickListener
                }
                
                val day = dayString.toInt()

                    // Builds the tapped date inside the month on display. Day 7 while MONTH is 3
                    // formats as year-04-07, because the pattern is one-based and zero-padded.
                    val calendarMod = Calendar.getInstance()
                    calendarMod.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
                    calendarMod.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
                    calendarMod.set(Calendar.DAY_OF_MONTH, day)

                val formatoFecha = SimpleDateFormat("yyyy-MM-dd", Locale("es", "MX"))
                val fechaSeleccionada = formatoFecha.format(calendarMod.time)
                Log.d("CalendarioEmociones", "Fecha seleccionada: $fechaSeleccionada")

                val diaSemana = calendarMod.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale("es", "MX"))
                // This only logs whether the cached list has a note on this date. Which screen
                // opens is decided by getNotasPorFecha below, which is also given the user id.
                val notadelDia = DiarioRepository.diarioEntries.find { it.fecha == fechaSeleccionada }
                    if (notadelDia != null) {
                    // Si encontramos la nota asociada a la fecha seleccionada, se registra en el log
                    Log.d("CalendarioEmociones", "Nota encontrada para la fecha: ${notadelDia.nota}")
                } else {
                    Log.d("CalendarioEmociones", "No se encontró ninguna nota para la fecha seleccionada: $fechaSeleccionada")
                }

                val notasDelDia = DiarioRepository.getNotasPorFecha(usuarioId, fechaSeleccionada)
                    // If the day already has notes, the list screen opens. Otherwise the editor
                    // opens to create one. Both receive the same user and date extras.
                    if (notasDelDia.isNotEmpty()) {

                        Intent(this, ListaNotas::class.java).apply {
                            putExtra("userName", usuarioActual)
                            putExtra("userId", usuarioId)
                            putExtra("diaSemana", diaSemana)
                            putExtra("day", day)
                            putExtra("mes", mes)
                            putExtra("monthInt", monthInt)
                            putExtra("fechaNota", fechaSeleccionada)
                            startActivity(this)
                        }
                    } else {
                            Intent(this, EditarNotaDiario::class.java).apply {
                                putExtra("userName", usuarioActual)
                                putExtra("userId", usuarioId)
                                putExtra("fechaNota", fechaSeleccionada)
                                putExtra("diaSemana", diaSemana)
                                putExtra("day", day)
                                putExtra("mes", mes)
                                putExtra("monthInt", monthInt)
                                startActivity(this)
                            }
                    }

            }

        // calendar starts at today. calendarInteractions(2) leaves the month unchanged and draws
        // the first grid and counters.
        calendar = Calendar.getInstance()
        calendarInteractions(2)
    }// fin onCreate

    override fun onResume(){
        super.onResume()
        // Refetches on every resume, so the grid and counters reflect notes changed in other
        // screens. On first launch this adds to the request already made in onCreate.
        obtenerNotas(usuarioId)
    }

    /**
     * A new adapter is built on every call, and month is zero-based.
     */
    private fun setCalendar(year: Int, month: Int) {
        // Configurar el calendario con el mes y año
        val days = getDaysOfMonth(year, month)

        // Crear el adaptador y asignarlo al GridView
        val adapter = CalendarioAdaptador(this, days, month, year)
        gridView.adapter = adapter

    }
    private fun calendarInteractions(navigation: Int) {

        val formatoMes = SimpleDateFormat("MMMM", Locale("es", "MX"))

        // Any value other than 0 or 1 leaves the month unchanged. Calendar.add carries into the
        // year, so going back from January (0) gives December (11) of the previous year.
        when (navigation) {
            0 -> {calendar.add(Calendar.MONTH, -1)} // Mes anterior
            1 -> {calendar.add(Calendar.MONTH, 1)} // Mes siguiente
            else -> {calendar.add(Calendar.MONTH, 0)} // Mes actual
        }

        // This updates the field. The local monthInt declared below shadows it only for the
        // setCalendar call.
        monthInt = calendar.get(Calendar.MONTH)
        mes = formatoMes.format(calendar.time)

        val formatoYear = SimpleDateFormat("yyyy", Locale("es", "MX"))
        year = formatoYear.format(calendar.time)

        val enter = "\n"

        // The header shows the month name on one line and the year on the next.
        mesActual.text = mes + enter + year

        val yearInt = calendar.get(Calendar.YEAR)
        val monthInt = calendar.get(Calendar.MONTH)

        // Llamar al Adapter correspondiente a los días del mes
        setCalendar(yearInt, monthInt)

        // The counters are recomputed from the cached repository list for the newly shown month,
        // without a network request.
        actualizaContadores()
    }

    /**
     * Returns 42 cells (six weeks of seven) for a Monday-first grid, with empty strings around the
     * day numbers.
     */
    private fun getDaysOfMonth(year: Int, month: Int): List<String> {
        val calendar = Calendar.getInstance()
        calendar.set(year, month, 1)
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        // Obtener el primer día del mes, comenzando el lunes en lugar del domingo
        val adjustedFirstDayOfWeek =
            calendar.get(Calendar.DAY_OF_WEEK).let { if (it == Calendar.SUNDAY) 5 else it - 3 }

        val daysList = MutableList(42) { "" }
        // With the largest offset, 5, and 31 days, the last index used is 36, which stays within
        // the 42 cells. Cells that are not filled stay empty.
        for (day in 1..daysInMonth) {
            daysList[adjustedFirstDayOfWeek + day] = day.toString()
        }

        Log.e(daysList.toString(), "Error")

        return daysList
    }

    // Obtener las emociones del mes actual
    private fun obtenerEmocionesMes(): List<DiarioEntry> {

        // These are the month and year of the grid on display, not of today.
        val mesActual = calendar.get(Calendar.MONTH) // El mes actual (0-indexado, así que enero es 0)
        val yearActual = calendar.get(Calendar.YEAR) // El año actual

        // Each fecha must be in yyyy-MM-dd form to be parsed. Entries from any other month or year
        // are dropped.
        return DiarioRepository.diarioEntries.filter { entry ->
            // Convertir la fecha del entry a un objeto Date
            val fecha = SimpleDateFormat("yyyy-MM-dd").parse(entry.fecha)

            // Crear un calendario y establecer la fecha
            val calendarEntry = Calendar.getInstance().apply { time = fecha }

            // Verificar si el mes y año coinciden
            calendarEntry.get(Calendar.MONTH) == mesActual && calendarEntry.get(Calendar.YEAR) == yearActual
        }
    }

    // Función para contar cuántas veces se repite cada emoción (por id_emoción)
    private fun contarEmociones(entries: List<DiarioEntry>): Map<Int, Int> {
        // Entries with a null id_emocion are counted under key 0, which no counter displays. For
        // example, ids 3, 3, 6 and null give {3=2, 6=1, 0=1}.
        return entries.groupingBy { it.id_emocion ?: 0 }.eachCount()  // Cuenta las ocurrencias de cada emoción por id_emocion
    }

    // Actualizar los TextViews con los contadores de las emociones del mes
    private fun actualizaContadores() {
        // Obtener las emociones del mes actual y contar las ocurrencias
        val emocionesMes = obtenerEmocionesMes()
        // The counters below read fixed ids: 3 feliz, 6 triste, 2 enojo, 1 desagrado, 4 miedo, 5
        // sorpresa. An id with no entries this month shows 0.
        val conteoEmociones = contarEmociones(emocionesMes)

        // Actualizar los TextViews con los valores reales de ocurrencias por emoción
        contadorFeliz.text = (conteoEmociones[3]?.toString() ?: "0")
        contadorTriste.text = (conteoEmociones[6]?.toString() ?: "0")
        contadorEnojado.text = (conteoEmociones[2]?.toString() ?: "0")
        contadorDesagrado.text = (conteoEmociones[1]?.toString() ?: "0")
        contadorMiedo.text = (conteoEmociones[4]?.toString() ?: "0")
        contadorSorpresa.text = (conteoEmociones[5]?.toString() ?: "0")
    }

    private fun obtenerNotas(id_usuario: Int){
        val apiService = RetrofitClient.getInstance().create(ApiService::class.java)
        val call = apiService.obtenerNotasDelUsuario(id_usuario)

        // enqueue sends the request without blocking here, and the callback below handles the
        // result later.
        call.enqueue(object : Callback<List<DiarioEntry>> {
            override fun onResponse(call: Call<List<DiarioEntry>>, response: Response<List<DiarioEntry>>) {
                if (response.isSuccessful) {
                    // Obtener el objeto directamente de la respuesta
                    val modelo = response.body()

                    // A null body leaves the cached notes and the screen unchanged.
                    modelo?.let {
                        // Copiar cada nota recibida en una nueva entrada
                        val diarioEntries = modelo.map { modelo ->
                            DiarioEntry(
                                id_nota = modelo.id_nota,
                                id_usuario = modelo.id_usuario,
                                fecha = modelo.fecha,
                                id_emocion = modelo.id_emocion,
                                nota = modelo.nota
                            )
                        }
                        // Actualiza el modelo para que se muestren las anotaciones
                        Log.d("CalendarioEmociones", "Notas cargadas: $diarioEntries")
                        // Replaces the whole shared list, so the click handler and the counters
                        // see the new notes. The grid and counters are then redrawn for the month
                        // currently shown, not necessarily today's.
                        DiarioRepository.diarioEntries = diarioEntries
                        setCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
                        actualizaContadores()
                    }
                    } else {
                    // A non-success status only logs, and the cached notes stay as they were.
                    Log.e("CalendarioEmociones", "Error en la respuesta del servidor sobre las notas")
                }
            }

            // A network failure only prints the message, and nothing on screen changes.
            override fun onFailure(call: Call<List<DiarioEntry>>, t: Throwable) {
                println("Error al obtener notas pasadas: ${t.message}")
            }
        })
    }
}
