package com.privovik.squire.android.screens

import android.os.Parcelable
import androidx.core.os.bundleOf
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.privovik.common.presentation.navigation.SquireFragmentScreen
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.OptionalArgs
import com.privovik.features.permissions.PermissionsFragment
import com.privovik.squire.screens.appointment_details.add_promo.data.AppointmentAddPromoArgs
import com.privovik.squire.screens.appointment_details.cancel.data.AppointmentCancelArgs
import com.privovik.squire.screens.appointment_details.data.AppointmentDetailsArgs
import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewsArgs
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.BookingChooseServiceArgs
import com.privovik.squire.screens.booking_flow_v3.choose_time.BookingChooseTimeFlowFragment
import com.privovik.squire.screens.booking_flow_v3.choose_time.data.BookingChooseTimeFlowArgs
import com.privovik.squire.screens.booking_flow_v3.confirm.taxes_and_fees.TaxesAndFeesFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.taxes_and_fees.data.TaxesAndFeesArgs
import com.privovik.squire.screens.booking_flow_v3.new_feature.NewFeatureFragment
import com.privovik.squire.screens.permissions.FlagshipPermission

/**
 * The app's screens for Cicerone's routers.
 */
object Screens {

    object BookingV3 {
        fun ChooseTime(args: BookingChooseTimeFlowArgs) = SquireFragmentScreen(args) { BookingChooseTimeFlowFragment() }

        object ChooseService {
            fun serviceSelection(args: OptionalArgs<BookingChooseServiceArgs>) =
                byClassName("com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseServiceFragment", args)

            fun forArgs(args: BookingChooseServiceArgs) = serviceSelection(OptionalArgs.Content(args))
        }

        fun Confirm(bookingInfo: BookingInfo) =
            byClassName("com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirmFragment", bookingInfo)

        fun NewFeature() = FragmentScreen { NewFeatureFragment() }

        fun TaxesAndFees(args: TaxesAndFeesArgs) = SquireFragmentScreen(args) { TaxesAndFeesFragment() }
    }

    object Root {
        fun appointmentDetails(args: AppointmentDetailsArgs) =
            byClassName("com.privovik.squire.screens.appointment_details.AppointmentDetailsFragment", args)

        fun appointmentCancel(args: AppointmentCancelArgs) =
            byClassName("com.privovik.squire.screens.appointment_details.cancel.AppointmentCancelFragment", args)

        fun appointmentAddPromoCode(args: AppointmentAddPromoArgs) =
            byClassName("com.privovik.squire.screens.appointment_details.add_promo.AppointmentAddPromoFragment", args)

        fun apptReviews(args: ApptReviewsArgs) =
            byClassName("com.privovik.squire.screens.appt_reviews.main.ApptReviewsFragment", args)
    }

    fun AskPermissions(permission: FlagshipPermission) = SquireFragmentScreen(permission) { PermissionsFragment() }

    /**
     * For a screen whose fragment is not built yet: the fragment factory makes it by name.
     */
    private fun byClassName(className: String, args: Parcelable) = FragmentScreen(className) { factory ->
        factory.instantiate(Screens::class.java.classLoader!!, className).apply {
            arguments = bundleOf(FragmentArgumentDelegate.ARGS_KEY to args)
        }
    }
}
