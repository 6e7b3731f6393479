/*
 * Swaps the service widget's text in one suspending sequence. It deselects the widget and waits
 * for the hide animation to end, then writes the new point's title and subtitle. It then reselects
 * the widget, resets it to Idle, waits until the widget is ready and waits for the show animation
 * to end.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.ServiceWidget
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.ServicePoint
import com.privovik.squireui.utils.awaitAnimationEnd
import com.privovik.squireui.utils.awaitWidgetReady

internal suspend fun BookingChooseServiceFragment.hideOldAndShowNewServiceInfo(servicePoint: ServicePoint) {
    with(binding.serviceWidget) {
        isSelected = false
        hidingInfoAnimator.apply { start() }.awaitAnimationEnd()
        this@hideOldAndShowNewServiceInfo.setServiceName(servicePoint.title)
        this@hideOldAndShowNewServiceInfo.setServiceDescription(servicePoint.subtitle)
        isSelected = true
        state = ServiceWidget.State.Idle()
        awaitWidgetReady(this@with)
        showingInfoAnimator.animator.apply { start() }.awaitAnimationEnd()
    }
}
