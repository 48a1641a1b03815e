/*
 * Shows diary entries in a RecyclerView either as read-only rows with an emotion icon or as
 * editable text rows, depending on isEditView, which is fixed at construction. getItemViewType
 * returns the same type for every position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder dispatches on the holder's class. updateNotes swaps in a whole new list and
 * redraws every row.
 */
package com.example.tu_emocion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.tu_emocion.models.DiarioEntry

/**
 * clickListener fires only for list rows; edit rows never call it.
 */
class NotasAdapter(
    private var notas: List<DiarioEntry>,
    private val clickListener: (DiarioEntry) -> Unit,
    private val isEditView: Boolean = false // Propiedad para definir la vista
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val VIEW_TYPE_LISTA = 1
    private val VIEW_TYPE_EDICION = 2

    /**
     * Maps id_emocion values 1 to 6 to circular icons; an id outside this map leaves the
     * ImageView's current image untouched.
     */
    private val emotionIcons = mapOf(
        1 to R.drawable.dragdescir,
        2 to R.drawable.dragenojcir,
        3 to R.drawable.dragfelicirc,
        4 to R.drawable.dragmiedcir,
        5 to R.drawable.dragsorcir,
        6 to R.drawable.dragtriscir
    )

    /**
     * Any view type other than the two constants throws IllegalArgumentException, and
     * getItemViewType only ever returns those two.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_LISTA -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nota_lista, parent, false)
                NoteViewHolder(view)
            }
            VIEW_TYPE_EDICION -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_note, parent, false)
                EditNoteViewHolder(view)
            }
            else -> throw IllegalArgumentException("Tipo de vista desconocido")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val note = notas[position]
        when (holder) {
            is NoteViewHolder -> holder.bind(note)
            is EditNoteViewHolder -> holder.bind(note)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // One type applies to the whole list, so list rows and edit rows are never mixed.
        return if (isEditView) VIEW_TYPE_EDICION else VIEW_TYPE_LISTA
    }

    override fun getItemCount(): Int = notas.size

    fun updateNotes(newNotes: List<DiarioEntry>) {
        // The field takes the new reference, and notifyDataSetChanged rebinds every visible row
        // because no diff is computed.
        notas = newNotes
        notifyDataSetChanged()
    }

    inner class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val noteText: TextView = itemView.findViewById(R.id.noteText)
        private val feelingImage: ImageView = itemView.findViewById(R.id.feelingImage)

        fun bind(note: DiarioEntry) {
            noteText.text = note.nota
            emotionIcons[note.id_emocion]?.let { feelingImage.setImageResource(it) }

            // The listener is set again on each bind, so a recycled row reports the note it
            // currently shows.
            itemView.setOnClickListener {
                clickListener(note)
            }
        }
    }

    inner class EditNoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val editNoteText: EditText = itemView.findViewById(R.id.noteTextView)

        fun bind(note: DiarioEntry) {
            // Only fills the field with the note text; no click or text listener is attached.
            editNoteText.setText(note.nota)
        }
    }
}
