package com.privovik.squire.data.features.services

import android.os.Parcelable
import com.privovik.common.Money
import kotlinx.parcelize.Parcelize
import java.time.Duration
import java.util.Currency

/**
 * A service a shop offers: either one barber's service, or a range of services whose price and
 * duration depend on the barber who does it.
 */
sealed class Service : Parcelable {
    abstract val id: String
    abstract val name: String
    abstract val description: String?
    abstract val position: Int
    abstract val category: Category?
    abstract val enabled: Boolean
    abstract val currency: Currency
    abstract val cost: Money
    abstract val duration: Duration

    /**
     * Services sort by position, which comes from the server's "order".
     */
    fun sortOrder(): Int = position

    /**
     * The name is returned as stored, with nothing added.
     */
    fun displayName(): String = name

    /**
     * Whether only a signed-in customer may book the service; the services the server sends carry
     * no such restriction.
     */
    fun requiresLogin(): Boolean = false

    @Parcelize
    data class Category(val id: String, val name: String) : Parcelable

    /**
     * ShopServiceResponse.toService always builds this kind, with enabled set to true.
     */
    @Parcelize
    data class DefaultService(
        override val id: String,
        override val name: String,
        override val description: String?,
        override val position: Int,
        override val category: Category?,
        override val enabled: Boolean,
        override val currency: Currency,
        override val cost: Money,
        override val duration: Duration,
    ) : Service()

    /**
     * cost and duration are the service's own; the ranges span them across the assigned barbers.
     */
    @Parcelize
    data class RangeOfServices(
        override val id: String,
        override val name: String,
        override val description: String?,
        override val position: Int,
        override val category: Category?,
        override val enabled: Boolean,
        override val currency: Currency,
        override val cost: Money,
        val costRange: CostRange,
        override val duration: Duration,
        val durationRange: DurationRange,
        val assignments: List<Assignment>?,
    ) : Service() {
        /**
         * These bounds are Money, so they carry their currency, unlike the storage CostRange of
         * plain minor units.
         */
        @Parcelize
        data class CostRange(val min: Money, val max: Money) : Parcelable

        /**
         * start and end bound the duration across the assigned barbers.
         */
        @Parcelize
        data class DurationRange(val start: Duration, val end: Duration) : Parcelable

        /**
         * One barber's price and duration for the service; a null one is the service's own.
         */
        @Parcelize
        data class Assignment(
            val duration: Duration?,
            val cost: Money?,
            val assigneeId: String,
            val serviceId: String,
        ) : Parcelable
    }
}
