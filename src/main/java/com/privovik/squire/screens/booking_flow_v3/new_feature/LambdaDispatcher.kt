/*
 * Implements many small callbacks as one Function1 class: each instance holds a target object and
 * an integer kind, and every invoke runs the when branch for that kind. Each branch casts p1 and
 * target to the types it expects, so a kind paired with the wrong target or argument fails with
 * ClassCastException only when invoked. The branches bind fragment arguments into a Toothpick
 * Module, wire click handlers and callbacks onto list item holders, forward messages to screen
 * dispatch methods, and build a view binding from child lookups. Others format calendar months and
 * create or update Stripe payment UI objects. The only per-instance state is the two constructor
 * values, so one instance can be invoked any number of times.
 */
package com.privovik.squire.screens.booking_flow_v3.new_feature

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.material.ModalBottomSheetValue
import androidx.viewbinding.ViewBindings
import app.bindings.ActionDispatcher
import app.bindings.ViewClickHandler
import jalrivio.SingletonSupplier
import lifecyclebinding.LifecycleBinder
import lifecyclebinding.ViewCallbackAction
import listbinding.ItemListAction
import app.list.binding.ListItemBinder
import com.privovik.common.analytics.AnalyticsService
import com.privovik.common.presentation.fragments.bottom_sheet.views.BottomSheetLinearLayout
import com.privovik.splash.environment_switcher.ApptReviewsClickAction
import com.privovik.squire.databinding.FragmentDisconnectFromBarberBinding
import com.privovik.squire.databinding.ItemBarberVideoTextBinding
import com.privovik.squire.databinding.ItemBookingThankYouAddToCalendarBinding
import com.privovik.squire.databinding.ItemBookingThankYouVerifyPhoneBinding
import com.privovik.squire.databinding.ItemShopLocationBinding
import com.privovik.squire.screens.booking_flow_v3.new_feature.data.NewFeatureArgs
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCodeFragment
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingFlowLambdaDispatcher
import com.privovik.squire.screens.booking_flow_v3.thank_you.ThankYouAnalyticsProps
import com.privovik.squire.screens.booking_flow_v3.thank_you.ThankYouCallback
import com.privovik.squire.screens.booking_flow_v3.thank_you.ThankYouVerifyPhoneCallback
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetailsFragment
import com.privovik.squire.screens.engage_campaign.data.EngageCampaignDetailsArgs
import com.privovik.squire.screens.home.main_flow.HomeMainFlow
import com.privovik.squire.screens.home.main_flow.HomeMainFlowFragment
import com.privovik.squire.screens.home.main_flow.HomePersonalAppMainFlowFragment
import com.privovik.squire.screens.home.personalapp.barber.BarberAppointmentCallback
import com.privovik.squire.screens.home.personalapp.barber.BarberItemAction
import com.privovik.squire.screens.home.personalapp.barber.BarberItemCallback
import com.privovik.squire.screens.home.personalapp.barber.BarberVideoLifecycleObserver
import com.privovik.squire.screens.home.personalapp.disconnect.DisconnectFromBarberFragment
import com.privovik.squire.screens.home.personalapp.search.list.SearchForProfessional
import com.privovik.squire.screens.home.personalapp.search.list.SearchForProfessionalFragment
import com.privovik.squire.screens.webview.WebViewer
import com.privovik.squire.screens.webview.WebViewerFragment
import com.privovik.squire.utils.deeplink.DeepLinkResult
import com.privovik.squireui.buttons.CloseButton
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.databinding.ComponentItemLeftRightTextsBinding
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.indicators.SquireLoadingWithSuccessWidget
import com.privovik.squireui.widgets.calendar.ScheduleCalendarWidget
import com.privovik.take_photo.TakePhotoScreensCreator
import com.privovik.take_photo.capture_photo.CapturePhoto
import com.privovik.take_photo.photo_preview.PhotoPreviewFragment
import com.stripe.android.customersheet.CustomerSheetActivity
import com.stripe.android.link.ui.signup.SignUpViewModel
import com.stripe.android.model.PaymentMethod
import com.stripe.android.payments.core.authentication.threeds2.Stripe3DS2NextActionHandler
import com.stripe.android.paymentsheet.SavedPaymentMethodMutator
import com.stripe.android.paymentsheet.paymentdatacollection.bacs.BacsMandateConfirmationActivity
import com.stripe.android.paymentsheet.paymentdatacollection.cvcrecollection.DefaultCvcRecollectionInteractor
import com.stripe.android.paymentsheet.ui.DefaultSelectSavedPaymentMethodsInteractor
import com.stripe.android.paymentsheet.verticalmode.DefaultManageScreenInteractor
import toothpick.config.Module
import java.time.YearMonth

/** Function1 whose behaviour is chosen by [kind]; [target] is the object each branch works on. */
class LambdaDispatcher(
    private val target: Any,
    private val kind: Int,
) : Function1<Any, Any?> {
    /**
     * The return type is non-null Any although the interface allows Any?. Branches that only act
     * return Unit, and the rest return the object they build, so a caller must know the kind to
     * use or cast the result.
     */
    override fun invoke(p1: Any): Any {
        // The casts are unchecked against kind. Kinds 1, 14, 16, 23 and 28 never read p1.
        when (kind) {
            0 -> {
                // Binds NewFeatureArgs in the module to the value the fragment's args delegate
                // yields for the property at index 1 of argumentProperties, so anything injected
                // from this module gets the args the fragment holds; a value of another type
                // throws ClassCastException.
                val module = p1 as Module
                val bound = module.bind(NewFeatureArgs::class.java)
                val fragment = target as NewFeatureFragment
                val argsDelegate = fragment.argsDelegate
                val property = NewFeatureFragment.argumentProperties[1]
                bound.toInstance(argsDelegate.getValue(fragment, property) as NewFeatureArgs)
                return Unit
            }
            1 -> {
                val fragment = target as BookingPromoCodeFragment
                // Apply is enabled only while the input has a non-whitespace character: an empty
                // field or one holding just spaces leaves it disabled, while " AB1 " enables it.
                fragment.binding.applyButton.isEnabled = !fragment.binding.promoCodeInput.text.isBlank()
                return Unit
            }
            2 -> {
                // The whole row root becomes clickable and forwards to the ThankYouCallback
                // through ViewClickHandler kind 22, which also receives the holder.
                val holder = p1 as V8.b_2<*, *>
                val root = (holder.u as ItemBookingThankYouAddToCalendarBinding).root
                root.setOnClickListener(ViewClickHandler(target as ThankYouCallback, 22, holder))
                // This kind hands holder.s a ThankYouAnalyticsProps built with 1, where kinds 3, 5
                // and 6 pass a ListItemBinder instead.
                holder.s(ThankYouAnalyticsProps(1))
                return Unit
            }
            3 -> {
                // Same wiring as kind 2 but on the binding's container, with handler kind 23 and
                // ListItemBinder kind 11.
                val holder = p1 as V8.b_2<*, *>
                val container = (holder.u as ComponentItemLeftRightTextsBinding).container
                container.setOnClickListener(ViewClickHandler(target as ThankYouCallback, 23, holder))
                holder.s(ListItemBinder(holder, 11))
                return Unit
            }
            // Unwraps p1 as a Boolean for the target dispatcher; any other argument type throws
            // ClassCastException.
            4 -> {
                (target as BookingFlowLambdaDispatcher).invoke(p1 as Boolean)
                return Unit
            }
            5 -> {
                val holder = p1 as V8.b_2<*, *>
                val verifyButton = (holder.u as ItemBookingThankYouVerifyPhoneBinding).verifyButton
                // Unlike kinds 2, 3 and 6, only the verify button reacts to clicks, and its action
                // receives the callback and kind 26 but not the holder.
                verifyButton.setOnClickListener(ApptReviewsClickAction(target as ThankYouVerifyPhoneCallback, 26))
                holder.s(ListItemBinder(holder, 14))
                return Unit
            }
            6 -> {
                val holder = p1 as V8.b_2<*, *>
                val binding = holder.u as ItemShopLocationBinding
                binding.container.setOnClickListener(ViewClickHandler(target as ThankYouCallback, 24, holder))
                // Clips the map view's drawing to its outline so it stays inside the outline's
                // shape.
                binding.mapView.setClipToOutline(true)
                holder.s(ListItemBinder(holder, 16))
                return Unit
            }
            7 -> {
                // Same pattern as kind 0: binds EngageCampaignDetailsArgs to the value read
                // through property index 1 of this fragment's argumentProperties.
                val module = p1 as Module
                val bound = module.bind(EngageCampaignDetailsArgs::class.java)
                val fragment = target as EngageCampaignDetailsFragment
                val argsDelegate = fragment.argsDelegate
                val property = EngageCampaignDetailsFragment.argumentProperties[1]
                bound.toInstance(argsDelegate.getValue(fragment, property) as EngageCampaignDetailsArgs)
                return Unit
            }
            8 -> {
                // Kinds 8 and 9 take the same HomeMainFlow.Msg type, so only the kind decides
                // which of the two fragments dispatches it.
                val msg = p1 as HomeMainFlow.Msg
                (target as HomeMainFlowFragment).dispatch(msg)
                return Unit
            }
            9 -> {
                val msg = p1 as HomeMainFlow.Msg
                (target as HomePersonalAppMainFlowFragment).dispatch(msg)
                return Unit
            }
            10 -> {
                val holder = p1 as V8.b_2<*, *>
                // One observer is created per call and shared by the LifecycleBinder and
                // ViewCallbackAction below, so both refer to the same instance.
                val callback = BarberVideoLifecycleObserver(holder)
                val binding = holder.u as ItemBarberVideoTextBinding
                // The player is set muted and looping before any action is attached to the holder.
                binding.player.setMuted(true)
                binding.player.setLooping(true)
                holder.s(ListItemBinder(holder, 17))
                // target must be an androidx.lifecycle.E_2; the same object is passed as owner to
                // both LifecycleBinder and ViewCallbackAction.
                val owner = target as androidx.lifecycle.E_2
                holder.u(LifecycleBinder(owner, 4, callback, holder))
                holder.v(ViewCallbackAction(owner, 11, callback))
                holder.w(ItemListAction(holder, 14))
                return Unit
            }
            11 -> {
                val holder = p1 as V8.b_2<*, *>
                // Kinds 11 and 12 differ only in the BarberItemAction kind, 1 here and 0 below,
                // and in the callback type target must have.
                holder.s(BarberItemAction(holder, 1, target as BarberItemCallback))
                return Unit
            }
            12 -> {
                val holder = p1 as V8.b_2<*, *>
                holder.s(BarberItemAction(holder, 0, target as BarberAppointmentCallback))
                return Unit
            }
            13 -> {
                val holder = p1 as V8.b_2<*, *>
                // Passes ActionDispatcher kind 29 to holder.s and ItemListAction kind 13 to
                // holder.w; kind 10 uses ItemListAction kind 14.
                holder.s(ActionDispatcher(holder, 29, target as BarberItemCallback))
                holder.w(ItemListAction(holder, 13))
                return Unit
            }
            14 -> {
                // Builds FragmentDisconnectFromBarberBinding from the root view returned by F();
                // the !! throws NullPointerException when F() returns null.
                val rootView = (target as DisconnectFromBarberFragment).F()!!
                // Id of the child view that is checked next; named in the error if it is missing.
                var id = 2131361985
                // id is set before each lookup, so when a lookup returns null the nesting is left
                // with id naming that view. The views at 2131362105, 2131362306 and 2131363317
                // must be present but are not passed to the binding.
                val avatarView = ViewBindings.findChildViewById<SquireAvatarView>(rootView, 2131361985)
                if (avatarView != null) {
                    id = 2131362012
                    val frameLayout = ViewBindings.findChildViewById<FrameLayout>(rootView, 2131362012)
                    if (frameLayout != null) {
                        id = 2131362086
                        val firstButton = ViewBindings.findChildViewById<PrimaryButton>(rootView, 2131362086)
                        if (firstButton != null) {
                            id = 2131362087
                            val secondButton = ViewBindings.findChildViewById<PrimaryButton>(rootView, 2131362087)
                            if (secondButton != null) {
                                id = 2131362105
                                if (ViewBindings.findChildViewById<LinearLayout>(rootView, 2131362105) != null) {
                                    id = 2131362207
                                    val closeButton = ViewBindings.findChildViewById<CloseButton>(rootView, 2131362207)
                                    if (closeButton != null) {
                                        id = 2131362306
                                        if (ViewBindings.findChildViewById<TextView>(rootView, 2131362306) != null) {
                                            id = 2131362563
                                            val loadingWidget = ViewBindings.findChildViewById<SquireLoadingWithSuccessWidget>(rootView, 2131362563)
                                            if (loadingWidget != null) {
                                                id = 2131363317
                                                if (ViewBindings.findChildViewById<TextView>(rootView, 2131363317) != null) {
                                                    // Even with every child present, a root that is not
                                                    // a BottomSheetLinearLayout throws
                                                    // ClassCastException.
                                                    val layout = rootView as BottomSheetLinearLayout
                                                    return FragmentDisconnectFromBarberBinding(layout, avatarView, frameLayout, firstButton, secondButton, closeButton, loadingWidget)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only after a failed lookup; the remembered id is turned into its
                // resource name for the message.
                val resourceName = rootView.resources.getResourceName(id)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            15 -> {
                // p1 is the id string, wrapped into an OnProfessionalClicked message for the
                // fragment.
                val id = p1 as String
                val onProfessionalClicked = SearchForProfessional.Msg.OnProfessionalClicked(id)
                (target as SearchForProfessionalFragment).dispatch(onProfessionalClicked)
                return Unit
            }
            16 -> {
                // Ignores p1 and returns the captured AnalyticsService, so every call yields that
                // same object.
                return target as AnalyticsService
            }
            17 -> {
                // Wraps the detected deep link in OnDeepLinkDetected and dispatches it to the web
                // viewer fragment.
                val dl = p1 as DeepLinkResult.DeepLink
                val onDeepLinkDetected = WebViewer.Msg.OnDeepLinkDetected(dl)
                (target as WebViewerFragment).dispatch(onDeepLinkDetected)
                return Unit
            }
            18 -> {
                val month = p1 as YearMonth
                // Reads the current year from the system clock on each call: if now is in year Y,
                // any month of Y uses sameYearFormat and a month of any other year uses
                // otherYearFormat, so the same month can format differently after a year change.
                val year = YearMonth.now().year
                val targetYear = month.year
                val widget = target as ScheduleCalendarWidget
                val format = if (year == targetYear) widget.sameYearFormat else widget.otherYearFormat
                return format.format(month)
            }
            19 -> {
                val factory = p1 as TakePhotoScreensCreator
                // Here the roles are swapped: target is the PhotoReady message and p1 the screen
                // factory, and the preview is created from the message's photo.
                val msg = target as CapturePhoto.Msg.PhotoReady
                return factory.createPhotoPreview(msg.photo)
            }
            20 -> {
                val module = p1 as Module
                val bound = module.bind(String::class.java)
                val fragment = target as PhotoPreviewFragment
                // Binds String itself to the path read through property index 0, so every String
                // injection from this module receives that path.
                bound.toInstance(fragment.pathDelegate.getValue(fragment, PhotoPreviewFragment.argumentProperties[0]) as String)
                return Unit
            }
            21 -> {
                // Returns the object built by s_2 from the host given in p1.
                val host = p1 as com.stripe.android.view.c_2
                return com.stripe.android.s_2(host)
            }
            22 -> {
                // Returns true for every state except Hidden. For Hidden, the view model's current
                // state value decides: b_2, d_2 and c_2 return true, and a_2 returns true unless
                // its c is the US bank account type code and its u is non-null.
                val state = p1 as ModalBottomSheetValue
                var result = false
                if (state == ModalBottomSheetValue.Hidden) {
                    val viewModel = (target as CustomerSheetActivity).n()
                    val uiState = viewModel.z.d.invoke() as com.stripe.android.customersheet.E_2
                    if (uiState !is com.stripe.android.customersheet.E_2.b_2
                        && uiState !is com.stripe.android.customersheet.E_2.d_2
                        && uiState !is com.stripe.android.customersheet.E_2.c_2) {
                        // Any value that is none of the four checked subtypes throws
                        // NoWhenBranchMatchedException.
                        if (uiState !is com.stripe.android.customersheet.E_2.a_2) {
                            throw NoWhenBranchMatchedException()
                        }
                        // In the refused case the result stays false and the list held by y is
                        // rewritten instead.
                        val code = PaymentMethod.Type.USBankAccount.code
                        if (uiState.c == code && uiState.u != null) {
                            val stateHolder = viewModel.y
                            // Compare-and-set loop: read the current list, build a copy of the
                            // same size and order where each a_2 entry is recreated through a_2.c
                            // and other entries are kept, and retry from a fresh read if
                            // compareAndSet fails because the value changed meanwhile.
                            do {
                                val previous = stateHolder.value
                                val states = previous as List<com.stripe.android.customersheet.E_2>
                                val destination = ArrayList<com.stripe.android.customersheet.E_2>(states.size)
                                for (item in states) {
                                    destination.add(
                                        if (item is com.stripe.android.customersheet.E_2.a_2) {
                                            com.stripe.android.customersheet.E_2.a_2.c(
                                                item, null, null, null, null, null, false, false, null, null, false, null,
                                                null, false, true, null, 917503
                                            )
                                        } else {
                                            item
                                        }
                                    )
                                }
                            } while (!stateHolder.compareAndSet(previous, destination))
                        } else {
                            result = true
                        }
                    } else {
                        result = true
                    }
                } else {
                    result = true
                }
                return result
            }
            23 -> {
                // Ignores p1. The component's a and the objects returned by get() on r, s and j
                // are read on each call and passed to SignUpViewModel, with the account object
                // placed before the event reporter.
                val component = target as ma.a_2
                val configuration = component.a
                val eventReporter = component.r.get() as com.stripe.android.link.analytics.y_2
                val accountManager = component.s.get() as com.stripe.android.link.account.d_2
                val validator = component.j.get() as aa.e_2
                return SignUpViewModel(configuration, accountManager, eventReporter, validator)
            }
            24 -> {
                val act = p1 as com.stripe.android.view.c_2
                val launcher = (target as Stripe3DS2NextActionHandler).e
                // Uses h built from the handler's e when e is set; otherwise builds g_2 from the
                // host in p1, so p1 is used only when e is null.
                val handler = if (launcher != null) com.stripe.android.payments.core.authentication.threeds2.h(launcher) else com.stripe.android.payments.core.authentication.threeds2.g_2(act)
                return handler
            }
            25 -> {
                val completion = p1 as com.stripe.android.paymentsheet.paymentdatacollection.cvcrecollection.f_2
                val navigator = target as com.stripe.android.paymentsheet.navigation.f_2
                val interactor = navigator.c as DefaultCvcRecollectionInteractor
                val uiState = interactor.c.c.value as com.stripe.android.paymentsheet.paymentdatacollection.cvcrecollection.y_2
                // notProcessing is the negation of uiState.b, and isRecollected is true only when
                // completion is an e_2; both feed F_2.p, whose first argument here is false.
                val notProcessing = !uiState.b
                val isRecollected = completion is com.stripe.android.paymentsheet.paymentdatacollection.cvcrecollection.e_2
                val supplier = SingletonSupplier(0)
                return com.stripe.android.paymentsheet.ui.F_2.p(false, notProcessing, com.stripe.android.paymentsheet.ui.u0_2(isRecollected, false, supplier))
            }
            26 -> {
                val state = p1 as com.stripe.android.paymentsheet.verticalmode.p_2
                val host = target as com.stripe.android.paymentsheet.navigation.h
                val interactor = host.c as DefaultManageScreenInteractor
                val callback = com.stripe.android.paymentelement.b_2(host, 3)
                val content = com.stripe.android.paymentsheet.ui.u0_2(state.c, state.d, callback)
                // Same shape as kinds 25 and 27, but F_2.p gets true as first argument and the
                // interactor's h as second, and the b_2 callback is built with the host and kind
                // 3.
                return com.stripe.android.paymentsheet.ui.F_2.p(true, interactor.h, content)
            }
            27 -> {
                val state = p1 as com.stripe.android.paymentsheet.ui.s1_2
                val navigator = target as com.stripe.android.paymentsheet.navigation.l_2
                // The second F_2.p argument is the interactor's l, the b_2 callback gets the
                // navigator and kind 4, and the first argument is false as in kind 25.
                val removeEnabled = (navigator.c as DefaultSelectSavedPaymentMethodsInteractor).l
                val callback = com.stripe.android.paymentelement.b_2(navigator, 4)
                val content = com.stripe.android.paymentsheet.ui.u0_2(state.c, state.e, callback)
                return com.stripe.android.paymentsheet.ui.F_2.p(false, removeEnabled, content)
            }
            28 -> {
                (target as BacsMandateConfirmationActivity).m()
                    .h0(com.stripe.android.paymentsheet.paymentdatacollection.bacs.h.a)
                return Unit
            }
            else -> {
                // Every kind not matched above, including negatives and values above 28, ends
                // here, so target must be a SavedPaymentMethodMutator and p1 an n_2.
                val selection = p1 as com.stripe.android.paymentsheet.n_2
                (target as SavedPaymentMethodMutator).e(selection)
                return Unit
            }
        }
    }
}
