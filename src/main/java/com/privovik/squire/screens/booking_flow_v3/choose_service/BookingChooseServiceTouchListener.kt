/*
 * Turns touches on the services list into showing or hiding a service info view, and touches on
 * the other listener type into dismissing the popup. When a touch is released over a service
 * widget's info icon, the listener builds a ServicePoint and records it in the fragment's viewData
 * under serviceInfoView's id. It then asks the fragment to swap the info in. A release anywhere
 * else records null and hides the info. Animations launch in the view lifecycle scope, and every
 * path returns true, so the touch is always consumed.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceAvailableServiceItem
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.ServiceWidget
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.ServicePoint
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.setViewDataWrapper
import com.privovik.squireui.list.SquireUniqueListItem
import kotlinx.coroutines.launch

class BookingChooseServiceTouchListener(
    val fragment: BookingChooseServiceFragment,
    val listenerType: Int,
) : View.OnTouchListener {

    // 0 handles taps on the services list, any other value dismisses the popup
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return if (listenerType == 0) {
            onServiceListTouch(event)
        } else {
            onDismissTouch(event)
        }
    }

    private fun onServiceListTouch(event: MotionEvent): Boolean {
        // offsetLocation mutates the event itself by shifting it by rootLayout's window position
        // before it is compared with infoIconRect. Anything that handles this event later sees the
        // shifted coordinates.
        val offsets = IntArray(2)
        fragment.binding.rootLayout.getLocationInWindow(offsets)
        event.offsetLocation(offsets[0].toFloat(), offsets[1].toFloat())

        return when (event.action) {
            MotionEvent.ACTION_UP -> {
                // first service widget whose info icon was tapped, skipping the service already shown
                val idx = (0 until fragment.binding.servicesList.adapter.itemCount)
                    .firstOrNull {
                        // Every adapter item must be a SquireUniqueListItem, or this cast throws.
                        val item = fragment.binding.servicesList.adapter.getItem(it) as SquireUniqueListItem
                        // The shown point is read so that tapping the shown service's icon again
                        // does not match and falls through to the hide branch.
                        val shownPoint =
                            fragment.viewData[fragment.binding.serviceInfoView.id]?.data as ServicePoint?
                        val holder = fragment.binding.servicesList.I(it)
                        val serviceWidget = holder?.itemView as? ServiceWidget?
                        item.id != shownPoint?.item?.id
                                && serviceWidget != null
                                && serviceWidget.infoIconRect.let { rect ->
                                    event.x.toInt() in rect.left..rect.right
                                            && event.y.toInt() in rect.top..rect.bottom
                                }
                    }

                val holder = idx?.let { fragment.binding.servicesList.I(it) }
                val serviceWidget = holder?.itemView as? ServiceWidget?

                if (idx != null && serviceWidget != null) {
                    // This cast throws if the matched item is not an available-service item. The
                    // widget's topLeftPoint is stored together with it.
                    val point = ServicePoint(
                        fragment.binding.servicesList.adapter.getItem(idx) as BookingChooseServiceAvailableServiceItem,
                        serviceWidget.topLeftPoint,
                    )
                    // The swap starts only when setViewDataWrapper returns true for the new point.
                    if (setViewDataWrapper(fragment.viewData, fragment.binding.serviceInfoView.id, point)) {
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            fragment.hideOldAndShowNewServiceInfo(point)
                        }
                    }
                    true
                } else {
                    // Hiding starts only when setViewDataWrapper returns true for the null value.
                    if (setViewDataWrapper(fragment.viewData, fragment.binding.serviceInfoView.id, null)) {
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            fragment.hideServiceInfo()
                        }
                    }
                    true
                }
            }
            // Returning true for a down event keeps this view receiving the rest of the gesture,
            // including the up event handled above.
            MotionEvent.ACTION_DOWN -> {
                true
            }
            else -> {
                true
            }
        }
    }

    private fun onDismissTouch(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_UP -> {
                // The popup is only acted on while it is visible, with onPopupHidden passed as the
                // block to v0.
                if (fragment.binding.popupView.isVisible) {
                    fragment.binding.popupView.v0 { fragment.onPopupHidden() }
                }
                true
            }

            else -> {
                true
            }
        }
    }
}
