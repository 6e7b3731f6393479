/*
 * Holds the display state of the appointment details screen as an immutable tree. The sealed root
 * is either a bare first-load placeholder or a full content model whose nested data classes each
 * carry one section's values. Most sections pair their values with Boolean visibility flags. Texts
 * and images arrive as resource types rather than raw strings.
 */
package com.privovik.squire.screens.appointment_details

import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squire.data.features.common.Photo
import com.privovik.squireui.rows.RowPayment

/**
 * Only these two subclasses exist, so a when over UiModel can be exhaustive without an else
 * branch.
 */
sealed class UiModel {
    /**
     * Carries no section data, unlike MainContent, which keeps all its sections while isLoading is
     * true.
     */
    data object MainContentFirstLoading : UiModel()
    /**
     * internalApptsInfo is the only section with a default, an empty list; every other section
     * must be supplied.
     */
    data class MainContent(
        val isLoading: Boolean,
        val headerInfo: HeaderInfo,
        val ratingInfo: RatingInfo,
        val internalApptsInfo: List<InternalApptInfo> = emptyList(),
        val costsInfo: CostsInfo,
        val referralProgramInfo: ReferralProgramInfo,
        val paymentSourceInfo: PaymentSourceInfo,
        val actionButtonsInfoFooter: ActionButtonsInfoFooter
    ) : UiModel() {

        /**
         * staticMapUrl defaults to null, so a header can be built without a map image.
         */
        data class HeaderInfo(
            val staticMapUrl: String? = null,
            val shopId: String,
            val shopName: Text,
            val showCanceledStatus: Boolean,
            val canceledStatusText: Text,
            val showAddress: Boolean,
            val shopAddressAndPhone: Text,
            val orderDetailsLabel: Text
        )

        /**
         * Nothing here ties currentRatingInfo to showAppointmentRatingButton, so either can be set
         * without the other.
         */
        data class RatingInfo(
            val showAppointmentRatingButton: Boolean,
            val currentRatingInfo: CurrentRatingInfo?
        ) {
            /**
             * Each of the five stars gets its own image rather than a count. barberInitials is
             * non-null, unlike barberLogo.
             */
            data class CurrentRatingInfo(
                val appointmentRating: Text,
                val barberLogo: Photo?,
                val barberInitials: String,
                val star1Image: Image,
                val star2Image: Image,
                val star3Image: Image,
                val star4Image: Image,
                val star5Image: Image
            )
        }

        /**
         * tipText and isTipClickable are independent fields, so a null tip can still be marked
         * clickable.
         */
        data class InternalApptInfo(
            val apptId: String,
            val barberName: String,
            val serviceNames: String,
            val serviceTimeText: Text,
            val confirmationCode: String,
            val tipText: Text?,
            val isTipClickable: Boolean
        )

        data class ReferralProgramInfo(
            val showReferral: Boolean
        )

        /**
         * paymentInfoText is narrowed to Text.ResText, unlike the other Text fields. The
         * additional source has its own pair of flags.
         */
        data class PaymentSourceInfo(
            val paymentSource: RowPayment.PaymentSource?,
            val showPaymentSource: Boolean,
            val showPaymentInfoText: Boolean,
            val paymentInfoText: Text.ResText,
            val additionalPaymentSource: RowPayment.PaymentSource?,
            val showAdditionalPaymentSource: Boolean,
            val showAdditionalPaymentInfoText: Boolean
        )

        /**
         * The tip, membership, refund and discount fields default to null or false, but
         * refundsAmount has no default and must always be given.
         */
        data class CostsInfo(
            val paymentSubtotal: Text,
            val taxesInfo: TaxesInfo,
            val paymentFees: Text,
            val showFees: Boolean,
            val paymentTotal: Text,
            val wholeOrderTipText: Text? = null,
            val showMembershipDiscount: Boolean = false,
            val membershipDiscountAmount: Text? = null,
            val refundsAmount: Text,
            val showRefunds: Boolean = false,
            val promoInfo: PromoInfo,
            // the subtotal less the discount, and the discount's own row
            val discounts: Text? = null,
            val discountInfo: Text? = null,
            val discountEnabled: Boolean = false,
        ) {
            /**
             * taxes defaults to an empty list, while both Boolean flags besides showTaxes must be
             * passed explicitly.
             */
            data class TaxesInfo(
                val paymentTaxes: Text,
                val showTaxes: Boolean,
                val showTaxesDetailsArrowIcon: Boolean,
                val taxes: List<Pair<String, Text>> = listOf(),
                val taxesExpanded: Boolean,
            )

            data class PromoInfo(
                val showAddPromo: Boolean,
                val showPromoCode: Boolean,
                val canRemovePromo: Boolean,
                val promoCodeValue: Text?,
                val isProcessingPromo: Boolean,
            )
        }

        data class ActionButtonsInfoFooter(
            val showCancel: Boolean,
            val showRebook: Boolean,
            val showRescheduleButton: Boolean
        )
    }
}
