/*
 * Runs one of 29 numbered actions, or a default, when invoked, choosing by switch_id and casting
 * switch_source to the type that action needs. Most actions forward a close or back message to a
 * fragment's dispatch and return Unit. Others compute and return a value: a Boolean, a color Int,
 * a ScrimInfo, a Router, a list of views, a File or a card-range repository. The secondary
 * constructor fixes the id at 26 for calendar views. Callers must pair each id with a source of
 * the matching type and know which result type that id yields.
 */
package com.privovik.squire.screens.auth_flow.required_information

import android.view.View
import androidx.fragment.app.FragmentManager
import callbacks.Action
import com.datadog.android.rum.internal.monitor.b_2
import com.privovik.common.presentation.fragments.bottom_sheet.scrim.ScrimInfo
import com.privovik.squire.databinding.FragmentEngageCampaignDetailsBinding
import com.privovik.squire.databinding.ItemBookingChooseBarberInstagramInfoCellBinding
import com.privovik.squire.screens.auth_flow.sign_up_step_1.SignUpStep1
import com.privovik.squire.screens.auth_flow.sign_up_step_1.SignUpStep1Fragment
import com.privovik.squire.screens.auth_flow.sign_up_step_2.SignUpStep2
import com.privovik.squire.screens.auth_flow.sign_up_step_2.SignUpStep2Fragment
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCartMapper
import com.privovik.squire.screens.booking_flow_v3.choose_barber.unlock.BookingChooseBarberUnlock
import com.privovik.squire.screens.booking_flow_v3.choose_barber.unlock.BookingChooseBarberUnlockFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.about.BookingAboutLocation
import com.privovik.squire.screens.booking_flow_v3.choose_location.about.BookingAboutLocationFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.location_info.BookingAboutLocationAppearanceHelper
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.location_info.BookingMapLocationInfoFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearch
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearchFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearchMapper
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.CardEntryFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.edit.EditYourInfoFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.edit_payment_method.EditPaymentMethod
import com.privovik.squire.screens.booking_flow_v3.confirm.edit_payment_method.EditPaymentMethodFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessing
import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessingFragment
import com.privovik.squire.screens.booking_flow_v3.new_feature.NewFeature
import com.privovik.squire.screens.booking_flow_v3.new_feature.NewFeatureFragment
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCodeFragment
import com.privovik.squire.screens.home.appointments.HomeAppointments
import com.privovik.squire.screens.home.appointments.HomeAppointmentsFragment
import com.privovik.squire.screens.home.appointments.SmartReminderView
import com.privovik.squire.screens.home.personalapp.search.details.SearchProfessionalDetails
import com.privovik.squire.screens.home.personalapp.search.details.SearchProfessionalDetailsFragment
import com.privovik.squire.screens.home.personalapp.welcome.HomeWelcomeBarberFragment
import com.privovik.squire.screens.profile_flow.edit_notifications.EditNotificationsFragment
import com.privovik.squire.screens.root.RootFlowFragment
import com.privovik.squire.screens.webview.WebViewer
import com.privovik.squire.screens.webview.WebViewerFragment
import com.privovik.squire.utils.mvu.FlowNavigation
import com.privovik.squireui.widgets.async.AsyncViewInflaterDelegate
import com.privovik.squireui.widgets.calendar.ScheduleCalendarWidget
import com.privovik.take_photo.capture_photo.CapturePhoto
import com.privovik.take_photo.capture_photo.CapturePhotoFragment
import com.privovik.take_photo.capture_photo.PhotoFilesManager
import com.kizitonwose.calendarview.CalendarView
import com.stripe.android.PaymentConfiguration
import com.stripe.android.cards.DefaultCardAccountRangeRepositoryFactory
import com.stripe.android.cards.g_2
import com.stripe.android.cards.l_2
import com.stripe.android.cards.o_2
import com.stripe.android.cards.p_2
import com.stripe.android.cards.q_2
import com.stripe.android.cards.r_2
import com.stripe.android.core.networking.ApiRequest
import com.stripe.android.core.networking.DefaultAnalyticsRequestExecutor
import com.stripe.android.networking.PaymentAnalyticsEvent
import com.stripe.android.networking.PaymentAnalyticsRequestFactory
import com.stripe.android.networking.StripeApiRepository
import navigation.Router
import java.io.File
import java.time.LocalDate

/**
 * switch_source is stored untyped and cast only inside invoke, so a mismatched id and source
 * compile but throw ClassCastException when invoked; every id outside 0..28 reaches the else
 * branch, which expects a DefaultCardAccountRangeRepositoryFactory.
 */
class SwitchLambda(val switch_source: Any, val switch_id: Int) : Action {

    // Scrolls the calendar to today's date
    constructor(calendarView: CalendarView, widget: ScheduleCalendarWidget) : this(calendarView, 26)

    /**
     * Returns Any?, so the caller must know the result per id: Unit for side-effect cases, Boolean
     * for 4, Int for 10, ScrimInfo for 11, 12 and 16, and the built objects for 8, 21, 22, 28 and
     * else.
     */
    override fun invoke(): Any? {
        when (switch_id) {
            // Like most cases here, this only forwards a message; what closing does is decided by
            // the fragment's own dispatch handling.
            0 -> {
                (switch_source as RequiredInformationFragment).dispatch(RequiredInformation.Msg.Close())
                return Unit
            }
            1 -> {
                (switch_source as SignUpStep1Fragment).dispatch(SignUpStep1.Msg.Close())
                return Unit
            }
            2 -> {
                (switch_source as SignUpStep2Fragment).dispatch(SignUpStep2.Msg.Close())
                return Unit
            }
            3 -> {
                // The shimmer is stopped before the container background is cleared; both act on
                // the same cell binding.
                val binding = switch_source as ItemBookingChooseBarberInstagramInfoCellBinding
                binding.shimmerView.stop()
                binding.container.background = null
                return Unit
            }
            4 -> {
                val state = switch_source as BookingFlow.State
                // Returns true only when the flag is on, the modal has not been seen and the cart
                // mapper reports eligibility; for example flag on, seen false, eligible true gives
                // true, while seen true gives false. Because || short-circuits, isEligibleFor runs
                // only when the first two checks pass.
                if (!state.groupApptState.isAnnounceGroupAppointmentLDFlagOn || state.groupApptState.hasSeenAnnounceGroupAppointmentModal || !BookingCartMapper.isEligibleFor(state.currentScreen, state.orderSelection))
                    return false
                return true
            }
            5 -> {
                (switch_source as BookingChooseBarberUnlockFragment).dispatch(BookingChooseBarberUnlock.Msg.ScreenWasClosed)
                return Unit
            }
            6 -> {
                val manager = switch_source as FragmentManager
                // findFragmentByTag gives null when no fragment has that tag, and then no
                // transaction is begun at all.
                val mapFragment = manager.findFragmentByTag("about_location_map")
                if (mapFragment != null) {
                    manager.beginTransaction().i(mapFragment).g()
                }
                return Unit
            }
            7 -> {
                (switch_source as BookingAboutLocationFragment).dispatch(BookingAboutLocation.Msg.OnChooseConfirmed())
                return Unit
            }
            8 -> {
                val fragment = switch_source as BookingMapLocationInfoFragment
                // A new helper is built on every invocation; the !! throws NullPointerException if
                // bottomSheetBehavior is still null, so this id needs the behavior set first.
                val binding = fragment.binding
                return BookingAboutLocationAppearanceHelper(binding, fragment.bottomSheetBehavior!!)
            }
            9 -> {
                (switch_source as LocationSearchFragment).dispatch(LocationSearch.Msg.Close)
                return Unit
            }
            // The id is resolved through the mapper's resource provider context and returned as a
            // color Int; an id that does not resolve throws Resources.NotFoundException.
            10 -> return (switch_source as LocationSearchMapper).resourceProvider.context.getColor(2131099860)
            // requireContext throws IllegalStateException when the fragment is not attached, so
            // ids 11, 12 and 16 must run only while it is attached.
            11 -> return ScrimInfo.fromContext((switch_source as CardEntryFragment).requireContext())
            12 -> return ScrimInfo.fromContext((switch_source as EditYourInfoFragment).requireContext())
            13 -> {
                (switch_source as EditPaymentMethodFragment).dispatch(EditPaymentMethod.Msg.OnScreenDismissed)
                return Unit
            }
            14 -> {
                val fragment = switch_source as BookingProcessingFragment
                // When canGoBack is false nothing is dispatched, yet Unit is still returned, so
                // the caller cannot tell the two outcomes apart.
                if (fragment.canGoBack) {
                    fragment.dispatch(BookingProcessing.Msg.OnBackClicked)
                }
                return Unit
            }
            15 -> {
                (switch_source as NewFeatureFragment).dispatch(NewFeature.Msg.OnCloseClicked)
                return Unit
            }
            16 -> return ScrimInfo.fromContext((switch_source as BookingPromoCodeFragment).requireContext())
            17 -> {
                (switch_source as FragmentEngageCampaignDetailsBinding).promoShopLogo.visibility = View.GONE
                return Unit
            }
            18 -> {
                (switch_source as HomeAppointmentsFragment).dispatch(HomeAppointments.Msg.OnViewAllAppointmentsClicked())
                return Unit
            }
            19 -> {
                // The step is handed to the end action of the last label's animation.
                val step = SmartReminderView.Step.STEP_2
                val view = switch_source as SmartReminderView
                val labels = view.labels
                // Every label fades to 0 and moves up by slideOffset over 400 ms after a 2000 ms
                // delay; since all share the delay and duration they finish together, about 2400
                // ms after start.
                labels.forEachIndexed { index, label ->
                    val animator = label.animate()
                    animator.alpha(0.0f)
                    animator.translationY(-view.slideOffset)
                    animator.setDuration(400L)
                    animator.setStartDelay(2000L)
                    animator.setInterpolator(view.animationInterpolator)
                    // Only the last label gets the end action, so the follow-up runs once rather
                    // than once per label; with an empty labels list nothing animates and no end
                    // action runs.
                    if (index == labels.size - 1) {
                        animator.withEndAction(b_2(view, 5, step))
                    }
                    animator.start()
                }
                return Unit
            }
            20 -> {
                (switch_source as SearchProfessionalDetailsFragment).dispatch(SearchProfessionalDetails.Msg.OnBackClicked())
                return Unit
            }
            // The Router is looked up in the fragment's scope under the canonical name of
            // FlowNavigation as its instance name.
            21 -> return (switch_source as HomeWelcomeBarberFragment).scope
                .getInstance(Router::class.java, FlowNavigation::class.java.canonicalName)
            22 -> {
                val fragment = switch_source as EditNotificationsFragment
                // A read-only list of nine binding views in fixed order; callers that index into
                // it depend on this order.
                return listOf(
                    fragment.binding.headerLabel,
                    fragment.binding.subheaderLabel,
                    fragment.binding.sectionLabel,
                    fragment.binding.sectionHint,
                    fragment.binding.optionLabel,
                    fragment.binding.optionHint,
                    fragment.binding.titleLabel,
                    fragment.binding.descriptionLabel,
                    fragment.binding.footerLabel
                )
            }
            23 -> {
                (switch_source as RootFlowFragment).requireActivity().finish()
                return Unit
            }
            24 -> {
                (switch_source as WebViewerFragment).dispatch(WebViewer.Msg.BackClicked)
                return Unit
            }
            25 -> {
                val delegate = switch_source as AsyncViewInflaterDelegate
                // The flag is set before onInflated and onBind run, so any read of isInflated
                // during them already sees true.
                delegate.isInflated = true
                delegate.onInflated()
                val pendingState = delegate.pendingState
                // A state stored before inflation is bound once and then cleared so a later
                // invocation does not bind it again; with no pending state only the clear happens.
                if (pendingState != null) {
                    delegate.onBind(pendingState)
                }
                delegate.pendingState = null
                return Unit
            }
            26 -> {
                // LocalDate.now() uses the system default time zone, so the date follows the
                // device clock.
                val date = LocalDate.now()
                CalendarView.C0(switch_source as CalendarView, date)
                return Unit
            }
            27 -> {
                (switch_source as CapturePhotoFragment).dispatch(CapturePhoto.Msg.OnBackClicked)
                return Unit
            }
            28 -> {
                // The photos folder sits under the app cache directory; mkdirs returns false when
                // it already exists and that result is ignored, so repeat calls return the same
                // File.
                val file = File((switch_source as PhotoFilesManager).context.cacheDir, "photos")
                file.mkdirs()
                return file
            }
            else -> {
                // One store instance is passed to the in-memory source, the remote source and the
                // returned object, so all three share it.
                val store = p_2()
                val inMemorySource = o_2(store)
                val factory = switch_source as DefaultCardAccountRangeRepositoryFactory
                val appContext = factory.b
                // runCatching turns any exception from reading the payment configuration into a
                // failed Result, so a missing key never throws out of invoke.
                val publishableKey = runCatching { PaymentConfiguration.getInstance(appContext).publishableKey }
                // For each call exactly one of the two events is passed to factory.c, depending on
                // whether the key was read.
                publishableKey.onSuccess { key ->
                    factory.c(PaymentAnalyticsEvent.CardMetadataPublishableKeyAvailable, key)
                }
                publishableKey.onFailure {
                    // The literal pk_undefined is passed with the Unavailable event because no key
                    // exists in this branch.
                    factory.c(PaymentAnalyticsEvent.CardMetadataPublishableKeyUnavailable, "pk_undefined")
                }
                // Without a publishable key the remote lookup is replaced by an empty source
                val remoteSource: g_2 = publishableKey.fold(
                    onSuccess = { key ->
                        q_2(
                            StripeApiRepository(appContext, { key }),
                            ApiRequest.Options(key),
                            store,
                            DefaultAnalyticsRequestExecutor(),
                            PaymentAnalyticsRequestFactory(appContext, key)
                        )
                    },
                    onFailure = { DefaultCardAccountRangeRepositoryFactory.a_2() }
                )
                // The key Result is read once and reused by fold, so the configuration is not
                // queried twice; on success the remote source uses that one key for the
                // repository, request options and request factory.
                return l_2(inMemorySource, remoteSource, r_2(), store)
            }
        }
    }
}
