/*
 * Bundles many small, unrelated callbacks behind one Action, selected by switchId and fed by two
 * untyped arguments. The constructor stores the arguments; invoke casts them to whatever the
 * chosen branch expects and then does that branch's work. Each call reads and casts the arguments
 * again, so a wrong type pairing throws ClassCastException only when the action runs. Branches
 * that only cause side effects return Unit. The others return a value: a scoped instance, a serial
 * descriptor, a view, a ViewModelProvider, a network response, a Boolean or a name map.
 */
package app.tasks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.i_2
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.I0_2
import androidx.compose.ui.platform.Y_2
import androidx.compose.ui.text.input.J_2
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import animation.ViewBindingCallback
import bindings.ShippingInfoBinding
import callbacks.Action
import com.fullstory.FS
import com.privovik.alerts.AlertListItem
import com.privovik.common.presentation.fragments.EffektCompositeFragment
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.viewmodel.ViewModelFactory
import com.privovik.debugpanel.DebugPanelActivity
import com.privovik.debugpanel.DebugPanelPagesProvider
import com.privovik.resources.Color
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.android.main.ScopeProvider
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.features.times.DayInfo
import com.privovik.squire.data.features.times.TimeInfo
import com.privovik.squire.debugpanel.DebugPagesProvider
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCartBottomSheetFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMapFragment
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelectionFragment
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.ChooseTimeBindingFactory
import com.privovik.squire.screens.home.personalapp.barber.HomeBarberVideoLifecycleObserver
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.stripe.android.core.exception.APIConnectionException
import com.stripe.android.core.exception.StripeException
import com.stripe.android.core.networking.A_2
import com.stripe.android.core.networking.B_2
import com.stripe.android.core.networking.DefaultAnalyticsRequestExecutor
import com.stripe.android.core.networking.StripeRequest
import com.stripe.android.core.networking.j_2
import com.stripe.android.core.networking.n_2
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.networking.PaymentAnalyticsRequestFactory
import com.stripe.android.payments.core.analytics.ErrorReporter
import com.stripe.android.payments.core.analytics.RealErrorReporter
import com.stripe.android.payments.core.authentication.DefaultPaymentNextActionHandlerRegistry
import com.stripe.android.paymentsheet.PaymentSheetNextActionHandlers
import com.stripe.android.paymentsheet.model.PaymentSelection
import com.stripe.android.paymentsheet.navigation.g_2
import com.stripe.android.paymentsheet.paymentdatacollection.ach.USBankAccountFormViewModel
import com.stripe.android.paymentsheet.paymentdatacollection.ach.m_2
import com.stripe.android.paymentsheet.paymentdatacollection.polling.PollingActivity
import com.stripe.android.paymentsheet.paymentdatacollection.polling.PollingState
import com.stripe.android.paymentsheet.paymentdatacollection.polling.PollingViewModel
import com.stripe.android.paymentsheet.paymentdatacollection.polling.o_2
import com.stripe.android.paymentsheet.ui.DefaultAddPaymentMethodInteractor
import com.stripe.android.paymentsheet.ui.F1_2
import com.stripe.android.paymentsheet.ui.r_2
import com.stripe.android.paymentsheet.verticalmode.DefaultPaymentMethodVerticalLayoutInteractor
import com.stripe.android.paymentsheet.verticalmode.K_2
import com.stripe.android.paymentsheet.verticalmode.c0_2
import com.stripe.android.paymentsheet.viewmodels.BaseSheetViewModel
import com.stripe.android.ui.core.cardscan.CardScanActivity
import com.stripe.android.view.CountryTextInputLayout
import com.stripe.android.view.ShippingInfoWidget
import com.stripe.android.view.StripeEditText
import components.ComponentAlias
import config.KeyProviders
import config.WorkContexts
import descriptors.DescriptorBuilders
import forms.FormArguments
import holders.ItemHolder
import intl.AppLocale
import intl.LocaleHolder
import json.AlternativeNames
import json.JsonFormat
import kinds.EnumKind
import kinds.ObjectKind
import kinds.SealedKind
import app.bindings.SwitchingFunction
import logging.Loggers
import polymorphic.SealedDescriptorBuilder
import polymorphic.SealedTypeSerializer
import reporting.ErrorReports
import serializers.EnumTypeDescriptor
import serializers.EnumTypeSerializer
import serializers.SingletonSerializer
import views.ViewFinder
import java.io.IOException
import java.net.URL
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import kotlin.collections.N_2
import kotlin.jvm.internal.Ref
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.internal.q_2
import toothpick.Scope

/**
 * The meaning of firstArg and secondArg depends entirely on switchId. Nothing checks the pairing
 * at construction, so the caller must supply the types that the matching branch casts to.
 */
class ViewCallbackAction(
    @JvmField val firstArg: Any?,
    @JvmField val switchId: Int,
    @JvmField val secondArg: Any?
) : Action {
    /**
     * Any switchId outside 0 to 28 is not rejected. It falls into the else branch and builds the
     * enum name map, so an unexpected id still casts the arguments to SerialDescriptor and
     * JsonFormat.
     */
    override fun invoke(): Any? {
        return when (switchId) {
            // Asks the fragment's Toothpick scope for a ComponentAlias named by the class's
            // canonical name. A null class, or one with no canonical name such as an anonymous
            // class, gives a null name and so requests the unnamed binding.
            0 -> (firstArg as EffektFragment).scope.getInstance(ComponentAlias::class.java, (secondArg as Class<*>?)?.canonicalName)
            1 -> {
                val debugPageProvider = firstArg as DebugPagesProvider
                val debugPanelActivity = secondArg as DebugPanelActivity

                // The warning is shown before the restart, so the message is issued against the
                // activity that is about to be restarted.
                debugPageProvider.showWarning("change will be reverted. enable override first", debugPanelActivity)
                DebugPanelPagesProvider.restart(debugPanelActivity)
                Unit
            }
            2 -> {
                val serializer = secondArg as SealedTypeSerializer
                // Builds a sealed-kind descriptor named by firstArg with an empty type-parameter
                // array. The element setup is left to the SealedDescriptorBuilder wrapping the
                // serializer.
                DescriptorBuilders.build(firstArg as String, SealedKind, arrayOf<SerialDescriptor>(), SealedDescriptorBuilder(serializer, 0))
            }
            3 -> with(firstArg as EnumTypeSerializer) {
                // An overriddenDescriptor wins when present. Otherwise a new descriptor is built
                // on every call, with one non-optional element per constant in declaration order,
                // so an enum of three constants gets elements 0, 1 and 2.
                overriddenDescriptor ?: EnumTypeDescriptor(secondArg as String, values.size).apply {
                    values.forEach { addElement(it.name, false) }
                }
            }
            // Mirrors branch 2, but with ObjectKind and a SwitchingFunction over the singleton
            // serializer as the element builder.
            4 -> DescriptorBuilders.build(firstArg as String, ObjectKind, arrayOf<SerialDescriptor>(), SwitchingFunction(secondArg as SingletonSerializer, 12))
            // Does nothing when the item's animator is null. The item must be an AlertListItem or
            // the cast throws.
            5 -> {
                ((firstArg as ItemHolder).item as AlertListItem).animator?.removeUpdateListener(secondArg as ViewBindingCallback)
                Unit
            }
            // Needs a parent fragment whose view has been created; otherwise the cast to ViewGroup
            // throws. The branch returns the new overlay view.
            6 -> (firstArg as BookingCartBottomSheetFragment).parentFragment
                .let { it?.requireView() as ViewGroup }
                .let { parentView ->
                    View(parentView.context).apply {
                        setBackgroundColor((secondArg as Color.ThemeColor).resolve(parentView.context))
                        // The overlay starts fully transparent but is attached and covering the
                        // parent; the caller changes alpha through the returned view.
                        alpha = 0F

                        parentView.addView(this)

                        // This must come after addView. A fresh View has null layoutParams until
                        // the parent assigns defaults, and the cast requires the parent to hand
                        // out MarginLayoutParams.
                        layoutParams = (layoutParams as ViewGroup.MarginLayoutParams)
                            .apply {
                                width = ViewGroup.LayoutParams.MATCH_PARENT
                                height = ViewGroup.LayoutParams.MATCH_PARENT
                            }
                    }
                }
            // The scope comes from the wrapped Action at call time. The fragment is both the
            // ViewModelStoreOwner and the factory's owner, and the branch returns the provider
            // rather than a view model.
            7 -> {
                val scope = (secondArg as Action).invoke() as Scope
                ViewModelProvider(
                    firstArg as EffektCompositeFragment,
                    ViewModelFactory(scope, firstArg as EffektCompositeFragment)
                )
            }
            // Same as branch 7, but for the main activity, with the scope taken from its
            // ScopeProvider.
            8 -> {
                val scope = (secondArg as ScopeProvider).invoke() as Scope
                ViewModelProvider(
                    firstArg as MainActivity,
                    ViewModelFactory(scope, firstArg as MainActivity)
                )
            }
            // The shown address comes from the selected shop, or else from whatever N_2.M yields
            // for the shop list. A null shop or a blank address hides it whatever the appearance
            // state is.
            9 -> {
                val state = secondArg as BookingMap.State
                val venue = state.selectedShop ?: N_2.M(state.shops) as Shop?
                val address = venue?.address?.fullAddress

                // The address is hidden only while the map is Expanding or Expanded. Because the
                // when covers the sealed states exhaustively, adding a state forces a decision
                // here.
                val isAddressVisible = if (!address.isNullOrBlank()) {
                    when (state.appearanceState) {
                        is BookingMap.State.AppearanceState.Minimized,
                        is BookingMap.State.AppearanceState.ExpandingRequested -> true
                        is BookingMap.State.AppearanceState.Expanding,
                        is BookingMap.State.AppearanceState.Expanded -> false
                        is BookingMap.State.AppearanceState.Minimizing,
                        is BookingMap.State.AppearanceState.SlidingDown,
                        is BookingMap.State.AppearanceState.PreloadingSnapshotsRequested,
                        is BookingMap.State.AppearanceState.PreloadingSnapshots -> true
                    }
                } else {
                    false
                }

                (firstArg as BookingMapFragment).updateAddressVisibility(isAddressVisible)
                Unit
            }
            10 -> {
                // The BooleanRef is a mutable flag shared with the code that built this action.
                // m0(0) runs only if that flag is true at the moment of invocation.
                if ((firstArg as Ref.BooleanRef).element) {
                    (secondArg as BookingChooseTimeSelectionFragment).binding.timesList.m0(0)
                }
                Unit
            }
            11 -> {
                (firstArg as LifecycleOwner).lifecycle.c(secondArg as HomeBarberVideoLifecycleObserver)
                Unit
            }
            12 -> {
                // Opens a connection to the request URL, wrapped by FS.urlconnection_wrapInstance
                // and then by Firebase Performance instrumentation. The cast to HttpsURLConnection
                // throws for a non-HTTPS URL.
                val client = firstArg as n_2
                client.b as j_2
                val request = secondArg as StripeRequest
                val configureConnection = ChooseTimeBindingFactory(25)
                val connection = FirebasePerfUrlConnection.instrument(
                    FS.urlconnection_wrapInstance(URL(request.f()).openConnection())
                ) as HttpsURLConnection
                // The connection is configured from the request before it is wrapped as A_2 and
                // read.
                configureConnection.invoke(connection, request)
                val stripeConnection: A_2 = B_2(connection)
                val url = request.f()
                val logger = client.e

                // A successful result is logged via toString before it is returned.
                runCatching {
                    stripeConnection.a().also { logger.info(it.toString()) }
                }.getOrElse { error ->
                    logger.error("Exception while making Stripe API request", error)
                    // Every failure is logged first. An IOException is then rethrown as
                    // APIConnectionException carrying the URL; any other throwable is rethrown
                    // unchanged.
                    throw if (error is IOException) APIConnectionException.a(error, url) else error
                }
            }
            13 -> {
                (firstArg as Action).invoke()
                (secondArg as I0_2?)?.let { (it as Y_2).a.a() }
                Unit
            }
            14 -> {
                // When this flag is false, no reflective lookup happens and the result is simply
                // an empty map.
                val isEnabled = (firstArg as DefaultPaymentNextActionHandlerRegistry).d
                // The handlers are looked up reflectively; a failure is reported and no handlers are used
                try {
                    if (isEnabled) {
                        // INSTANCE is the static field of a Kotlin object, hence the null
                        // receiver. The following get() call must return a Map or the cast throws
                        // into the catch below.
                        val handlers = PaymentSheetNextActionHandlers::class.java.getDeclaredField("INSTANCE").get(null)
                        handlers.javaClass.getDeclaredMethod("get").invoke(handlers) as Map<*, *>
                    } else {
                        emptyMap<Any, Any>()
                    }
                } catch (paymentSheetClassNotFoundException: Exception) {
                    // The application context is used so that the reporter does not keep a
                    // reference to the activity or view context that was passed in.
                    val context = (secondArg as Context).applicationContext
                    val reporter = RealErrorReporter(
                        DefaultAnalyticsRequestExecutor(Loggers.noOp, WorkContexts.create()),
                        PaymentAnalyticsRequestFactory(
                            context,
                            KeyProviders.fromContext(context),
                            emptySet()
                        )
                    )
                    // Reports the failure as PAYMENT_SHEET_AUTHENTICATORS_NOT_FOUND, wrapping the
                    // caught exception as a StripeException.
                    ErrorReports.report(
                        reporter,
                        ErrorReporter.UnexpectedErrorEvent.PAYMENT_SHEET_AUTHENTICATORS_NOT_FOUND,
                        StripeException.a(paymentSheetClassNotFoundException),
                        null,
                        4
                    )
                    emptyMap<Any, Any>()
                }
            }
            // A lock-free update. It reads the back stack, derives the new value from it and
            // secondArg, and retries whenever compareAndSet finds that another writer changed it
            // in between. The derivation may therefore run several times and must not have side
            // effects.
            15 -> {
                val navigationHandler = firstArg as com.stripe.android.paymentsheet.navigation.b_2
                do {
                    val backStack = navigationHandler.d
                    val state = backStack.value
                    val newState = N_2.e0(N_2.Z(g_2.c, state), secondArg)
                } while (!backStack.compareAndSet(state, newState))
                Unit
            }
            16 -> {
                // The safe cast turns any selection that is not a new US bank account into null.
                val args = firstArg as m_2
                val paymentSelection = args.l as? PaymentSelection.New.USBankAccount

                // Fields are passed by position, with d after i and k before j. Keep this order in
                // step with the callee's parameters, since a swap of same-typed values would
                // compile silently.
                USBankAccountFormViewModel.a_2(
                    args.a,
                    args.b,
                    args.c,
                    secondArg as FormArguments,
                    args.e,
                    args.f,
                    args.g,
                    args.h,
                    args.i,
                    args.d,
                    paymentSelection,
                    args.k,
                    args.j
                )
            }
            17 -> {
                // Reads the state at invocation time, not at construction. i0 is called only when
                // polling has Failed.
                val state = (secondArg as MutableState<o_2>).value
                if (state.c == PollingState.Failed) {
                    ((firstArg as PollingActivity).f.value as PollingViewModel).i0()
                }
                Unit
            }
            18 -> {
                (firstArg as DefaultAddPaymentMethodInteractor)
                    .a(com.stripe.android.paymentsheet.ui.b_2.c_2((secondArg as MutableState<com.stripe.android.paymentsheet.ui.a_2>).value.a))
                Unit
            }
            19 -> {
                // Creates a new interactor on every call, from the view model and the metadata. It
                // is then handed, wrapped in d_2, to the view model's u.
                val viewModel: BaseSheetViewModel = firstArg as BaseSheetViewModel

                val interactor = DefaultAddPaymentMethodInteractor.p.a(
                    viewModel,
                    secondArg as PaymentMethodMetadata,
                )

                viewModel.u.d(
                    com.stripe.android.paymentsheet.navigation.d_2(interactor),
                )
                Unit
            }
            // The optional J_2 runs first and may be null; the wrapped action always runs after
            // it.
            20 -> {
                (firstArg as J_2?)?.a()
                (secondArg as Action).invoke()
                Unit
            }
            // The flag is cleared before the event is sent, so any UI reading it updates even if c
            // reacts synchronously.
            21 -> {
                (firstArg as MutableState<Boolean>).value = false
                (secondArg as r_2).c(F1_2)
                Unit
            }
            22 -> {
                (firstArg as DefaultPaymentMethodVerticalLayoutInteractor)
                    .a(K_2((secondArg as com.stripe.android.lpmfoundations.luxe.d_2).a))
                Unit
            }
            23 -> {
                // Works as a one-shot guard. The first call while the state is false sends c0_2
                // and sets it true, and later calls do nothing until someone resets the state.
                with(secondArg as MutableState<Boolean>) {
                    if (!value) {
                        (firstArg as com.stripe.android.paymentsheet.verticalmode.n_2).a(c0_2)
                        value = true
                    }
                }
                Unit
            }
            24 -> {
                firstArg as com.stripe.android.ui.core.elements.f_2
                // Builds a language_COUNTRY tag, for example "en" and "us" become "en_US".
                // Locale.ROOT keeps case mapping independent of the device locale; an empty
                // country gives "en_".
                val currentLocale = AppLocale.current()
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        String.format(
                            "https://static.afterpay.com/modal/%s.html",
                            StringBuilder()
                                .append((currentLocale.platformLocale as LocaleHolder).locale.language.lowercase(Locale.ROOT))
                                .append('_')
                                .append((currentLocale.platformLocale as LocaleHolder).locale.country.uppercase(Locale.ROOT))
                                .toString()
                        )
                    )
                ).let { tosIntent ->
                    (secondArg as Context).startActivity(tosIntent)
                }
            }
            // Starts CardScanActivity through the i_2 launcher with an explicit intent built from
            // the context, passing null as the second argument.
            25 -> {
                (firstArg as i_2).a(
                    Intent(secondArg as Context, CardScanActivity::class.java),
                    null
                )
                Unit
            }
            26 -> {
                com.stripe.android.ui.core.elements.autocomplete.b_2.c(firstArg as Context, secondArg as String)
                Unit
            }
            27 -> {
                // Inflating with the widget as root attaches the layout's children to the widget,
                // which is why every lookup below searches the widget itself.
                val inflater = LayoutInflater.from(firstArg as Context)
                val widget = secondArg as ShippingInfoWidget
                inflater.inflate(2131558828, widget)

                // Binds the inflated views; the first one that is missing is named in the exception
                var missingId = 2131362262
                // The do-while(false) runs once and serves as a jump target. Each break skips to
                // the throw, while the return leaves invoke with the finished binding.
                bind@ do {
                    // missingId is set before each of the fifteen lookups: one country layout,
                    // seven edit texts and seven text layouts. Reordering lookups without moving
                    // these assignments would name the wrong view.
                    val countryLayout = ViewFinder.findView(widget, 2131362262) as CountryTextInputLayout? ?: break@bind
                    missingId = 2131362402
                    val editText1 = ViewFinder.findView(widget, 2131362402) as StripeEditText? ?: break@bind
                    missingId = 2131362403
                    val editText2 = ViewFinder.findView(widget, 2131362403) as StripeEditText? ?: break@bind
                    missingId = 2131362405
                    val editText3 = ViewFinder.findView(widget, 2131362405) as StripeEditText? ?: break@bind
                    missingId = 2131362408
                    val editText4 = ViewFinder.findView(widget, 2131362408) as StripeEditText? ?: break@bind
                    missingId = 2131362409
                    val editText5 = ViewFinder.findView(widget, 2131362409) as StripeEditText? ?: break@bind
                    missingId = 2131362411
                    val editText6 = ViewFinder.findView(widget, 2131362411) as StripeEditText? ?: break@bind
                    missingId = 2131362413
                    val editText7 = ViewFinder.findView(widget, 2131362413) as StripeEditText? ?: break@bind
                    missingId = 2131363325
                    val textLayout1 = ViewFinder.findView(widget, 2131363325) as TextInputLayout? ?: break@bind
                    missingId = 2131363326
                    val textLayout2 = ViewFinder.findView(widget, 2131363326) as TextInputLayout? ?: break@bind
                    missingId = 2131363328
                    val textLayout3 = ViewFinder.findView(widget, 2131363328) as TextInputLayout? ?: break@bind
                    missingId = 2131363331
                    val textLayout4 = ViewFinder.findView(widget, 2131363331) as TextInputLayout? ?: break@bind
                    missingId = 2131363332
                    val textLayout5 = ViewFinder.findView(widget, 2131363332) as TextInputLayout? ?: break@bind
                    missingId = 2131363334
                    val textLayout6 = ViewFinder.findView(widget, 2131363334) as TextInputLayout? ?: break@bind
                    missingId = 2131363335
                    val textLayout7 = ViewFinder.findView(widget, 2131363335) as TextInputLayout? ?: break@bind

                    return ShippingInfoBinding(
                        widget,
                        countryLayout,
                        editText1,
                        editText2,
                        editText3,
                        editText4,
                        editText5,
                        editText6,
                        editText7,
                        textLayout1,
                        textLayout2,
                        textLayout3,
                        textLayout4,
                        textLayout5,
                        textLayout6,
                        textLayout7,
                    )
                } while (false)

                // Reached only through a break. getResourceName turns the remembered ID into its
                // resource name for the message.
                throw NullPointerException("Missing required view with ID: ".plus(widget.resources.getResourceName(missingId)))
            }
            // True only for an available slot whose local time sits at index 9 or later in the
            // day's times; for example, index 12 gives true. A time that is not in the list yields
            // -1 and therefore false, and any other slot type is false.
            28 -> when (val slot = firstArg as BookingChooseTimeSelection.State.SelectedSlot) {
                is BookingChooseTimeSelection.State.SelectedSlot.AvailableSlot ->
                    ((secondArg as DayInfo.GroupAppointmentDayInfo.DayTimesInfo).times.value as List<TimeInfo.GroupApptTimeInfo>)
                        .map { it.time }
                        .indexOf(slot.dateTime.toLocalTime())
                        .let { indexToScrollTo ->
                            indexToScrollTo >= 9
                        }

                else -> false
            }
            else -> linkedMapOf<String, Int>().also { nameToIndex ->
                val format = secondArg as JsonFormat
                val descriptor = firstArg as SerialDescriptor
                // Case-insensitive matching applies only when the format enables
                // caseInsensitiveEnums and the descriptor is an enum. For other kinds, names keep
                // their case.
                val isCaseInsensitive = format.settings.caseInsensitiveEnums && descriptor.kind == EnumKind
                // q_2.d runs on the format and descriptor once, before any names are collected.
                q_2.d(format, descriptor)
                for (i in 0 until descriptor.elementsCount) {
                    // Only the AlternativeNames annotation that N_2.j0 selects from the element's
                    // annotations is used; elements without one add no alternative names.
                    val element = N_2.j0(descriptor.getElementAnnotations(i).filterIsInstance<AlternativeNames>()) as AlternativeNames?

                    element?.names?.forEach { name ->
                        val finalName = if (isCaseInsensitive) name.lowercase(Locale.ROOT) else name
                        // Alternative names go in before the element's own name. In
                        // case-insensitive mode, an element "Red" with alternative "rouge" adds
                        // "rouge" then "red", both mapping to index 0.
                        q_2.a(nameToIndex, descriptor, finalName, i)
                    }

                    // The element's own name is added only in case-insensitive mode, lowercased.
                    // In case-sensitive mode this map holds just the alternative names.
                    val name = if (isCaseInsensitive) descriptor.getElementName(i).lowercase(Locale.ROOT) else null
                    name?.let {
                        q_2.a(nameToIndex, descriptor, it, i)
                    }
                }
            }.takeUnless { it.isEmpty() } ?: emptyMap<String, Int>()
        }
    }
}
