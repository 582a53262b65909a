// Stand-in for the colour picker dialog library's (c.g.a, not served) dialog builder and its ok listener:
// an AlertDialog offering `density` colour swatches spread over the hue circle, one chosen at a time.
package c.g.a.j

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AlertDialog
import c.g.a.e_2.c_2
import c.g.a.g_2

interface a_2 {
    fun a(dialog: DialogInterface?, selectedColor: Int, allColors: Array<Int>?)
}

class b_2 private constructor(context: Context) {
    private val builder = AlertDialog.Builder(context)
    private var color = Color.WHITE
    private var density = 8
    private var colors = emptyArray<Int>()
    private var listener: g_2? = null

    fun v(title: String) = apply { builder.setTitle(title) }
    fun h(initialColor: Int) = apply { color = initialColor }
    /** Only the swatch form exists here, whatever the wheel type. */
    fun A(type: c_2) = this
    fun d(density: Int) = apply { this.density = density }
    fun q(listener: g_2) = apply { this.listener = listener }
    fun t(text: String, ok: a_2) = apply { builder.setPositiveButton(text) { d, _ -> ok.a(d, color, colors) } }
    fun o(text: String, cancel: DialogInterface.OnClickListener) = apply { builder.setNegativeButton(text, cancel) }

    fun c(): AlertDialog {
        colors = Array(density) { Color.HSVToColor(floatArrayOf(360f * it / density, 1f, 1f)) }
        val swatches = colors.map { c ->
            SpannableString("\u2588".repeat(8)).apply { setSpan(ForegroundColorSpan(c), 0, length, 0) }
        }
        return builder.setSingleChoiceItems(swatches.toTypedArray<CharSequence>(), colors.indexOf(color)) { _, i ->
            color = colors[i]
            listener?.a(color)
        }.create()
    }

    companion object {
        fun B(context: Context) = b_2(context)
    }
}
