/*
 * Supplies one grid cell per entry of days for a single displayed month and year. A non-empty day
 * string is read as the day of the month. For each such day, the adapter filters
 * DiarioRepository.diarioEntries to the entries dated that day, month and year, and shows one dot
 * per emotion id found. It then marks the cell when it matches the current date. Months are
 * compared through Calendar.MONTH, so displayedMonth is expected to be zero-based.
 */
package com.example.tu_emocion

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.example.tu_emocion.repository.DiarioRepository

import java.text.SimpleDateFormat
import java.util.Calendar

class CalendarioAdaptador(
    private val context: Context,
    private val days: List<String>,
    private val displayedMonth:Int,
    private val displayedYear:Int,
    private val daysWithTasks: List<Pair<String, Int>>? = null

) : BaseAdapter() {

    /**
     * Empty strings in days count as cells too, so the grid keeps its leading blank positions.
     */
    override fun getCount(): Int = days.size

    override fun getItem(position: Int): Any = days[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled cell when the grid supplies one, and inflates a new cell only
        // otherwise.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_calendar_day, parent, false)

        val desagradoDot = view.findViewById<ImageView>(R.id.desagradoDot)
        val felizDot = view.findViewById<ImageView>(R.id.felizDot)
        val enojadoDot = view.findViewById<ImageView>(R.id.enojadoDot)
        val tristeDot = view.findViewById<ImageView>(R.id.tristeDot)
        val miedoDot = view.findViewById<ImageView>(R.id.miedoDot)
        val sorpresaDot = view.findViewById<ImageView>(R.id.sorpresaDot)




        val day = days[position]
        val dayTextView = view.findViewById<TextView>(R.id.calendarDayText)

        // All dots are hidden first because a recycled cell may still show the dots of the day it
        // displayed before.
        desagradoDot.visibility = View.GONE
        felizDot.visibility = View.GONE
        enojadoDot.visibility = View.GONE
        tristeDot.visibility = View.GONE
        miedoDot.visibility = View.GONE
        sorpresaDot.visibility = View.GONE

        if (day.isNotEmpty()) {
            dayTextView.text = day
            Log.d("CLICKABLECAL", "DAY es: $day")

            // Each fecha is parsed as yyyy-MM-dd, so a month part of 03 gives Calendar.MONTH 2 and
            // matches only when displayedMonth is 2.
            val notasDelDia = DiarioRepository.diarioEntries.filter { entry ->
                // Parsear la fecha del diario a objeto Date
                val fecha = SimpleDateFormat("yyyy-MM-dd").parse(entry.fecha)

                // Usar Calendar para extraer día, mes y año
                val calendarEntry = Calendar.getInstance()
                calendarEntry.time = fecha

                // Comparar día, mes y año
                calendarEntry.get(Calendar.DAY_OF_MONTH) == day.toInt() && calendarEntry.get(Calendar.MONTH) == displayedMonth && calendarEntry.get(Calendar.YEAR)== displayedYear
            }
            for (entry in notasDelDia) {
                // Several entries with the same emotion just set the same dot visible again, and
                // ids outside 1 to 6 show no dot.
                when(entry.id_emocion) {
                    1 -> desagradoDot.visibility = View.VISIBLE
                    2 -> enojadoDot.visibility = View.VISIBLE
                    3 -> felizDot.visibility = View.VISIBLE
                    4 -> miedoDot.visibility = View.VISIBLE
                    5 -> sorpresaDot.visibility = View.VISIBLE
                    6 -> tristeDot.visibility = View.VISIBLE
                }

            }

            val calendarioActual = Calendar.getInstance()
            val hoy = calendarioActual.get(Calendar.DAY_OF_MONTH)
            val mesActual = calendarioActual.get(Calendar.MONTH)
            val yearActual = calendarioActual.get(Calendar.YEAR)
            // Today's cell gets red text and the shadow_button background only when the displayed
            // month and year are also the current ones.
            if (day.toInt() == hoy && displayedMonth == mesActual && displayedYear == yearActual) {
                dayTextView.setTextColor(Color.RED)
                dayTextView.setBackgroundResource(R.drawable.shadow_button)
            } else {
                dayTextView.setTextColor(Color.BLACK)
            }


        } else {
            Log.d("CLICKABLECAL", "Se esta entrando a la parte de no clic")
            // Padding positions show a single space.
            dayTextView.text = " "
        }
        return view
    }
}
