package com.privovik.squire.utils

import com.privovik.common.Money
import com.privovik.resources.Text
import com.privovik.squire.data.features.services.Service

/**
 * An add-on's price with a plus sign, such as "+$10.00"; a range of services shows its lowest
 * price as "+$10.00+".
 */
fun addonPriceText(service: Service): Text = Text.PlainText(
    when (service) {
        is Service.DefaultService -> "+" + service.cost.format()
        is Service.RangeOfServices -> "+" + service.costRange.min.format() + "+"
    }
)

/**
 * What the services cost together; null without services.
 */
fun totalPriceText(services: List<Service>): Text? = services.takeIf { it.isNotEmpty() }
    ?.map { it.cost }
    ?.reduce(Money::plus)
    ?.let { Text.PlainText(it.format()) }

/**
 * What an appointment costs with its tip.
 */
fun formatPrice(tipCents: Long, services: List<Service>): Text? = services.takeIf { it.isNotEmpty() }
    ?.map { it.cost }
    ?.reduce(Money::plus)
    ?.let { Text.PlainText(it.copy(cents = it.cents + tipCents).format()) }
