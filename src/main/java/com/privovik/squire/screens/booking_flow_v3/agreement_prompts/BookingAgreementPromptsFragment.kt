/*
 * Shows a bottom sheet that walks the user through a list of agreement prompts one at a time: the
 * minimum age, the cancellation policy, and phone or email consent. Each render call compares the
 * incoming prompt list with the prompts already inflated and adds or removes only the views that
 * changed. The checkbox row is resized to match the list, and the action button rows are rebuilt.
 * When only the current index or the pending flag changes, the old page swipes out and the new one
 * swipes in. Button clicks and the end of each switch go back to the view model as messages.
 */
package com.privovik.squire.screens.booking_flow_v3.agreement_prompts

import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import com.privovik.common.lifecycleVar
import com.privovik.common.presentation.fragments.bottom_sheet.BottomSheetFragment
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.scrim.ScrimInfo
import com.privovik.common.presentation.viewmodel.viewModel
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.context
import com.privovik.common.utils.goneWithoutTrace
import com.privovik.common.utils.viewBinding
import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentAgreementPromptsBinding
import com.privovik.squire.databinding.ItemAgreementActionsBinding
import com.privovik.squire.databinding.ItemAgreementAgeBinding
import com.privovik.squire.databinding.ItemAgreementCheckboxesBinding
import com.privovik.squire.databinding.ItemAgreementConsentEmailBinding
import com.privovik.squire.databinding.ItemAgreementConsentPhoneBinding
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.BookingAgreementPrompts.Msg
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.BookingAgreementPrompts.State
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.data.BookingAgreementPromptsArgs
import com.privovik.squire.screens.booking_flow_v3.booking.data.AgreementPrompt
import com.privovik.squireui.utils.awaitEnd

import java.time.ZonedDateTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import toothpick.config.Module

class BookingAgreementPromptsFragment : BottomSheetFragment<
    BookingAgreementPrompts.State,
    BookingAgreementPrompts.Msg,
        BookingAgreementPrompts.Deps
        >(
    layoutId = R.layout.fragment_agreement_prompts
) {
    // Supplied to the base class through the viewModel override at the bottom, which is how render
    // receives states and dispatch delivers messages.
    private val promptsViewModel: BookingAgreementPromptsViewModel by viewModel()
    internal var promptsArgs: BookingAgreementPromptsArgs by FragmentArgumentDelegate()
    // Binds lazily against requireView(), so it may only be touched once the view exists, from
    // onViewCreated onward.
    private val binding by viewBinding { FragmentAgreementPromptsBinding.bind(requireView()) }

    // Mirrors, in the same order, the prompts whose views currently sit in binding.prompts. The
    // diffing in render relies on position i here matching child i of that container.
    private val shownPrompts = mutableListOf<AgreementPrompt>()
    // Index of the page currently laid out. Null means no page has been laid out yet, or the views
    // were just rebuilt, and it forces the non-animated layout branch in render.
    private var currentPromptIndex: Int? by lifecycleVar()
    // Starts as false, so the first render with hasPending true still counts as a change.
    private var currentHasPending: Boolean? by lifecycleVar(
        initial = { false },
    )
    // The running page-switch animation. The next switch joins it before starting, and the
    // onDestroy callback cancels it so it cannot outlive the view.
    private var animationJob: Job? by lifecycleVar(onDestroy = { it?.cancel() })

    // After the base class sets up dragging, the behavior gets scrim settings built from the scrim
    // view's context.
    override fun createViewDragHelper(behavior: SquireBottomSheetBehavior<*>, scrim: ViewGroup) {
        super.createViewDragHelper(behavior, scrim)
        behavior.scrimInfo = ScrimInfo.fromContext(scrim.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancel only closes the sheet here. Any reporting of the dismissal is left to the
        // onDismissed handling in render.
        binding.cancel.setOnClickListener {
            dismiss()
        }
    }

    override fun render(state: State) {
        // List equality compares the prompts element by element, so an equal but separate list
        // skips all view rebuilding below.
        if (state.prompts != shownPrompts) {
            val promptsList = binding.prompts

            // Remove items that disappear
            val itemsToClear = shownPrompts.mapIndexed { index, item ->
                if (!state.prompts.contains(item)) {
                    // Views to remove are collected first, while indexes still refer to the old
                    // layout. Removing them inside this loop would shift the remaining children
                    // and misalign the indexes.
                    promptsList.getChildAt(index)
                } else {
                    null
                }
            }
            // Views are removed, so the remaining children line up with the new prompt list.
            itemsToClear.forEach { it?.let { view -> promptsList.removeView(view) } }

            // New prompts are inserted in ascending index order, so each view lands at its final
            // position. For example, with shown [A, C] and new [A, B, C], B is added at index 1
            // and gives [A, B, C].
            state.prompts.forEachIndexed { index, item ->
                if (!shownPrompts.contains(item)) {
                    val view = when (item) {
                        is AgreementPrompt.MinimumAge -> {
                            val itemView =
                                ItemAgreementAgeBinding.inflate(layoutInflater, promptsList, false)
                            // Renders the amount with a plus sign, for example 18 becomes "18+".
                            itemView.ageAmount.text = "${item.amount}+"
                            val description = SpannableStringBuilder().apply {
                                append(promptsList.context.getString(R.string.for_safety_confirm))
                                append(" ")
                                // Records the length after the safety sentence and the space, so
                                // only the confirmation sentence that follows gets the bold span.
                                val startInd = length
                                append(
                                    promptsList.context.getString(
                                        R.string.confirm_that_you_are_or_over,
                                        item.amount,
                                    )
                                )
                                setSpan(
                                    StyleSpan(Typeface.BOLD), startInd, length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                                )
                            }
                            itemView.ageDescription.text = description
                            itemView.root
                        }
                        is AgreementPrompt.CancellationPolicy -> {
                            val cancelTime = item.cancellableUntil
                            if (cancelTime == null) {
                                mapCancellationWithoutTimelineToView(
                                    layoutInflater,
                                    promptsList,
                                )
                            } else {
                                // The current time is taken in the deadline's own zone before
                                // comparing. A deadline equal to or earlier than now falls back to
                                // the same view as having no deadline at all.
                                val now = ZonedDateTime.now(cancelTime.zone)
                                if (cancelTime.field <= now) {
                                    mapCancellationWithoutTimelineToView(
                                        layoutInflater,
                                        promptsList,
                                    )
                                } else {
                                    cancelTime.mapCancellationWithLastCancelTimeToView(
                                        layoutInflater,
                                        promptsList,
                                    )
                                }
                            }
                        }
                        is AgreementPrompt.ConsentPhone -> {
                            val itemView =
                                ItemAgreementConsentPhoneBinding.inflate(layoutInflater, promptsList, false)
                            itemView.description.apply {
                                // Lets links inside the consent text respond to taps. The email
                                // variant below does the same.
                                movementMethod = LinkMovementMethod.getInstance()
                            }
                            itemView.root
                        }
                        is AgreementPrompt.ConsentEmail -> {
                            val itemView = ItemAgreementConsentEmailBinding.inflate(
                                layoutInflater,
                                promptsList,
                                false,
                            )
                            itemView.description.apply {
                                movementMethod = LinkMovementMethod.getInstance()
                            }
                            itemView.root
                        }
                    }
                    promptsList.addView(view, index)
                }
            }

            // Checkboxes
            kotlin.run {
                val checks = binding.checkboxes
                val checksCount = state.prompts.count()
                val children = checks.children
                // The row is only touched when its size differs from the prompt count. Otherwise
                // the existing checkbox views are reused and only their images change later.
                if (checks.childCount != checksCount) {
                    // Children past the prompt count are removed, so with 5 children and 3 prompts
                    // children 3 and 4 go and childCount drops to 3.
                    children.toList().drop(checksCount).forEach {
                        checks.removeView(it)
                    }
                    // After trimming, any shortfall is appended. For example, 1 child and 3
                    // prompts means 2 new checkbox views are added.
                    val countToAppend = maxOf(0, checksCount - checks.childCount)
                    repeat(countToAppend) {
                        val view = layoutInflater.inflate(
                            R.layout.item_agreement_checkboxes,
                            checks,
                            false,
                        )
                        val itemViewBinding = ItemAgreementCheckboxesBinding.bind(view)
                        checks.addView(itemViewBinding.root)
                    }
                }
            }

            // Actions
            kotlin.run {
                val actions = binding.actions
                // Action rows are rebuilt from scratch whenever the prompt list changes, so each
                // row's click listener captures its own prompt and sends it with the primary or
                // secondary message.
                if (actions.childCount != state.prompts.size || shownPrompts != state.prompts) {
                    actions.removeAllViews()
                    state.prompts.forEach { prompt ->
                        val items = when (prompt) {
                            is AgreementPrompt.MinimumAge -> ActionButtons(
                                primary = Text.ResText(R.string.ok),
                            )
                            is AgreementPrompt.CancellationPolicy -> ActionButtons(
                                primary = Text.ResText(R.string.ok),
                            )
                            is AgreementPrompt.ConsentPhone -> ActionButtons(
                                primary = Text.ResText(R.string.i_consent),
                                secondary = Text.ResText(R.string.i_dont_consent),
                            )
                            is AgreementPrompt.ConsentEmail -> ActionButtons(
                                primary = Text.ResText(R.string.i_consent),
                                secondary = Text.ResText(R.string.i_dont_consent),
                            )
                        }
                        // Each row captures its own prompt in the listeners, so a click reports
                        // that prompt regardless of which page is visible.
                        val view = layoutInflater.inflate(R.layout.item_agreement_actions, actions, false)
                        val buttonsLayoutBinding = ItemAgreementActionsBinding.bind(view)
                        buttonsLayoutBinding.primary.text = items.primary.resolve(buttonsLayoutBinding.primary.context)
                        buttonsLayoutBinding.primary.setOnClickListener { dispatch(Msg.OnPromptPrimary(prompt)) }

                        val secondText = items.secondary?.resolve(buttonsLayoutBinding.secondary.context)
                        buttonsLayoutBinding.secondary.text = secondText
                        buttonsLayoutBinding.secondary.setOnClickListener {
                            dispatch(Msg.OnPromptSecondary(prompt))
                        }

                        buttonsLayoutBinding.secondary.isVisible = items.secondary != null
                        actions.addView(buttonsLayoutBinding.root)
                    }
                }
            }
            shownPrompts.clear()
            shownPrompts.addAll(state.prompts)
            // The new children may no longer match the old index, so the block below is forced to
            // lay out without animation.
            currentPromptIndex = null
        }
        val prevIndex = currentPromptIndex
        // A page also re-renders when only the pending flag flips at the same index. In that case
        // the swipe below is a no-op and just the dots and title update.
        if (prevIndex == null || prevIndex != state.index || currentHasPending != state.hasPending) {
            val hasPending = state.hasPending

            // One dot per page entry. With hasPending true, index 1 and three pages, the dots are
            // off, pending, on. With hasPending false, every dot is off.
            val pageDots = state.pageInfo.indices.map { index ->
                when {
                    !hasPending -> Image.ResImage(R.drawable.checkbox_off)
                    index < state.index -> Image.ResImage(R.drawable.checkbox_off)
                    index == state.index -> Image.ResImage(R.drawable.checkbox_pending)
                    else -> Image.ResImage(R.drawable.checkbox_on)
                }
            }
            // state.index must be a valid position in prompts, or this lookup throws.
            val item = state.prompts[state.index]
            val title = when (item) {
                is AgreementPrompt.MinimumAge -> Text.ResText(R.string.confirm_age_title, listOf(item.amount))
                is AgreementPrompt.CancellationPolicy -> Text.ResText(R.string.confirm_cancellation_policy)
                is AgreementPrompt.ConsentPhone -> Text.ResText(R.string.confirm_consent_title, listOf(item.shopName))
                is AgreementPrompt.ConsentEmail -> Text.ResText(R.string.confirm_consent_title, listOf(item.shopName))
            }.resolve(binding.context)
            val anim = animationJob

            // Animation runs only when a previous page was laid out and still exists as a child.
            // Otherwise the else branch snaps every view into place.
            if (prevIndex != null && prevIndex in 0 until binding.prompts.childCount) {
                // launchWhenStarted keeps the animation from running while the view lifecycle is
                // below STARTED.
                animationJob = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                    // Let the previous switch finish before starting the next one
                    anim?.join()
                    // coroutineScope does not return until all launched child animations finish.
                    // That way the job completes only after the whole switch, and the next
                    // switch's join waits for all of it.
                    coroutineScope {
                        val start = prevIndex
                        val target = state.index
                        val duration = 200L

                        // Swipe elements
                        launch { animateChildrenSwipe(this, binding.prompts, start, target) }
                        launch { animateChildrenSwipe(this, binding.actions, start, target) }
                        launch {
                            // The title fades out over 200 ms, the text is swapped while it is
                            // invisible, and then it fades back in.
                            animateChildAlpha(binding.title, 0f, duration, 0L)
                            binding.title.text = title
                            animateChildAlpha(binding.title, 1f, duration, 0L)
                        }

                        // Check items
                        val checks = binding.checkboxes
                        // In this branch the checkbox images change at once, without animation,
                        // while the pages are still sliding.
                        for (index in 0 until checks.childCount) {
                            val checkBinding =
                                ItemAgreementCheckboxesBinding.bind(checks.getChildAt(index))
                            checkBinding.check.setImageDrawable(pageDots[index].resolve(checkBinding.context))
                        }
                    }
                }
                dispatch(Msg.CurrentItemSwitchAnimationFinished)
            } else {
                // Stops any running switch so it cannot later overwrite the direct layout made
                // below.
                anim?.cancel()

                binding.title.text = title
                binding.title.alpha = 1f
                val agreements = binding.prompts
                for (index in 0 until agreements.childCount) {
                    val child =
                        agreements.getChildAt(index) ?: throw IndexOutOfBoundsException()
                    child.translationX = 0f
                    // Only the current page is visible. The rest are hidden with zero alpha and no
                    // offset, ready to be animated in later.
                    child.isVisible = state.index == index
                    child.alpha = if (state.index == index) {
                        1f
                    } else {
                        0f
                    }
                }

                val checks = binding.checkboxes
                for (index in 0 until checks.childCount) {
                    val binding =
                        ItemAgreementCheckboxesBinding.bind(checks.getChildAt(index))
                    // Resets each slot to show the check image and hide its progress view.
                    binding.check.visibility = View.VISIBLE
                    binding.check.setImageDrawable(pageDots[index].resolve(binding.context))
                    binding.progress.visibility = View.GONE
                }

                val actions = binding.actions
                for (index in 0 until actions.childCount) {
                    val child =
                        actions.getChildAt(index) ?: throw IndexOutOfBoundsException()
                    child.translationX = 0f
                    child.isVisible = state.index == index
                    child.alpha = if (state.index == index) {
                        1f
                    } else {
                        0f
                    }
                }

                dispatch(Msg.CurrentItemSwitchAnimationFinished)
            }

            currentPromptIndex = state.index
            currentHasPending = hasPending
        }

        // Once the state reports done, the sheet closes and Msg.Dismissed is wired to the
        // onDismissed callback.
        if (state.done) {
            dismiss()
            onDismissed = { dispatch(Msg.Dismissed) }
        }
    }

    // Moves the old child out and slides the new one in from the side it comes from
    private suspend fun animateChildrenSwipe(
        scope: CoroutineScope,
        container: FrameLayout,
        fromIndex: Int,
        toIndex: Int,
    ) {
        // Nothing moves when the index is unchanged, for example when only hasPending changed.
        if (fromIndex == toIndex) {
            return
        }
        // The old child slides a full container width toward the side opposite the new page and
        // fades to transparent. Going from 0 to 2 with a width of 1000 sends it to -1000.
        val fadeAnimation = scope.launch {
            val oldChild = container.getChildAt(fromIndex)
            animateChildSwipe(
                this,
                oldChild,
                Math.copySign(container.width.toFloat(), (fromIndex - toIndex).toFloat()),
                0f,
            )
            // Hidden after the slide so only the target page stays visible at rest.
            oldChild.isVisible = false
        }
        val newChild = container.getChildAt(toIndex)
        // The new child is placed a full width away on the far side before its animation starts.
        // Going from 0 to 2 puts it at +1000, and it then slides to 0 while fading to full
        // opacity.
        newChild.translationX = Math.copySign(container.width.toFloat(), (toIndex - fromIndex).toFloat())
        val showAnimation = scope.launch {
            animateChildSwipe(this, newChild, 0f, 1f)
        }
        // Both halves are awaited, so the caller resumes only when the swap is complete.
        fadeAnimation.join()
        showAnimation.join()
    }

    private suspend fun animateChildSwipe(
        scope: CoroutineScope,
        child: View,
        translationX: Float,
        alpha: Float,
    ) {
        // Translation and alpha run concurrently over the same 200 ms and are both awaited before
        // returning.
        val translationAnimation = scope.launch {
            animateChildTranslation(child, translationX, 200L)
        }
        val alphaAnimation = scope.launch {
            animateChildAlpha(child, alpha, 200L, 0L)
        }
        translationAnimation.join()
        alphaAnimation.join()
    }

    private suspend fun animateChildAlpha(
        child: View,
        alpha: Float,
        duration: Long,
        startDelay: Long,
    ): ObjectAnimator =
        ObjectAnimator.ofFloat(child, "alpha", alpha).apply {
            this.duration = duration
            this.startDelay = startDelay
            // Makes a hidden child visible as soon as the fade starts, which is what lets a page
            // hidden earlier fade back in.
            doOnStart { child.isVisible = true }
            start()
            // The call suspends in awaitEnd on the started animator.
            awaitEnd()
        }

    private suspend fun animateChildTranslation(
        child: View,
        translationX: Float,
        duration: Long,
    ): ObjectAnimator =
        ObjectAnimator.ofFloat(child, "translationX", translationX).apply {
            this.duration = duration
            // ObjectAnimator also calls end listeners after a cancel, so a cancelled slide still
            // leaves the view exactly at its target offset.
            doOnEnd { child.translationX = translationX }
            start()
            awaitEnd()
        }

    // Passes this fragment into the dependency module used by the toothpick scope.
    override fun getModules(): Array<Module> = arrayOf(BookingAgreementPromptsModule(this))

    override val viewModel get() = promptsViewModel

    companion object
}
