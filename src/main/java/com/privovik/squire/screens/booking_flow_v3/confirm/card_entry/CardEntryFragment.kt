/*
 * Shows a bottom sheet for entering a payment card and rebuilds its list from each CardEntry.State
 * that render receives. onViewCreated sets the title from the fragment arguments and attaches list
 * delegates. Those delegates turn card input, checkbox changes and button taps into CardEntry.Msg
 * values sent through viewModel.dispatch. render then builds the items in order: optional info
 * text, card input, optional default checkbox and the action button. It also switches the sheet
 * between a wrapped and a hidden appearance and dismisses once cardAdded yields a value. The view
 * model is created lazily by CardEntryViewModelProvider, and getModules binds the same
 * CardEntryArgs instance into a DI module.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.card_entry

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.core.view.updatePadding

import com.privovik.common.presentation.fragments.bottom_sheet.BottomSheetFragment
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.HiddenBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.WrapContentHeightBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.scrim.ScrimInfo
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.viewBinding
import com.privovik.resources.Color
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentCardEntryBinding
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.data.CardDefaultCheckboxListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.data.CardEntryArgs
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.data.CardEntryMapper
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.data.EditableCardInputListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.data.cardDefaultCheckboxItemDelegate
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.data.outlinedCardInputDelegate
import com.privovik.squireui.list.decoration.gap.BottomGap
import com.privovik.squireui.list.decoration.gap.LeftGap
import com.privovik.squireui.list.decoration.gap.RightGap
import com.privovik.squireui.list.decoration.gap.TopGap
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.delegates.PrimaryButtonIndicatorListItem
import com.privovik.squireui.list.delegates.TextBlockListItem
import com.privovik.squireui.list.delegates.primaryButtonIndicatorItemDelegate
import com.privovik.squireui.list.delegates.textBlockDelegate

import toothpick.config.Module

import kotlin.LazyThreadSafetyMode

class CardEntryFragment : BottomSheetFragment<CardEntry.State, CardEntry.Msg, CardEntry.Deps>(
    layoutId = R.layout.fragment_card_entry,
) {
    companion object

    /**
     * The view model is created on first access through the viewModel getter, with no
     * synchronization, so it must only be touched from one thread. The provider is typed as
     * returning Any, which is why the getter casts.
     */
    private val viewModelLazy: Lazy<Any> = lazy(LazyThreadSafetyMode.NONE, CardEntryViewModelProvider(this, this))

    val binding by viewBinding { FragmentCardEntryBinding.bind(requireView()) }
    internal var cardEntryArgs: CardEntryArgs by FragmentArgumentDelegate()
    /**
     * This is lazy because requireContext throws until the fragment is attached, so it is resolved
     * on the first render instead.
     */
    private val scrimInfo: ScrimInfo by lazy { ScrimInfo.fromContext(requireContext()) }
    /**
     * This is applied while the sheet is hidden, so no scrim is shown behind an invisible sheet.
     */
    private val hiddenScrimInfo: ScrimInfo by lazy { ScrimInfo.NONE }

    override val viewModel: CardEntryViewModel
        get() = viewModelLazy.value as CardEntryViewModel

    /**
     * Both appearances are registered here so that render can later switch between them; the sheet
     * starts wrapped to its content.
     */
    override fun createViewDragHelper(behavior: SquireBottomSheetBehavior<*>, content: ViewGroup) {
        super.createViewDragHelper(behavior, content)

        behavior.scrimInfo = ScrimInfo.fromContext(content.context)
        behavior.setAllAppearances(listOf(WrapContentHeightBottomSheetAppearance(), HiddenBottomSheetAppearance))
        behavior.setAppearanceInternal(WrapContentHeightBottomSheetAppearance())
    }

    override fun render(state: CardEntry.State) {
        val recyclerView = binding.recyclerView
        val items = ArrayList<SquireListItem>()
        val args = state.cardEntryArgs

        // The explanatory text appears only when a booking requires a card; standalone entry and
        // optional cards skip it.
        if (args is CardEntryArgs.BookingFlow && args.isCardRequired) {
            items.add(
                TextBlockListItem(
                    "info",
                    listOf(BottomGap.Default),
                    Text.ColoredText(
                        Color.ThemeColor(R.attr.textColorSecondary),
                        Text.AppearanceText(R.style.TextAppearance_Squire_ConfirmPrice, Text.ResText(R.string.card_entry_card_required_info)),
                    ),
                )
            )
        }

        val isInputEnabled = !state.isSaving
        val cardInfo = state.cardInfo?.consumeOnce()
        val isStandAlone = args is CardEntryArgs.StandAlone
        items.add(
            EditableCardInputListItem(
                "INPUT",
                listOf(TopGap.Default),
                Text.ResText(R.string.card_entry_input_title),
                state.errorText,
                isEnabled = isInputEnabled,
                hint = Text.ResText(R.string.card_entry_number_hint),
                cardInfo = cardInfo,
                isStandAlone = isStandAlone,
            )
        )

        if (isStandAlone) {
            items.add(
                CardDefaultCheckboxListItem(
                    "checkbox",
                    Text.ResText(R.string.card_entry_set_default),
                    state.setAsDefault,
                    listOf(RightGap.Default, LeftGap.Default),
                )
            )
        }

        // The spinner shows inside the button only for IN_MODAL loading; with IN_PARENT the sheet
        // is hidden instead (see the sheetState below).
        val isLoading = state.isSaving && state.loading == CardEntry.Loading.IN_MODAL
        // Disabling while saving keeps a second tap from dispatching AddCardClicked again during a
        // save.
        val isButtonEnabled = state.cvcIsValid && !state.isSaving
        // The first matching branch wins. For example, BookingFlow with isCardRequired and
        // isCardUpdate both false and an existingCardId of "abc" gets the replace label, while a
        // null or empty id falls through to the use-card label.
        val buttonText = when {
            isStandAlone -> Text.ResText(R.string.card_entry_save)
            args is CardEntryArgs.BookingFlow && args.isCardRequired -> Text.ResText(R.string.booking_confirm_book)
            args is CardEntryArgs.BookingFlow && args.isCardUpdate -> Text.ResText(R.string.booking_confirm_book)
            !args.existingCardId.isNullOrEmpty() -> Text.ResText(R.string.card_entry_replace)
            else -> Text.ResText(R.string.card_entry_use_card)
        }
        items.add(PrimaryButtonIndicatorListItem("ADD_CARD", buttonText, isLoading, isButtonEnabled))

        recyclerView.submitItems(items, null)
        invalidateDragIndicator(isInputEnabled)

        // The sheet hides only when the parent shows the progress. For example, loading IN_PARENT
        // with isSaving false and isAdding true gives HIDDEN; IN_MODAL never hides.
        val sheetState = if (state.loading == CardEntry.Loading.IN_PARENT && (state.isSaving || state.isAdding)) {
            CardEntryMapper.BottomSheetState.HIDDEN
        } else {
            CardEntryMapper.BottomSheetState.CONTENT_WRAPPED
        }

        // update the bottom sheet UI
        val bs = bottomSheetBehavior!!
        if (sheetState == CardEntryMapper.BottomSheetState.HIDDEN) {
            bs.scrimInfo = hiddenScrimInfo
            bs.setAppearanceInternal(HiddenBottomSheetAppearance)
        } else {
            bs.scrimInfo = scrimInfo
            bs.setAppearanceInternal(WrapContentHeightBottomSheetAppearance())
        }

        // The sheet closes once cardAdded yields a value.
        state.cardAdded?.consumeOnce()?.let {
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = binding.title
        val args = cardEntryArgs
        // The order matches the button-label branches in render; the card-update title and the
        // fallback title both use card_entry_title_new.
        val titleText = when {
            args is CardEntryArgs.StandAlone -> Text.ResText(R.string.card_entry_title_add)
            args is CardEntryArgs.BookingFlow && args.isCardRequired -> Text.ResText(R.string.card_entry_title_required)
            args is CardEntryArgs.BookingFlow && args.isCardUpdate -> Text.ResText(R.string.card_entry_title_new)
            !args.existingCardId.isNullOrEmpty() -> Text.ResText(R.string.card_entry_title_replace)
            else -> Text.ResText(R.string.card_entry_title_new)
        }
        title.text = titleText.resolve(requireContext())

        val recyclerView = binding.recyclerView
        // the list starts right below the header, without top spacing
        recyclerView.updateLayoutParams<ConstraintLayout.LayoutParams> { updateMargins(top = 0) }
        recyclerView.updatePadding(top = 0)

        recyclerView.setDelegates(
            outlinedCardInputDelegate { input -> viewModel.dispatch(CardEntry.Msg.CardInputChanged(input)) },
            textBlockDelegate(),
            primaryButtonIndicatorItemDelegate {
                recyclerView.clearFocus()
                viewModel.dispatch(CardEntry.Msg.AddCardClicked)
            },
            cardDefaultCheckboxItemDelegate { isChecked -> viewModel.dispatch(CardEntry.Msg.SetAsDefaultChanged(isChecked)) },
        )
        // Every render resubmits the whole list, so the default change animations are switched off
        // to avoid animating each state update.
        recyclerView.itemAnimator = null

        binding.closeButton.setOnClickListener { dismiss() }
    }

    /**
     * This returns a single module binding CardEntryArgs to this fragment's argument instance, so
     * the scope can provide those arguments.
     */
    override fun getModules(): Array<Module> =
        emptyArray<Module>() + Module().apply {
            bind(CardEntryArgs::class.java).toInstance(cardEntryArgs)
        }
}
