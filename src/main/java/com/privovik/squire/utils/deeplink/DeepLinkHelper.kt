/*
 * Turns incoming URIs into DeepLinkResult values by testing the whole URI string against an
 * ordered list of regex patterns, each paired with a parser that reads ids from path segments or
 * query parameters. parseDeepLink is the entry point: the first matching pattern's parser runs,
 * and a null from it becomes UnknownDeepLink. Several parsers share getPathSegmentAfter to read
 * the segment that follows a named one. Separately, readClipboardDeepLink reads the primary clip
 * and decodes it with Moshi into barber and shop ids.
 */
package com.privovik.squire.utils.deeplink

import android.content.ClipDescription.MIMETYPE_TEXT_PLAIN
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import logging.Logger
import javax.inject.Inject

class DeepLinkHelper @Inject constructor(
    private val context: Context,
    private val moshi: Moshi,
) {

    /**
     * Order matters because parseDeepLink takes the first match, so a URI containing both
     * getsqr.co and /campaign/ becomes a ShortLink. Each regex must match the entire URI string,
     * which is why every pattern is wrapped in .* on both sides.
     */
    private val deepLinkPatterns: List<DeepLinkPattern> = listOf(
        DeepLinkPattern(pattern = ".*/getsqr.co/.*", parser = ::parseShortLink),
        DeepLinkPattern(pattern = ".*/booking/book/.*", parser = ::parseBookAtShop),
        DeepLinkPattern(pattern = ".*/booking/brands/.*", parser = ::parseBookAtBrand),

        // Campaign
        DeepLinkPattern(pattern = ".*/campaign/.*", parser = ::parseEngageCampaignFromLink),

        // Reservation Code
        DeepLinkPattern(pattern = ".*/notifications/appointment-confirmation/.*", parser = ::parseReservationCode),
        DeepLinkPattern(pattern = ".*/notifications/flagship-appointment-confirmation/.*", parser = ::parseReservationCode),

        // Appointment
        DeepLinkPattern(pattern = ".*/apps/confirmation/.*", parser = ::parseAppointmentLink),
        DeepLinkPattern(pattern = ".*/view-reservation/.*", parser = ::parseAppointmentLink),
        DeepLinkPattern(pattern = ".*/email-notifications/.*", parser = ::parseAppointmentLink),
        DeepLinkPattern(pattern = ".*/new-notification/.*", parser = ::parseAppointmentLink),
    )

    private fun parseShortLink(uri: Uri): DeepLinkResult = DeepLinkResult.ShortLink(uri.toString())

    /**
     * When both shopId and promoId query parameters are present, a promo booking wins. Otherwise
     * the brand id is the segment after "book", falling back to the last segment; for example
     * /booking/book/abc/barber/42 gives brandId "abc" and barberId "42".
     */
    private fun parseBookAtShop(uri: Uri): DeepLinkResult.DeepLink? {
        val shopId = uri.getQueryParameter("shopId")
        val promoId = uri.getQueryParameter("promoId")
        return if (shopId != null && promoId != null) {
            DeepLinkResult.DeepLink.BookWithPromo(shopId, promoId)
        } else {
            val brandId = getPathSegmentAfter(uri, "book") ?: uri.lastPathSegment ?: return null
            val barberId = getPathSegmentAfter(uri, "barber")
            DeepLinkResult.DeepLink.BookAtShop(brandId = brandId, barberId = barberId)
        }
    }

    private fun parseBookAtBrand(uri: Uri): DeepLinkResult.DeepLink? {
        // Takes the segment after "brands", or the last path segment when nothing follows it; null
        // only when the path has no segments.
        val shopId = getPathSegmentAfter(uri, "brands") ?: uri.lastPathSegment ?: return null
        return DeepLinkResult.DeepLink.BookAtBrand(shopId)
    }

    /**
     * The segment after "campaign" is the tag and the segment after the tag is the short id, e.g.
     * /campaign/summer/x1 gives tag "summer" and shortId "x1". Missing either returns null, which
     * parseDeepLink turns into UnknownDeepLink.
     */
    private fun parseEngageCampaignFromLink(uri: Uri): DeepLinkResult.DeepLink? {
        val campaignTag = getPathSegmentAfter(uri, "campaign") ?: return null
        return DeepLinkResult.DeepLink.EngageCampaign(
            shortId = getPathSegmentAfter(uri, campaignTag) ?: return null,
            campaignTag = campaignTag,
        )
    }

    private fun parseAppointmentLink(uri: Uri): DeepLinkResult.DeepLink.Appointment? {
        val customerNotificationTypes = listOf("CustomerNewAppointment", "CustomerCanceledAppointment", "CustomerRescheduledAppointment", "CustomerReminder")
        val legacyConfirmationPaths = listOf(
            "/apps/confirmation",
            "/view-reservation",
            "/email-notifications/appointment-confirmed",
            "/email-notifications/appointment-rescheduled",
            "/email-notifications/appointment-cancelled",
            "/email-notifications/appointment-reminder",
            "/email-notifications/appointment-updated",
        )

        val confirmationCode: String?
        val notificationType: String

        // new-notification links take the code from the appointmentId query parameter and the type
        // from any path segment equal to a known customer type, defaulting to "unknown".
        if (uri.path?.contains("new-notification", true) == true) {
            confirmationCode = uri.getQueryParameter("appointmentId")
            notificationType = uri.pathSegments.find { customerNotificationTypes.contains(it) } ?: "unknown"
        } else {
            // Other links must contain one of the legacy paths (case-insensitively), and that path
            // string itself becomes the confirmationType.
            notificationType = legacyConfirmationPaths.find { uri.path?.contains(it, true) == true } ?: return null
            // The legacy path's last segment marks where the code sits: for
            // /email-notifications/appointment-confirmed/XYZ the segment is at index 1, so the
            // code is "XYZ" at index 2; when nothing follows, the URI's last segment is used.
            val confirmationPathSegment = Uri.parse(notificationType).lastPathSegment
            val indexOfConfirmationPathSegment = uri.pathSegments.indexOfFirst { it == confirmationPathSegment }
            confirmationCode = uri.pathSegments.getOrNull(indexOfConfirmationPathSegment + 1) ?: uri.lastPathSegment
        }

        val medium = uri.getQueryParameter("utm_medium")
        val source = uri.getQueryParameter("utm_source")
        val campaign = uri.getQueryParameter("utm_campaign")
        val content = uri.getQueryParameter("utm_content")

        // A missing code on either branch returns null instead of an Appointment; the utm values
        // may each be null.
        return DeepLinkResult.DeepLink.Appointment(
            appointmentId = confirmationCode ?: return null,
            confirmationType = notificationType,
            source = source,
            medium = medium,
            campaign = campaign,
            content = content,
        )
    }

    /**
     * Only a last segment of exactly six characters counts as a reservation code; anything else,
     * including no segment, gives MalformedDeepLink rather than null.
     */
    private fun parseReservationCode(uri: Uri): DeepLinkResult {
        val confirmationCode = uri.lastPathSegment
        return if (confirmationCode?.count() == 6) {
            DeepLinkResult.DeepLink.ReservationCode(confirmationCode)
        } else {
            DeepLinkResult.MalformedDeepLink(fullLink = uri.toString())
        }
    }

    data class DeepLinkPattern(
        val pattern: String,
        val parser: (Uri) -> DeepLinkResult?,
    )

    /**
     * Only the first occurrence of the named segment is used; null when it is absent or is the
     * last segment.
     */
    private fun getPathSegmentAfter(uri: Uri, pathSegment: String): String? {
        return uri.pathSegments
            .indexOfFirst { it == pathSegment }
            .takeIf { it != -1 }
            ?.let { uri.pathSegments.getOrNull(it + 1) }
    }

    /**
     * Yields a link only when the clip's last item is plain text that parses as JSON carrying both
     * barberId and shopId; customerRef may stay null. Parse failures are logged and return null.
     */
    fun readClipboardDeepLink(): PersonalAppDeepLink? {
        val clipboard = context.getSystemService(ClipboardManager::class.java)!!

        // Uses the last item of the primary clip, if it is plain text
        val clipboardText = when {
            !clipboard.hasPrimaryClip() -> null
            clipboard.primaryClipDescription?.hasMimeType(MIMETYPE_TEXT_PLAIN) != true -> null
            else -> clipboard.primaryClip
                ?.takeIf { it.itemCount > 0 }
                ?.let { it.getItemAt(it.itemCount - 1) }
                ?.text?.toString()
        }

        Logger.d("Clipboard text: $clipboardText")

        if (clipboardText != null) {
            try {
                val adapter = moshi.adapter(PersonalAppDeepLinkParams::class.java)
                val data = adapter.fromJson(clipboardText)
                if (data != null) {
                    if (data.barberId != null && data.shopId != null) {
                        return PersonalAppDeepLink(
                            barberId = data.barberId,
                            shopId = data.shopId,
                            customerRef = data.refId
                        )
                    }
                }
            } catch (ex: Exception) {
                Logger.w("Failed to parse barber app params of $clipboardText", ex)
            }
        }

        return null
    }


    /**
     * The JSON key customerRef maps onto the refId property.
     */
    @JsonClass(generateAdapter = true)
    class PersonalAppDeepLinkParams(
        @Json(name = "barberId") val barberId: String?,
        @Json(name = "shopId") val shopId: String?,
        @Json(name = "customerRef") val refId: String?,
    )

    /**
     * Pattern strings are compiled into regexes on every call, and matching is against the full
     * URI string, not just its path.
     */
    fun parseDeepLink(uri: Uri): DeepLinkResult {
        deepLinkPatterns.find { it.pattern.toRegex().matches(uri.toString()) }
            ?.let { deepLinkPattern -> return deepLinkPattern.parser(uri)?: DeepLinkResult.UnknownDeepLink(fullLink = uri.toString())}
            ?: return DeepLinkResult.UnknownDeepLink(fullLink = uri.toString())
    }
}
