/*
 * Looks up a dependency from the fragment's scope on each invoke, with mode choosing which one:
 * mode 0 gives the Router found with FlowNavigation's canonical name as its second key, and any
 * other mode gives the InAppReviewHelper.
 */
package app.review.prompt

import action.Action
import com.privovik.squire.screens.review.data.InAppReviewHelper
import com.privovik.squire.screens.review.prompt.FlagshipReviewPromptFragment
import com.privovik.squire.utils.mvu.FlowNavigation
import navigation.Router

// mode 0 provides the flow router, any other mode the review helper
class ReviewPromptDependencyProvider(
    val fragment: FlagshipReviewPromptFragment,
    val mode: Int,
) : Action<Any?> {
    override fun invoke(): Any? = when (mode) {
        0 -> fragment.scope
            .getInstance(Router::class.java, FlowNavigation::class.java.canonicalName)
        else -> fragment.scope.getInstance(InAppReviewHelper::class.java)
    }
}
