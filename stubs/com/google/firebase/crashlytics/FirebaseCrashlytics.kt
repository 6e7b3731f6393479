// Stand-in for Firebase Crashlytics, which starts only with a Firebase project's settings (none can be
// had here) and sends its reports to Google: it keeps the log lines and exceptions it is given.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    val logs = ArrayList<String>()
    val exceptions = ArrayList<Throwable>()

    fun log(message: String) {
        logs.add(message)
    }

    fun recordException(throwable: Throwable) {
        exceptions.add(throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
