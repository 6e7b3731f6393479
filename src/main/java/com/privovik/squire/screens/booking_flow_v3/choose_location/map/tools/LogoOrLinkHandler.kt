/*
 * Wraps one of two callbacks behind a single one-argument function; which branch runs depends on
 * the secondary constructor used. Kind 0 expects a Bitmap. It builds a logo descriptor from it
 * through the stored ShopBitmapDescriptorFactory and that factory's logoConfig, then hands the
 * resulting NetworkMapLogo to the callback. Kind 1 expects a list of annotated string ranges. When
 * enabled, it runs the callback and opens the first range's item as a URI in a view intent.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.text.AnnotatedString

class LogoOrLinkHandler private constructor(
    private val kind: Int,
    private val enabled: Boolean,
    private val callback: Function<*>,
    private val target: Any
) : (Any?) -> Unit {

    constructor(
        setLogo: (ShopMapLogo.NetworkMapLogo) -> Unit,
        shopBitmapDescriptorFactory: ShopBitmapDescriptorFactory,
        useNetworkLogo: Boolean
    ) : this(
        0,
        useNetworkLogo,
        setLogo,
        shopBitmapDescriptorFactory
    )

    constructor(
        enabled: Boolean,
        handleLink: () -> Unit,
        context: Context
    ) : this(
        1,
        enabled,
        handleLink,
        context
    )

    override fun invoke(p: Any?) {
        when (kind) {
            0 -> {
                val descriptorFactory = target as ShopBitmapDescriptorFactory
                val mapLogo = ShopMapLogo.NetworkMapLogo(
                    descriptorFactory.createLogoDescriptor(
                        enabled,
                        p as Bitmap,
                        descriptorFactory.logoConfig
                    )
                )
                (callback as (ShopMapLogo.NetworkMapLogo) -> Unit).invoke(mapLogo)
            }
            else -> {
                val ranges = p as List<AnnotatedString.Range<*>>
                if (enabled) {
                    (callback as () -> Any?).invoke()

                    // An empty range list still runs the callback but starts no activity.
                    ranges.firstOrNull()?.let { range ->
                        val viewIntent = Intent(Intent.ACTION_VIEW)
                        viewIntent.data = Uri.parse(range.item as String)
                        (target as Context).startActivity(viewIntent)
                    }
                }
            }
        }
    }
}
