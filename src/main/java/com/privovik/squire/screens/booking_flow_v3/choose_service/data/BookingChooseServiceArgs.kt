/*
 * Parcelable arguments for choosing services, in two cases: AnyBarber carries the shop and the
 * services already chosen, and SpecificBarber adds the barber. ShopInfo and BarberInfo are slim
 * copies made by the two extension functions at the end: the shop keeps only its id, name and
 * currency, the barber only its id and name.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service.data

import android.os.Parcelable
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.Shop
import java.util.Currency
import kotlinx.parcelize.Parcelize

/**
 * The shop whose services to show, with the services already chosen, for any barber or for one.
 */
sealed class BookingChooseServiceArgs : Parcelable {
    /**
     * Both cases expose services and shop here, so callers can read them without checking which
     * case they hold.
     */
    abstract val services: List<Service>
    abstract val shop: ShopInfo

    @Parcelize
    data class AnyBarber(
        override val services: List<Service>,
        override val shop: ShopInfo,
    ) : BookingChooseServiceArgs()

    @Parcelize
    data class SpecificBarber(
        override val services: List<Service>,
        override val shop: ShopInfo,
        val barberInfo: BarberInfo,
    ) : BookingChooseServiceArgs()

    @Parcelize
    data class ShopInfo(val id: String, val name: String, val currency: Currency) : Parcelable

    @Parcelize
    data class BarberInfo(val id: String, val name: Name) : Parcelable
}

/**
 * Copies only the three fields the arguments need from the shop.
 */
fun Shop.toServiceArgsShop() = BookingChooseServiceArgs.ShopInfo(id, name, currency)

fun Barber.toServiceArgsBarber() = BookingChooseServiceArgs.BarberInfo(id, name)
