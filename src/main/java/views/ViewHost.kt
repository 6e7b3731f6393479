package views

import android.view.View

/**
 * Holds a view whose parent an animation redraws.
 */
interface ViewHost {
    /**
     * The animated view; its parent is what gets redrawn.
     */
    val view: View
}
