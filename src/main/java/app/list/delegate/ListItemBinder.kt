/*
 * Binds one list row by picking a branch from the integer view type, then casting the holder's
 * item and view binding to the pair that belongs to that type and copying the item's values into
 * the views. Text and drawable values are mostly resolved against the holder's context at bind
 * time. The list passed to invoke is empty for a full bind; the contact branch and the
 * payment-method branch read it to limit what they update on a partial bind. Any view type without
 * its own branch is bound as a plain text block. If the holder's item or binding does not match
 * its view type, the cast throws ClassCastException.
 */
package app.list.delegate

import holders.ItemHolder
import android.app.Activity
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.core.d_2
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.fullstory.FS
import com.privovik.resources.Text
import com.privovik.squire.databinding.ItemBookingConfirmPaymentMethodBinding
import com.privovik.squire.databinding.ItemBookingConfirmPromoOrGiftCardBinding
import com.privovik.squire.databinding.ItemBookingConfirmShopInfoBinding
import com.privovik.squire.databinding.ItemBookingConfirmSummaryAddCodeBinding
import com.privovik.squire.databinding.ItemBookingConfirmTosBinding
import com.privovik.squire.databinding.ItemBookingLeftRightWithIconBinding
import com.privovik.squire.databinding.ItemCardsListPaymentCardBinding
import com.privovik.squire.databinding.ItemHomeAppointmentViewMoreBinding
import com.privovik.squire.databinding.ItemHomeGroupAppointmentPrimaryBinding
import com.privovik.squire.databinding.ItemHomeGroupAppointmentSecondaryBinding
import com.privovik.squire.databinding.ItemHomeSingleAppointmentPrimaryBinding
import com.privovik.squire.databinding.ItemHomeSingleAppointmentSecondaryBinding
import com.privovik.squire.databinding.ItemProfessionalDetailsExperienceBinding
import com.privovik.squire.databinding.ItemProfessionalDetailsExperienceLoadingBinding
import com.privovik.squire.databinding.ItemProfessionalDetailsInformationBinding
import com.privovik.squire.databinding.ItemProfessionalDetailsShowcaseBinding
import com.privovik.squire.databinding.ItemSearchForProfessionalListBinding
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.BookingConfirmPaymentMethodListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.BookingConfirmShopInfoListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.BookingConfirmSummaryAddCodeListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.BookingConfirmTermsOfServiceListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.ContactInformationListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.LeftRightTextsWithIconListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.PromoOrGiftCardListItem
import com.privovik.squire.screens.home.appointments.data.HomeAppointmentsPrimaryGroupApptListItem
import com.privovik.squire.screens.home.appointments.data.HomeAppointmentsPrimarySingleApptListItem
import com.privovik.squire.screens.home.appointments.data.HomeAppointmentsSecondaryGroupApptListItem
import com.privovik.squire.screens.home.appointments.data.HomeAppointmentsSecondarySingleApptListItem
import com.privovik.squire.screens.home.appointments.data.HomeAppointmentsViewMoreListItem
import com.privovik.squire.screens.home.appointments.data.bindDecorations
import com.privovik.squire.screens.home.cards.list.data.PaymentCardListItem
import com.privovik.squire.screens.home.personalapp.search.details.adapter.ProfessionalDetailsExperienceInfoListItem
import com.privovik.squire.screens.home.personalapp.search.details.adapter.ProfessionalDetailsExperienceInfoLoadingListItem
import com.privovik.squire.screens.home.personalapp.search.details.adapter.ProfessionalDetailsInfoListItem
import com.privovik.squire.screens.home.personalapp.search.details.adapter.ProfessionalDetailsShowcaseListItem
import com.privovik.squire.screens.home.personalapp.search.list.adapter.SearchForProfessionalListItem
import com.privovik.squireui.databinding.ComponentItemBlockTextBinding
import com.privovik.squireui.databinding.ComponentItemContactInformationBinding
import com.privovik.squireui.databinding.ComponentItemIconTitleBinding
import com.privovik.squireui.databinding.ComponentItemImageBinding
import com.privovik.squireui.databinding.ComponentItemLeftRightTextsBinding
import com.privovik.squireui.databinding.ComponentItemLeftRightTextsLoadingBinding
import com.privovik.squireui.databinding.ComponentItemPrimaryButtonBinding
import com.privovik.squireui.databinding.ComponentItemRecyclerViewBinding
import com.privovik.squireui.databinding.ComponentPrimaryButtonIndicatorBinding
import com.privovik.squireui.databinding.ItemAllCapsTitleBinding
import com.privovik.squireui.databinding.ItemAllCapsTitleLoadingBinding
import com.privovik.squireui.glide.ShimmerHiderGlideRequestListener
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.list.ItemChange
import com.privovik.squireui.list.delegates.AllCapsTitleItem
import com.privovik.squireui.list.delegates.AllCapsTitleLoadingItem
import com.privovik.squireui.list.delegates.IconTitleListItem
import com.privovik.squireui.list.delegates.ImageListItem
import com.privovik.squireui.list.delegates.LeftRightTextsListItem
import com.privovik.squireui.list.delegates.LeftRightTextsLoadingListItem
import com.privovik.squireui.list.delegates.PrimaryButtonIndicatorListItem
import com.privovik.squireui.list.delegates.PrimaryButtonListItem
import com.privovik.squireui.list.delegates.RecyclerViewListItem
import com.privovik.squireui.list.delegates.TextBlockListItem
import com.privovik.squireui.utils.bindText
import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Binds the holder's item to its view binding.
 *
 * @param holder an item holder
 * @param viewType item view type. Used to bind data in a proper way
 */
class ListItemBinder(
    private val holder: ItemHolder,
    private val viewType: Int
) : (List<Any?>) -> Unit {

    /**
     * The helper takes a raw drawable resource id and sets it on the given view; the payment card
     * branch below uses it for the card icon.
     */
    companion object {
        // Goes through FullStory when the view is an ImageView
        @JvmStatic
        fun setImageResourceChecked(imageView: AppCompatImageView, resId: Int) {
            when (imageView) {
                is ImageView -> FS.Resources_setImageResource(imageView, resId)
                else -> imageView.setImageResource(resId)
            }
        }
    }

    /**
     * An empty oldItemOrPayload means a full bind. A non-empty list is only read by view type 0,
     * which takes element 0 as an ItemChange and ignores any later entries. View type 4 only
     * checks whether the list is empty. Every other branch ignores the list and rebinds all its
     * fields each time.
     */
    override fun invoke(oldItemOrPayload: List<Any?>) {
        // Each number must line up with the binding class that was inflated for that view type,
        // because every branch casts both holder.item and holder.binding without checking. The
        // else branch catches every unlisted value, so a new type that is missing here is cast as
        // a text block.
        when (viewType) {

            21 -> {
                val item = holder.item as ImageListItem
                val binding = holder.binding as ComponentItemImageBinding
                binding.image.setImageDrawable(item.image.resolve(holder.context))
            }

            18 -> {
                val item = holder.item as AllCapsTitleItem
                val binding = holder.binding as ItemAllCapsTitleBinding
                binding.root.text = item.text.resolve(holder.context)
                // A null paddingRes gives 0, so a reused view loses any padding left over from an
                // earlier item. The same value is applied to all four sides, so a 16px dimension
                // gives 16px on every edge.
                val padding = item.paddingRes?.let { res -> holder.context.resources.getDimensionPixelSize(res) } ?: 0
                binding.root.setPadding(padding, padding, padding, padding)
            }

            19 -> {
                val item = holder.item as AllCapsTitleLoadingItem
                val binding = holder.binding as ItemAllCapsTitleLoadingBinding
                val padding = item.paddingRes?.let { res -> holder.context.resources.getDimensionPixelSize(res) } ?: 0
                binding.root.setPadding(padding, padding, padding, padding)
            }

            20 -> {
                val item = holder.item as IconTitleListItem
                val binding = holder.binding as ComponentItemIconTitleBinding
                // The row is clickable only when all three hold: a trailing icon exists, the item
                // is not loading and the item is enabled. Any one failing disables the row.
                holder.itemView.isEnabled = item.trailingIcon != null && !item.isLoading && item.isEnabled

                // While loading, the title and leading icon are left as they are, so a reused view
                // keeps the text and icon of its previous item until loading ends.
                when (item.isLoading) {
                    true -> binding.loadingIndicator.startShimmer()

                    false -> {
                        binding.loadingIndicator.stopShimmer()
                        binding.title.text = item.title.resolve(holder.context)
                        binding.icon.setImageDrawable(item.icon?.resolve(holder.context))
                    }
                }

                // This must run after isEnabled is set above, because the trailing icon is drawn
                // only for an enabled row; a disabled row gets a null drawable, which clears the
                // icon.
                binding.trailingIcon.setImageDrawable(
                    item.trailingIcon?.takeIf { holder.itemView.isEnabled }?.resolve(holder.context)
                )
            }

            25 -> {
                val item = holder.item as PrimaryButtonListItem
                val binding = holder.binding as ComponentItemPrimaryButtonBinding
                binding.button.text = item.text
                binding.button.isEnabled = item.enabled
            }

            24 -> {
                val item = holder.item as PrimaryButtonIndicatorListItem
                val binding = holder.binding as ComponentPrimaryButtonIndicatorBinding
                binding.button.text = item.text
                binding.button.isEnabled = item.enabled
                // The button text and enabled state are set independently of the loading flag, so
                // a button can show as enabled while its indicator is loading.
                binding.indicator.setLoading(item.loading)
            }

            26 -> {
                val item = holder.item as RecyclerViewListItem
                val binding = holder.binding as ComponentItemRecyclerViewBinding
                // The whole nested list is replaced on every bind, and null is passed as the
                // second argument.
                binding.recyclerView.setItems(item.items, null)
            }

            22 -> {
                val item = holder.item as LeftRightTextsListItem
                val binding = holder.binding as ComponentItemLeftRightTextsBinding
                binding.left.text = item.left.resolve(holder.context)
                binding.right.text = item.right.resolve(holder.context)
                // A null background clears any background left over from a recycled row.
                binding.right.background = item.background?.resolve(holder.context)
                // Whether the right-hand text can be selected is set on every bind, so a reused
                // view does not keep the setting of its previous item.
                binding.right.setTextIsSelectable(item.selectable)
            }

            23 -> {
                val item = holder.item as LeftRightTextsLoadingListItem
                val binding = holder.binding as ComponentItemLeftRightTextsLoadingBinding
                binding.left.text = item.left.resolve(holder.context)
                binding.right.text = item.right.resolve(holder.context)
            }

            4 -> {
                val item = holder.item as ContactInformationListItem
                val binding = holder.binding as ComponentItemContactInformationBinding

                // On a full bind the inputs are filled from the contact, and null fields are
                // skipped, which leaves the input as it was. On a partial bind nothing is written
                // into the inputs, so text already typed is kept, while the enabled, icon and
                // error state below is still refreshed.
                if (oldItemOrPayload.isEmpty()) {
                    item.contact.firstName?.let(binding.firstNameInput::setInputValue)
                    item.contact.lastName?.let(binding.lastNameInput::setInputValue)
                    item.contact.email?.let(binding.emailInput::setInputValue)
                    // The phone string is parsed with "US" as the default region, so a number
                    // without a country code is read as a US number. A string that cannot be
                    // parsed makes parse throw NumberParseException, and the phone input is then
                    // not filled from the item.
                    item.contact.phone?.let { phone ->
                        try {
                            binding.phoneInput.setInputValue(PhoneNumberUtil.getInstance().parse(phone, "US"))
                        } catch (e: NumberParseException) {
                        }
                    }
                }

                // The three inputs use different targets: first and last name disable their inner
                // input field, while the phone input is disabled as a whole.
                binding.firstNameInput.input.isEnabled = item.enabled
                binding.lastNameInput.input.isEnabled = item.enabled
                binding.phoneInput.isEnabled = item.enabled
                // With showEmailIcon true the email field gets a custom end icon and its input is
                // disabled. For example, enabled=true and showEmailIcon=true gives an icon and a
                // read-only field, while enabled=true and showEmailIcon=false gives no icon and an
                // editable field.
                binding.emailInput.setEndIconMode(if (item.showEmailIcon) TextInputLayout.END_ICON_CUSTOM else TextInputLayout.END_ICON_NONE)
                // 2131231320: end icon drawable, 2130969925: theme color attribute
                binding.emailInput.setEndIconDrawable(if (item.showEmailIcon) FS.Resources_getDrawable(binding.emailInput.context, 2131231320) else null)
                // The tint is applied on every bind, whether or not an end icon is shown.
                binding.emailInput.setEndIconTintList(ColorStateList.valueOf(d_2.I(binding.emailInput.context, 2130969925, "ThemeColor")))
                binding.emailInput.input.isEnabled = !item.showEmailIcon && item.enabled
                // Each error flag maps to the shared generic error text; a false flag passes null,
                // which removes an error shown earlier.
                binding.phoneInput.setError(if (item.contact.phoneError) Text.PlainText.genericError else null)
                binding.emailInput.setError(if (item.contact.emailError) Text.PlainText.genericError else null)
            }

            // booking flow v3

            6 -> {
                val item = holder.item as PromoOrGiftCardListItem
                val binding = holder.binding as ItemBookingConfirmPromoOrGiftCardBinding
                // Both title and value are resolved on every bind, so this row has no
                // partial-update path.
                binding.title.text = item.title.resolve(holder.context)
                binding.value.text = item.value.resolve(holder.context)
            }

            0 -> {
                val item = holder.item as BookingConfirmPaymentMethodListItem
                val binding = holder.binding as ItemBookingConfirmPaymentMethodBinding
                // These lines run on every bind, full or partial. A disabled item dims both logo
                // and icon to 60% opacity, and a hidden badge is set to gone, so it takes no
                // layout space.
                binding.root.isEnabled = item.isEnabled
                binding.logo.alpha = if (item.isEnabled) 1f else .6f
                binding.icon.alpha = if (item.isEnabled) 1f else .6f
                binding.icon.setImageDrawable(item.image.resolve(holder.context))
                binding.badge.isGone = !item.showBadge

                when {
                    oldItemOrPayload.isEmpty() -> {
                        // Title, fallback logo and icon visibility are set only on a full bind; a
                        // partial bind does not touch the title or logo.
                        bindText(binding.title, item.title.resolve(holder.context))
                        binding.logo.setImageDrawable(item.fallbackImage.resolve(holder.context))
                        binding.icon.isGone = !item.showIcon
                    }

                    else -> {
                        // A partial bind expects the first payload element to be an ItemChange
                        // holding two payment-method items; any other payload type throws on the
                        // cast.
                        val change = oldItemOrPayload[0] as ItemChange
                        val oldItem = change.oldItem as BookingConfirmPaymentMethodListItem
                        val newItem = change.newItem as BookingConfirmPaymentMethodListItem
                        // Only a change in showIcon is handled. false to true sets the icon to 80%
                        // scale, shows it and animates it back to full size; true to false hides
                        // it at once with no animation. If showIcon did not change, the icon is
                        // left alone.
                        if (oldItem.showIcon != newItem.showIcon) {
                            when (newItem.showIcon) {
                                true -> binding.icon.apply {
                                    scaleX = .8f
                                    scaleY = .8f
                                    isVisible = true
                                    animate().scaleX(1f).scaleY(1f).start()
                                }

                                false -> binding.icon.isVisible = false
                            }
                        }
                    }
                }
            }

            1 -> {
                val item = holder.item as BookingConfirmShopInfoListItem
                val binding = holder.binding as ItemBookingConfirmShopInfoBinding

                // The corner radius is 8dp converted to pixels for the current display density and
                // then truncated by toInt; at density 2.75 this gives 22px.
                val radius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8f, holder.itemView.resources.displayMetrics
                ).toInt()
                // The Glide request is built on the application context, taken from the item
                // view's context, which must be an Activity or the cast throws. Because of this
                // the load is not tied to the activity's lifecycle. The transform crops the image
                // to fill the view and then rounds its corners.
                Glide.with((holder.itemView.context as Activity).applicationContext).load(item.imageUrl)
                    .transform(CenterCrop(), RoundedCorners(radius))
                    .placeholder(item.placeholderUrl)
                    .into(binding.photo)
                bindText(binding.name, item.title)
                // maxLines is set on every bind so a reused view does not keep the line limit of
                // its previous item.
                binding.name.maxLines = item.maxLines
                bindText(binding.address, item.subtitle)
                // The subtitle text is bound even when it is hidden; visibility alone decides
                // whether it shows.
                binding.address.isVisible = item.showSubtitle
                bindText(binding.subtitleView, item.details)
            }

            2 -> {
                val item = holder.item as BookingConfirmSummaryAddCodeListItem
                val binding = holder.binding as ItemBookingConfirmSummaryAddCodeBinding
                // INVISIBLE is used instead of GONE, so the hidden button still takes its space
                // and the row height stays the same.
                binding.addCode.visibility = when (item.visible) {
                    true -> View.VISIBLE
                    false -> View.INVISIBLE
                }
            }

            5 -> {
                val item = holder.item as LeftRightTextsWithIconListItem
                val binding = holder.binding as ItemBookingLeftRightWithIconBinding

                binding.leftText.text = item.left.resolve(holder.context)
                binding.rightText.text = item.right.resolve(holder.context)
                binding.icon.setImageDrawable(item.icon?.resolve(holder.context))
                // The icon drawable and its visibility both come from item.icon, so a null icon is
                // both cleared and hidden.
                binding.icon.isVisible = (item.icon != null)
            }

            3 -> {
                val item = holder.item as BookingConfirmTermsOfServiceListItem
                val binding = holder.binding as ItemBookingConfirmTosBinding
                // Only the enabled state of the root view is bound; this row has no text or image
                // from the item.
                binding.root.isEnabled = item.enabled
            }

            10 -> {
                val item = holder.item as HomeAppointmentsPrimaryGroupApptListItem
                val binding = holder.binding as ItemHomeGroupAppointmentPrimaryBinding

                binding.title.text = item.titleText.resolve(holder.context)
                binding.subtitle.text = item.groupCountText.resolve(holder.context)
                binding.avatar.setState(SquireAvatarView.State.Load(item.shopAliasOrNameInitials, item.shopLogoUrl))
                // The action text is resolved with resolveString, while the other fields here use
                // resolve.
                binding.actionText.text = item.actionText.resolveString(holder.context)

                // The decorations list and its extra value are passed along with both target
                // views, so bindDecorations handles the placeholder and the decorations view
                // together.
                bindDecorations(
                    item.decorations,
                    item.decorationsExtra,
                    binding.photoPlaceholder,
                    binding.decorationsView
                )
            }

            7 -> {
                val item = holder.item as HomeAppointmentsSecondaryGroupApptListItem
                val binding = holder.binding as ItemHomeGroupAppointmentSecondaryBinding

                binding.title.text = item.appointmentsCountText.resolve(holder.context)
                binding.subtitle.text = item.atShopNameText.resolve(holder.context)
                binding.avatar.setState(SquireAvatarView.State.Load(item.shopAliasOrNameInitials, item.shopLogoUrl))
                // A null appointment time sets null on the view, which clears the time of a
                // recycled row.
                binding.timeText.text = item.appointmentTime?.resolve(holder.context)
            }

            9 -> {
                val item = holder.item as HomeAppointmentsPrimarySingleApptListItem
                val binding = holder.binding as ItemHomeSingleAppointmentPrimaryBinding
                binding.shopName.text = item.shopName
                binding.barberName.text = item.barberNameLabelText.resolve(holder.context)
                binding.avatar.run {
                    // With no barber info the avatar is made INVISIBLE and its state is not
                    // updated, so it keeps its place in the layout and still holds the previous
                    // item's avatar while hidden.
                    when (item.barberInfo == null) {
                        true -> setVisibility(View.INVISIBLE)
                        false -> {
                            setVisibility(View.VISIBLE)
                            setState(SquireAvatarView.State.Load(item.barberInfo!!.barberInitials, item.barberInfo!!.barberPhotoUrl))
                        }
                    }
                }
                binding.actionButton.text = item.actionButtonText.resolve(holder.context)
                // Unlike the group row, this row passes the photo placeholder text as the second
                // argument to bindDecorations.
                bindDecorations(
                    item.decorations,
                    item.photoPlaceholderText,
                    binding.photoPlaceholder,
                    binding.decorationsView
                )
            }

            8 -> {
                val item = holder.item as HomeAppointmentsSecondarySingleApptListItem
                val binding = holder.binding as ItemHomeSingleAppointmentSecondaryBinding
                binding.shopName.text = item.shopName
                binding.barberName.text = item.barberNameLabelText.resolve(holder.context)
                binding.avatar.run {
                    // Same rule as the primary single row: a missing barber hides the avatar
                    // without clearing it, and the row keeps its layout space.
                    when (item.barberInfo == null) {
                        true -> setVisibility(View.INVISIBLE)
                        false -> {
                            setVisibility(View.VISIBLE)
                            setState(SquireAvatarView.State.Load(item.barberInfo!!.barberInitials, item.barberInfo!!.barberPhotoUrl))
                        }
                    }
                }
                binding.appointmentTime.text = item.appointmentTime?.resolve(holder.context)
            }

            11 -> {
                val item = holder.item as HomeAppointmentsViewMoreListItem
                val binding = holder.binding as ItemHomeAppointmentViewMoreBinding
                binding.text.text = item.upcomingAppointmentsText.resolve(holder.context)
            }

            12 -> {
                val item = holder.item as PaymentCardListItem
                val binding = holder.binding as ItemCardsListPaymentCardBinding
                // The card logo comes from the item, while the icon below is picked from two fixed
                // resources depending on whether the card is primary.
                binding.cardLogo.setImageDrawable(item.cardImage.resolve(holder.context))
                binding.cardTitle.text = item.title.resolve(holder.context)
                // drawable resources for the primary and the other cards
                setImageResourceChecked(binding.cardIcon, if (item.isPrimary) 2131231407 else 2131231406)
            }

            17 -> {
                val item = holder.item as SearchForProfessionalListItem
                val binding = holder.binding as ItemSearchForProfessionalListBinding
                binding.name.text = item.name.resolve(holder.context)
                binding.subtitle.text = item.subtitle.resolve(holder.context)
                // The avatar gets both the initials and the photo URL in one Load state.
                binding.avatar.setState(SquireAvatarView.State.Load(item.initials, item.photoUrl))
            }

            13 -> {
                val item = holder.item as ProfessionalDetailsInfoListItem
                val binding = holder.binding as ItemProfessionalDetailsInformationBinding
                binding.avatar.setState(SquireAvatarView.State.Load(item.initials, item.photoUrl))
                binding.name.text = item.title.resolve(holder.context)
                // The subtitle is both set and shown only when the item has one; a null subtitle
                // clears the text and hides the view.
                val subtitle = item.subtitle?.resolve(holder.context)
                binding.subtitleView.text = subtitle
                binding.subtitleView.isVisible = item.subtitle != null
            }

            14 -> {
                val item = holder.item as ProfessionalDetailsShowcaseListItem
                val binding = holder.binding as ItemProfessionalDetailsShowcaseBinding
                // The shimmer is started on every bind, before the image load begins. The listener
                // is given this row's shimmer view, so it can act on that shimmer when the request
                // finishes.
                binding.shimmer.startShimmer()
                binding.image.run {
                    // Glide.with(this) ties the request to the image view, so a new bind on the
                    // same view replaces the earlier request for it.
                    Glide.with(this).load(item.imageUrl)
                        .centerCrop()
                        .listener(ShimmerHiderGlideRequestListener(binding.shimmer, true))
                        .into(this)
                }
            }

            15 -> {
                val item = holder.item as ProfessionalDetailsExperienceInfoListItem
                val binding = holder.binding as ItemProfessionalDetailsExperienceBinding
                binding.title.text = item.title.resolve(holder.context)
                // The first line takes its text from item.subtitle, while the others come from
                // line2 through line5.
                binding.line1.text = item.subtitle.resolve(holder.context)
                binding.line2.text = item.line2.resolve(holder.context)
                binding.line3.text = item.line3.resolve(holder.context)
                binding.line4.text = item.line4.resolve(holder.context)
                binding.line5.text = item.line5.resolve(holder.context)
            }

            16 -> {
                val item = holder.item as ProfessionalDetailsExperienceInfoLoadingListItem
                val binding = holder.binding as ItemProfessionalDetailsExperienceLoadingBinding
                // The loading version binds only a title and two lines, where the full experience
                // row has five lines.
                binding.title.text = item.title.resolve(holder.context)
                binding.line1.text = item.line1.resolve(holder.context)
                binding.line2.text = item.line2.resolve(holder.context)
            }

            else -> {
                // This branch handles every view type not matched above, so its casts fail for any
                // other item or binding pair.
                val item = holder.item as TextBlockListItem
                val binding = holder.binding as ComponentItemBlockTextBinding
                binding.text.text = item.text.resolve(holder.context)
            }
        }
    }
}
