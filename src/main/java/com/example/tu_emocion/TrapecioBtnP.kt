package com.example.tu_emocion

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat

/**
 * Button drawn as a trapezoid with its narrow edge on top that only reacts to touches inside that
 * shape.
 */
class TrapecioBtnP @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatButton(context, attrs, defStyle) {

    var rotationAngle: Float = 0f
    private val paint = Paint().apply {
        style = Paint.Style.FILL
    }
    private val path = Path()
    /**
     * Empty until the first onDraw, so touches that arrive before the first draw are ignored.
     */
    private val touchRegion = Region()

    // Propiedad para el texto
    var textPaint = Paint().apply {
        color = Color.WHITE // Color del texto
        textSize = 80f      // Tamaño del texto
        textAlign = Paint.Align.CENTER // Centrar el texto

        // Falls back to the default typeface when the font cannot be loaded.
        typeface = ResourcesCompat.getFont(context, R.font.sunnyspells) ?: Typeface.DEFAULT
    }

    var buttonColorP: Int = Color.parseColor("#CC9900") // Color por defecto

    override fun onDraw(canvas: Canvas) {
        val width = width.toFloat()
        val height = height.toFloat()

        // Normalizar el ángulo para asegurarte de que se mantenga entre 0° y 360°
        val angle = rotationAngle % 360
        // Kotlin % keeps the dividend's sign, so -90 stays -90 and becomes 270 here, while 450
        // becomes 90.
        val normalizedAngle = if (angle < 0) angle + 360 else angle

        // Configurar pincel con el color actual del botón
        paint.color = buttonColorP

        // Rotar el canvas en torno al centro del botón
        canvas.save()
        // These three steps pivot the rotation on the view centre, the same as rotate(angle, width
        // / 2, height / 2).
        canvas.translate(width / 2, height / 2)  // Mover el origen del canvas al centro
        canvas.rotate(normalizedAngle)  // Rotar con el ángulo normalizado
        canvas.translate(-width / 2, -height / 2)  // Volver al origen original

        // Definir la forma del trapecio (base estrecha arriba, ancha abajo)
        path.reset()

        // For a 200 x 100 view the top edge runs from x 40 to 160, and the bottom edge spans 0 to
        // 200.
        path.moveTo((width * 0.2f), 0f)  // Comenzar arriba a la izquierda
        path.lineTo((width * 0.8f), 0f)  // Mover más a la derecha arriba
        path.lineTo(width, height)  // Bajar hacia la derecha abajo
        path.lineTo(0f, height)  // Ir a la izquierda abajo

        path.close()

        // Dibujar la forma con el color actual
        canvas.drawPath(path, paint)
        // Restored before the text, so the label is drawn without rotation.
        canvas.restore()  // Restaurar el estado del canvas

        // Calcular el área del trapecio para el touchRegion, girada como la forma dibujada
        path.transform(Matrix().apply { setRotate(normalizedAngle, width / 2, height / 2) })
        val pathBounds = RectF()
        path.computeBounds(pathBounds, true)
        // The path bounds serve as the clip, and the region keeps only the pixels inside the path.
        touchRegion.setPath(
            path,
            Region(
                pathBounds.left.toInt(),
                pathBounds.top.toInt(),
                pathBounds.right.toInt(),
                pathBounds.bottom.toInt()
            )
        )

        // Dibujar el texto en el centro de la forma
        val xPos = width / 2
        // ascent is negative and descent positive, so this centres the glyphs; ascent -60, descent
        // 15 and height 100 give 72.5.
        val yPos = height / 2 - ((textPaint.descent() + textPaint.ascent()) / 2)
        canvas.drawText(text.toString(), xPos, yPos, textPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false for the down event means the rest of that gesture is not delivered to
        // this view.
        return if (touchRegion.contains(event.x.toInt(), event.y.toInt())) {
            super.onTouchEvent(event)  // Procesar el toque si está dentro del área
        } else {
            false  // Ignorar el toque si está fuera del área visible
        }
    }
}
