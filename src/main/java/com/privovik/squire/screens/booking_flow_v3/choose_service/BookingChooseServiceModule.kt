package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.common.utils.OptionalArgs
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.BookingChooseServiceArgs
import toothpick.config.Module

/**
 * Binds the args the screen was opened with; the parent listener and the shops repository come
 * from the scopes above.
 */
class BookingChooseServiceModule(args: OptionalArgs<BookingChooseServiceArgs>) : Module() {
    init {
        // Bound under the raw OptionalArgs type, so any OptionalArgs asked of this scope gets
        // these args.
        bind(OptionalArgs::class.java).toInstance(args)
    }
}
