/*
 * Reads and writes strings in the private preferences file sp_helper through App.instance, so it
 * works only after App.onCreate. put saves with apply, and get returns null for a missing key.
 */
package common.lib.app.utils

import android.content.Context
import com.melrozo.hzzs.App

/** Strings kept in the app's shared preferences. */
object SpHelper {
    private val sp get() = App.instance.getSharedPreferences("sp_helper", Context.MODE_PRIVATE)

    fun put(key: String, value: String) = sp.edit().putString(key, value).apply()

    operator fun get(key: String): String? = sp.getString(key, null)
}
