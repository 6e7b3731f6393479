/*
 * Exposes the fragment's expandCategories as a (Point) -> Unit function object, passing each point
 * through unchanged.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.common.Point

internal class BookingChooseServiceFragmentExpandCategoriesFunction(
    private val fragment: BookingChooseServiceFragment
) : Function1<Point, Unit> {
    override fun invoke(it: Point) {
        fragment.expandCategories(it)
    }
}
