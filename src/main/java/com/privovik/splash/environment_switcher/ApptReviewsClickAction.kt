package com.privovik.splash.environment_switcher

import android.view.View
import com.privovik.squire.screens.appt_reviews.main.ApptReviewsCallbacks

/**
 * A click listener that many views share; variant picks what a click does with target. Only the
 * rating page's submit (5) is written: the other variants' screens are not built.
 */
class ApptReviewsClickAction(private val target: Any, private val variant: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (variant) {
            // For variant 5, target must be ApptReviewsCallbacks or this throws
            // ClassCastException. Other variants do nothing.
            5 -> (target as ApptReviewsCallbacks).onSubmitClicked()
        }
    }
}
