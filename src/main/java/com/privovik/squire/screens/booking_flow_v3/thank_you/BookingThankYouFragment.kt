/*
 * Builds the thank-you screen from its arguments and its parent's scope. The booked order, the
 * payment method, the new-customer flag and the current auth state go into a State, which the
 * mapper turns into list rows. The done button reports Close to the flow's listener. The view
 * fades in when Inputs delivers StartEnterAnimation. Because that stream replays its last value, a
 * signal sent before this view existed still starts the fade.
 */
package com.privovik.squire.screens.booking_flow_v3.thank_you

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.squire.R
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.bookingThankYouAddToCalendarDelegate
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.bookingThankYouBarberAndMainServiceDelegate
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.bookingThankYouConfirmationCodeDelegate
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.bookingThankYouPaymentMethodDelegate
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.bookingThankYouTaxesAndFeesDelegate
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.bookingThankYouVerifyPhoneDelegate
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.bookingThankYouWaitingListInfoDelegate
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.shopLocationDelegate
import com.privovik.squire.screens.booking_flow_v3.thank_you.data.BookingThankYouArgs
import com.privovik.squire.screens.booking_flow_v3.thank_you.data.BookingThankYouMapper
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.SquireRecyclerView
import com.privovik.squireui.list.delegates.allCapsTitleItemDelegate
import com.privovik.squireui.list.delegates.decoratedItemDelegate
import com.privovik.squireui.list.delegates.leftRightTextsItemDelegate
import com.privovik.squireui.list.delegates.recyclerViewItemDelegate
import com.privovik.squireui.list.delegates.textBlockDelegate
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The thank-you screen after booking, over the processing screen in the booking flow: what
 * BookingThankYouMapper makes of the booked order, faded in once the processing screen hands over,
 * and a button that closes the flow for home.
 */
class BookingThankYouFragment : Fragment(R.layout.fragment_booking_thank_you) {

    /**
     * newInstance places the arguments under FragmentArgumentDelegate's key, and this delegate
     * reads them from there.
     */
    private val args: BookingThankYouArgs by FragmentArgumentDelegate()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scope = (requireParentFragment() as EffektFragment<*, *, *>).scope()
        // Only the first four State fields are passed. isLoggedIn follows from the auth state
        // given, so a SignedIn state makes it true. Late tipping and payment modification keep
        // their false defaults.
        val state = BookingThankYou.State(
            args.bookingOrder, args.paymentMethod, args.isForNewCustomer, scope.getInstance(AuthManager::class.java).currentAuthState(),
        )
        val list = view.requireViewById<SquireRecyclerView>(R.id.thank_you_list)
        // delegates is passed to the nested-list delegate by reference, so rows inside nested
        // lists are drawn with the same full set.
        list.setDelegates(*delegates())
        // The rows are built once, when the view is created. Nothing here rebuilds them later.
        list.submitItems(BookingThankYouMapper.createThankYouItems(state), null)
        view.requireViewById<View>(R.id.thank_you_done).setOnClickListener {
            // The listener is looked up on each tap, not held from creation.
            scope.getInstance(BookingThankYou.ParentListener::class.java).onThankYouOutput(BookingThankYou.Output.Close)
        }
        // The replay is not cleared here, so a recreated view gets the last StartEnterAnimation
        // again and fades in again.
        scope.getInstance(BookingThankYou.Inputs::class.java).onEach { input ->
            when (input) {
                // Animates to full opacity over 300 ms. The fade can only be seen if the view's
                // alpha starts below 1.
                BookingThankYou.Input.StartEnterAnimation -> view.animate().alpha(1f).setDuration(300L).start()
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * The rows of the list and of the cards nested in it.
     */
    private fun delegates(): Array<AdapterDelegate<List<SquireListItem>>> = arrayOf(
        recyclerViewItemDelegate(::delegates),
        leftRightTextsItemDelegate(),
        textBlockDelegate(),
        decoratedItemDelegate(),
        allCapsTitleItemDelegate(),
        bookingThankYouBarberAndMainServiceDelegate(),
        bookingThankYouConfirmationCodeDelegate(),
        bookingThankYouTaxesAndFeesDelegate(),
        bookingThankYouAddToCalendarDelegate(),
        bookingThankYouVerifyPhoneDelegate(),
        bookingThankYouPaymentMethodDelegate(),
        bookingThankYouWaitingListInfoDelegate(),
        shopLocationDelegate(),
    )

    companion object {
        // Bundles the arguments under the key that the args delegate reads them from.
        fun newInstance(args: BookingThankYouArgs) = BookingThankYouFragment().apply {
            arguments = bundleOf(FragmentArgumentDelegate.ARGS_KEY to args)
        }
    }
}
