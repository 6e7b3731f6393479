/*
 * Fragment argument naming the sale order the promo applies to.
 */
package com.privovik.squire.screens.appointment_details.add_promo.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppointmentAddPromoArgs(val saleOrderId: String) : Parcelable
