package com.privovik.squire.utils.deeplink

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a link the app was opened with asks for: a screen to open, a short link still to be
 * resolved, or nothing the app knows.
 */
sealed class DeepLinkResult {

    /**
     * Still to be resolved into a full link before anything opens.
     */
    data class ShortLink(val link: String) : DeepLinkResult()

    data class UnknownDeepLink(val fullLink: String) : DeepLinkResult()

    /**
     * A known path whose ids are not in the expected form.
     */
    data class MalformedDeepLink(val fullLink: String) : DeepLinkResult()

    /**
     * Parcelable, so that a link waiting for the splash to go is kept with the root flow's state.
     */
    sealed class DeepLink : DeepLinkResult(), Parcelable {

        @Parcelize
        data class BookWithPromo(val brandId: String, val promoCode: String) : DeepLink()

        /**
         * The barber is optional, so booking can start at the shop alone.
         */
        @Parcelize
        data class BookAtShop(val brandId: String, val barberId: String?) : DeepLink()

        @Parcelize
        data class BookAtBrand(val brandId: String) : DeepLink()

        @Parcelize
        data class EngageCampaign(val shortId: String, val campaignTag: String) : DeepLink()

        @Parcelize
        data class ReservationCode(val code: String) : DeepLink()

        /**
         * An appointment from a notification or an email; the utm fields say where the link was.
         */
        @Parcelize
        data class Appointment(
            val appointmentId: String,
            val confirmationType: String,
            val source: String?,
            val medium: String?,
            val campaign: String?,
            val content: String?,
        ) : DeepLink()

        @Parcelize
        data class RebookAppointment(val appointmentId: String) : DeepLink()

        /**
         * Opened in the app's web viewer.
         */
        @Parcelize
        data class WebView(val url: String) : DeepLink()
    }
}
