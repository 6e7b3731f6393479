/*
 * Whenever a BookingMapLocationInfoFragment's view is created, hooks its appearance helper's
 * bottom sheet behavior up to two appearance callbacks. Both callbacks get the same helper, the
 * same two-element location array and the same offset listener, which is built from the map
 * fragment and the two refs, so they report through one listener.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.privovik.common.presentation.fragments.InsetsAndSheetLambda
import com.privovik.common.presentation.fragments.bottom_sheet.logic.addAppearanceCallback
import com.privovik.squire.data.features.services.storage.BookingFlowLambda
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.location_info.AboutLocationOffsetCallback
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.location_info.BookingMapLocationInfoFragment
import kotlin.jvm.internal.Ref

class AboutLocationLifecycleCallbacks(
    val fragment: BookingMapFragment,
    val helperRef: Ref.ObjectRef<*>,
    val bottomSheetRef: Ref.ObjectRef<*>,
) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentViewCreated(
        fm: FragmentManager,
        f: Fragment,
        v: View,
        savedInstanceState: Bundle?,
    ) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState)
        // Other fragments created in the same manager are skipped.
        if (f !is BookingMapLocationInfoFragment) return
        val onOffsetChanged = BookingFlowLambda(helperRef, 6, fragment, bottomSheetRef)
        // Throws if the helper is still null when the view is created, so it must be set by then.
        val helper = f.aboutLocationAppearanceHelper!!
        // buffer shared by both appearance callbacks
        val location = IntArray(2)
        val onSlide = AboutLocationOffsetCallback(helper, 0, location, onOffsetChanged)
        val onAppearanceChanged = InsetsAndSheetLambda(helper, 2, location, onOffsetChanged)
        helper.bottomSheetBehavior.addAppearanceCallback(onSlide, onAppearanceChanged)
    }
}
