/*
 * Shows the rating screen as a ViewPager2 with one page per ApptReviewInfo in the state. Each page
 * reports stars, comment text and submit through ApptReviewsCallbacks, and this fragment turns
 * them into ApptReviews messages for its view model. Its Toothpick module binds the args, which
 * the Deps factory needs.
 */
package com.privovik.squire.screens.appt_reviews.main

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.viewmodel.viewModel
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.squire.R
import com.privovik.squire.screens.appt_reviews.main.ApptReviews.Deps
import com.privovik.squire.screens.appt_reviews.main.ApptReviews.Msg
import com.privovik.squire.screens.appt_reviews.main.ApptReviews.State
import com.privovik.squire.screens.appt_reviews.main.adapter.ApptReviewListItem
import com.privovik.squire.screens.appt_reviews.main.adapter.apptReviewsApptPageDelegate
import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewsArgs
import com.privovik.squireui.list.SquireListAdapter
import toothpick.config.Module

/**
 * The rating screen's pages, one for each appointment in its args.
 */
class ApptReviewsFragment : EffektFragment<State, Msg, Deps>(R.layout.fragment_appt_reviews), ApptReviewsCallbacks {

    override val viewModel: ApptReviewsViewModel by viewModel()

    internal val args: ApptReviewsArgs by FragmentArgumentDelegate()

    /**
     * The delegate is given this fragment as its callbacks, so every page's actions arrive in the
     * three overrides below.
     */
    private val adapter = SquireListAdapter().apply { addDelegate(apptReviewsApptPageDelegate(this@ApptReviewsFragment)) }

    /**
     * Binds this fragment's args so that the ApptReviews.Deps factory can resolve ApptReviewsArgs.
     */
    override fun getModules(): Array<Module> = arrayOf(Module().apply {
        bind(ApptReviewsArgs::class.java).toInstance(args)
    })

    /**
     * The layout's root view must be a ViewPager2, or this cast throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view as ViewPager2).adapter = adapter
        super.onViewCreated(view, savedInstanceState)
    }

    override fun render(state: State) {
        // Items match by appointment id, so a changed rating updates that page in place instead of
        // replacing it.
        adapter.submitList(state.reviewInfos.map(::ApptReviewListItem))
    }

    override fun onRatingChanged(apptId: String, rating: Int) = dispatch(Msg.RatingChanged(apptId, rating))

    override fun onTextReviewChanged(apptId: String, textReview: String) = dispatch(Msg.TextReviewChanged(apptId, textReview))

    override fun onSubmitClicked() = dispatch(Msg.Submit)
}
