/*
 * A custom view that draws itself from three fields. Each setter stores its value and calls
 * invalidate, so the next onDraw repaints. onMeasure ignores the parent's specs and always asks
 * for a 40dp square in pixels. Status is a free string, and any value other than the four named
 * ones draws like empty.
 */
package com.melrozo.hzzs.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A 40dp colour slot. A preset slot always shows its colour; a user slot is "empty", "picking",
 * "picked" or "selected" and shows its colour once picked. Picking adds a grey ring, selected a black one.
 */
class PuddingColorPicker(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var preset = false
    private var status = "empty"
    private var color = Color.LTGRAY

    fun setPreset(preset: Boolean) {
        this.preset = preset
        invalidate()
    }

    fun isPreset() = preset

    fun getStatus() = status

    fun setStatus(status: String) {
        this.status = status
        invalidate()
    }

    fun getColor() = color

    fun setColor(color: Int) {
        this.color = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Density converts dp to px: on a 3.0 screen this gives 120px, truncated by toInt.
        val size = (40 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        // Half the width serves as the radius and as both centre coordinates, which matches the
        // square from onMeasure.
        val r = width / 2f
        paint.style = Paint.Style.FILL
        // The fill radius of 0.7r leaves room for the ring outside it. With r = 60 the fill
        // reaches 42, and the ring is centred at 54 with stroke 7.2, so it spans 50.4 to 57.6,
        // inside the view.
        paint.color = if (preset || status == "picked" || status == "selected") color else Color.LTGRAY
        canvas.drawCircle(r, r, r * 0.7f, paint)
        if (status == "picking" || status == "selected") {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = r * 0.12f
            paint.color = if (status == "picking") Color.GRAY else Color.BLACK
            canvas.drawCircle(r, r, r * 0.9f, paint)
        }
    }
}
