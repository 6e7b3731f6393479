/*
 * Rebinds an appointment review page from the holder's current item each time it is invoked. It
 * sets the avatars, title, date and rated-group visibility, and slides from the rating panel to
 * the text-review panel when the item asks for it. The star job reference is kept across calls:
 * each bind cancels the stored job and then stores the one updateStarsViews returns.
 */
package com.privovik.squire.screens.appt_reviews.main.adapter

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.privovik.common.utils.context
import com.privovik.common.utils.formatDayOfMonth
import com.privovik.common.utils.formatSpecificTime
import com.privovik.resources.Text
import com.privovik.splash.environment_switcher.ApptReviewsClickAction
import com.privovik.squire.R
import com.privovik.squire.databinding.ItemApptReviewsApptPageBinding
import com.privovik.squire.screens.appt_reviews.main.ApptReviewsCallbacks
import com.privovik.squireui.images.SquireAvatarView

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job

class ApptPageUpdater(
    private val viewHolder: AdapterDelegateViewBindingViewHolder<*, *>,
    private val updateJob: Ref.ObjectRef<Job?>,
    private val stars: List<ImageView>,
    private val callbacks: ApptReviewsCallbacks
) : (List<Any>) -> Unit {
    override fun invoke(payloads: List<Any>) {
        with(viewHolder.binding as ItemApptReviewsApptPageBinding) {
            // Null when the view tree has no lifecycle owner; it is passed on to updateStarsViews
            // as it is.
            val scope = root.findViewTreeLifecycleOwner()?.lifecycleScope
            val reviewInfo = (viewHolder.item as ApptReviewListItem).apptReviewInfo

            with(reviewInfo.apptInfo.barber) {
                barberAvatar.state = SquireAvatarView.State.Load(name.initials, photo?.url)
            }
            // Only the first element of the shop's initials is shown, or an empty string when
            // there is none.
            shopAvatar.state = (
                SquireAvatarView.State.Load(
                    "${reviewInfo.apptInfo.shop.initials(false).getOrNull(0) ?: ""}",
                    reviewInfo.apptInfo.shop.photos.firstOrNull()?.url
                )
            )

            // Falls back to the full name when the barber has no first name.
            title.text = Text.ResText(
                R.string.appt_reviews_title,
                listOf(reviewInfo.apptInfo.barber.name.firstName ?: reviewInfo.apptInfo.barber.name.fullName)
            ).resolve(context)

            apptDate.text = Text.TemporalText(
                reviewInfo.apptInfo.dateTime,
                R.string.appt_reviews_date,
                listOf(
                    Text.PlainText(reviewInfo.apptInfo.dateTime.dayOfMonth.formatDayOfMonth()),
                    reviewInfo.apptInfo.dateTime.formatSpecificTime(4)
                )
            ).resolve(context)

            // A missing rating counts as 0, which hides the rated group.
            val rating = reviewInfo.apptInfo.currentRating ?: 0
            ratedGroup.visibility = if (rating > 0) View.VISIBLE else View.GONE
            // Slides only on the change into text-review mode; rebinding while the text panel is
            // already visible leaves both panels where they are.
            if(reviewInfo.apptInfo.showTextReview && textReviewLayout.visibility != View.VISIBLE){
                // With a root 1080 px wide, the rating panel moves to -1080 while the text panel
                // moves from 1080 to 0 over 300 ms; a root that has not been measured gives width
                // 0, so neither panel moves.
                val width = root.width.toFloat()
                val reviewsAnimator = ObjectAnimator.ofFloat(ratingLayout, "translationX", -width)
                    val textReviewsAnimator = ObjectAnimator.ofFloat(textReviewLayout, "translationX", 0f)
                // Must be set before the animator starts, because a single-value ObjectAnimator
                // takes its start value from the property's current value.
                textReviewLayout.translationX = width
                textReviewLayout.visibility = View.VISIBLE
                AnimatorSet().apply {
                    playTogether(reviewsAnimator, textReviewsAnimator)
                    interpolator = AccelerateDecelerateInterpolator()
                    duration = 300
                }.start()
            } else if (!reviewInfo.apptInfo.showTextReview) {
                // Puts a recycled holder back on the rating panel.
                ratingLayout.translationX = 0f
                textReviewLayout.visibility = View.GONE
            }
            // Cancelling first stops an older star update from still changing the same views.
            updateJob.element?.cancel()
            updateJob.element = updateStarsViews(stars, rating, scope)

            val boundReviewInfo = (viewHolder.item as ApptReviewListItem).apptReviewInfo
            with(boundReviewInfo.apptInfo.barber) {
                textReviewBarberAvatar.state = SquireAvatarView.State.Load(name.initials, photo?.url)
            }

            with(boundReviewInfo.apptInfo.shop) {
                textReviewShopAvatar.state = SquireAvatarView.State.Load("${boundReviewInfo.apptInfo.shop.initials(false).getOrNull(0) ?: ""}", this.photos.firstOrNull()?.url)
            }
            submitButton.setOnClickListener(ApptReviewsClickAction(callbacks, 5))
        }
    }
}
