/*
 * Applies a loaded network logo to one shop item's marker on the cluster renderer and reopens its
 * info window. Kind 0 also clears the snippet first, while any other kind leaves the snippet as it
 * is.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools

class MarkerLogoUpdater(
    private val target: ShopsClusterRenderer,
    private val item: ShopMapItem,
    private val kind: Int
) : (ShopMapLogo.NetworkMapLogo) -> Unit {

    override fun invoke(logo: ShopMapLogo.NetworkMapLogo) {
        when (kind) {
            0 -> {
                val marker = target.getMarker(item)
                marker.setIcon(logo.descriptor)
                marker.setSnippet(null)
                marker.showInfoWindow()
            }
            else -> {
                target.getMarker(item).apply {
                    setIcon(logo.descriptor)
                    showInfoWindow()
                }
            }
        }
    }
}
