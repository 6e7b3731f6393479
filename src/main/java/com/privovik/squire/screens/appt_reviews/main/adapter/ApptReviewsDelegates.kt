/*
 * Turns each ApptReviewInfo into a pager page. ApptReviewListItem gives the diffing identity (the
 * same appointment id) and content equality. The delegate wires five stars and a comment field to
 * the callbacks. updateStarsViews shows a rating on the stars.
 */
package com.privovik.squire.screens.appt_reviews.main.adapter

import android.widget.ImageView
import androidx.core.widget.doAfterTextChanged
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.privovik.squire.databinding.ItemApptReviewsApptPageBinding
import com.privovik.squire.screens.appt_reviews.main.ApptReviewsCallbacks
import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewInfo
import com.privovik.squireui.list.SquireListItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Two items are the same page when their appointment ids match; the content is the same only when
 * the whole ApptReviewInfo is equal under data class equality.
 */
data class ApptReviewListItem(val apptReviewInfo: ApptReviewInfo) : SquireListItem {
    override fun isSameItem(item: SquireListItem) =
        item is ApptReviewListItem && item.apptReviewInfo.apptInfo.apptId == apptReviewInfo.apptInfo.apptId

    override fun isContentSame(item: SquireListItem) = item == this
}

/**
 * One appointment's page: a star gives its rating, the comment is sent as it is typed.
 */
fun apptReviewsApptPageDelegate(callbacks: ApptReviewsCallbacks): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<ApptReviewListItem, SquireListItem, ItemApptReviewsApptPageBinding>(
        { inflater, parent -> ItemApptReviewsApptPageBinding.inflate(inflater, parent, false) }
    ) {
        // The list order gives the rating: tapping the third star (index 2) reports rating 3.
        val stars = listOf(binding.star1, binding.star2, binding.star3, binding.star4, binding.star5)
        stars.forEachIndexed { index, star ->
            star.setOnClickListener { callbacks.onRatingChanged(item.apptReviewInfo.apptInfo.apptId, index + 1) }
        }
        // doAfterTextChanged fires on every change to the field's text, including changes made in
        // code, and each one reports the whole text.
        binding.textReviewInput.doAfterTextChanged { callbacks.onTextReviewChanged(item.apptReviewInfo.apptInfo.apptId, it.toString()) }
        bind(ApptPageUpdater(this, Ref.ObjectRef(), stars, callbacks))
    }

/**
 * Fills the stars up to rating one after another; without a scope they are filled at once.
 */
fun updateStarsViews(stars: List<ImageView>, rating: Int, scope: CoroutineScope?): Job? {
    // Without a scope, a star is selected exactly when its index is below the rating: rating 3
    // selects indices 0 to 2 and clears 3 and 4.
    if (scope == null) {
        stars.forEachIndexed { index, star -> star.isSelected = index < rating }
        return null
    }
    return scope.launch {
        // Only stars whose selection changes wait STAR_FILL_DELAY_MS first, so going from 2 to 4
        // takes about 100 ms. The returned Job lets the caller cancel a fill that is still
        // running.
        stars.forEachIndexed { index, star ->
            if (star.isSelected != index < rating) delay(STAR_FILL_DELAY_MS)
            star.isSelected = index < rating
        }
    }
}

private const val STAR_FILL_DELAY_MS = 50L
