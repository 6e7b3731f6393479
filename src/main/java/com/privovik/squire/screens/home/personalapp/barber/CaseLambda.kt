/*
 * Implements one Function1 whose behaviour is picked by the integer case. The branches cover
 * RecyclerView item binding for barber and booking lists, a keyboard-driven focus handler,
 * notification-setting toggles, Google Pay repository construction, Stripe analytics reporting
 * after API results, Compose state updates, country input handling and an hCaptcha token hand-off.
 * Each branch casts receiver, value and the argument p to the types it expects, so pairing a case
 * number with the wrong arguments fails with ClassCastException only when invoke runs. Case 24
 * wires new instances for case 23, and case 26 binds case 27 to refresh its grid, so those pairs
 * must keep matching argument layouts.
 */
package com.privovik.squire.screens.home.personalapp.barber

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.runtime.I_2
import androidx.compose.runtime.j0_2
import androidx.compose.ui.layout.t_2
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.navigation.s_2
import androidx.recyclerview.widget.GridLayoutManager
import bindings.BindFunction
import com.privovik.common.Point
import com.privovik.common.utils.DateUtils
import com.privovik.common.utils.timeText
import com.privovik.features.permissions.SwitchingCallback
import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.users.NotificationSettings
import com.privovik.squire.databinding.FragmentSearchForProfessionalBinding
import com.privovik.squire.databinding.ItemBarberAdditionalAppointmentBinding
import com.privovik.squire.databinding.ItemBarberMoreAppointmentsBinding
import com.privovik.squire.databinding.ItemBookingChooseServiceAvailableServiceBinding
import com.privovik.squire.databinding.ItemBookingChooseTimeListBinding
import com.privovik.squire.screens.booking_flow_v3.cart.SwitchingFunction
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService
import com.privovik.squire.screens.booking_flow_v3.choose_service.ServicePointHandler
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceAvailableServiceItem
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.ServiceWidget
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.ServicePoint
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.TimeSelectionHandler
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.BindingInflater
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.SwitchingInitializer
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.Timeslot
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.TimeslotItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.group_appt.BookingChooseTimeGroupApptTimeslotsGridWorkingItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.group_appt.ShowAllButtonItem
import com.privovik.squire.screens.home.personalapp.search.list.SearchForProfessionalFragment
import com.privovik.squire.screens.profile_flow.edit_notifications.EditNotifications
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.utils.dimenPx
import com.privovik.squireui.widgets.GridSpaceItemDecoration
import com.stripe.android.core.model.Country
import com.stripe.android.core.networking.DefaultAnalyticsRequestExecutor
import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.customersheet.CustomerSheetViewModel
import com.stripe.android.googlepaylauncher.DefaultGooglePayRepository
import com.stripe.android.googlepaylauncher.GooglePayEnvironment
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncher
import com.stripe.android.link.ui.signup.SignUpViewModel
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.PaymentMethodUpdateParams
import com.stripe.android.model.SourceParams
import com.stripe.android.model.Token
import com.stripe.android.model.TokenParams
import com.stripe.android.networking.PaymentAnalyticsEvent
import com.stripe.android.networking.PaymentAnalyticsRequestFactory
import com.stripe.android.networking.StripeApiRepository
import com.stripe.android.paymentelement.confirmation.ConfirmationMediator
import com.stripe.android.paymentelement.confirmation.f_2
import com.stripe.android.paymentelement.confirmation.i_2
import com.stripe.android.paymentelement.confirmation.o_2
import com.stripe.android.payments.core.analytics.RealErrorReporter
import com.stripe.android.paymentsheet.model.PaymentSelection
import com.stripe.android.paymentsheet.paymentdatacollection.polling.PollingViewModel
import com.stripe.android.paymentsheet.paymentdatacollection.polling.l_2
import com.stripe.android.paymentsheet.ui.DefaultAddPaymentMethodInteractor
import com.stripe.android.paymentsheet.ui.g_2
import com.stripe.android.ui.core.elements.E0_2
import com.stripe.android.uicore.elements.compat.m_2
import com.stripe.android.view.CountryTextInputLayout
import com.stripe.hcaptcha.config.HCaptchaConfig
import comparators.SwitchingComparator
import delegates.BindingAdapterDelegate
import delegates.BindingViewHolder
import kotlin.Result
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import listeners.SwitchingClickListener
import logging.AnalyticsLoggers
import results.TokenResult
import runnables.SwitchingRunnable
import support.KeyProviders
import support.WorkContexts
import tasks.TokenTask
import units.DpValue
import units.ScreenDensity

/**
 * Function shared by several adapter, callback and effect lambdas; [case] selects the behaviour.
 */
class CaseLambda(val receiver: Any?, val case: Int, val value: Any?) : Function1<Any?, Any?> {

	/**
	 * Swaps the argument order so the holder becomes receiver and the first argument becomes
	 * value; for example CaseLambda(handler, holder, 23) yields receiver = holder and value =
	 * handler, which is the layout case 23 reads.
	 */
	constructor(value: Any?, holder: BindingViewHolder<*>, case: Int) : this(holder, case, value)

	/**
	 * Side-effect branches return Unit; the others return their last expression, such as new
	 * settings (3), a new state (4), a repository (5 to 7), a TextView (21) or a Boolean (25).
	 */
	override fun invoke(p: Any?): Any? = when (case) {
		0 -> {
			// The payload list is only cast and never read, so a non-list argument still throws.
			p as List<*>
			val holder = receiver as BindingViewHolder<*>
			with(holder.binding as ItemBarberMoreAppointmentsBinding) {
				// The item count is the single format argument, so the text follows whichever item
				// is currently bound to the holder.
				textView.text = root.context.getString(2131951758, (holder.item as BarberMoreAppointmentsItem).count)
				// A new listener is set on every bind and replaces the previous one, so recycled
				// views never keep a stale handler.
				textView.setOnClickListener(MoreAppointmentsClickListener(value as MoreAppointmentsHandler, 0))
			}
			Unit
		}
		1 -> {
			p as List<*>
			val holder = receiver as BindingViewHolder<*>
			with(holder.binding as ItemBarberAdditionalAppointmentBinding) {
				val item = holder.item as BarberAdditionalAppointmentItem
				// The avatar state is reset on every bind, so a recycled row does not keep the
				// previous barber's image.
				barberImageview.setState(SquireAvatarView.State.Load(item.avatarUrl.toString(), null))
				tvAppointmentDate.text = DateUtils.formatDate(item.appointment.date)
				// The time text is resolved against the row's own context, so string resources
				// come from that view.
				tvAppointmentTime.text = timeText(item.appointment.timeSlot.start)
					.resolve(root.context)
				btnView.setOnClickListener(
					SwitchingClickListener(value as AdditionalAppointmentHandler, 26, holder)
				)
			}
			Unit
		}
		2 -> {
			val insets = p as WindowInsetsCompat
			// When the toolbar has no edit text, the branch does nothing regardless of the insets.
			val editText: View? = (value as FragmentSearchForProfessionalBinding).toolbar.editText
			receiver as SearchForProfessionalFragment
			if (editText != null) {
				// 8 is the IME insets type: focus the search field while the keyboard is shown
				if (insets.isVisible(8)) {
					editText.requestFocus()
				} else {
					editText.clearFocus()
				}
			}
			Unit
		}
		3 -> {
			// Produces a new settings value with exactly one flag inverted; p is only cast, and
			// the copy is built from value.
			p as NotificationSettings
			val toggled = receiver as EditNotifications.Msg.NotificationToggled
			with(value as NotificationSettings) {
				// Used as an expression without else, this when must be exhaustive, so the nine
				// toggles (email, sms and push for confirmation, cancellation and reschedule) are
				// the complete set. For example, ToggleCancelPush on settings whose
				// cancellation.push is true returns a copy with cancellation.push false and every
				// other flag unchanged.
				when (toggled) {
					is EditNotifications.Msg.NotificationToggled.ToggleConfirmEmail -> copy(confirmation = with(confirmation) {
						copy(email = !email)
					})
					is EditNotifications.Msg.NotificationToggled.ToggleConfirmPhone -> copy(confirmation = with(confirmation) {
						copy(sms = !sms)
					})
					is EditNotifications.Msg.NotificationToggled.ToggleConfirmPush -> copy(confirmation = with(confirmation) {
						copy(push = !push)
					})
					is EditNotifications.Msg.NotificationToggled.ToggleCancelEmail -> copy(cancellation = with(cancellation) {
						copy(email = !email)
					})
					is EditNotifications.Msg.NotificationToggled.ToggleCancelPhone -> copy(cancellation = with(cancellation) {
						copy(sms = !sms)
					})
					is EditNotifications.Msg.NotificationToggled.ToggleCancelPush -> copy(cancellation = with(cancellation) {
						copy(push = !push)
					})
					is EditNotifications.Msg.NotificationToggled.ToggleRescheduleEmail -> copy(reschedule = with(reschedule) {
						copy(email = !email)
					})
					is EditNotifications.Msg.NotificationToggled.ToggleReschedulePhone -> copy(reschedule = with(reschedule) {
						copy(sms = !sms)
					})
					is EditNotifications.Msg.NotificationToggled.ToggleReschedulePush -> copy(reschedule = with(reschedule) {
						copy(push = !push)
					})
				}
			}
		}
		4 -> {
			val state = p as CustomerSheetViewModel.b_2
			// Receiver holds the current saved methods and value holds the method that was just
			// updated.
			var paymentMethods = receiver as List<PaymentMethod>
			val updated = value as PaymentMethod
			val newSelectedItem =
				paymentMethods.firstOrNull { paymentMethod -> updated.c == paymentMethod.c }?.let {
					PaymentSelection.Saved(it)
				} ?: state.b
			val saved = newSelectedItem as? PaymentSelection.Saved
			if (saved != null) {
				// Re-sorting happens only for a Saved selection and returns a new list; with any
				// other selection the incoming order is kept.
				paymentMethods = paymentMethods.sortedWith(SwitchingComparator(SwitchingFunction(saved.d, 18), 6))
			}
			// Passes the state together with the possibly re-sorted list and the chosen selection.
			CustomerSheetViewModel.b_2.a(state, paymentMethods, newSelectedItem, 28)
		}
		5 -> {
			// The environment argument is only cast; the repository is built entirely from the
			// activity and config.
			p as GooglePayEnvironment
			// The `!!` throws NullPointerException when the activity has no application.
			val application: Context = (receiver as ComponentActivity).application!!
			val config = value as GooglePayLauncher.Config
			val parameters = com.stripe.android.googlepaylauncher.b_2.a(config.g)
			// This usage tag goes into every analytics request built by the factory below.
			val productUsage = setOf("GooglePayLauncher")
			val applicationContext = application.applicationContext
			// The executor and the request factory feed a RealErrorReporter, which is handed to
			// the repository as its error reporter.
			val executor = DefaultAnalyticsRequestExecutor(AnalyticsLoggers.instance, WorkContexts.defaultContext())
			val factory = PaymentAnalyticsRequestFactory(
				applicationContext,
				KeyProviders.fromContext(applicationContext),
				productUsage
			)
			val reporter = RealErrorReporter(executor, factory)
			DefaultGooglePayRepository(
				application,
				config.c,
				parameters,
				config.k,
				config.n,
				errorReporter = reporter
			)
		}
		6 -> {
			// Same construction as case 5, except the application comes from the fragment's
			// activity.
			p as GooglePayEnvironment
			// requireActivity throws IllegalStateException when the fragment is not attached.
			val application: Context = (receiver as Fragment).requireActivity().application!!
			val config = value as GooglePayLauncher.Config
			val parameters = com.stripe.android.googlepaylauncher.b_2.a(config.g)
			val productUsage = setOf("GooglePayLauncher")
			val applicationContext = application.applicationContext
			val executor = DefaultAnalyticsRequestExecutor(AnalyticsLoggers.instance, WorkContexts.defaultContext())
			val factory = PaymentAnalyticsRequestFactory(
				applicationContext,
				KeyProviders.fromContext(applicationContext),
				productUsage
			)
			val reporter = RealErrorReporter(executor, factory)
			DefaultGooglePayRepository(
				application,
				config.c,
				parameters,
				config.k,
				config.n,
				errorReporter = reporter
			)
		}
		7 -> {
			// Unlike cases 5 and 6, this branch uses the receiver context directly, calls b
			// instead of a on the config's g, and tags requests with a different product usage.
			p as GooglePayEnvironment
			val config = value as GooglePayPaymentMethodLauncher.Config
			val parameters = com.stripe.android.googlepaylauncher.b_2.b(config.g)
			val productUsage = setOf("GooglePayPaymentMethodLauncher")
			val context = receiver as Context
			val applicationContext = context.applicationContext
			val executor = DefaultAnalyticsRequestExecutor(AnalyticsLoggers.instance, WorkContexts.defaultContext())
			val factory = PaymentAnalyticsRequestFactory(
				applicationContext,
				KeyProviders.fromContext(applicationContext),
				productUsage
			)
			val reporter = RealErrorReporter(executor, factory)
			DefaultGooglePayRepository(
				context,
				config.c,
				parameters,
				config.k,
				config.n,
				errorReporter = reporter
			)
		}
		8 -> {
			// Assigns model.g before calling e_2 with the model, so that call sees the new value.
			p as I_2
			val model = receiver as SignUpViewModel
			model.g = value as s_2
			com.stripe.android.link.ui.signup.e_2(model)
		}
		9 -> {
			// Cases 9 to 14 each send one analytics request after a Stripe API call; here the
			// Result is only cast and not inspected.
			p as Result<*>
			val repository = receiver as StripeApiRepository
			val factory = repository.i
			val params = value as PaymentMethodCreateParams
			val request = PaymentAnalyticsRequestFactory.c(
				factory,
				PaymentAnalyticsEvent.PaymentMethodCreate,
				params.b(),
				params.c,
				null,
				null,
				null,
				56
			)
			(repository.f as DefaultAnalyticsRequestExecutor).a(request)
			Unit
		}
		10 -> {
			p as Result<*>
			val repository = receiver as StripeApiRepository
			val params = value as PaymentMethodUpdateParams
			// The fourth argument is the code of params.c, read unconditionally, unlike the
			// null-safe lookups in cases 12 and 13.
			val code = params.c.code
			val request = PaymentAnalyticsRequestFactory.c(
				repository.i,
				PaymentAnalyticsEvent.PaymentMethodUpdate,
				params.e(),
				code,
				null,
				null,
				null,
				56
			)
			(repository.f as DefaultAnalyticsRequestExecutor).a(request)
			Unit
		}
		11 -> {
			p as Result<*>
			val repository = receiver as StripeApiRepository
			val params = value as SourceParams
			// Source creation reports params.type in the slot where the other branches pass a
			// code.
			val request = PaymentAnalyticsRequestFactory.c(
				repository.i,
				PaymentAnalyticsEvent.SourceCreate,
				params.w,
				params.type,
				null,
				null,
				null,
				56
			)
			(repository.f as DefaultAnalyticsRequestExecutor).a(request)
			Unit
		}
		12 -> {
			// Cases 12 and 13 read the Result and pass repository.D(result) as the description
			// argument.
			val result = p as Result<*>
			val params = receiver as ConfirmPaymentIntentParams
			// The code falls back from params.c?.c to params.e?.type, and is null when both are
			// absent.
			val code = params.c?.c ?: params.e?.type
			val repository = value as StripeApiRepository
			val factory = repository.i
			val description = repository.D(result)
			val request = PaymentAnalyticsRequestFactory.c(
				factory,
				PaymentAnalyticsEvent.PaymentIntentConfirm,
				null,
				code,
				null,
				null,
				description,
				26
			)
			(repository.f as DefaultAnalyticsRequestExecutor).a(request)
			Unit
		}
		13 -> {
			val result = p as Result<*>
			val repository = receiver as StripeApiRepository
			// The code is null whenever the params' e is null.
			val code = (value as ConfirmSetupIntentParams).e?.c
			val description = repository.D(result)
			val request = PaymentAnalyticsRequestFactory.c(
				repository.i,
				PaymentAnalyticsEvent.SetupIntentConfirm,
				null,
				code,
				null,
				null,
				description,
				26
			)
			(repository.f as DefaultAnalyticsRequestExecutor).a(request)
			Unit
		}
		14 -> {
			p as Result<*>
			val repository = receiver as StripeApiRepository
			val params = value as TokenParams
			// Token creation passes the token type in the fifth slot and leaves the code slot
			// null.
			val tokenType: Token.Type = params.c
			val request = PaymentAnalyticsRequestFactory.c(
				repository.i,
				PaymentAnalyticsEvent.TokenCreate,
				params.d,
				null,
				tokenType,
				null,
				null,
				52
			)
			(repository.f as DefaultAnalyticsRequestExecutor).a(request)
			Unit
		}
		15 -> {
			val result = p as Parcelable
			val mediator = receiver as ConfirmationMediator
			// Reads the stored parameters back from the mediator. When they are missing, the
			// branch builds an outcome from an IllegalStateException instead of throwing it.
			val data = mediator.a.b(mediator.d) as ConfirmationMediator.Parameters?
			val outcome: i_2 = if (data != null) {
				mediator.b.a(data.c, data.d, data.e, result)
			} else {
				val exception = IllegalStateException("Arguments should have been initialized before handling result!")
				val message: ResolvableString = com.bumptech.glide.d_2.I(exception)
				f_2(exception, message, o_2.a)
			}
			(value as Function1<i_2, Any?>).invoke(outcome)
			Unit
		}
		16 -> {
			p as I_2
			val model = receiver as PollingViewModel
			// The observer is created for the model and then handed to the owner's lifecycle; the
			// branch returns l_2(owner, observer).
			val observer = com.stripe.android.paymentsheet.paymentdatacollection.polling.f_2(model)
			val owner = value as androidx.lifecycle.E_2
			owner.lifecycle.a(observer)
			l_2(owner, observer)
		}
		17 -> {
			val parameters = p as com.stripe.android.paymentsheet.forms.b_2
			// Reads the state holder's current value when invoked, so the latest selection is
			// combined with the incoming parameters.
			val selected = ((value as j0_2<Any?>).value as com.stripe.android.paymentsheet.ui.a_2).a
			(receiver as DefaultAddPaymentMethodInteractor).a(
				com.stripe.android.paymentsheet.ui.b_2.a_2(parameters, selected)
			)
			Unit
		}
		18 -> {
			val item = p as g_2
			(value as j0_2<Any?>).value = false
			(receiver as Function1<g_2, Any?>).invoke(item)
			Unit
		}
		19 -> {
			val size = (p as t_2).g()
			// Masks the packed value to its low 32 bits before converting it to dp, and stores the
			// result in the state as a DpValue.
			val height = (receiver as ScreenDensity).toDpValue((size and 0xffffffffL).toInt())
			(value as j0_2<Any?>).value = DpValue(height)
			Unit
		}
		20 -> {
			p as Boolean
			// Passes the negation of the stored Boolean and ignores p; for example, a stored true
			// sends false.
			val toggled = !((value as j0_2<Any?>).value as Boolean)
			(receiver as E0_2).b.j(null, toggled)
			Unit
		}
		21 -> {
			val parent = p as ViewGroup
			// The parent supplies layout params but attachToRoot is false, and the cast throws if
			// the inflated root is not a TextView.
			LayoutInflater.from(receiver as Context)
				.inflate((value as CountryTextInputLayout).O2, parent, false) as TextView
		}
		22 -> {
			val country = p as Country?
			val message = value as String?
			with(receiver as CountryTextInputLayout) {
				// The selected code is cleared whenever country is null.
				setSelectedCountryCode(country?.c)
				if (country != null) {
					setError(null)
					setErrorEnabled(false)
				} else {
					// A null country shows the message from value; a null message still enables
					// the error state with no text.
					setError(message)
					setErrorEnabled(true)
				}
			}
			Unit
		}
		23 -> {
			val point = p as Point
			// Reads the item from the holder when the click happens, so the currently bound item
			// is paired with the point.
			val item = (receiver as BindingViewHolder<*>).item as BookingChooseServiceAvailableServiceItem
			(value as ServicePointHandler).invoke(
				ServicePoint(item, point)
			)
			Unit
		}
		24 -> {
			val holder = p as BindingViewHolder<*>
			with(holder.binding as ItemBookingChooseServiceAvailableServiceBinding) {
				val widget: ServiceWidget = root
				// Info clicks go to the receiver handler through case 23, while whole-row clicks
				// below go to the value handler; the two handlers can differ.
				widget.setOnInfoClickListener(CaseLambda(receiver as ServicePointHandler, holder, 23))
				root.setOnClickListener(
					com.stripe.android.stripe3ds2.views.c_2(value as ServicePointHandler, 3, holder)
				)
				// Binding is registered only after both listeners are set.
				holder.bind(BindFunction(holder, 22))
			}
			Unit
		}
		25 -> {
			val service = p as Service
			// Acts as a filter predicate: false when the service is the bound item's own service,
			// otherwise decided by the selected category.
			val item = receiver as BookingChooseServiceAvailableServiceItem?
			if (service.id != item?.serviceId) {
				val category = (value as BookingChooseService.State).selectedCategory
				// With AllCategories every other service passes. With Uncategorized and a service
				// that has no category, the check is skipped and the result is true. With a
				// specific category and an uncategorized service, null is compared with that
				// category's id, so the result is false.
				if (category !is BookingChooseService.ServiceCategory.AllCategories &&
					(service.category != null || category !is BookingChooseService.ServiceCategory.Uncategorized)
				) {
					service.category?.id == category.id
				} else {
					true
				}
			} else {
				false
			}
		}
		26 -> {
			val holder = p as BindingViewHolder<*>
			// One grid manager is created per holder with 2 columns; case 27 captures it and
			// updates it on each bind.
			val manager = GridLayoutManager(holder.context, 2)
			with((holder.binding as ItemBookingChooseTimeListBinding).timeslotsRecyclerView) {
				// Item animation and nested scrolling are disabled for the inner grid.
				itemAnimator = null
				isNestedScrollingEnabled = false
				// Timeslot taps are routed through the value callback together with this holder.
				val onTimeslotClick = SwitchingCallback(value as androidx.sqlite.db.framework.a_2, 14, holder)
				// One delegate handles TimeslotItem entries and the other handles
				// ShowAllButtonItem entries; any other item type matches neither.
				val timeslotDelegate = BindingAdapterDelegate(
					BindingInflater(8),
					{ item: Any?, _: List<Any?>, _: Int -> item is TimeslotItem },
					SwitchingInitializer(onTimeslotClick, 3),
					{ parent: ViewGroup -> LayoutInflater.from(parent.context) }
				)
				val showAllDelegate = BindingAdapterDelegate(
					m_2(11),
					{ item: Any?, _: List<Any?>, _: Int -> item is ShowAllButtonItem },
					com.stripe.android.paymentsheet.verticalmode.e_2(receiver as TimeSelectionHandler, 13),
					{ parent: ViewGroup -> LayoutInflater.from(parent.context) }
				)
				setDelegates(timeslotDelegate, showAllDelegate)
				layoutManager = manager
				i(GridSpaceItemDecoration(dimenPx(this, 2131165424)))
			}
			// Every later bind runs case 27 with this holder and the shared manager.
			holder.bind(CaseLambda(manager, holder, 27))
			Unit
		}
		27 -> {
			p as List<*>
			val holder = receiver as BindingViewHolder<*>
			val item = holder.item as BookingChooseTimeGroupApptTimeslotsGridWorkingItem
			(value as GridLayoutManager).u1(item.columns)
			// Each timeslot becomes a TimeslotItem that carries the section's date.
			val items = (item.timeslots as Iterable<Timeslot>)
				.map { TimeslotItem(item.date, it) }
				.toMutableList<Any>()
			// The button is appended last, so 5 timeslots with hasMore give 6 entries. It carries
			// sectionId and isExpanded so a tap can be tied to its section.
			if (item.hasMore) {
				items.add(
					ShowAllButtonItem(
						Text.ResText(2131951895),
						item.sectionId,
						item.isExpanded
					)
				)
			}
			(holder.binding as ItemBookingChooseTimeListBinding).timeslotsRecyclerView.submitItems(items, null)
			Unit
		}
		28 -> {
			val context = p as Context
			val drawable = (value as Image.ResImage).resolve(context)
			(receiver as Ref.ObjectRef<Drawable?>).element = drawable
			Unit
		}
		else -> {
			// Every case number not listed above, including negative ones, lands here.
			val token = p as String
			val tokenExpiration = (value as HCaptchaConfig).tokenExpiration
			val task: TokenTask = receiver as com.stripe.hcaptcha.a_2
			val handler = task.handler as Handler
			// Schedules the runnable on the task's handler once tokenExpiration has elapsed.
			handler.postDelayed(SwitchingRunnable(task, 10), tokenExpiration.inWholeMilliseconds)
			// The result is stored before dispatch, so dispatch sees the token and its handler.
			task.result = TokenResult(token, handler)
			task.dispatch()
			Unit
		}
	}
}
