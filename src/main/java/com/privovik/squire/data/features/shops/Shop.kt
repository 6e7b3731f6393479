/*
 * Holds one shop's full details as an immutable Parcelable data class, so Parcelize can pass it
 * between Android components. The nested Settings and WaitingList types are parcelable too. Two
 * methods derive display text from the fields. displayName picks among the shop name, the alias
 * and the brand name. initials builds a short label from that choice.
 */
package com.privovik.squire.data.features.shops

import android.os.Parcelable
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.common.Photo
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import java.time.ZoneId
import java.util.Currency
import kotlinx.parcelize.Parcelize

@Parcelize
data class Shop(
    val id: String,
    val name: String,
    val alias: String?,
    val phone: PhoneNumber?,
    val zoneId: ZoneId, // Shop's local timezone indicated as a zone id e.g. America/Los_Angeles
    val address: Address,
    val latLon: LatLon?,
    val distanceInMiles: Double?,
    val photos: List<Photo>,
    val currency: Currency,
    val earlyTipping: Boolean,
    val lateTipping: Boolean,
    val noDefaultTip: Boolean, // if no default tip is set
    val adultsOnly: Boolean,
    val canCustomerCancel: Boolean, // if customers can cancel on their own
    val waitingListEnabled: Boolean,
    val waitingLists: List<WaitingList>,
    val waitingListFee: Long,
    val brand: Brand?,
    val brandId: String?,
    val allowBookWithAnyBarber: Boolean,
    val allowMultipleServices: Boolean,
    val overrideBookingUrl: String?,
    val staticMapUrl: String?,
    val advanceBookDays: Int,
    val advanceCancelMinutes: Long,
    val allowBookAndReserve: Boolean,
    val settings: Settings,
    val shopType: ShopType,
    val clientReferralProgram: ClientReferralProgram?,
) : Parcelable {

    /**
     * Example: "Joe's  Barber & Shop" splits into "Joe's", "", "Barber", "&", "Shop". The blank
     * piece is dropped, and "&" is skipped because it is not a letter or digit, which gives "JBS".
     * At most three characters are kept, and a name with no usable words gives "".
     */
    fun initials(showBrandAlias: Boolean): String {
        return displayName(showBrandAlias).split(" ").asSequence()
            .filter { it.isNotBlank() }
            .map { it.trim() }
            .mapNotNull { it.firstOrNull() }
            .filter { it.isLetterOrDigit() }
            .take(3)
            .fold(initial = "") { acc, char -> "$acc$char"}
    }

    /**
     * In the showBrandAlias branch the alias itself is never returned; it only decides whether the
     * brand name replaces the shop name.
     */
    fun displayName(showBrandAlias: Boolean): String { // Alias if set, else the shop name; with showBrandAlias, the brand name when alias and brand name are both set
        return if (showBrandAlias) {
            if (!alias.isNullOrBlank() && !(brand?.name.isNullOrBlank())) {
                // The check above has already made brand and its name non-null and non-blank, so
                // toString() yields the name text here.
                brand?.name.toString()
            } else {
                name
            }
        } else {
            if (alias.isNullOrBlank()) {
                name
            } else {
                alias
            }
        }
    }

    @Parcelize
    data class Settings(
        val groupAppointmentsEnabled: Boolean? = false,
        val clientReviewsEnabled: Boolean? = false,
    ) : Parcelable

    @Parcelize
    data class WaitingList(
        val id: String,
        val enabled: Boolean
    ) : Parcelable
}
