/*
 * Defines the thank-you list's row models and the adapter delegates that draw them. Each row is a
 * data class with an id and replaceable decorations. Each delegate inflates one layout and finds
 * its views once per holder. In bind it copies the row's values into those views, resolving Text
 * and Image values against the view's context. Some rows add an action: the confirmation code row
 * copies to the clipboard and shows a toast, and the shop row opens a geo intent for its address.
 */
package com.privovik.squire.screens.booking_flow_v3.thank_you.adapter

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.booking.data.TipInfo
import com.privovik.squireui.label.Label
import com.privovik.squireui.list.SquireListItem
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

/**
 * The label is optional. The delegate draws it only when it is a Label.Solid; any other label, or
 * none, hides the label view.
 */
data class BookingThankYouPaymentMethodListItem(
    override val id: String,
    val image: Image,
    val text: Text,
    override var decorations: List<Decoration>,
    val label: Label?,
) : SquireUniqueListItem(), HasDecorations

/**
 * tax and other are each put into a format string by the taxes and fees delegate, not shown on
 * their own.
 */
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

/**
 * barberName becomes the row's title, description goes to the description view, and position goes
 * to the queue info view.
 */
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

// The delegates that draw the rows above in the thank-you list.

fun bookingThankYouBarberAndMainServiceDelegate() =
    adapterDelegate<BookingThankYouBarberAndMainServiceListItem, SquireListItem>(R.layout.item_booking_thank_you_barber_and_main_service) {
        // Views are found once per holder. bind runs for each item and only sets values.
        val name = findViewById<TextView>(R.id.barber_name)
        val label = findViewById<TextView>(R.id.barber_label)
        val price = findViewById<TextView>(R.id.appt_price)
        val service = findViewById<TextView>(R.id.service_name)
        val servicePrice = findViewById<TextView>(R.id.service_price)
        bind {
            name.text = item.title.resolve(context)
            // label is a plain String. Null hides the view, while an empty string still shows it.
            label.text = item.label
            label.isVisible = item.label != null
            price.text = item.price.resolve(context)
            // description1 and description2 fill the service name and service price views, next to
            // the whole appointment's price above.
            service.text = item.description1.resolve(context)
            servicePrice.text = item.description2.resolve(context)
        }
    }

/**
 * A tap copies the code.
 */
fun bookingThankYouConfirmationCodeDelegate() =
    adapterDelegate<BookingThankYouConfirmationCodeListItem, SquireListItem>(R.layout.item_booking_thank_you_confirmation_code) {
        val title = findViewById<TextView>(R.id.code_title)
        val code = findViewById<TextView>(R.id.code)
        val icon = findViewById<ImageView>(R.id.code_copy)
        // The listener is set once per holder but reads item at tap time, so it copies the code of
        // whichever row is bound then.
        itemView.setOnClickListener {
            // The ClipboardManager lookup may give null; then nothing is copied but the toast
            // still shows. The clip's label and text are both the raw code, not the displayed code
            // Text.
            context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText(item.confirmationCode, item.confirmationCode))
            Toast.makeText(context, R.string.thank_you_code_copied, Toast.LENGTH_SHORT).show()
        }
        // The copy icon is resolved again on every bind from the item's Image.
        bind {
            title.text = item.title.resolve(context)
            code.text = item.code.resolve(context)
            icon.setImageDrawable(item.icon.resolve(context))
        }
    }

fun bookingThankYouTaxesAndFeesDelegate() =
    adapterDelegate<BookingThankYouTaxesAndFeesListItem, SquireListItem>(R.layout.item_booking_thank_you_taxes_and_fees) {
        val tax = findViewById<TextView>(R.id.tax)
        val fees = findViewById<TextView>(R.id.fees)
        bind {
            // Each amount fills the placeholder of its own string resource, so the surrounding
            // words come from resources, not from the item.
            tax.text = context.getString(R.string.thank_you_including_tax, item.tax.resolve(context))
            fees.text = context.getString(R.string.thank_you_fees, item.other.resolve(context))
        }
    }

/**
 * Nothing is bound: the layout is static, and no click is wired here.
 */
fun bookingThankYouAddToCalendarDelegate() =
    adapterDelegate<BookingThankYouAddToCalendarListItem, SquireListItem>(R.layout.item_booking_thank_you_add_to_calendar) {}

fun bookingThankYouVerifyPhoneDelegate() =
    adapterDelegate<BookingThankYouVerifyPhoneListItem, SquireListItem>(R.layout.item_booking_thank_you_verify_phone) {
        // The item layout's root must be a TextView, or this cast throws when the holder is
        // created.
        val text = itemView as TextView
        bind { text.text = context.getString(R.string.thank_you_verify_phone, item.phone.resolve(context)) }
    }

/**
 * The card or method paid with, and the payment's status on a label filled with its colour.
 */
fun bookingThankYouPaymentMethodDelegate() =
    adapterDelegate<BookingThankYouPaymentMethodListItem, SquireListItem>(R.layout.item_booking_thank_you_payment_method) {
        val icon = findViewById<ImageView>(R.id.payment_icon)
        val text = findViewById<TextView>(R.id.payment_text)
        val label = findViewById<TextView>(R.id.payment_label)
        // A null drawable clears the icon, so a recycled row does not keep the icon of a
        // previously bound item.
        bind {
            // A card of no known brand has no icon.
            icon.setImageDrawable(item.image.takeIf { it != Image.ResImage(0) }?.resolve(context))
            text.text = item.text.resolve(context)
            // A label that is not a Label.Solid hides the view, and its text and background are
            // left as the last Solid label set them.
            val solid = item.label as? Label.Solid
            label.isVisible = solid != null
            if (solid != null) {
                label.text = solid.text.resolve(context)
                // A new rounded background is made on each bind, filled with the label's colour.
                // Its corner radius comes from the label's dimension resource.
                label.background = GradientDrawable().apply {
                    setColor(solid.color.resolve(context))
                    cornerRadius = context.resources.getDimension(solid.radius)
                }
            }
        }
    }

/**
 * A tap opens directions to the shop's address.
 */
fun shopLocationDelegate() = adapterDelegate<ShopLocationListItem, SquireListItem>(R.layout.item_booking_thank_you_shop_location) {
    val title = findViewById<TextView>(R.id.shop_name)
    val subtitle = findViewById<TextView>(R.id.shop_address)
    itemView.setOnClickListener {
        // Reads item at tap time, and takes the address from the displayed subtitle. The address
        // is encoded into a geo query at 0,0 so that a maps app searches it, e.g. "1 Main St"
        // becomes q=1%20Main%20St.
        val address = item.subtitle.resolve(context).toString()
        // Only ActivityNotFoundException is caught; any other failure of startActivity is thrown.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))))
        } catch (e: ActivityNotFoundException) {
            // No maps app: nothing to open
        }
    }
    bind {
        title.text = item.title.resolve(context)
        subtitle.text = item.subtitle.resolve(context)
    }
}

/**
 * Whose waiting list the customer joined, their place in line as a number and in words.
 */
fun bookingThankYouWaitingListInfoDelegate() =
    adapterDelegate<BookingThankYouWaitingListInfoListItem, SquireListItem>(R.layout.item_booking_thank_you_waiting_list_info) {
        val title = findViewById<TextView>(R.id.text_title)
        val description = findViewById<TextView>(R.id.text_description)
        val queueInfo = findViewById<TextView>(R.id.text_queue_info)
        // Each of the three texts is resolved on every bind, so a recycled holder shows the new
        // item's values.
        bind {
            title.text = item.barberName.resolve(context)
            description.text = item.description.resolve(context)
            queueInfo.text = item.position.resolve(context)
        }
    }
