/*
 * Prints a throwable's stack trace; image processing errors are passed here.
 */
package com.melrozo.hzzs.evf

internal object ThrowableLogger {
    fun logThrowable(t: Throwable) {
        t.printStackTrace()
    }
}
