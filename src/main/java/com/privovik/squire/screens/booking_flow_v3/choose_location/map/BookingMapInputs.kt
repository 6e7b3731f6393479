package com.privovik.squire.screens.booking_flow_v3.choose_location.map

import android.view.ViewGroup
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Stands in for BookingMap.kt, left out until issue 11, with only the inputs and global outputs
 * the booking flow sends and hears, copied from it. Issue 11 deletes this file when it brings
 * BookingMap.kt in.
 */
object BookingMap {
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    sealed class Input {
        data class ExpandMapInNewParent(
            val mapUid: String,
            val newParentView: ViewGroup,
        ) : Input()

        object CheckPermissions : Input()
    }

    sealed class GlobalOutput {
        data class ChangeFragmentContainerToExpandMap(val mapUid: String) : GlobalOutput()
        object ShowLocationPermissions : GlobalOutput()
    }

    interface GlobalParentListener {
        fun onGlobalOutput(output: GlobalOutput)
    }
}
