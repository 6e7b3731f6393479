package com.privovik.squire.screens.booking_flow_v3.thank_you.adapter

import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squire.screens.booking_flow_v3.booking.data.TipInfo
import com.privovik.squireui.label.Label
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * The thank-you list's own rows. Each keeps its decorations so that a section can add its gaps.
 */
data class BookingThankYouAddToCalendarListItem(
    override val id: String,
    override var decorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations

/**
 * An appointment's barber (photo url, name, a subtitle) with its first service and the price of
 * the whole appointment.
 */
data class BookingThankYouBarberAndMainServiceListItem(
    override val id: String,
    val image: String?,
    val title: Text,
    val label: String?,
    val price: Text,
    val description1: Text,
    val description2: Text,
    override var decorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations

/**
 * The confirmation code; a tap copies confirmationCode.
 */
data class BookingThankYouConfirmationCodeListItem(
    override val id: String,
    override var decorations: List<Decoration>,
    val title: Text,
    val code: Text,
    val icon: Image,
    val confirmationCode: String,
) : SquireUniqueListItem(), HasDecorations

data class BookingThankYouPaymentMethodListItem(
    override val id: String,
    val image: Image,
    val text: Text,
    override var decorations: List<Decoration>,
    val label: Label?,
) : SquireUniqueListItem(), HasDecorations

data class BookingThankYouTaxesAndFeesListItem(
    override val id: String,
    override var decorations: List<Decoration>,
    val tax: Text,
    val other: Text,
) : SquireUniqueListItem(), HasDecorations

/**
 * The tip row of the appointment at index, which can be changed after booking when
 * isLateTippingEnabled; the primary row is its barber's first.
 */
data class BookingThankYouTipChangeListItem(
    override val id: String,
    val tipInfo: TipInfo?,
    val index: Int,
    val isPrimary: Boolean,
    val isLateTippingEnabled: Boolean,
    override var decorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations

/**
 * Asks a new customer to verify the phone that ends with phone.
 */
data class BookingThankYouVerifyPhoneListItem(
    override val id: String,
    val phone: Text,
    override var decorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations

data class BookingThankYouWaitingListInfoListItem(
    override val id: String,
    val barberName: Text,
    val position: Text,
    val description: Text,
    override var decorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations

/**
 * The shop's map picture, name and address; a tap opens directions.
 */
data class ShopLocationListItem(
    override val id: String,
    val mapsPhotoUrl: String?,
    val title: Text,
    val subtitle: Text,
    override var decorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations
