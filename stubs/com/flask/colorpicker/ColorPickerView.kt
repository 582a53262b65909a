// Stand-in for the colour picker dialog library's (com.flask.colorpicker, not served) view: only its wheel type,
// as the stand-in dialog shows swatches.
package com.flask.colorpicker

class ColorPickerView private constructor() {
    enum class WHEEL_TYPE { CIRCLE }
}
