/*
 * Stores ints in the preferences file app through App.instance, a separate file from SpHelper's.
 * getInt returns the given default for a missing key.
 */
package lib.common.base.util

import android.content.Context
import com.melrozo.hzzs.App

/** Ints kept in the app's shared preferences. */
object SpUtils {
    private val sp get() = App.instance.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun getInt(key: String, default: Int) = sp.getInt(key, default)
}
