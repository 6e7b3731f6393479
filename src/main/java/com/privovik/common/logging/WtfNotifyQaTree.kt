package com.privovik.common.logging

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import timber.log.Timber

/**
 * Makes a wtf log line visible to whoever tests the app: it is shown in a toast.
 */
class WtfNotifyQaTree(private val context: Context) : Timber.Tree() {
    /**
     * Only Timber.wtf lines reach log.
     */
    override fun isLoggable(tag: String?, priority: Int): Boolean = priority == Log.ASSERT

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // log may run off the main thread, so the toast is shown from the main looper.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, "WTF: $message", Toast.LENGTH_LONG).show()
        }
    }
}
