/*
 * Provides five adapter delegates, one per home row type, each inflating its own binding. Click
 * listeners are set once when a view holder is created and read item only when tapped, so they act
 * on whatever item is bound at that moment, while bind refills the views on every binding. The
 * callbacks take Any?, so the receiver must cast to what each row passes: an appointment, a
 * customer booking or the view-more item itself.
 */
package com.privovik.squire.screens.home.appointments.data

import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import com.privovik.squire.databinding.ItemHomeAppointmentViewMoreBinding
import com.privovik.squire.databinding.ItemHomeGroupAppointmentPrimaryBinding
import com.privovik.squire.databinding.ItemHomeGroupAppointmentSecondaryBinding
import com.privovik.squire.databinding.ItemHomeSingleAppointmentPrimaryBinding
import com.privovik.squire.databinding.ItemHomeSingleAppointmentSecondaryBinding
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.list.SquireListItem

/**
 * The next booking: a tap opens it, its button books the same again.
 */
fun homeAppointmentsPrimarySingleApptListItemDelegate(onClick: (Any?) -> Unit, onAction: (Any?) -> Unit) =
    adapterDelegateViewBinding<HomeAppointmentsPrimarySingleApptListItem, SquireListItem, ItemHomeSingleAppointmentPrimaryBinding>(
        { inflater, parent -> ItemHomeSingleAppointmentPrimaryBinding.inflate(inflater, parent, false) }
    ) {
        // A tap passes the booked appointment itself.
        binding.root.setOnClickListener { onClick(item.appointment) }
        binding.actionButton.setOnClickListener {
            // Wraps the single appointment in a one-entry booking dated by the appointment's local
            // date, so rebooking receives the same type as the group rows do.
            onAction(CustomerBookingSummary.CustomerBooking(item.appointment.dateTime.toLocalDate(), listOf(item.appointment)))
        }
        bind {
            binding.status.text = item.actionButtonText.resolve(context)
            binding.shopName.text = item.shopName
            binding.barberName.text = item.barberNameLabelText.resolve(context)
            // When there is no barber info, both the initials and the photo are null.
            binding.avatar.state = SquireAvatarView.State.Load(item.barberInfo?.barberInitials, item.barberInfo?.barberPhotoUrl)
            binding.photoPlaceholder.text = item.photoPlaceholderText
        }
    }

fun homeAppointmentsSecondarySingleApptListItemDelegate(onClick: (Any?) -> Unit) =
    adapterDelegateViewBinding<HomeAppointmentsSecondarySingleApptListItem, SquireListItem, ItemHomeSingleAppointmentSecondaryBinding>(
        { inflater, parent -> ItemHomeSingleAppointmentSecondaryBinding.inflate(inflater, parent, false) }
    ) {
        binding.root.setOnClickListener { onClick(item.appointment) }
        bind {
            binding.shopName.text = item.shopName
            binding.barberName.text = item.barberNameLabelText.resolve(context)
            binding.avatar.state = SquireAvatarView.State.Load(item.barberInfo?.barberInitials, item.barberInfo?.barberPhotoUrl)
            // A null time leaves the text empty.
            binding.appointmentTime.text = item.appointmentTime?.resolve(context)
        }
    }

fun homeAppointmentsPrimaryGroupApptListItemDelegate(onClick: (Any?) -> Unit, onAction: (Any?) -> Unit) =
    adapterDelegateViewBinding<HomeAppointmentsPrimaryGroupApptListItem, SquireListItem, ItemHomeGroupAppointmentPrimaryBinding>(
        { inflater, parent -> ItemHomeGroupAppointmentPrimaryBinding.inflate(inflater, parent, false) }
    ) {
        // Both the tap and the action pass the whole group booking rather than one of its
        // appointments.
        binding.root.setOnClickListener { onClick(item.group) }
        binding.actionButton.setOnClickListener { onAction(item.group) }
        bind {
            binding.status.text = item.status.resolve(context)
            binding.title.text = item.header.resolve(context)
            binding.subtitle.text = item.badge.resolve(context)
            binding.avatar.state = SquireAvatarView.State.Load(item.initials, item.logoUrl)
            // The placeholder text comes from the secondary header, which may be null.
            binding.photoPlaceholder.text = item.secondaryHeader
        }
    }

fun homeAppointmentsSecondaryGroupApptListItemDelegate(onClick: (Any?) -> Unit) =
    adapterDelegateViewBinding<HomeAppointmentsSecondaryGroupApptListItem, SquireListItem, ItemHomeGroupAppointmentSecondaryBinding>(
        { inflater, parent -> ItemHomeGroupAppointmentSecondaryBinding.inflate(inflater, parent, false) }
    ) {
        // Passes the group booking, so a receiver that wants an appointment takes its first entry,
        // as HomeAppointmentsFragmentCallback does.
        binding.root.setOnClickListener { onClick(item.customerBooking) }
        bind {
            binding.title.text = item.appointmentsCountText.resolve(context)
            binding.subtitle.text = item.atShopNameText.resolve(context)
            binding.avatar.state = SquireAvatarView.State.Load(item.shopAliasOrNameInitials, item.shopLogoUrl)
            binding.timeText.text = item.appointmentTime?.resolve(context)
        }
    }

fun homeAppointmentsViewMoreListItemDelegate(onClick: (Any?) -> Unit) =
    adapterDelegateViewBinding<HomeAppointmentsViewMoreListItem, SquireListItem, ItemHomeAppointmentViewMoreBinding>(
        { inflater, parent -> ItemHomeAppointmentViewMoreBinding.inflate(inflater, parent, false) }
    ) {
        // Passes the row itself rather than a booking.
        binding.root.setOnClickListener { onClick(item) }
        bind { binding.text.text = item.upcomingAppointmentsText.resolve(context) }
    }
