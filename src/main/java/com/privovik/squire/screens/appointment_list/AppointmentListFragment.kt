/*
 * Draws AppointmentList's state as views built in code: a ScrollView holding one vertical column
 * of buttons. Each render clears the column, adds the book-new button, then adds one button per
 * booking. Clicks and back presses become messages, and the view model is built here around
 * AppointmentList.update.
 */
package com.privovik.squire.screens.appointment_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.R
import com.privovik.squire.screens.appointment_list.AppointmentList.Msg
import com.privovik.squire.screens.appointment_list.data.AppointmentListArgs

/**
 * The bookings as a column of buttons, each naming its shop and day, under a button that books a
 * new one.
 */
class AppointmentListFragment : EffektFragment<AppointmentList.State, Msg, AppointmentList.Deps>() {

    /**
     * The initial summary comes from the fragment's arguments, which must be set before viewModel
     * is first used.
     */
    private val args: AppointmentListArgs by FragmentArgumentDelegate()

    override val viewModel: EffektViewModel<AppointmentList.State, Msg, AppointmentList.Deps> by viewModels {
        viewModelFactory {
            initializer {
                // The second argument returns a restored state unchanged with no effects, unlike
                // start, which also requests the input subscription.
                EffektViewModel(AppointmentList.start(args.customerBookingSummary), { withEffects(it, emptySet()) }, AppointmentList::update, scope().getInstance(AppointmentList.Deps::class.java), createSavedStateHandle())
            }
        }
    }

    /**
     * Builds Deps from the scope provider's Inputs, Router and ParentListener bindings.
     */
    override fun createDeps() = with(scopeProvider()) {
        AppointmentList.Deps(
            getInstance(AppointmentList.Inputs::class.java),
            getInstance(Router::class.java),
            getInstance(AppointmentList.ParentListener::class.java),
        )
    }

    /**
     * Back goes through update, which exits with the router.
     */
    override fun backPressedAction(): () -> Unit = { dispatch(Msg.OnBackClicked()) }

    /**
     * render depends on this exact structure: the ScrollView's child at index 0 must be the
     * LinearLayout column.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScrollView(inflater.context).apply {
            setBackgroundResource(R.color.squireCanvas)
            addView(LinearLayout(context).apply { orientation = LinearLayout.VERTICAL })
        }

    override fun render(state: AppointmentList.State) {
        // Both casts hold only while onCreateView keeps this shape.
        val column = (requireView() as ScrollView).getChildAt(0) as LinearLayout
        // The column is rebuilt from scratch on each render, so buttons always match the current
        // summary.
        column.removeAllViews()
        // The book-new button is always added first, even when there are no bookings.
        column.addView(Button(requireContext()).apply {
            setText(R.string.appointment_list_book_new)
            setOnClickListener { dispatch(Msg.OnBookNewAppointmentClicked()) }
        })
        // A null summary leaves only the book-new button.
        state.customerBookingSummary?.allBookings?.forEach { booking ->
            column.addView(Button(requireContext()).apply {
                // The label is filled with the shop name and the day's toString form.
                text = getString(R.string.appointment_list_booking_format, booking.shop.name, booking.day.toString())
                // Sends the first entry's id, which update uses to find this booking again.
                setOnClickListener { dispatch(Msg.OnBookingClicked(booking.firstEntry.id)) }
            })
        }
    }
}
