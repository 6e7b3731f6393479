/*
 * Implements one (Any?) -> Any? function whose behaviour is chosen by the integer kind fixed at
 * construction, with captured holding the single value each branch casts and uses. Kinds 0 to 28
 * each cast input and captured to fixed types and do one job: wiring list item holders to click,
 * touch and binder objects, adding Toothpick module bindings, filling kotlinx.serialization
 * descriptor builders, adjusting bottom sheet behaviour, invoking callbacks or forwarding
 * messages, or starting an activity. Any other kind falls through the when and builds and submits
 * a Google Pay payment request with Stripe tokenization. If kind and the runtime types of captured
 * or input do not match, the first cast throws ClassCastException.
 */
package app.bindings

import E6.f_2
import Xc.p_2
import Zc.K0_2
import Zc.N0_2
import Zc.r0_2
import alertitems.AlertItemCallback
import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.h0_2
import app.list.binding.ListItemBinder
import callbacks.ViewCallbackAction
import com.privovik.alerts.AlertNotificationHandler
import com.privovik.alerts.AlertTouchListener
import com.privovik.alerts.databinding.ItemAlertNotificationBinding
import com.privovik.common.LifecycleVar
import com.privovik.common.presentation.fragments.bottom_sheet.BottomSheetCoordinatorFragment
import com.privovik.common.presentation.fragments.bottom_sheet.BottomSheetWrapperFragment
import com.privovik.common.presentation.fragments.bottom_sheet.SquireBottomSheetDialog
import com.privovik.common.presentation.standalone.EffektStandaloneFeature
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.features.permissions.Permissions
import com.privovik.features.permissions.PermissionsFragment
import com.privovik.features.permissions.guard.GuardedScreen
import com.privovik.features.permissions.guard.PermissionsGuardedFlowFragment
import com.privovik.features.permissions.guard.PermissionsScreen
import com.privovik.mvu.v2.Upd
import com.privovik.splash.environment_switcher.EnvironmentSwitcher
import com.privovik.splash.environment_switcher.EnvironmentSwitcherFragment
import com.privovik.squire.data.GooglePayService
import com.privovik.squire.data.features.launchdarkly.DispatchingFunction
import com.privovik.squire.databinding.ItemAppointmentListAppointmentBinding
import com.privovik.squire.databinding.ItemSearchItemWithIconBinding
import com.privovik.squire.databinding.ItemSearchRecentBinding
import com.privovik.squire.databinding.ItemSearchTextBinding
import com.privovik.squire.screens.booking_flow_v3.booking.BookingAdapterCallbacks
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearchActions
import com.privovik.take_photo.TakePhotoFlowFragment
import com.privovik.take_photo.TakePhotoScreensCreator
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.zzd
import com.stripe.android.i_2
import com.stripe.android.payments.core.authentication.DefaultPaymentNextActionHandlerRegistry
import com.stripe.android.s_2
import com.stripe.android.t_2
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import org.json.JSONArray
import org.json.JSONObject
import app.di.DependencyProvider
import toothpick.ktp.binding.CanBeNamed

// Shared function body; [kind] selects which block runs on the captured value.
class SwitchingFunction(
    val captured: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * Every branch of the when ends in a return, so control reaches the code after it only for a
     * kind outside 0 to 28, such as 29 or -1. Most branches return Unit; kinds 3, 10, 13 and 23
     * return a value the caller receives.
     */
    override operator fun invoke(input: Any?): Any? {
        when (kind) {
            // Kinds 0 and 1 differ only in the mode number passed to ActionDispatcher, so the same
            // BookingAdapterCallbacks serve two dispatcher variants on the same holder.
            0 -> {
                val holder = input as V8.b_2<*, *>
                val callbacks = captured as BookingAdapterCallbacks
                holder.s(ActionDispatcher(holder, 0, callbacks))
                return Unit
            }

            1 -> {
                val holder = input as V8.b_2<*, *>
                val callbacks = captured as BookingAdapterCallbacks
                holder.s(ActionDispatcher(holder, 1, callbacks))
                return Unit
            }

            // Binds TakePhotoScreensCreator to the object the fragment's screensCreator() returns
            // at the moment this module is configured, not to a later value.
            2 -> {
                val module = input as toothpick.config.Module
                CanBeNamed(module.bind(TakePhotoScreensCreator::class.java)).toInstance((captured as TakePhotoFlowFragment).screensCreator())
                return Unit
            }

            // If the registry's f is non-null, the result wraps that value in t_2; otherwise it
            // falls back to s_2 built from the input host. The registry is fetched through get()
            // on each call.
            3 -> {
                val host = input as com.stripe.android.view.c_2
                val launcher = ((captured as mb.a_2<*>).get() as DefaultPaymentNextActionHandlerRegistry).f
                return if (launcher != null) t_2(launcher) else s_2(host)
            }

            // Throws IllegalStateException unless the container's layout params are
            // CoordinatorLayout.LayoutParams.
            4 -> {
                val container = input as ViewGroup
                val fragment: BottomSheetWrapperFragment = captured as BottomSheetCoordinatorFragment
                val layoutParams = container.layoutParams
                if (layoutParams !is CoordinatorLayout.LayoutParams) {
                    throw IllegalStateException("container should be a direct child of CoordinatorLayout")
                }
                // The behavior is cleared only when it is the fragment's own, so a behavior some
                // other code put on the container stays in place.
                if (layoutParams.behavior == fragment.behavior) {
                    layoutParams.behavior = null
                }
                return Unit
            }

            5 -> {
                val enabled = input as Boolean
                // With no behavior yet, the flag is dropped rather than stored, so a later
                // behavior keeps its own draggable setting.
                val behavior = (captured as BottomSheetWrapperFragment).behavior
                if (behavior != null) {
                    behavior.setDraggable(enabled)
                }
                return Unit
            }

            6 -> {
                (captured as SquireBottomSheetDialog).backButtonCallback.invoke()
                return Unit
            }

            // Both bindings are named by the captured class's canonical name, so several scopes
            // can hold their own instances side by side. A null class gives a null name, and an
            // anonymous or local class has a null canonical name too.
            7 -> {
                val module = input as toothpick.config.Module
                val cicerone = E6.d_2(E6.k_2(), null)
                val binding = module.bind(E6.k_2::class.java).withName((captured as Class<*>?)?.canonicalName)
                val router = cicerone.a
                binding.toInstance(router)
                // The second binding takes the a field of the same object bound above, so both
                // names resolve to parts of one shared instance.
                module.bind(f_2::class.java).withName((captured as Class<*>?)?.canonicalName).toInstance(router.a)
                return Unit
            }

            8 -> {
                val builder = input as Xc.a_2
                // If b is null, the builder gets an empty list instead of null, so later code can
                // read it without a null check.
                val fallbackSerializer = (captured as Vc.a_2<*>).b
                builder.b = fallbackSerializer?.descriptor?.annotations ?: emptyList()
                return Unit
            }

            9 -> {
                val builder = input as Xc.a_2
                Xc.a_2.a(builder, "type", K0_2.b)
                val serializer = captured as Vc.c_2<*>
                // The value element's serial name embeds the captured class's simple name; for a
                // class Foo it reads kotlinx.serialization.Polymorphic<Foo>. A class with no
                // simple name, such as an anonymous one, gives an empty name between the angle
                // brackets.
                Xc.a_2.a(builder, "value", e8.a_2.n("kotlinx.serialization.Polymorphic<" + serializer.a.simpleName + ">", Xc.t_2.a, arrayOf<SerialDescriptor>()))
                val annotations = serializer.b
                builder.b = annotations
                return Unit
            }

            10 -> {
                // Returns a label that joins the f entry at index with the a() result of the g
                // entry at the same index, separated by ": ". An index outside either array throws
                // ArrayIndexOutOfBoundsException.
                val index = input as Int
                val descriptor = captured as p_2
                return descriptor.f[index] + ": " + descriptor.g[index].a()
            }

            // The click listener uses ViewClickHandler mode 2 and the binder uses ListItemBinder
            // mode 0; kinds 16 to 18 repeat this pattern with modes 3 to 5 and 1 to 3.
            11 -> {
                val holder = input as V8.b_2<*, *>
                val root = (holder.u as ItemAppointmentListAppointmentBinding).root
                val callbacks = captured as DispatchingFunction
                root.setOnClickListener(ViewClickHandler(callbacks, 2, holder))
                holder.s(ListItemBinder(holder, 0))
                return Unit
            }

            12 -> {
                val builder = input as Xc.a_2
                builder.b = (captured as r0_2<*>).b
                return Unit
            }

            13 -> {
                val index = input as Int
                val descriptor = captured as PluginGeneratedSerialDescriptor
                // Same label form as kind 10, but the element type comes from calling g(index)
                // rather than indexing an array.
                return descriptor.e[index] + ": " + descriptor.g(index).a()
            }

            // Elements are added in the order first, second, third, matching the a, b and c
            // serializers, so element indexes 0 to 2 line up with those fields.
            14 -> {
                val builder = input as Xc.a_2
                val serializer = captured as N0_2<*, *, *>
                Xc.a_2.a(builder, "first", serializer.a.descriptor)
                Xc.a_2.a(builder, "second", serializer.b.descriptor)
                Xc.a_2.a(builder, "third", serializer.c.descriptor)
                return Unit
            }

            15 -> {
                val db = input as K2.b_2
                // Passes the captured array to o0 unchanged; its contents and length must fit what
                // o0 expects for this db.
                db.o0(captured as Array<Any?>)
                return Unit
            }

            16 -> {
                val holder = input as V8.b_2<*, *>
                val root = (holder.u as ItemSearchTextBinding).root
                val actions = captured as LocationSearchActions
                root.setOnClickListener(ViewClickHandler(actions, 3, holder))
                holder.s(ListItemBinder(holder, 1))
                return Unit
            }

            17 -> {
                val holder = input as V8.b_2<*, *>
                val root = (holder.u as ItemSearchItemWithIconBinding).root
                val actions = captured as LocationSearchActions
                root.setOnClickListener(ViewClickHandler(actions, 4, holder))
                holder.s(ListItemBinder(holder, 2))
                return Unit
            }

            18 -> {
                val holder = input as V8.b_2<*, *>
                val root = (holder.u as ItemSearchRecentBinding).root
                val actions = captured as LocationSearchActions
                root.setOnClickListener(ViewClickHandler(actions, 5, holder))
                holder.s(ListItemBinder(holder, 3))
                return Unit
            }

            19 -> {
                // Indicator size is the sum of two dimension resources, read through the holder's
                // w.resources, so it follows the device density.
                val holder = input as V8.b_2<*, *>
                val binding = holder.u as ItemAlertNotificationBinding
                val resources = holder.w.resources
                val progressIndicator = binding.progressIndicator
                progressIndicator.setIndicatorSize(resources.getDimensionPixelSize(2131165439) + resources.getDimensionPixelSize(2131165421))
                binding.progressIndicator.max = 720
                val touchListener = AlertTouchListener(captured as AlertNotificationHandler, holder)
                binding.root.setOnTouchListener(touchListener)
                // One AlertItemCallback, in mode 6, is shared by both registrations below, so the
                // s and w paths act through the same callback object.
                val itemCallback = AlertItemCallback(holder, 6)
                holder.s(ActionDispatcher(holder, 9, itemCallback))
                holder.w(ViewCallbackAction(holder, 5, itemCallback))
                return Unit
            }

            20 -> {
                // A null owner skips the observer registration but is still stored below, which
                // clears the var's previous owner.
                val owner = input as LifecycleOwner?
                val lifecycleVar = captured as LifecycleVar
                if (owner != null) {
                    val lifecycle = owner.lifecycle
                    if (lifecycle != null) {
                        // The LifecycleVar is handed to the lifecycle before owner is set, so it
                        // is attached to that lifecycle by the time it reads the new owner.
                        lifecycle.a(lifecycleVar)
                    }
                }
                lifecycleVar.owner = owner
                return Unit
            }

            21 -> {
                val activity = input as Activity
                val packageManager = activity.packageManager
                val intent = captured as Intent
                // Checking resolveActivity first avoids ActivityNotFoundException when no
                // installed app handles the intent; in that case the miss is only logged.
                if (intent.resolveActivity(packageManager) != null) {
                    activity.startActivity(intent)
                } else {
                    jf.d_2.a.e("Couldn't resolve a calendar activity")
                }
                return Unit
            }

            22 -> {
                (captured as EffektStandaloneFeature).messages.i(input)
                return Unit
            }

            23 -> {
                // Ignores input and always returns the same captured Upd, so repeated calls give
                // one shared instance.
                return captured as Upd
            }

            24 -> {
                (captured as EffektViewModel).messages.i(input)
                return Unit
            }

            25 -> {
                (input as toothpick.config.Module).bind(h0_2::class.java).toInstance(captured as h0_2)
                return Unit
            }

            26 -> {
                val module = input as toothpick.config.Module
                val binding = CanBeNamed(module.bind(List::class.java))
                val fragment = captured as PermissionsFragment
                // The permission list is read through the fragment's first delegated property, so
                // it reflects whatever argument the fragment holds when the module is configured.
                val argument = fragment.permissionsArgument
                val property = PermissionsFragment.delegatedProperties[0]
                val permissions = argument.getValue(fragment, property)
                binding.toInstance(permissions as List<*>)
                return Unit
            }

            27 -> {
                val module = input as toothpick.config.Module
                val permissionsBinding = CanBeNamed(module.bind(List::class.java))
                val fragment = captured as PermissionsGuardedFlowFragment
                permissionsBinding.toInstance(fragment.permissions())
                // Two F6.f_2 bindings share one type and are told apart only by the GuardedScreen
                // and PermissionsScreen names; injecting either requires the matching name.
                CanBeNamed(module.bind(F6.f_2::class.java)).withName(GuardedScreen::class).toInstance(fragment.guardedScreen())
                CanBeNamed(module.bind(F6.f_2::class.java)).withName(PermissionsScreen::class).toInstance(fragment.permissionsScreen())
                val listenerBinding = CanBeNamed(module.bind(Permissions.PermissionsListener::class.java))
                // The listener is bound through a DependencyProvider built with mode 18 instead of
                // a fixed instance, so its value comes from that provider when requested.
                val provider = DependencyProvider(fragment, 18)
                listenerBinding.toProviderInstance(provider)
                return Unit
            }

            28 -> {
                val environment = input as String
                // The chosen environment string is wrapped as OnEnvSwitched and dispatched to the
                // fragment, leaving any reaction to the message handler.
                val message = EnvironmentSwitcher.Msg.OnEnvSwitched(environment)
                (captured as EnvironmentSwitcherFragment).dispatch(message)
                return Unit
            }
        }
        // Requests payment data from Google Pay and hands the result to the wallet resolution fragment.
        val activity = input as Activity
        val service = captured as GooglePayService
        // The options builder gets 1 through a, and the client is built from the activity, the
        // wallet API key in y7.g_2.a and default GoogleApi settings.
        val optionsBuilder = y7.e_2()
        optionsBuilder.a(1)
        val options = y7.f_2(optionsBuilder)
        val walletApi = y7.g_2.a
        val settings = GoogleApi.Settings.DEFAULT_SETTINGS
        val paymentsClient = y7.c_2(
            activity,
            walletApi,
            options,
            settings
        )
        val cardMethod = JSONObject().put("type", "CARD")
        val authMethods = JSONArray()
        authMethods.put("PAN_ONLY")
        // JSONArray.put returns the same array, so allowedAuthMethods holds both PAN_ONLY and
        // CRYPTOGRAM_3DS, and the card network chain likewise yields one array of five networks.
        val allowedAuthMethods = authMethods.put("CRYPTOGRAM_3DS")
        val cardNetworks = JSONArray()
        cardNetworks.put("AMEX")
        val allowedCardNetworks = cardNetworks.put("DISCOVER").put("JCB").put("MASTERCARD").put("VISA")
        val billingAddressParameters = JSONObject()
        billingAddressParameters.put("format", "MIN")
        // The card method requires a billing address in MIN format with a phone number; combined
        // with emailRequired below, the sheet asks for all three.
        val cardPaymentMethod = cardMethod.put(
            "parameters",
            JSONObject().put("allowedAuthMethods", allowedAuthMethods).put("allowedCardNetworks", allowedCardNetworks).put(
                "billingAddressRequired",
                true
            ).put("billingAddressParameters", billingAddressParameters.put("phoneNumberRequired", true))
        )
        // The tokenization specification comes from i_2 built with the service's publishable key,
        // so the token is produced for that key's account.
        val tokenizationSpecification = i_2(service.publishableKey, "").a()
        val allowedPaymentMethod = cardPaymentMethod.put("tokenizationSpecification", tokenizationSpecification)
        val allowedPaymentMethods = JSONArray()
        allowedPaymentMethods.put(allowedPaymentMethod)
        // Requests API version 2.0 with one allowed card method and a FINAL total of 10.00 in USD;
        // the price is a JSON string, as the API expects.
        val requestJson = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0).put(
            "allowedPaymentMethods",
            allowedPaymentMethods
        ).put(
            "transactionInfo",
            JSONObject().put("totalPrice", "10.00").put("totalPriceStatus", "FINAL").put(
                "currencyCode",
                "USD"
            )
        ).put("emailRequired", true).toString()
        val request = PaymentDataRequest.fromJson(requestJson)
        val task = paymentsClient.a(request)
        val resultCallback = y7.t_2()
        // Each request gets a fresh id from an atomic counter, so concurrent requests never share
        // a slot in the static map g.
        val callId = y7.t_2.k.incrementAndGet()
        resultCallback.c = callId
        y7.t_2.g.put(callId, resultCallback)
        // The callback is registered in g and posted with delay y7.b_2.a before the task listener
        // is attached, so it is findable by id whichever fires first.
        y7.t_2.f.postDelayed(resultCallback, y7.b_2.a)
        task.c(resultCallback)
        val transaction = activity.fragmentManager.beginTransaction()
        val resolveCallId = resultCallback.c
        val arguments = Bundle()
        // The fragment finds its callback through resolveCallId and reports with request code 53;
        // initializationElapsedRealtime is copied from y7.b_2.b.
        arguments.putInt("resolveCallId", resolveCallId)
        arguments.putInt("requestCode", 53)
        arguments.putLong("initializationElapsedRealtime", y7.b_2.b)
        val fragment: Fragment = zzd()
        fragment.arguments = arguments
        // The fragment is added with no view under a tag built from the call id, so call id 3
        // gives the tag y7.b3 and each request has its own fragment.
        transaction.add(fragment, "y7.b" + resultCallback.c).commit()
        return Unit
    }
}
