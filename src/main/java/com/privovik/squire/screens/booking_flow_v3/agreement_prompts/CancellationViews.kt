package com.privovik.squire.screens.booking_flow_v3.agreement_prompts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.privovik.common.time.ShopDateTime
import com.privovik.squire.R
import com.privovik.squire.databinding.ItemAgreementCancellationBinding
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The cancellation policy when the appointment can no longer be cancelled free of charge.
 */
fun mapCancellationWithoutTimelineToView(layoutInflater: LayoutInflater, parent: ViewGroup): View {
    // Inflated without attaching; the caller adds the returned root to parent itself.
    val binding = ItemAgreementCancellationBinding.inflate(layoutInflater, parent, false)
    binding.description.setText(R.string.cancellation_without_deadline)
    return binding.root
}

/**
 * The cancellation policy with the last moment, in the shop's time, to cancel free of charge.
 */
fun ShopDateTime.mapCancellationWithLastCancelTimeToView(layoutInflater: LayoutInflater, parent: ViewGroup): View {
    val binding = ItemAgreementCancellationBinding.inflate(layoutInflater, parent, false)
    // Medium date and short time in the default locale. The formatter sets no zone of its own, so
    // field's own time is shown.
    val time = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT).format(field)
    binding.description.text = parent.context.getString(R.string.cancellation_until, time)
    return binding.root
}
