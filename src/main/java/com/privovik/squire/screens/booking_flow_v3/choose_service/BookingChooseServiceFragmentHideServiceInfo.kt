/*
 * Hides the service widget and the info panel, then animates the list's bottom padding back to its
 * resting value. Each step suspends until the previous animation ends, so the hidden message is
 * sent only after the padding animation finishes.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import android.animation.ValueAnimator
import android.view.View
import com.privovik.squireui.utils.awaitAnimationEnd

internal suspend fun BookingChooseServiceFragment.hideServiceInfo() {
    binding.apply {
        serviceWidget.isSelected = false

        serviceWidget.hidingInfoAnimator
            .apply { start() }
            .awaitAnimationEnd()

        serviceWidget.visibility = View.GONE
        serviceInfo.visibility = View.GONE

        // Animates from the current bottom padding to bottomInset.value + extraBottomPadding over
        // 300 ms, for example from 480 down to 24 + 16 = 40.
        ValueAnimator
            .ofInt(binding.chooseServiceList.paddingBottom, bottomInset.value + extraBottomPadding)
            .also { animator ->
                animator.duration = 300
                animator.addUpdateListener {
                    binding.chooseServiceList.setPadding(
                        binding.chooseServiceList.paddingLeft,
                        binding.chooseServiceList.paddingTop,
                        binding.chooseServiceList.paddingRight,
                        it.animatedValue as Int
                    )
                }
            }
            .apply { start() }
            .awaitAnimationEnd()

        sendMessage(BookingChooseService.Msg.OnServiceInformationHidden)

        // Sets the target padding directly once more, so the final value does not depend on the
        // last update callback.
        binding.chooseServiceList.setPadding(
            binding.chooseServiceList.paddingLeft,
            binding.chooseServiceList.paddingTop,
            binding.chooseServiceList.paddingRight,
            bottomInset.value + extraBottomPadding
        )
    }
}
