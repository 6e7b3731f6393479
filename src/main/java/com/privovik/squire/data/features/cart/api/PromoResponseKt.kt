/*
 * Converts a parsed PromoResponse into a DeepLinkPromo, converting each non-null rule end date
 * with toShopDateTime and the given zone, and turning a missing brand flag into false.
 */
@file:JvmName("PromoResponseKt")

package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.cart.DeepLinkPromo
import java.time.ZoneId

fun PromoResponse.toDeepLinkPromo(zoneId: ZoneId): DeepLinkPromo {
    return DeepLinkPromo(
        id = id,
        code = code,
        value = value,
        kind = kind,
        rules = rules.map {
            DeepLinkPromo.Rule(
                endDate = it.endDate?.toShopDateTime(zoneId),
                kind = it.kind
            )
        },
        isBrandPromo = isBrandPromo ?: false
    )
}
