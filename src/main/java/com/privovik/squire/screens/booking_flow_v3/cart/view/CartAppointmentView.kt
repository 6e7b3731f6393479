/*
 * A card that shows one cart appointment: the barber's name and avatar, the main service, one row
 * per add-on, the time with the total price, and the tip controls. bindAppointment can run many
 * times on the same view. It reuses the add-on rows when their count has not changed. It also
 * creates the tip controller on the first bind and keeps it for later binds. That controller sends
 * tip events to whatever onTipSelected and onCustomTipViewFocused hold when each event fires.
 */
package com.privovik.squire.screens.booking_flow_v3.cart.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.privovik.common.utils.formatDayOfMonth
import com.privovik.common.utils.formatSpecificTime
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.databinding.ItemBookingCartAppointmentBinding
import com.privovik.squire.databinding.ItemBookingCartRowTitleValueBinding
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.TipInfo
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCartMapper
import com.privovik.squire.screens.booking_flow_v3.cart.TipViewsController
import com.privovik.squire.screens.booking_flow_v3.cart.toTipViewBinding
import com.privovik.squire.utils.addonPriceText
import com.privovik.squire.utils.totalPriceText
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.utils.bindCharSequence
import com.privovik.squireui.utils.bindText
import com.privovik.squireui.utils.rippleColorOf
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors
import com.google.android.material.shape.ShapeAppearanceModel
import com.privovik.squire.data.features.tips.Tip
import logging.Logger

class CartAppointmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * This two-argument inflate takes this card as the parent, so the layout's views become
     * children of the card itself.
     */
    private val binding: ItemBookingCartAppointmentBinding =
        ItemBookingCartAppointmentBinding.inflate(LayoutInflater.from(context), this)

    init {

        // Turns off the default check icon, elevation and foreground tint, then sets the card
        // shape, surface background and ripple to give a flat card.
        checkedIcon = null
        cardElevation = 0f
        shapeAppearanceModel = ShapeAppearanceModel.builder(context, R.style.Card, 0).build()
        setCardForegroundColor(null)
        setCardBackgroundColor(
            MaterialColors.getColor(
                context,
                R.attr.colorSurface,
                "Color attribute was not resolved"
            )
        )
        rippleColor = context.rippleColorOf()
    }

    var onTipSelected: ((Tip?) -> Unit)? = null
    var onCustomTipViewFocused: ((Boolean) -> Unit)? = null

    private var tipViewsController: TipViewsController? = null

    private val bookingCartV2UIHelperApptTips: TipViewsController
        get() = TipViewsController(
            context = context,
            binding = binding.toTipViewBinding(),
            onTipSelected = { p -> this.onTipSelected?.invoke(p) },
            onCustomTipViewFocused = { p -> this.onCustomTipViewFocused?.invoke(p) },
            true,
        )


    fun bindAppointment(cartApptUiModel: CartApptUiModel): Unit = with(binding) {
        // A null barberInfo makes the when return null, and the elvis then shows the hint.
        // AnyBarber shows First_Available, and WithBarber shows the barber's full name.
        binding.artistName.bindText(cartApptUiModel.barberInfo.let { info ->
            when (info) {
                is SelectedBarberInfo.AnyBarber -> Text.ResText(R.string.First_Available)
                is SelectedBarberInfo.WithBarber -> Text.PlainText(info.barber.name.fullName)
                null -> null
            }
        } ?: Text.ResText(R.string.booking_new_artist_field_hint_2))

        // A null barberInfo and AnyBarber both show the generic icon instead of an avatar.
        val showAsAnyBarber =
            cartApptUiModel.barberInfo == null || cartApptUiModel.barberInfo is SelectedBarberInfo.AnyBarber

        if (showAsAnyBarber) {
            artistImageView.isGone = true
            anyBarberIcon.isVisible = true
        } else if (cartApptUiModel.barberInfo is SelectedBarberInfo.WithBarber) {
            anyBarberIcon.isGone = true
            artistImageView.isVisible = true
            val barber = cartApptUiModel.barberInfo.barber
            val user = barber.name
            val avatarUrl = barber.photo?.url
            // The avatar state gets the barber's initials together with the photo URL, which may
            // be null.
            artistImageView.state = SquireAvatarView.State.Load(user.initials, avatarUrl)
        }

        // Bind Main Service
        totalLabel.bindText(cartApptUiModel.subTotalPriceText)

        serviceName.bindText(BookingCartMapper.serviceText(cartApptUiModel.mainService, false))
        // Hides the service row when the bound text came out null or empty.
        serviceName.isVisible = !serviceName.text.isNullOrEmpty()

        // Shows the main service price only when the subtotal text differs from it, for example
        // when add-ons raise the subtotal.
        mainServicePrice.isVisible = cartApptUiModel.subTotalDiffersFromMain
        mainServicePrice.bindText(cartApptUiModel.mainServicePriceText)

        // Bind addons
        val addonsData = cartApptUiModel.addonServices.map { service ->
            BookingCartMapper.serviceText(service, true) to addonPriceText(service)
        }

        // Reuse the existing rows when their count already matches
        val addOnRows = if (addOnRowsContainer.childCount == addonsData.size) {
            // With an equal count, the existing children are wrapped in row bindings and not
            // inflated again. This expects every child to have been inflated from the row layout
            // below.
            addOnRowsContainer.children.map { ItemBookingCartRowTitleValueBinding.bind(it) }.toList()
        } else {
            // On a different count the container is cleared and one row is inflated per add-on.
            // For example, 2 old rows and 3 add-ons give 3 new rows. Either branch leaves
            // addOnRows the same size as addonsData, which the indexed lookup below relies on.
            addOnRowsContainer.removeAllViews()

            val layoutInflater = LayoutInflater.from(context)
            addonsData.map {
                // attachToRoot is false so that inflate returns the row view itself, which is then
                // added to the container explicitly.
                val view = layoutInflater.inflate(
                    R.layout.item_booking_cart_row_title_value,
                    addOnRowsContainer,
                    false
                )
                addOnRowsContainer.addView(view)
                ItemBookingCartRowTitleValueBinding.bind(view)
            }
        }

        addonsData.forEachIndexed { index, (title, value) ->
            val binding = addOnRows[index]
            // A row whose title is null is hidden rather than removed, so row indices stay aligned
            // with the add-ons.
            binding.root.isVisible = title != null
            binding.titleView.bindText(title)
            binding.valueView.bindText(value)
        }

        // Bind time
        val timeValue: Text.TemporalText? = when (val timeInfo = cartApptUiModel.timeInfo) {
            is BookingOrderSelection.SelectedTimeInfo.TimeSlot -> timeInfo.time?.let { time ->
                Text.TemporalText(
                    temporal = time,
                    format = R.string.daily_time_view_format,
                    listOf(
                        Text.PlainText(formatDayOfMonth(time.dayOfMonth)), formatSpecificTime(
                            time, 8
                        )
                    )
                )
            }

            is BookingOrderSelection.SelectedTimeInfo.WaitingList -> timeInfo.day?.let {
                // A waiting-list entry has only a day, so it uses the placeholder format. A null
                // day gives no time value.
                Text.TemporalText(
                    temporal = timeInfo.day,
                    format = R.string.daily_time_view_placeholder
                )
            }

            null -> null
        }

        // Adds up the main service, when there is one, and every add-on. The result is shown in
        // the time row's value column, separate from the ready-made subTotalPriceText.
        val totalPrice = totalPriceText(
            listOfNotNull(cartApptUiModel.mainService) + cartApptUiModel.addonServices
        )

        timeRow.root.isVisible = timeValue != null
        // Both texts are resolved to strings here with this view's context.
        timeRow.titleView.bindCharSequence(timeValue?.resolve(context))
        timeRow.valueView.bindCharSequence(totalPrice?.resolve(context))

        // Bind tip
        if (tipViewsController == null) {
            Logger.d("tipViewsController == null for ${cartApptUiModel.barberInfo}")
            // Storing the controller makes later binds reuse it and its views.
            tipViewsController = bookingCartV2UIHelperApptTips
        }
        // The model supplies the tip info and whether tips are shown. The last two arguments are
        // fixed for every bind.
        tipViewsController?.bindTipInfo(
            tipInfo = cartApptUiModel.tipInformation,
            showTipViews = cartApptUiModel.shouldDisplayTipsSelection,
            null,
            true,
        )
    }
}
