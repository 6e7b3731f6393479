/*
 * Drives a tip picker held by a TipViewBinding: a summary line showing the applied tip, and a
 * change row with a None card, one card per predefined percentage and a trailing custom-amount
 * card. bindTipInfo is the entry point; it shows the summary, fills the row when tip views are
 * requested and the info differs from the last confirmed one, and hides everything when the info
 * is null. Child views are found again by tag and by count, so repeated calls reuse them. Every
 * card reports choices through onTipSelected, while selectedTipInfo both gates redrawing and feeds
 * the summary's change button.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import android.animation.LayoutTransition
import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.core.view.children
import com.privovik.common.utils.animateViewHeight
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.screens.booking_flow_v3.booking.data.TipInfo
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartCustomTipView
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartPredefinedTipView
import com.privovik.squireui.utils.bindText
import com.privovik.squireui.utils.setOptionalText
import kotlin.math.max
import logging.Logger

/**
 * cartStyle picks the cart or thank-you card styles, and only in cart style does the change row
 * get an animated LayoutTransition.
 */
internal class TipViewsController(
    private val context: Context,
    private val binding: TipViewBinding,
    val onTipSelected: (Tip?) -> Unit,
    private val onCustomTipViewFocused: (Boolean) -> Unit,
    private val cartStyle: Boolean = true
) {

    // Dimension resources for the minimum and maximum tip view width
    private val minTipWidth: Int = context.resources.getDimensionPixelSize(R.dimen.cart_tip_min_width)
    private val maxTipWidth: Int = context.resources.getDimensionPixelSize(R.dimen.cart_tip_max_width)
    /**
     * Last TipInfo bound with isTipConfirmed true; an equal new TipInfo skips redrawing, and the
     * change button reopens the row from it. Only a null tipInfo clears it.
     */
    private var selectedTipInfo: TipInfo? = null

    /**
     * Collapses the row to the custom card when it gains focus and restores it when focus is lost,
     * then reports the focus state. With isTipSelected true and a card already hidden, only the
     * report happens, and the row collapses only if the custom card's state is Focused. With
     * false, cards are restored, focus cleared and tipCleared called only if some card was GONE.
     */
    fun updateTipViewsVisibility(selected: CartCustomTipView, tipsContainer: LinearLayout,
                                 isTipSelected: Boolean, tipCleared: () -> Unit) {
        // Installed once per null transition; bindTipInfo and the card click handlers set it back
        // to null, so the next call here installs a fresh one.
        if (cartStyle && binding.tipChangeContainer.layoutTransition == null) {
            binding.tipChangeContainer.layoutTransition = LayoutTransition().apply {
                setAnimateParentHierarchy(false)
                setDuration(200)
                addTransitionListener(SimpleLayoutTransitionListener())
            }
        }
        if (isTipSelected) {
            for (idx in 0 until tipsContainer.childCount) {
                // While any tip is hidden, only report the focus change
                if (tipsContainer.getChildAt(idx).visibility != View.VISIBLE) {
                    onCustomTipViewFocused(isTipSelected)
                    return
                }
            }

            // If all tips are visible and the custom tip is focused, hide all the other tips
            if (selected.state is CartCustomTipView.State.Focused) {
                // Example: with None, two predefined cards and custom, selectedViewIdx is 3 and
                // children 0 to 2 become GONE.
                val selectedViewIdx = tipsContainer.indexOfChild(selected)
                tipsContainer.children.forEachIndexed { idx, view ->
                    if (idx != selectedViewIdx) {
                        view.visibility = View.GONE
                    }
                }
            }
        } else {

            // Check if anything was hidden
            for (idx in 0 until tipsContainer.childCount) {
                if (tipsContainer.getChildAt(idx).visibility == View.GONE) {

                    // If any tip view is hidden, make them all visible again
                    for (i in 0 until tipsContainer.childCount) {
                        tipsContainer.getChildAt(i).visibility = View.VISIBLE
                    }
                    selected.clearFocus()
                    tipCleared()
                    // The break ends the outer scan after the single restore, so tipCleared runs
                    // at most once per call.
                    break
                }
            }
        }
        onCustomTipViewFocused(isTipSelected)
    }

    companion object {
        const val defaultIndex = 0
    }

    /**
     * applyPricing is tri-state: true hides the title and shrinks the root, false shows it and
     * grows the root, null leaves both alone. An info equal to selectedTipInfo leaves the summary
     * and row untouched; unconfirmed info is redrawn each call because selectedTipInfo keeps the
     * older value.
     */
    fun bindTipInfo(tipInfo: TipInfo?, showTipViews: Boolean, applyPricing: Boolean?, isTipConfirmed: Boolean) {
        with(binding) {
            if (tipInfo != null) {
                val appliedTip = tipInfo.selectedTip
                if (showTipViews) {
                    if (selectedTipInfo != tipInfo) {
                        showTipSummary(appliedTip)
                        showTipViews(tipInfo)
                    }
                } else {
                    if (selectedTipInfo != tipInfo) {
                        showTipSummary(appliedTip)
                    }
                    // With tip views off, the row is hidden on every call even when the summary is
                    // skipped.
                    tipChangeContainer.visibility = View.GONE
                }
                if (isTipConfirmed) {
                    selectedTipInfo = tipInfo
                }
            } else {
                // A null info resets the section: focus is reported lost, both containers are
                // hidden, the transition is dropped and the confirmed info is forgotten, so the
                // next non-null info always redraws.
                onCustomTipViewFocused(false)
                tipSummaryContainer.visibility = View.GONE
                tipChangeContainer.visibility = View.GONE
                tipChangeContainer.layoutTransition = null
                selectedTipInfo = null
            }

            if (applyPricing == true) {
                titleText.visibility = View.GONE
                getRoot().animateViewHeight(false)
            } else if (applyPricing == false) {
                titleText.visibility = View.VISIBLE
                getRoot().animateViewHeight(true)
            }
        }
    }

    private fun showTipViews(tipInfo: TipInfo) {
        binding.tipChangeContainer.visibility = View.VISIBLE
        // Wait for the container to be measured before populating the tips
        if (binding.tipChangeContainer.measuredWidth == 0) {
            binding.tipChangeContainer.post { populateTipViews(tipInfo) }
        } else {
            populateTipViews(tipInfo)
        }
    }

    /**
     * Sizes every card from the container width, then keeps the None card first, the custom card
     * last and one card per predefined tip between them, reusing views when the count matches.
     * Handlers are reassigned on each call and capture this call's appliedTip.
     */
    private fun populateTipViews(tipInfo: TipInfo) {
        val appliedTip = tipInfo.selectedTip
        val predefinedTips = tipInfo.predefinedTips
        val customTip = tipInfo.customTip
        val tipsContainer = binding.tipChangeContainer
        val predefinedTipsSize = predefinedTips.size

        val containerSize = tipsContainer.measuredWidth
        val idealPredefinedWidth = if (containerSize == 0) {
            Logger.e("containerSize == 0, this should not happen, measure pass should have happened")
            0
        } else {
            // Example: a 1000 px container with 20 px padding on each side and three predefined
            // tips gives 960 / 5 = 192 px by integer division, then capped at maxTipWidth and
            // raised to at least minTipWidth.
            val containerSizeMinusPadding =
                containerSize - (tipsContainer.paddingLeft + tipsContainer.paddingRight)

            //Try and fit all predefined tips on screen, get minimum size for predefined tips, add 2 to account for custom and none
            val ideal = containerSizeMinusPadding / (predefinedTipsSize + 2)

            //Cap it at the maximum tip width
            val maxedWidth = ideal.coerceAtMost(maxTipWidth)
            max(minTipWidth, maxedWidth)
        }

        // Zero here means an unmeasured container or a zero minimum width, and the row is left
        // unchanged.
        if (idealPredefinedWidth == 0) {
            Logger.e("predefinedTipsSize was 0, should not happen because we use awaitOnPreDraw.")
            return
        }

        //Populate None tip
        var noneTipView: CartPredefinedTipView? = null
        // The tag lookup lets later calls reuse the None card instead of adding another.
        for (idx in 0 until tipsContainer.childCount) {
            if (tipsContainer.getChildAt(idx).tag == "NoneTipView") {
                noneTipView = tipsContainer.getChildAt(0) as CartPredefinedTipView
                break
            }
        }
        if (noneTipView == null) {
            val noneTipStyle =
                if (cartStyle) R.style.Widget_Squire_CartPredefinedTipView else R.style.Widget_Squire_ThankYouPredefinedTipView
            // Besides the computed width, the None card gets weight 1.2 while predefined cards get
            // none, so it takes a share of the row's leftover space.
            noneTipView = CartPredefinedTipView(tipsContainer.context, defStyleRes = noneTipStyle)
            tipsContainer.addView(
                noneTipView,
                LinearLayout.LayoutParams(idealPredefinedWidth, MATCH_PARENT, 1.2f)
            )
            noneTipView.binding.tipText.text = Text.ResText(R.string.cart_tip_none).resolve(tipsContainer.context)
            noneTipView.tag = "NoneTipView"
        }

        //Populate custom tip
        var customTipView: CartCustomTipView? = null
        // The tag lookup lets later calls reuse the custom card instead of adding another.
        for (idx in 0 until tipsContainer.childCount) {
            if (tipsContainer.getChildAt(idx).tag == "CustomTipView") {
                customTipView = tipsContainer.getChildAt(tipsContainer.childCount - 1) as CartCustomTipView
                break
            }
        }

        if (customTipView == null) {
            val customTipStyle =
                if(cartStyle) R.style.Widget_Squire_CartCustomTipView else R.style.Widget_Squire_ThankYouCustomTipView
            customTipView = CartCustomTipView(tipsContainer.context, defStyleRes = customTipStyle)
            tipsContainer.addView(
                customTipView,
                LinearLayout.LayoutParams(
                    idealPredefinedWidth,
                    MATCH_PARENT,
                    1.2f
                )
            )
            customTipView.tag = "CustomTipView"
        }

        //Reuse the predefined tip views between first and last (first == none, last == custom), or recreate them
        val predefinedTipCardViews =
            if (tipsContainer.childCount == predefinedTipsSize + 2) {
                // Reuse depends on the child count alone; for example, with three tips, five
                // children reuse children 1 to 3, while four children would remove both middle
                // views and add three new ones.
                tipsContainer.children
                    .drop(1)
                    .take(predefinedTipsSize)
                    .map { it as CartPredefinedTipView }
                    .toList()
            } else {
                //Recreate the predefined tip views
                tipsContainer.removeViews(1, tipsContainer.childCount - 2)
                // Each new card is inserted before the last child, so the custom card stays last
                // and the cards follow the order of predefinedTips.
                List(predefinedTipsSize) {
                    CartPredefinedTipView(tipsContainer.context, defStyleRes = if(cartStyle) {
                        R.style.Widget_Squire_CartPredefinedTipView
                    } else {
                        R.style.Widget_Squire_ThankYouPredefinedTipView
                    }).apply {
                        tipsContainer.addView(
                            this, tipsContainer.childCount - 1,
                            LinearLayout.LayoutParams(idealPredefinedWidth, MATCH_PARENT)
                        )
                    }
                }
            }
        val cardViewsToTips = predefinedTips.zip(predefinedTipCardViews)

        noneTipView.isChecked = appliedTip == null
        // Choosing None clears the custom card's focus, reports null and drops the transition,
        // just as the predefined cards below do with their own tip.
        noneTipView.setOnClickListener {
            customTipView.clearFocus()
            onTipSelected(null).also { this.binding.tipChangeContainer.layoutTransition = null }
        }

        for ((predefinedTip, cardView) in cardViewsToTips) {
            cardView.binding.tipText.bindText(BookingCartMapper.tipPercentText(predefinedTip))
            val appliedPredefinedTip = appliedTip as? Tip.Predefined
            // A card is checked only when the applied tip is Predefined with an equal percentage.
            cardView.isChecked = appliedPredefinedTip != null && predefinedTip.percentage == appliedPredefinedTip.percentage
            cardView.setOnClickListener {
                customTipView.clearFocus()
                onTipSelected(predefinedTip)
                this.binding.tipChangeContainer.layoutTransition = null
            }
        }

        // When a restore runs with this as tipCleared it calls back here; nothing is hidden by
        // then, so the nested call only reports focus false again.
        val closeCustomTipFocus: () -> Unit = {
            updateTipViewsVisibility(customTipView, tipsContainer, false) {}
        }
        // A tap opens the amount field, so the row then collapses to it.
        customTipView.onClick = {
            customTipView.startEditing()
            updateTipViewsVisibility(customTipView, tipsContainer, true, closeCustomTipFocus)
        }
        // Each focus change collapses or restores the row through the same path as a tap.
        customTipView.onFocusChanged = { onFocused ->
            updateTipViewsVisibility(customTipView, tipsContainer, onFocused, closeCustomTipFocus)
        }
        // Example: confirming 0 cents yields a null tip and reports onTipSelected(null), while
        // confirming the amount of the applied custom tip resets the card and selects nothing.
        customTipView.onConfirmed = { money ->
            // No amount clears the entry; a zero amount takes the tip off, and confirming the custom
            // tip already chosen clears the entry instead of choosing it again.
            val tip = money?.takeIf { it.cents != 0L }?.let { Tip.Custom(it) }
            if (money == null || (appliedTip is Tip.Custom && appliedTip == tip)) {
                customTipView.reset()
            } else {
                onTipSelected(tip)
            }
            onCustomTipViewFocused(false)
        }
        // The card is reset before setAmount when there is no custom tip or its amount differs
        // from initialAmount.
        if (customTip == null || customTip.amount != customTipView.initialAmount) {
            customTipView.reset()
        }
        customTipView.setAmount(customTip?.amount, tipInfo.currency)
        customTipView.percent = BookingCartMapper.tipPercentText(customTip)?.resolve(tipsContainer.context)?.toString().orEmpty()
        // Checked only when the applied tip is Custom and its amount equals the custom tip's
        // amount from TipInfo.
        customTipView.isChecked = appliedTip is Tip.Custom && customTip?.amount == appliedTip.amount
    }

    /**
     * Shows the summary with the tip's formatted amount; a null tip or one with no amount passes
     * null to setOptionalText.
     */
    fun showTipSummary(tip: Tip?) {
        with(binding) {
            tipSummaryContainer.visibility = View.VISIBLE
            titleText.setOptionalText(
                when (tip) {
                    is Tip.Custom -> {
                        tip.amount?.let { Text.PlainText(it.format()) }
                    }
                    is Tip.Predefined -> {
                        tip.amount?.let { Text.PlainText(it.format()) }
                    }
                    else -> {
                        null
                    }
                }
            )
            // Reads selectedTipInfo at click time, so the button does nothing until some TipInfo
            // has been confirmed.
            changeButton.setOnClickListener { showTipViews(selectedTipInfo ?: return@setOnClickListener) }
        }
    }
}
