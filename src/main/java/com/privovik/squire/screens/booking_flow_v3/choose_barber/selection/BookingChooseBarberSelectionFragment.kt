/*
 * Builds the barber step of the booking flow as one list and turns taps and back presses into
 * messages for its update loop. getModules binds the fragment's optional arguments into its scope
 * before the view model is created, and createDeps passes the fragment itself to the deps. Each
 * render rebuilds the whole list from state: an optional row that leaves the choice to the shop,
 * then one cell per barber. The spinner replaces the list while loading, and errorDelegate shows
 * or hides the retry view.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_barber.selection

import android.os.Bundle
import android.view.View
import com.privovik.common.insets.applyInsets
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.fragments.delegates.fragmentRetryOnErrorDelegate
import com.privovik.common.presentation.viewmodel.viewModel
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.OptionalArgs
import com.privovik.common.utils.viewBindingFragment
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentBookingChooseBarberBinding
import com.privovik.squire.screens.booking_flow_v3.choose_barber.data.BookingChooseBarberFlowArgs
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.decoration.gap.BottomGap
import com.privovik.squireui.list.decoration.gap.TopGap
import toothpick.config.Module

/**
 * The shop's barbers under the row that leaves the choice to the shop (when the shop allows it),
 * with a spinner while they load and a retry when they could not be loaded.
 */
class BookingChooseBarberSelectionFragment :
    EffektFragment<BookingChooseBarberSelection.State, BookingChooseBarberSelection.Msg, BookingChooseBarberSelection.Deps>(
        R.layout.fragment_booking_choose_barber
    ) {

    /**
     * May hold no arguments at all. render treats anything other than OptionalArgs.Content as "not
     * adding a guest".
     */
    private val args: OptionalArgs<BookingChooseBarberFlowArgs> by FragmentArgumentDelegate()

    private val binding by viewBindingFragment(FragmentBookingChooseBarberBinding::bind)

    override val viewModel by viewModel<BookingChooseBarberSelectionViewModel>()

    /**
     * The root is passed as a lambda, so binding is read only when the error view is used, which
     * must happen while the view exists.
     */
    private val errorDelegate by fragmentRetryOnErrorDelegate(
        { binding.root },
        { dispatch(BookingChooseBarberSelection.Msg.OnRetryClicked) }
    )

    /**
     * Bound under the raw OptionalArgs class, so a lookup by that class finds these arguments
     * whatever their payload type.
     */
    override fun getModules(): Array<Module> = arrayOf(Module().apply { bind(OptionalArgs::class.java).toInstance(args) })

    override fun createDeps() = BookingChooseBarberSelection.Deps(this)

    // the booking flow decides where back leads
    override fun backPressedAction(): () -> Unit = { dispatch(BookingChooseBarberSelection.Msg.OnBackClicked) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first delegate handles the "any barber" row and sends a message with no data. The
        // second handles barber cells and passes on the value the cell delegate gives it.
        binding.chooseBarberList.setDelegates(
            bookingChooseBarberAnyDelegate { dispatch(BookingChooseBarberSelection.Msg.OnAnyBarberClicked) },
            bookingChooseBarberCellDelegate { dispatch(BookingChooseBarberSelection.Msg.OnBarberClicked(it)) },
        )
    }

    override fun applyInsetsToViews() {
        binding.chooseBarberList.applyInsets()
    }

    override fun render(state: BookingChooseBarberSelection.State) {
        // One shared gap list, used by every barber cell.
        val gaps = listOf(BottomGap(R.dimen.gap_bottom_small))
        val items = mutableListOf<SquireListItem>()
        // A guest's appointment joins a group, whose appointments each have their own barber.
        if (state.shop?.allowBookWithAnyBarber == true && !state.error && (state.deepLinkArgs as? OptionalArgs.Content)?.args?.isAddingGuest != true)
            // This row is added only when the shop is loaded, the shop allows the choice, there is
            // no error, and the arguments are not adding a guest. It alone gets a top gap.
            items.add(BookingChooseBarberAnyListItem(listOf(TopGap.Default, BottomGap(R.dimen.gap_bottom_small))))
        // Cells follow the order of state.barbers. A barber with no photo gets a null thumbnail
        // URL.
        items += state.barbers.map {
            BookingChooseBarberCellListItem(it.id, it.name.fullName, it.name.initials, it.photo?.thumbnailUrl, gaps)
        }
        binding.chooseBarberLoading.visibility = if (state.loading) View.VISIBLE else View.GONE
        // While loading, an empty list is submitted even if barbers are already known, so old rows
        // never show next to the spinner.
        binding.chooseBarberList.submitItems(if (state.loading) emptyList() else items, null)
        errorDelegate.setErrorVisible(state.error)
    }
}
