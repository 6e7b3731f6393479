/*
 * Drives the home screen's appointments card. Clicks, swipe-to-refresh and list callbacks become
 * messages passed to dispatch, and the view model's State comes back through render, which
 * rebuilds the list, the footer and the reminder area each time. onResume and onPause dispatch a
 * visibility flag that returns as state.isViewVisible, so render knows whether to start, resume or
 * pause the reminder animation. onPause also trims the fragment's arguments when their measured
 * size grows too large.
 */
package com.privovik.squire.screens.home.appointments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.privovik.common.insets.applyInsets
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.presentation.viewmodel.ViewModelFactory
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.formatDayOfMonth
import com.privovik.common.utils.formatSpecificTime
import com.privovik.common.utils.viewBinding
import com.privovik.debugtoolarge.TransactionTooLargeTool
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.appointments.HomeAppointmentsInfo
import com.privovik.squire.databinding.FragmentHomeAppointmentsBinding
import com.privovik.squire.screens.home.appointments.data.*
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.widgets.LinearSpaceItemDecoration
import java.time.LocalDate
import logging.Logger
import toothpick.config.Module

class HomeAppointmentsFragment : EffektFragment<HomeAppointments.State, HomeAppointments.Msg, HomeAppointments.Deps>(R.layout.fragment_home_appointments) {
    /**
     * Created on first access with LazyThreadSafetyMode.NONE, so it must only be read from one
     * thread (the main thread in normal lifecycle use). ViewModelProvider hands back the instance
     * already stored for this fragment if one exists.
     */
    private val homeAppointmentsViewModel: HomeAppointmentsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this, ViewModelFactory(scope(), this))[HomeAppointmentsViewModel::class.java]
    }

    /**
     * Bound through requireView, so it can only be read while the fragment has a view: after
     * onViewCreated and before the view is destroyed.
     */
    private val binding: FragmentHomeAppointmentsBinding by viewBinding { fragment: Fragment ->
        FragmentHomeAppointmentsBinding.bind(fragment.requireView())
    }

    /**
     * Kept as a var because onPause may replace it with a trimmed copy.
     */
    internal var homeAppointmentsArgs by FragmentArgumentDelegate<HomeAppointmentsArgs>()

    override fun onPause() {
        // The hidden flag is dispatched before super.onPause, so the view model sees the change
        // while the fragment is still pausing.
        dispatch(HomeAppointments.Msg.OnViewVisibilityChanged(false))

        // Measures the serialized size of the args so oversized data can be dropped before the
        // state is saved.
        val bytesSize = TransactionTooLargeTool.sizeInBytes(homeAppointmentsArgs)

        if (bytesSize > 65000) {
            Logger.w("args is bigger than 65KB, so we clear it. Bytes: $bytesSize", null)

            // copy(null) sets only the first constructor property to null and keeps the rest. For
            // example, 70000 measured bytes triggers this branch, while 65000 exactly does not.
            homeAppointmentsArgs = homeAppointmentsArgs.copy(null)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Dispatched after super.onResume, so a render driven by this message finds the view
        // resumed.
        dispatch(HomeAppointments.Msg.OnViewVisibilityChanged(true))
    }

    override val viewModel: EffektViewModel<HomeAppointments.State, HomeAppointments.Msg, HomeAppointments.Deps>
        get() = homeAppointmentsViewModel

    /**
     * Supplies the toothpick modules used to build this fragment's dependency scope.
     */
    override fun getModules(): Array<Module> = arrayOf(HomeAppointmentsModule(this))

    override fun applyInsetsToViews() {
        super.applyInsetsToViews()
        binding.root.applyInsets()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners only dispatch messages. All resulting UI changes arrive later through render.
        binding.bookButton.setOnClickListener { dispatch(HomeAppointments.Msg.OnBookClicked) }
        binding.swipeRefresh.setOnRefreshListener { dispatch(HomeAppointments.Msg.OnRefresh) }
        binding.appointmentsList.apply {
            // Turns off nested scrolling so the list does not take part in a parent's nested
            // scroll handling.
            setNestedScrollingEnabled(false)
            addItemDecoration(LinearSpaceItemDecoration(this@HomeAppointmentsFragment.resources.getDimensionPixelSize(R.dimen.squire_space_y100)))
            // Each callback is the same class told apart only by an integer from 0 to 5. The
            // primary delegates take two callbacks and the secondary ones take one, so changing a
            // number reroutes that action.
            setDelegates(
                homeAppointmentsPrimarySingleApptListItemDelegate(
                    HomeAppointmentsFragmentCallback(this@HomeAppointmentsFragment, 0),
                    HomeAppointmentsFragmentCallback(this@HomeAppointmentsFragment, 1)
                ),
                homeAppointmentsSecondarySingleApptListItemDelegate(
                    HomeAppointmentsFragmentCallback(this@HomeAppointmentsFragment, 2)
                ),
                homeAppointmentsPrimaryGroupApptListItemDelegate(
                    HomeAppointmentsFragmentCallback(this@HomeAppointmentsFragment, 3),
                    HomeAppointmentsFragmentCallback(this@HomeAppointmentsFragment, 4)
                ),
                homeAppointmentsSecondaryGroupApptListItemDelegate(
                    HomeAppointmentsFragmentCallback(this@HomeAppointmentsFragment, 5)
                ),
                homeAppointmentsViewMoreListItemDelegate(
                    { dispatch(HomeAppointments.Msg.OnViewAllAppointmentsClicked()) }
                )
            )
        }
    }

    /**
     * Rebuilds the whole screen from state and holds no data of its own between calls. The list
     * gets at most three items: a primary item for the first active booking, a secondary item for
     * the second, and a "view more" item when there are more. The footer and reminder area follow
     * from bookingSummary.
     */
    override fun render(state: HomeAppointments.State) {
        val summary = state.bookingSummary
        val showAlias = state.showAlias
        // Bookings that contain a cancelled appointment are not listed
        val activeBookings = state.bookings.filter { grp -> grp.entries.none { it.status == Appointment.Status.Cancelled } }

        // The full list is submitted on every render, and null is passed as the second argument.
        binding.appointmentsList.submitItems(buildList<SquireUniqueListItem> {
            // Only the first active booking becomes the large primary item. Its entries must be
            // non-empty, because first() throws otherwise.
            activeBookings.firstOrNull()?.let { group ->
                val entries = group.entries
                if (group.isGroup) {
                    // The status line reads "upcoming" only when the summary state is Show. A null
                    // summary falls through to the subcontent text.
                    HomeAppointmentsPrimaryGroupApptListItem(
                        id = entries.first().id,
                        group,
                        status = if (
                            summary?.state == HomeAppointmentsInfo.State.Show
                        ) Text.ResText(R.string.home_apptHeaderUpcoming)
                        else Text.ResText(R.string.home_apptSubcontent),
                        badge = Text.ResText(R.string.home_recurringApptBadge, listOf(entries.size)),
                        header = Text.ResText(R.string.home_apptHeaderWithSameBarberMultipleSelector, listOf(entries.first().shop.displayName(showAlias))),
                        initials = entries.first().shop.initials(showAlias),
                        logoUrl = entries.first().shop.photos.firstOrNull()?.url,
                        barberPhotoUrl = entries.first().shop.photos.firstOrNull()?.thumbnailUrl,
                        secondaryHeader = entries.first().shop.address.street,
                        secondaryActions = emptyList(),
                    ).let { add(it) }
                } else {
                    // A non-group booking is shown through its first entry only.
                    val appointment = entries.first()
                    val barber = appointment.barber
                    add(
                        HomeAppointmentsPrimarySingleApptListItem(
                            appointment.id,
                            appointment,
                            if (
                                summary?.state == HomeAppointmentsInfo.State.Show
                            ) Text.ResText(R.string.home_apptHeaderUpcoming)
                            else Text.ResText(R.string.home_apptSubcontent),
                            appointment.shop.displayName(showAlias),
                            Text.ResText(R.string.home_apptWithBarber, listOf(barber?.let { barberNameLabel(it) } ?: "")),
                            barber?.let { HomeAppointmentsPrimarySingleApptListItem.BarberInfo(it.name.initials, it.photo?.url) },
                            appointment.shop.photos.firstOrNull()?.url,
                            appointment.shop.address.street,
                            emptyList(),
                        )
                    )
                }
            }

            // The second active booking becomes the smaller secondary item, again taking data from
            // its first entry.
            activeBookings.getOrNull(1)?.let { group ->
                val entries = group.entries
                if (group.isGroup) {
                    add(
                        HomeAppointmentsSecondaryGroupApptListItem(
                            id = entries.first().id,
                            group,
                            appointmentsCountText = Text.ResText(R.string.home_recurringApptBadge, listOf(entries.size)),
                            atShopNameText = Text.ResText(R.string.home_apptHeaderWithSameBarberMultipleSelector, listOf(entries.first().shop.displayName(showAlias))),
                            shopLogoUrl = entries.first().shop.photos.firstOrNull()?.thumbnailUrl,
                            shopAliasOrNameInitials = entries.first().shop.initials(showAlias),
                            appointmentTime = Text.TemporalText(entries.first().dateTime, R.string.shared_simpleDayDotMonth, listOf(Text.PlainText(entries.first().dateTime.dayOfMonth.formatDayOfMonth()))),
                            decorations = emptyList(),
                        )
                    )
                } else {
                    add(
                        HomeAppointmentsSecondarySingleApptListItem(
                            id = entries.first().id,
                            entries.first(),
                            shopName = entries.first().shop.displayName(showAlias),
                            barberNameLabelText = Text.ResText(R.string.home_apptWithBarber, listOf(entries.first().barber?.let { barberNameLabel(it) } ?: "")),
                            barberInfo = entries.first().barber?.let { HomeAppointmentsSecondarySingleApptListItem.BarberInfo(it.name.initials, it.photo?.url) },
                            appointmentTime = Text.TemporalText(entries.first().dateTime, R.string.shared_monthDayAtTime, listOf(entries.first().dateTime.formatSpecificTime(8))),
                            decorations = emptyList(),
                        )
                    )
                }
            }

            // Bookings beyond the first two are summarised in a "view more" item
            activeBookings.size.takeIf { it > 2 }?.let {
                // The remaining count excludes the two bookings already shown. With five active
                // bookings, quantity and argument are both 3. The fixed id means there is at most
                // one such item.
                add(
                    HomeAppointmentsViewMoreListItem(
                        id = "view_more", Text.ResPluralText(
                            id = R.plurals.home_viewMoreApptBadge,
                            quantity = it - 2,
                            args = listOf(it - 2)
                        ),
                        emptyList()
                    )
                )
            }
        }, null)

        val lastBooked = summary?.lastBooked
        val lastBookedEntry = lastBooked?.entries?.firstOrNull()
        // Footer choice: a last booking dated today or later with at least one entry gives the
        // future text (date only for a group, date and time for a single booking). Otherwise a
        // group gives the singular historical text, and everything else, including a null summary,
        // gives the plural one.
        val countOfAppointments = when {
            // The comparison uses LocalDate.now() in the device's default time zone, so a booking
            // dated today still counts as upcoming.
            lastBooked != null && lastBooked.day >= LocalDate.now()
                && lastBookedEntry != null && lastBooked.isGroup -> {
                Text.ResText(
                    R.string.home_apptFooterMultipleAppointmentsMultipleSelector, listOf(
                        Text.TemporalText(
                            lastBooked.day, R.string.shared_simpleDayDotMonth
                        )
                    )
                )
            }

            lastBooked != null && lastBooked.day >= LocalDate.now()
                && lastBookedEntry != null && !lastBooked.isGroup -> {
                // Uses the first entry's time, because a single booking has one meaningful
                // appointment.
                lastBookedEntry.dateTime.let { dateTime ->
                    Text.ResText(
                        R.string.home_apptFooterMultipleAppointmentsMultipleSelector, listOf(
                            Text.TemporalText(
                                dateTime, R.string.shared_monthDayAtTime, listOf(dateTime.formatSpecificTime(8))
                            )
                        )
                    )
                }
            }

            else -> {
                // Example: a group booked for yesterday reaches this branch and shows the singular
                // historical text.
                if (lastBooked != null && lastBooked.isGroup) {
                    Text.ResText(R.string.home_appointmentsFooterHistoricalSingular)
                } else {
                    Text.ResText(R.string.home_appointmentsFooterHistoricalPlural)
                }
            }
        }
        // Resolved here against the context, because the Text values only describe resources and
        // arguments.
        binding.footerText.text = countOfAppointments.resolve(requireContext())

        binding.swipeRefresh.isRefreshing = state.isRefreshing

        val infoText = binding.infoText
        val reminderView = binding.smartReminder
        // The Show state replaces the plain info line with the animated reminder. Any other state,
        // or no summary, does the reverse.
        if (summary?.state == HomeAppointmentsInfo.State.Show) {
            infoText.visibility = View.GONE
            reminderView.visibility = View.VISIBLE
            val reminderBinding = reminderView.binding
            reminderBinding.messageText.text = summary?.message
            val animationView = reminderBinding.animationView

            // Animation only runs while the fragment reported itself visible through onResume.
            if (state.isViewVisible) {
                val messageText = reminderBinding.messageText
                // Slide the message away only once, while it is shown and not yet animating
                if (messageText.visibility == View.VISIBLE && messageText.animation == null) {
                    // The details view is made visible before the message slides away, and
                    // showDetails runs once the slide ends.
                    reminderBinding.detailsView.visibility = View.VISIBLE
                    messageText.animation?.cancel()
                    messageText.animate().apply {
                        // After a 1.5 second delay, the message fades to fully transparent over
                        // 400 ms while moving up by the reminder's visibleTranslation.
                        startDelay = 1500L
                        alpha(0f)
                        translationY(-reminderView.visibleTranslation.toFloat())
                        duration = 400
                        withEndAction { reminderView.showDetails() }
                    }
                } else {
                    // When the slide has already happened or is running, the looping animation is
                    // resumed instead of starting a new slide.
                    animationView.resumeAnimation()
                }
            } else {
                // While hidden, the animation is paused only if it is running, so a later render
                // can resume it from the same point.
                if (animationView.isAnimating) {
                    animationView.pauseAnimation()
                }
            }
        } else {
            infoText.visibility = View.VISIBLE
            infoText.text = summary?.message
            reminderView.visibility = View.GONE
            // Resetting when the reminder is hidden means the next Show state starts the sequence
            // from the beginning.
            reminderView.resetAnimation()
        }
    }

    companion object
}
