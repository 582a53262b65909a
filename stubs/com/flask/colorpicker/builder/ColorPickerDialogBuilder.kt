// Stand-in for the colour picker dialog library's (com.flask.colorpicker, not served) dialog builder and its ok
// listener: an AlertDialog offering `density` colour swatches spread over the hue circle, one chosen at a time.
package com.flask.colorpicker.builder

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AlertDialog
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorSelectedListener

interface ColorPickerClickListener {
    fun onClick(dialog: DialogInterface?, selectedColor: Int, allColors: Array<Int>?)
}

class ColorPickerDialogBuilder private constructor(context: Context) {
    private val builder = AlertDialog.Builder(context)
    private var color = Color.WHITE
    private var density = 8
    private var colors = emptyArray<Int>()
    private var listener: OnColorSelectedListener? = null

    fun setTitle(title: String) = apply { builder.setTitle(title) }
    fun initialColor(initialColor: Int) = apply { color = initialColor }
    /** Only the swatch form exists here, whatever the wheel type. */
    fun wheelType(type: ColorPickerView.WHEEL_TYPE) = this
    fun density(density: Int) = apply { this.density = density }
    fun setOnColorSelectedListener(listener: OnColorSelectedListener) = apply { this.listener = listener }
    fun setPositiveButton(text: String, ok: ColorPickerClickListener) = apply { builder.setPositiveButton(text) { d, _ -> ok.onClick(d, color, colors) } }
    fun setNegativeButton(text: String, cancel: DialogInterface.OnClickListener) = apply { builder.setNegativeButton(text, cancel) }

    fun build(): AlertDialog {
        colors = Array(density) { Color.HSVToColor(floatArrayOf(360f * it / density, 1f, 1f)) }
        val swatches = colors.map { c ->
            SpannableString("\u2588".repeat(8)).apply { setSpan(ForegroundColorSpan(c), 0, length, 0) }
        }
        return builder.setSingleChoiceItems(swatches.toTypedArray<CharSequence>(), colors.indexOf(color)) { _, i ->
            color = colors[i]
            listener?.onColorSelected(color)
        }.create()
    }

    companion object {
        fun with(context: Context) = ColorPickerDialogBuilder(context)
    }
}
