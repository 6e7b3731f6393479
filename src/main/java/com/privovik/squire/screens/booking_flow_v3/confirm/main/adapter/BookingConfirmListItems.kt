/*
 * Defines the confirm screen's list rows and their adapter delegates. Every delegate except the
 * contact form's is built by rowDelegate, which inflates item_booking_confirm_row and looks its
 * views up once through Row. It also attaches an optional click callback once and fills title,
 * value and icon on each bind. The contact form sends each field edit as a ContactInformation
 * message. SwipeToDeleteDiscountTouchHelper lets only promo or gift card rows be swiped left,
 * handing out the row's id.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.SquireRecyclerView
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * The confirm screen's own list rows. Each shows on item_booking_confirm_row: an icon, a title
 * and a value.
 */
data class BookingConfirmShopInfoListItem(
    val shopId: String,
    val infoDisplayMode: String,
    val imageUrl: String?,
    @DrawableRes val iconRes: Int,
    val location: String,
    override var decorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations {
    /**
     * The shop id serves as the row id.
     */
    override val id: String get() = shopId
}

data class BookingConfirmShopInfoLoadingListItem(override var decorations: List<Decoration>) :
    SquireUniqueListItem(), HasDecorations {
    /**
     * A fixed id, since the placeholder has no data of its own.
     */
    override val id: String get() = "SHOP_INFO_LOADING"
}

/**
 * id is what bookingConfirmPaymentMethodDelegate hands to onClick when the row is clicked.
 */
data class BookingConfirmPaymentMethodListItem(
    override val id: String,
    val decorations: Decoration,
    val iconImage: Image,
    val title: Text,
    val padded: Boolean,
    val interactive: Boolean,
    val selected: Boolean = false,
) : SquireUniqueListItem()

/**
 * Not a data class and holding no data, so isContentSame treats any two loading items as alike.
 */
class BookingConfirmPaymentMethodLoadingListItem : SquireUniqueListItem() {
    override val id: String get() = "PAYMENT_METHOD_LOADING"

    override fun isContentSame(item: SquireListItem): Boolean = item is BookingConfirmPaymentMethodLoadingListItem
}

data class BookingConfirmSummaryAddCodeListItem(
    override val id: String,
    override var decorations: List<Decoration>,
    val enabled: Boolean,
) : SquireUniqueListItem(), HasDecorations

data class BookingConfirmTermsOfServiceListItem(
    override val id: String,
    val enabled: Boolean,
    override var decorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations

/**
 * The form for a customer's missing contact details.
 */
data class ContactInformationListItem(
    val contactInformation: ContactInformation.State,
    val editOptionEnabled: Boolean,
    val showErrorBanner: Boolean,
    val items: List<SquireListItem>,
) : SquireUniqueListItem() {
    /**
     * A fixed id, so edits to the form's contents never change the row's identity.
     */
    override val id: String get() = "CONTACT_INFORMATION"
}

/**
 * A signed-in customer's contact card, which opens their details for editing.
 */
data class BookingConfirmContactInfoListItem(override val id: String, val text: Text) : SquireUniqueListItem()

data class LeftRightTextsWithIconListItem(
    override val id: String,
    override var decorations: List<Decoration>,
    val left: Text,
    val right: Text,
    val rightIcon: Image?,
) : SquireUniqueListItem(), HasDecorations

/**
 * An applied promo or gift card; swiping it away removes it.
 */
data class PromoOrGiftCardListItem(
    override val id: String,
    override var decorations: List<Decoration>,
    val title: Text,
    val subtitle: Text,
) : SquireUniqueListItem(), HasDecorations

/**
 * Looks up the shared row layout's three views once per view holder.
 */
private class Row(holder: AdapterDelegateViewHolder<*>) {
    val icon = holder.findViewById<ImageView>(R.id.row_icon)
    val title = holder.findViewById<TextView>(R.id.row_title)
    val value = holder.findViewById<TextView>(R.id.row_value)

    /**
     * Every bind sets all three views, so a null value clears text left by a previous item and a
     * null icon hides the icon view.
     */
    fun show(title: CharSequence?, value: CharSequence? = null, icon: android.graphics.drawable.Drawable? = null) {
        this.title.text = title
        this.value.text = value
        this.icon.setImageDrawable(icon)
        this.icon.isVisible = icon != null
    }
}

/**
 * reified lets adapterDelegate match rows by item type. The click listener reads item at click
 * time, so it acts on the item currently bound.
 */
private inline fun <reified I : SquireListItem> rowDelegate(
    noinline onClick: ((I) -> Unit)? = null,
    crossinline show: Row.(I, AdapterDelegateViewHolder<I>) -> Unit,
) = adapterDelegate<I, SquireListItem>(R.layout.item_booking_confirm_row) {
    val row = Row(this)
    // Rows built without onClick get no click listener.
    onClick?.let { click -> itemView.setOnClickListener { click(item) } }
    bind { row.show(item, this) }
}

/**
 * The display mode is the title and the location is the value; the icon comes from the drawable
 * resource.
 */
fun bookingConfirmShopInfoListItemDelegate() = rowDelegate<BookingConfirmShopInfoListItem> { item, holder ->
    show(item.infoDisplayMode, item.location, Image.ResImage(item.iconRes).resolve(holder.context))
}

fun bookingConfirmShopInfoLoadingListItemDelegate() = rowDelegate<BookingConfirmShopInfoLoadingListItem> { _, holder ->
    show(holder.getString(R.string.booking_confirm_loading))
}

/**
 * Clicks on non-interactive rows are dropped before onClick.
 */
fun bookingConfirmPaymentMethodDelegate(onClick: (String) -> Unit) =
    rowDelegate<BookingConfirmPaymentMethodListItem>({ if (it.interactive) onClick(it.id) }) { item, holder ->
        show(item.title.resolve(holder.context), null, item.iconImage.resolve(holder.context))
        // Selected and enabled are set on every bind because recycled views keep the previous
        // row's flags.
        holder.itemView.isSelected = item.selected
        holder.itemView.isEnabled = item.interactive
    }

fun bookingConfirmPaymentMethodLoadingDelegate() = rowDelegate<BookingConfirmPaymentMethodLoadingListItem> { _, holder ->
    show(holder.getString(R.string.booking_confirm_loading))
}

/**
 * A click on a disabled add-code row is dropped.
 */
fun bookingConfirmSummaryAddCodeDelegate(onClick: () -> Unit) =
    rowDelegate<BookingConfirmSummaryAddCodeListItem>({ if (it.enabled) onClick() }) { item, holder ->
        show(holder.getString(R.string.booking_confirm_add_code))
        holder.itemView.isEnabled = item.enabled
    }

/**
 * Only the enabled state varies; the text is fixed.
 */
fun bookingConfirmTermsOfServiceDelegate() = rowDelegate<BookingConfirmTermsOfServiceListItem> { item, holder ->
    show(holder.getString(R.string.booking_confirm_terms))
    holder.itemView.isEnabled = item.enabled
}

/**
 * Every click is passed on, whatever the text.
 */
fun bookingConfirmContactInfoDelegate(onClick: () -> Unit) =
    rowDelegate<BookingConfirmContactInfoListItem>({ onClick() }) { item, holder -> show(item.text.resolve(holder.context)) }

fun leftRightTextsWithIconListItemDelegate(onClick: () -> Unit) =
    rowDelegate<LeftRightTextsWithIconListItem>({ onClick() }) { item, holder ->
        show(item.left.resolve(holder.context), item.right.resolve(holder.context))
        // The right icon sits at the end of the value text, and a null icon removes any icon left
        // from a previous bind.
        value.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, item.rightIcon?.resolve(holder.context), null)
    }

/**
 * This row has no click handler; removal goes through SwipeToDeleteDiscountTouchHelper.
 */
fun promoOrGiftCardItemDelegate() = rowDelegate<PromoOrGiftCardListItem> { item, holder ->
    show(item.title.resolve(holder.context), item.subtitle.resolve(holder.context))
}

/**
 * The contact form: each edit goes out as the ContactInformation message of its field. Fields
 * are filled from the item only when they differ, so typing keeps its cursor.
 */
fun contactInformationDelegate(onChange: (ContactInformation.Msg) -> Unit) =
    adapterDelegate<ContactInformationListItem, SquireListItem>(R.layout.item_booking_confirm_contact_information) {
        // Each field is paired with a reader of its value in the state and with the message that
        // carries an edit to it.
        val fields = listOf<Pair<EditText, Pair<(ContactInformation.State) -> String?, (String) -> ContactInformation.Msg>>>(
            findViewById<EditText>(R.id.contact_first_name) to ({ s: ContactInformation.State -> s.firstName } to ContactInformation.Msg::FirstNameChanged),
            findViewById<EditText>(R.id.contact_last_name) to ({ s: ContactInformation.State -> s.lastName } to ContactInformation.Msg::LastNameChanged),
            findViewById<EditText>(R.id.contact_email) to ({ s: ContactInformation.State -> s.email } to ContactInformation.Msg::EmailChanged),
            findViewById<EditText>(R.id.contact_phone) to ({ s: ContactInformation.State -> s.phone } to ContactInformation.Msg::PhoneChanged),
        )
        // True while bind writes the fields, so those writes are not sent back as edits.
        var binding = false
        fields.forEach { (field, read) ->
            field.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    // Only user edits reach onChange, and each one sends the field's whole text.
                    if (!binding) onChange(read.second(s.toString()))
                }
            })
        }
        bind {
            binding = true
            fields.forEach { (field, read) ->
                val value = read.first(item.contactInformation).orEmpty()
                if (field.text.toString() != value) field.setText(value)
                // All four fields share the single editOptionEnabled flag.
                field.isEnabled = item.editOptionEnabled
            }
            binding = false
        }
    }

/**
 * Lets a promo or gift card row be swiped away; onRemove gets the row's id.
 */
class SwipeToDeleteDiscountTouchHelper(
    private val recycler: SquireRecyclerView,
    private val onRemove: (String) -> Unit,
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
    /**
     * Non-promo rows return no directions, so only promo or gift card rows can be swiped; for
     * those, super gives LEFT from the constructor.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (recycler.getItem(viewHolder.bindingAdapterPosition) is PromoOrGiftCardListItem) {
            super.getSwipeDirs(recyclerView, viewHolder)
        } else {
            0
        }

    /**
     * Rows are never dragged to reorder.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The cast holds because getSwipeDirs lets only promo or gift card rows be swiped.
        onRemove((recycler.getItem(viewHolder.bindingAdapterPosition) as PromoOrGiftCardListItem).id)
    }
}


