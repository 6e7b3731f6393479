package com.privovik.squire.screens.booking_flow_v3.booking.data

import android.os.Parcelable
import com.privovik.common.Money
import com.privovik.squire.data.features.services.Service
import kotlinx.parcelize.Parcelize

/**
 * The cart's prices as the server worked them out. base is what the services cost after
 * discounts, with the booking fee or its extra; total is what the customer pays; range spans the
 * services' prices across barbers. A null discount or gift card was not applied.
 */
@Parcelize
data class PriceInformation(
    val discount: Money?,
    val adjustments: Money?,
    val giftCard: Money?,
    val membershipDiscount: Money?,
    val totalTips: Money,
    val subtotal: Money,
    val base: Money,
    val baseWithoutTips: Money,
    val baseFee: Money,
    val baseExtra: Money,
    val baseTax: Money,
    val total: Money?,
    val baseSurcharge: Money,
    val range: Service.RangeOfServices.CostRange,
) : Parcelable
