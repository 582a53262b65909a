/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package common.lib.core.util

import android.widget.Toast
import com.melrozo.hzzs.App

object ToastUtils {
    fun show(text: String) {
        Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()
    }
}
