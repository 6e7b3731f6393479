/*
 * Builds the Cicerone screens for each destination, grouped by flow. SquireFragmentScreen screens
 * take an args value along with their fragment, plain FragmentScreen ones take no args, and
 * ActivityScreen opens an outside intent. Fragments named only by a string go through byClassName.
 * It has the fragment factory instantiate that class and puts the args in a bundle under
 * FragmentArgumentDelegate.ARGS_KEY. Where a key is given, Cicerone finds the screen by it when
 * going back. Both home screens use "home".
 */
package com.privovik.squire.android.screens

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.privovik.common.presentation.navigation.SquireFragmentScreen
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.OptionalArgs
import com.privovik.features.permissions.PermissionsFragment
import com.privovik.squire.screens.account.details.AccountDetailsFragment
import com.privovik.squire.screens.appointment_list.AppointmentListFragment
import com.privovik.squire.screens.appointment_list.data.AppointmentListArgs
import com.privovik.squire.screens.appointment_lookup.AppointmentLookupFragment
import com.privovik.squire.screens.auth_flow.flow.AuthFlowFragment
import com.privovik.squire.screens.auth_flow.flow.data.AuthFlowArgs
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlowFragment
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.appointment_details.add_promo.data.AppointmentAddPromoArgs
import com.privovik.squire.screens.appointment_details.cancel.data.AppointmentCancelArgs
import com.privovik.squire.screens.appointment_details.data.AppointmentDetailsArgs
import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewsArgs
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseServiceFragment
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.BookingChooseServiceArgs
import com.privovik.squire.screens.booking_flow_v3.choose_time.BookingChooseTimeFlowFragment
import com.privovik.squire.screens.booking_flow_v3.choose_time.data.BookingChooseTimeFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.data.BookingChooseTimeSelectionArgs
import com.privovik.squire.screens.booking_flow_v3.confirm.taxes_and_fees.TaxesAndFeesFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.taxes_and_fees.data.TaxesAndFeesArgs
import com.privovik.squire.screens.booking_flow_v3.new_feature.NewFeatureFragment
import com.privovik.squire.screens.home.appointments.HomeAppointmentsFragment
import com.privovik.squire.screens.home.appointments.data.HomeAppointmentsArgs
import com.privovik.squire.screens.home.locations.HomeLocationsFragment
import com.privovik.squire.screens.home.personalapp.barber.HomeBarberArgs
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetailsFragment
import com.privovik.squire.screens.engage_campaign.data.EngageCampaignDetailsArgs
import com.privovik.squire.screens.home.personalapp.disconnect.DisconnectFromBarberFragment
import com.privovik.squire.screens.permissions.FlagshipPermission
import com.privovik.squire.screens.webview.WebViewerFragment
import com.privovik.squire.screens.webview.data.WebViewerArgs

/**
 * The app's screens for Cicerone's routers.
 */
object Screens {

    object BookingV3 {
        /**
         * Unlike the service selection and booking flow screens, no key is passed here.
         */
        fun ChooseTime(args: BookingChooseTimeFlowArgs) = SquireFragmentScreen(args) { BookingChooseTimeFlowFragment() }

        /**
         * The class is named by string, so a rename or move of that fragment is not caught when
         * compiling. It surfaces only when the factory instantiates it.
         */
        fun ChooseTimeSelection(args: BookingChooseTimeSelectionArgs) =
            byClassName("com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelectionFragment", args)

        object ChooseService {
            // Takes OptionalArgs so the service screen can open with or without args. Its key is
            // the fragment's full class name, so going back to it by key needs that same name.
            fun serviceSelection(args: OptionalArgs<BookingChooseServiceArgs>) =
                SquireFragmentScreen(args, BookingChooseServiceFragment::class.java.name) { BookingChooseServiceFragment() }

            // Wraps args that are present in OptionalArgs.Content, for callers that always have
            // them.
            fun forArgs(args: BookingChooseServiceArgs) = serviceSelection(OptionalArgs.Content(args))
        }

        /**
         * The whole BookingInfo becomes the fragment's parcelable args.
         */
        fun Confirm(bookingInfo: BookingInfo) =
            byClassName("com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirmFragment", bookingInfo)

        fun NewFeature() = FragmentScreen { NewFeatureFragment() }

        /**
         * Keyed by the short literal "BookingFlowFragment", not the class's full name, so going
         * back to the flow by key needs this exact string.
         */
        fun bookingFlow(args: BookingFlowArgs) = SquireFragmentScreen(args, "BookingFlowFragment") { BookingFlowFragment() }

        /**
         * The taxes-and-fees args go to the fragment, with no key given.
         */
        fun TaxesAndFees(args: TaxesAndFeesArgs) = SquireFragmentScreen(args) { TaxesAndFeesFragment() }
    }

    /**
     * The screens the root flow opens over home.
     */
    object Root {
        fun appointmentsList(args: AppointmentListArgs) = SquireFragmentScreen(args) { AppointmentListFragment() }

        fun appointmentLookup() = FragmentScreen { AppointmentLookupFragment() }

        /**
         * The in-app viewer; externalBrowser below leaves the app instead.
         */
        fun webViewer(args: WebViewerArgs) = SquireFragmentScreen(args) { WebViewerFragment() }

        /**
         * Opens the URL in whatever app handles ACTION_VIEW. Uri.parse does not check the string.
         */
        fun externalBrowser(url: String) = ActivityScreen { Intent(Intent.ACTION_VIEW, Uri.parse(url)) }

        fun disconnectFromBarber() = FragmentScreen { DisconnectFromBarberFragment() }

        fun engageCampaignFragment(args: EngageCampaignDetailsArgs) = SquireFragmentScreen(args) { EngageCampaignDetailsFragment() }

        /**
         * This screen and the three after it are built by class name, each with its args under
         * ARGS_KEY.
         */
        fun appointmentDetails(args: AppointmentDetailsArgs) =
            byClassName("com.privovik.squire.screens.appointment_details.AppointmentDetailsFragment", args)

        fun appointmentCancel(args: AppointmentCancelArgs) =
            byClassName("com.privovik.squire.screens.appointment_details.cancel.AppointmentCancelFragment", args)

        fun appointmentAddPromoCode(args: AppointmentAddPromoArgs) =
            byClassName("com.privovik.squire.screens.appointment_details.add_promo.AppointmentAddPromoFragment", args)

        fun apptReviews(args: ApptReviewsArgs) =
            byClassName("com.privovik.squire.screens.appt_reviews.main.ApptReviewsFragment", args)
    }

    object Auth {
        /**
         * The auth flow takes its args the same way as the other SquireFragmentScreen screens.
         */
        fun authFlow(args: AuthFlowArgs) = SquireFragmentScreen(args) { AuthFlowFragment() }
    }

    object Account {
        fun main() = FragmentScreen { AccountDetailsFragment() }

        // No payment cards screen is built: the fragment factory makes it by name
        fun paymentCardsFlow() = byClassName("com.privovik.squire.screens.account.payment_cards.PaymentCardsFlowFragment", Bundle())
    }

    /**
     * Keyed "home", the same key HomeAppointmentsScreen uses, so going back to "home" stops at
     * whichever of the two is nearest in the stack.
     */
    fun Home() = FragmentScreen("home") { HomeLocationsFragment() }

    /**
     * The permission value itself is the args.
     */
    fun AskPermissions(permission: FlagshipPermission) = SquireFragmentScreen(permission) { PermissionsFragment() }

    /**
     * Internal so that the top-level home screens below can reach the private byClassName.
     */
    internal fun personalAppScreen(className: String, args: Parcelable) = byClassName(className, args)

    /**
     * For a screen whose fragment is not built yet: the fragment factory makes it by name.
     */
    private fun byClassName(className: String, args: Parcelable) = FragmentScreen(className) { factory ->
        factory.instantiate(Screens::class.java.classLoader!!, className).apply {
            // The lambda receives the FragmentFactory, so a custom factory set on the fragment
            // manager gets to build the class. Arguments are set before Cicerone adds the
            // fragment, so they are in place when it is created.
            arguments = bundleOf(FragmentArgumentDelegate.ARGS_KEY to args)
        }
    }
}

/**
 * Lives outside Screens but shares the "home" key with Home().
 */
fun HomeAppointmentsScreen(args: HomeAppointmentsArgs) = SquireFragmentScreen(args, "home") { HomeAppointmentsFragment() }

/**
 * Goes through personalAppScreen because byClassName is private to Screens.
 */
fun HomeBarberScreen(args: HomeBarberArgs) =
    Screens.personalAppScreen("com.privovik.squire.screens.home.personalapp.barber.HomeBarberFragment", args)

/**
 * A val, so this one screen object is reused for every navigation. Its creator still makes a new
 * fragment each time, with an empty Bundle as args.
 */
val HomeWelcomeBarberScreen =
    Screens.personalAppScreen("com.privovik.squire.screens.home.personalapp.welcome.HomeWelcomeBarberFragment", Bundle())
