/*
 * Casts the argument to the type each case expects and returns a field, a pair of fields or a
 * wrapping message. Codes up to 10 read edit-notification or in-app-review types, the rest read
 * RootFlow.Deps, and an argument of the wrong type throws ClassCastException.
 */
package com.privovik.squire.screens.profile_flow.edit_notifications

import com.privovik.squire.screens.review.InAppReviewHeadless
import com.privovik.squire.screens.review.data.InAppReviewPopUpMessage
import com.privovik.squire.screens.root.RootFlow

// Shared selector behind the flows' dependency lambdas; [which] picks the field or message to produce.
class DepsFieldSelector(val which: Int) : (Any) -> Any? {
    override fun invoke(obj: Any): Any? {
        return when (which) {
            // Codes 0 and 2 give the same Pair, with alerts first and errors second.
            0, 2 -> {
                val dependencies = obj as EditNotifications.Dependencies
                Pair(dependencies.alerts, dependencies.errors)
            }
            1 -> (obj as EditNotifications.Dependencies).alerts
            3 -> InAppReviewHeadless.Msg.ShowPopUpMessage(obj as InAppReviewPopUpMessage)
            4, 6 -> (obj as InAppReviewHeadless.Deps).popUpMessages
            5 -> InAppReviewHeadless.Msg.OnPopUpMessageDenied(obj as InAppReviewPopUpMessage)
            7, 8, 9, 10 -> (obj as InAppReviewHeadless.Deps).inputs
            11 -> {
                val deps = obj as RootFlow.Deps
                Pair(deps.alerterInputs, deps.errors)
            }
            // Any code not listed, such as 12 or 21, falls to else and returns router.
            22 -> (obj as RootFlow.Deps).alerterInputs
            else -> (obj as RootFlow.Deps).router
        }
    }
}
