/*
 * Formats the current time with the given SimpleDateFormat pattern in the default locale. A new
 * formatter is made on each call, so no formatter is shared between threads.
 */
package common.lib.core.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    fun getCurrentFormatDate(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
}
