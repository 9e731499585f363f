// Stand-in for the maker's crash reporter (not served): when on, logs each uncaught exception under the
// given name, then hands it on to the handler that was there before.
package com.plannet.crashlogging

import android.util.Log

object CrashLogging {
    fun activateLogging(enabled: Boolean, name: String) {
        if (!enabled) return
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            Log.e(name, "Uncaught exception", e)
            before?.uncaughtException(thread, e)
        }
    }
}
