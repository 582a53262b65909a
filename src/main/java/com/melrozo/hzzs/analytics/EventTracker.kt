/*
 * One shared tracker, reached through getInstance, whose onEvent writes the event name at info
 * level under the tag EventTracker.
 */
package com.melrozo.hzzs.analytics

import android.util.Log

/**
 * Stands in for the analytics service: an event is only recorded in the log, nothing is sent.
 */
class EventTracker private constructor() {
    fun onEvent(name: String) {
        Log.i("EventTracker", name)
    }

    companion object {
        private val instance = EventTracker()

        fun getInstance() = instance
    }
}
