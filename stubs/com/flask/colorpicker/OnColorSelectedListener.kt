// Stand-in for the colour picker dialog library's (com.flask.colorpicker, not served) colour listener:
// hears each choice.
package com.flask.colorpicker

interface OnColorSelectedListener {
    fun onColorSelected(selectedColor: Int)
}
