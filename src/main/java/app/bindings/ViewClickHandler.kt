package app.bindings

import adapters.ItemHolder
import android.view.View
import com.privovik.common.utils.contextOf
import com.privovik.common.utils.dismissKeyboard
import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import com.privovik.squire.data.features.launchdarkly.DispatchingFunction
import com.privovik.squire.databinding.FragmentAccountDetailsBinding
import com.privovik.squire.databinding.FragmentAuthHomeBinding
import com.privovik.squire.databinding.FragmentBookingPromoCodeBinding
import com.privovik.squire.databinding.FragmentHomeMainFlowPersonalAppBinding
import com.privovik.squire.databinding.FragmentRequiredInformationBinding
import com.privovik.squire.databinding.FragmentSearchForProfessionalBinding
import com.privovik.squire.databinding.FragmentSignInBinding
import com.privovik.squire.databinding.FragmentSignInSignedOutIncludeBinding
import com.privovik.squire.databinding.FragmentSignupStep1Binding
import com.privovik.squire.databinding.FragmentSignupStep2Binding
import com.privovik.squire.databinding.ItemApptReviewsApptPageBinding
import com.privovik.squire.screens.account.details.AccountDetails
import com.privovik.squire.screens.account.details.AccountDetailsFragment
import com.privovik.squire.screens.appointment_details.AppointmentDetails
import com.privovik.squire.screens.appointment_details.AppointmentDetailsFragment
import com.privovik.squire.screens.appointment_details.UiModel
import com.privovik.squire.screens.appointment_list.adapter.BookingListItem
import com.privovik.squire.screens.appt_reviews.main.ReviewTextCallback
import com.privovik.squire.screens.auth_flow.auth_home.AuthHome
import com.privovik.squire.screens.auth_flow.auth_home.AuthHomeFragment
import com.privovik.squire.screens.auth_flow.required_information.RequiredInformation
import com.privovik.squire.screens.auth_flow.required_information.RequiredInformationFragment
import com.privovik.squire.screens.auth_flow.sign_in.SignIn
import com.privovik.squire.screens.auth_flow.sign_in.SignInFragment
import com.privovik.squire.screens.auth_flow.sign_up_step_1.SignUpStep1
import com.privovik.squire.screens.auth_flow.sign_up_step_1.SignUpStep1Fragment
import com.privovik.squire.screens.auth_flow.sign_up_step_2.SignUpStep2
import com.privovik.squire.screens.auth_flow.sign_up_step_2.SignUpStep2Fragment
import com.privovik.squire.screens.booking_flow_v3.booking.BookingAdapterCallbacks
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BarberSelectionCallback
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BookingChooseBarberCellListItem
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocationListItem
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.LocationSelectionCallback
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearchActions
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCode
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCodeFragment
import com.privovik.squire.screens.booking_flow_v3.thank_you.ThankYouCallback
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.BookingThankYouAddToCalendarListItem
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.BookingThankYouConfirmationCodeListItem
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.ShopLocationListItem
import com.privovik.squire.screens.home.main_flow.DrawerCallback
import com.privovik.squire.screens.home.main_flow.HomePersonalAppMainFlowFragment
import com.privovik.squire.screens.home.personalapp.barber.BarberAdditionalAppointmentItem
import com.privovik.squire.screens.home.personalapp.barber.BarberAppointmentCallback
import com.privovik.squire.screens.home.personalapp.search.list.SearchForProfessional
import com.privovik.squire.screens.home.personalapp.search.list.SearchForProfessionalFragment
import com.privovik.squireui.utils.addDrawerListener
import com.privovik.squireui.widgets.calendar.BaseViewContainer
import com.privovik.squireui.widgets.calendar.ClickableDay
import com.privovik.squireui.widgets.calendar.DayBinderManager
import com.privovik.surveys.steps.ButtonItem
import com.privovik.surveys.steps.FaceItem

/** Shared click listener: [kind] picks the action, and [receiver] and [target] are cast to match it. */
class ViewClickHandler(val receiver: Any, val kind: Int, val target: Any) : View.OnClickListener {
    /**
     * Every click is routed only by kind, which is fixed at construction; receiver and target are
     * cast only here, so a handler built with the wrong pair for its kind fails with
     * ClassCastException on the first click, not when it is created.
     */
    override fun onClick(view: View) {
        // Kinds 0 to 28 each have a branch, and any other value, negatives included, falls through
        // to the calendar day branch at the end.
        when(kind) {
            // List-row kinds read the bound item from the ItemHolder at click time, so a recycled
            // holder reports the row it currently shows; kinds 0 and 1 differ only in the item
            // type they expect before passing its id.
            0 -> ((target as ItemHolder<*>).item as ButtonItem).run { (receiver as BookingAdapterCallbacks).invoke(id) }
            1 -> ((target as ItemHolder<*>).item as FaceItem).run { (receiver as BookingAdapterCallbacks).invoke(id) }
            // Here the receiver is a DispatchingFunction, and it gets the booking's bookingId
            // instead of the whole item.
            2 -> ((target as ItemHolder<*>).item as BookingListItem).run { (receiver as DispatchingFunction).invoke(bookingId) }
            // Kinds 3, 4 and 5 pass the holder's item uncast, so the LocationSearchActions
            // receiver sees whatever item type that holder carries.
            3 -> (target as ItemHolder<*>).item.run { (receiver as LocationSearchActions).invoke(this) }
            4 -> (target as ItemHolder<*>).item.run { (receiver as LocationSearchActions).invoke(this) }
            5 -> (target as ItemHolder<*>).item.run { (receiver as LocationSearchActions).invoke(this) }
            // Naming the class as an expression makes its companion object the implicit receiver,
            // so the companion's members and extensions are in scope for the dispatch below; the
            // same pattern repeats in later fragment branches.
            6 ->  AccountDetailsFragment.run {
                (target as FragmentAccountDetailsBinding).run {
                    (receiver as AccountDetailsFragment).dispatch(
                        AccountDetails.Msg.UserActions.OnSaveCustomerNameRequested(firstNameInput.text.toString(), lastNameInput.text.toString())
                    )
                }
            }
            // The message carries only apptId from the appointment info given as target, not the
            // rest of that model.
            7 ->  AppointmentDetailsFragment.run {
                (target as UiModel.MainContent.InternalApptInfo).run {
                    (receiver as AppointmentDetailsFragment).dispatch(AppointmentDetails.Msg.ViewClickedMsg.AddToCalendar(apptId))
                }
            }
            // The callback gets the input's value as it is at the moment of the click, so edits
            // made after the click are not seen.
            8 -> (target as ItemApptReviewsApptPageBinding).run { (receiver as ReviewTextCallback).invoke(textReviewTextReviewInput.inputValue) }
            // Only kind 9 has target and receiver in this holder-then-binding form, which the
            // secondary constructor builds; the click just dismisses the keyboard for the review
            // input and sends nothing else.
            9 -> (target as ItemHolder<*>).run { dismissKeyboard(context, (receiver as ItemApptReviewsApptPageBinding).textReviewTextReviewInput) }
            // Kinds 10, 11, 14, 15 and 28 share one rule: a tap first tries to dismiss the
            // keyboard, and the close or back message is dispatched only when dismissKeyboard
            // returns false.
            10 -> AuthHomeFragment.run {
                (receiver as FragmentAuthHomeBinding).run {
                    // For example, a return of true means the tap was used to dismiss the keyboard
                    // and the screen stays open; a second tap that gets false then dispatches
                    // Close.
                    if (!dismissKeyboard(contextOf(this), view)) (target as AuthHomeFragment).dispatch(AuthHome.Msg.Close())
                }
            }
            11 -> RequiredInformationFragment.run {
                (receiver as FragmentRequiredInformationBinding).run {
                    if (!dismissKeyboard(contextOf(this), view)) (target as RequiredInformationFragment).dispatch(RequiredInformation.Msg.Close())
                }
            }
            // Unlike the other sign-in branch, the fragment is the receiver here and the binding
            // is the target; the input's text is passed as-is, with no toString as kind 6 uses.
            12 -> SignInFragment.run {
                (receiver as SignInFragment).dispatch(
                    SignIn.Msg.UserActions.SignedOutActions.EmailInputConfirmed((target as FragmentSignInSignedOutIncludeBinding).input.text))
            }
            13 -> SignInFragment.run {
                (receiver as FragmentSignInBinding).run {
                    // Here the keyboard check targets the email field inside mainEmailInLayout
                    // rather than a general view.
                    if (!dismissKeyboard(contextOf(this), mainEmailInLayout.input)) {
                        (target as SignInFragment).dispatch(SignIn.Msg.UserActions.Close())
                    }
                }
            }
            14 -> SignUpStep1Fragment.run {
                (receiver as FragmentSignupStep1Binding).run {
                    if (!dismissKeyboard(contextOf(this), view)) (target as SignUpStep1Fragment).dispatch(SignUpStep1.Msg.Close())
                }
            }
            15 -> SignUpStep2Fragment.run {
                (receiver as FragmentSignupStep2Binding).run {
                    if (!dismissKeyboard(contextOf(this), view)) (target as SignUpStep2Fragment).dispatch(SignUpStep2.Msg.Close())
                }
            }
            // Kinds 16 and 17 behave the same, as do 18, 19 and 20: each sends only the selected
            // row's id to its selection callback.
            16 -> ((target as ItemHolder<*>).item as BookingChooseBarberCellListItem).run { (receiver as BarberSelectionCallback).invoke(barberId) }
            17 -> ((target as ItemHolder<*>).item as BookingChooseBarberCellListItem).run { (receiver as BarberSelectionCallback).invoke(barberId) }
            18 -> ((target as ItemHolder<*>).item as BookingChooseLocationListItem).run { (receiver as LocationSelectionCallback).invoke(locationId) }
            19 -> ((target as ItemHolder<*>).item as BookingChooseLocationListItem).run { (receiver as LocationSelectionCallback).invoke(locationId) }
            20 -> ((target as ItemHolder<*>).item as BookingChooseLocationListItem).run { (receiver as LocationSelectionCallback).invoke(locationId) }
            // The promo code text is read from the binding at click time, not captured when the
            // handler is built.
            21 -> BookingPromoCodeFragment.run {
                // view is the clicked view, so a disabled apply button swallows the click and
                // nothing is dispatched.
                if(view.isEnabled) {
                    (receiver as BookingPromoCodeFragment).dispatch(
                        BookingPromoCode.Msg.OnApplyClicked((target as FragmentBookingPromoCodeBinding).promoCodeInput.text)
                    )
                }
            }
            // Kinds 22 to 24 all report to the same ThankYouCallback, and 23 sends the
            // confirmation code, not an id.
            22 -> ((target as ItemHolder<*>).item as BookingThankYouAddToCalendarListItem).run { (receiver as ThankYouCallback).invoke(id) }
            23 -> ((target as ItemHolder<*>).item as BookingThankYouConfirmationCodeListItem).run { (receiver as ThankYouCallback).invoke(confirmationCode) }
            24 -> ((target as ItemHolder<*>).item as ShopLocationListItem).run { (receiver as ThankYouCallback).invoke(id) }
            // The click itself adds a drawer listener that reports to the fragment through
            // DrawerCallback with the fixed value 2, and every click runs this add again.
            25 -> HomePersonalAppMainFlowFragment.run {
                addDrawerListener((receiver as FragmentHomeMainFlowPersonalAppBinding).drawerLayout,
                    DrawerCallback(target as HomePersonalAppMainFlowFragment, 2)
                )
            }
            // Kind 26 unwraps the booking from a list item, while kind 27 below receives the
            // booking directly as target.
            26 ->  ((target as ItemHolder<*>).item as BarberAdditionalAppointmentItem).run {
                (receiver as BarberAppointmentCallback).invoke(customerBooking)
            }
            // Here the target is the booking itself rather than an ItemHolder, so no item lookup
            // takes place.
            27 ->  (receiver as BarberAppointmentCallback).invoke(target as CustomerBookingSummary.CustomerBooking)
            // The back message is dispatched only when dismissKeyboard returns false, following
            // the same rule as kinds 10, 11, 14 and 15.
            28 -> SearchForProfessionalFragment.run {
                (receiver as FragmentSearchForProfessionalBinding).run {
                    if (!dismissKeyboard(contextOf(this), view))
                        (target as SearchForProfessionalFragment).dispatch(SearchForProfessional.Msg.OnBackClicked())
                }
            }
            else -> (receiver as BaseViewContainer).run {
                // Copying both properties into locals gives stable values for the null and type
                // checks below.
                val day = calendarDay
                val item = dayItem
                // A day with no date or no item ignores the click.
                if (day != null && item != null) {
                    // Only ClickableDay items are forwarded; any other non-null item is ignored,
                    // and the DayBinderManager target gets the day's date plus the item.
                    if (item is ClickableDay) (target as DayBinderManager).onDayClick(day.date, item)
                }
            }
        }
    }

    /**
     * Puts the holder first and fixes kind 9, so ViewClickHandler(holder, binding) is the same as
     * ViewClickHandler(binding, 9, holder).
     */
    constructor(target: ItemHolder<*>, receiver: ItemApptReviewsApptPageBinding) : this(receiver, 9, target)
}
