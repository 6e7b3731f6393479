package com.privovik.common.logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Every log line goes to Crashlytics' log, sent with the next crash; errors with a throwable are also
 * recorded as non-fatal exceptions.
 */
class CrashlyticsTree(private val crashlytics: FirebaseCrashlytics) : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        crashlytics.log(if (tag == null) message else "$tag: $message")
        // Only ERROR and ASSERT with a throwable become non-fatals; lower levels with a throwable
        // go to the log only.
        if (t != null && priority >= Log.ERROR) crashlytics.recordException(t)
    }
}
