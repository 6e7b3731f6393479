/*
 * Turns a click into an EditNotifications message sent through fragment.dispatch, chosen by the
 * index fixed at construction. Indices 0, 1 and 3 toggle cancel notices, 5 to 7 toggle confirm
 * notices, and 8, 9 and all others toggle reschedule notices. Index 2 saves, and index 4 may
 * dismiss the fragment.
 */
package com.privovik.squire.screens.profile_flow.edit_notifications

import android.view.View
import com.privovik.common.utils.isTapInside

class NotificationClickListener(
    val fragment: EditNotificationsFragment,
    val which: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (which) {
            0 -> fragment.dispatch(EditNotifications.Msg.NotificationToggled.ToggleCancelEmail)
            1 -> fragment.dispatch(EditNotifications.Msg.NotificationToggled.ToggleCancelPhone)
            2 -> fragment.dispatch(EditNotifications.Msg.Save)
            3 -> fragment.dispatch(EditNotifications.Msg.NotificationToggled.ToggleCancelPush)
            4 -> {
                // Index 4 does nothing when isTapInside reports true for this view, and otherwise
                // dismisses the fragment.
                if (view.context.isTapInside(view)) return
                else fragment.dismiss()
            }
            5 -> fragment.dispatch(EditNotifications.Msg.NotificationToggled.ToggleConfirmEmail)
            6 -> fragment.dispatch(EditNotifications.Msg.NotificationToggled.ToggleConfirmPhone)
            7 -> fragment.dispatch(EditNotifications.Msg.NotificationToggled.ToggleConfirmPush)
            8 -> fragment.dispatch(EditNotifications.Msg.NotificationToggled.ToggleRescheduleEmail)
            // Any index above 9 or below 0 reaches else and toggles reschedule push.
            9 -> fragment.dispatch(EditNotifications.Msg.NotificationToggled.ToggleReschedulePhone)
            else -> fragment.dispatch(EditNotifications.Msg.NotificationToggled.ToggleReschedulePush)
        }
    }
}
