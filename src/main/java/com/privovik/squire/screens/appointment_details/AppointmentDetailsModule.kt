package com.privovik.squire.screens.appointment_details

import com.privovik.common.external.CalendarEventCreator
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.appointment_details.add_promo.AppointmentAddPromo
import com.privovik.squire.screens.appointment_details.cancel.AppointmentCancel
import com.privovik.squire.screens.appointment_details.data.AppointmentDetailsArgs
import com.privovik.squire.screens.appt_reviews.main.ApptReviews
import toothpick.config.Module

/**
 * What the details screen's deps need that no scope above it holds: its args and its helpers (the
 * reviews cache is the app's, shared with the rating screen); the screens it opens hand their
 * outputs to its view model.
 */
class AppointmentDetailsModule(fragment: AppointmentDetailsFragment) : Module() {
    init {
        // The args come from the fragment itself, so each details screen binds its own order.
        bind(AppointmentDetailsArgs::class.java).toInstance(fragment.appointmentDetailsArgs)
        bind(ErrorDelegate::class.java).toInstance(ErrorDelegate())
        // Uses the application context so the creator holds no reference to the fragment's
        // Activity.
        bind(CalendarEventCreator::class.java).toInstance(CalendarEventCreator(fragment.requireContext().applicationContext))
        // The lambda reads fragment.viewModel only when a child screen asks for its listener, not
        // when the module is built.
        bind(AppointmentCancel.ParentListener::class.java).toProviderInstance { fragment.viewModel }
        bind(AppointmentAddPromo.ParentListener::class.java).toProviderInstance { fragment.viewModel }
        bind(ApptReviews.ParentListener::class.java).toProviderInstance { fragment.viewModel }
    }
}
