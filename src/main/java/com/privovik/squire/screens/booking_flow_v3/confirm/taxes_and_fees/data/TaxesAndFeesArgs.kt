package com.privovik.squire.screens.booking_flow_v3.confirm.taxes_and_fees.data

import android.os.Parcelable
import com.privovik.common.Money
import kotlinx.parcelize.Parcelize

/**
 * The taxes and the booking fees in the confirm screen's price.
 */
@Parcelize
data class TaxesAndFeesArgs(val taxes: Money, val fees: Money) : Parcelable
