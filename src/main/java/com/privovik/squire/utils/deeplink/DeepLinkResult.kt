package com.privovik.squire.utils.deeplink

/**
 * What a link the app was opened with asks for: a screen to open, a short link still to be
 * resolved, or nothing the app knows.
 */
sealed class DeepLinkResult {

    data class ShortLink(val link: String) : DeepLinkResult()

    data class UnknownDeepLink(val fullLink: String) : DeepLinkResult()

    /**
     * A known path whose ids are not in the expected form.
     */
    data class MalformedDeepLink(val fullLink: String) : DeepLinkResult()

    sealed class DeepLink : DeepLinkResult() {

        data class BookWithPromo(val brandId: String, val promoCode: String) : DeepLink()

        data class BookAtShop(val brandId: String, val barberId: String?) : DeepLink()

        data class BookAtBrand(val brandId: String) : DeepLink()

        data class EngageCampaign(val shortId: String, val campaignTag: String) : DeepLink()

        data class ReservationCode(val code: String) : DeepLink()

        /**
         * An appointment from a notification or an email; the utm fields say where the link was.
         */
        data class Appointment(
            val appointmentId: String,
            val confirmationType: String,
            val source: String?,
            val medium: String?,
            val campaign: String?,
            val content: String?,
        ) : DeepLink()

        data class RebookAppointment(val appointmentId: String) : DeepLink()

        data class WebView(val url: String) : DeepLink()
    }
}
