package com.privovik.squireui.widgets.async

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Holds a screen's renders back until its view is there: updateContent answers true, and the screen
 * skips the render, while there is no view. onPrepareContent hears the first state the view gets and
 * onIdleContent each later one; onErrorContent hears a state whose content could not be shown.
 */
class AsyncViewInflater(
    private val fragment: Fragment,
    private val onPrepareContent: (View, Any?) -> Unit,
    private val onIdleContent: (View, Any?) -> Unit,
    private val onErrorContent: (View, Any?, Throwable) -> Unit,
) {
    private var prepared = false

    /**
     * Returns true and does nothing while the fragment has no view. The state is not kept, so the
     * caller has to render it again later.
     */
    fun updateContent(state: Any?): Boolean {
        val content = fragment.view ?: return true
        try {
            if (prepared) onIdleContent(content, state) else onPrepareContent(content, state)
            // Set only after a call that didn't throw, so a first state that failed leaves the
            // next one going to onPrepareContent.
            prepared = true
        } catch (e: RuntimeException) {
            onErrorContent(content, state, e)
        }
        return false
    }
}
