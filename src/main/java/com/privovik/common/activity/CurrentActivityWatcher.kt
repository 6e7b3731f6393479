package com.privovik.common.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Follows the app's resumed activity: all gives it, or null while none is resumed.
 */
class CurrentActivityWatcher(application: Application) : Application.ActivityLifecycleCallbacks {
    private val current = MutableStateFlow<Activity?>(null)

    val all: StateFlow<Activity?> get() = current

    init {
        // Registered in init, so an activity resumed before this is built is missed until it
        // resumes again.
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Runs the block with the resumed activity; does nothing while there is none.
     */
    fun withCurrentActivity(block: (Activity) -> Unit) {
        // Reads the value once, so the block gets a non-null activity even if that activity pauses
        // meanwhile.
        current.value?.let(block)
    }

    override fun onActivityResumed(activity: Activity) {
        current.value = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Clears only when the paused activity is the current one, so a newer activity resumed
        // first is kept.
        if (current.value === activity) current.value = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
