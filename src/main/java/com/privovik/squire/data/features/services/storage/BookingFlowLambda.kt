/*
 * Turns one integer selector and three captured values into eleven different behaviours behind a
 * single Function1. The behaviours read service rows from a SQLite statement into entities,
 * rewrite booking order selections for a chosen tip or time, react to a custom tip amount, wire
 * click listeners on location list items, move the map's marker selection, and assemble several
 * payment-library objects. The class itself holds no mutable state: its fields are fixed at
 * construction, and only the Ref holder passed in for selector 6 is written. A caller must pair
 * each selector with the argument and field types its branch casts to.
 */
package com.privovik.squire.data.features.services.storage

import adapters.ItemHolder
import android.content.Context
import applog.AppLogger
import app.list.binding.ListItemBinder
import callbacks.FormCallback
import app.bindings.ViewClickHandler
import com.privovik.common.Money
import com.privovik.common.time.ShopDateTime
import com.privovik.splash.environment_switcher.ApptReviewsClickAction
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.databinding.ItemBookingChooseLocationBinding
import com.privovik.squire.databinding.ItemBookingChooseLocationNearbySearchBinding
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.TipInfo
import com.privovik.squire.screens.booking_flow_v3.cart.TipViewsController
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartCustomTipView
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.LocationItemCallback
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.NearbySearchCallback
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMapFragment
import com.privovik.squire.screens.booking_flow_v3.choose_time.BookingChooseTimeFlow
import com.stripe.android.GooglePayJsonFactory
import com.stripe.android.googlepaylauncher.DefaultGooglePayRepository
import com.stripe.android.googlepaylauncher.GooglePayEnvironment
import com.stripe.android.link.LinkActivityViewModel
import com.stripe.android.link.confirmation.DefaultLinkConfirmationHandler
import com.stripe.android.link.ui.paymentmenthod.PaymentMethodViewModel
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodSaveConsentBehavior
import com.stripe.android.lpmfoundations.paymentmethod.PaymentSheetCardBrandFilter
import com.stripe.android.payments.paymentlauncher.j_2
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.e_2
import com.stripe.android.paymentsheet.i_2
import com.stripe.android.paymentsheet.paymentdatacollection.ach.m_2
import com.stripe.android.paymentsheet.viewmodels.BaseSheetViewModel
import com.stripe.android.ui.core.cbc.CardBrandChoiceEligibility
import defaults.SheetDefaults
import java.time.Duration
import java.util.Currency
import javax.inject.Provider
import kotlin.jvm.internal.Ref
import linkgraph.LinkGraphImpl
import linkstate.AccountState
import paymentlog.PaymentLogger
import providers.ProviderFunction
import reporting.ErrorSink
import sqlite.SqliteConnection

/**
 * One [Function1] shared by several unrelated call sites; [selector] picks which behaviour runs
 * and [first], [second] and [third] hold the values captured for it.
 */
class BookingFlowLambda(
    val first: Any?,
    val selector: Int,
    val second: Any?,
    val third: Any?
) : Function1<Any?, Any?> {

    /**
     * The result depends on the branch. Every branch casts p and the fields to the types it
     * expects, so a selector paired with the wrong values throws ClassCastException. Branches that
     * only act for their side effects return Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any? {
        // Selectors 0 to 9 have their own branches, and any other value, negative ones included,
        // falls through to the else branch.
        when (selector) {
            0 -> {
                val shopId = first as String
                val barberId = second as String
                val dao = third as ServicesDao_Impl
                val connection = p as SqliteConnection
                // Both filters are bound as text in positional order. The first, shopId, is
                // placeholder 1 and the second, barberId, is placeholder 2, because binding
                // indices start at 1.
                val _sql = "SELECT * FROM services_v2 WHERE shopId = ? AND barberId = ?"
                val _stmt = connection.prepare(_sql)
                try {
                    var _argIndex = 1
                    _stmt.bindText(_argIndex, shopId)
                    _argIndex = 2
                    _stmt.bindText(_argIndex, barberId)
                    // Column positions are looked up by name once, before the row loop, so the
                    // SELECT * column order does not matter and every row reuses the same indices.
                    val _columnIndexOfId = androidx.room.util.a_2.d(_stmt, "id")
                    val _columnIndexOfShopId = androidx.room.util.a_2.d(_stmt, "shopId")
                    val _columnIndexOfBarberId = androidx.room.util.a_2.d(_stmt, "barberId")
                    val _columnIndexOfName = androidx.room.util.a_2.d(_stmt, "name")
                    val _columnIndexOfDescription = androidx.room.util.a_2.d(_stmt, "description")
                    val _columnIndexOfIsPrepaidOnly = androidx.room.util.a_2.d(_stmt, "isPrepaidOnly")
                    val _columnIndexOfOrder = androidx.room.util.a_2.d(_stmt, "order")
                    val _columnIndexOfCurrency = androidx.room.util.a_2.d(_stmt, "currency")
                    val _columnIndexOfCost = androidx.room.util.a_2.d(_stmt, "cost")
                    val _columnIndexOfDuration = androidx.room.util.a_2.d(_stmt, "duration")
                    val _columnIndexOfAssignments = androidx.room.util.a_2.d(_stmt, "assignments")
                    val _columnIndexOfCategoryId = androidx.room.util.a_2.d(_stmt, "categoryId")
                    val _columnIndexOfCategoryName = androidx.room.util.a_2.d(_stmt, "categoryName")
                    val _columnIndexOfCostRangeMin = androidx.room.util.a_2.d(_stmt, "costRangeMin")
                    val _columnIndexOfCostRangeMax = androidx.room.util.a_2.d(_stmt, "costRangeMax")
                    val _columnIndexOfDurationRangeMin = androidx.room.util.a_2.d(_stmt, "durationRangeMin")
                    val _columnIndexOfDurationRangeMax = androidx.room.util.a_2.d(_stmt, "durationRangeMax")
                    // A query that matches nothing leaves this list empty, and the empty list is
                    // returned rather than null.
                    val _result = ArrayList<ServiceEntity>()
                    // Each step() advances to the next row and returns false after the last one,
                    // so every matching row becomes exactly one ServiceEntity.
                    while (_stmt.step()) {
                        val _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpShopId = _stmt.getText(_columnIndexOfShopId)
                        val _tmpBarberId = _stmt.getText(_columnIndexOfBarberId)
                        val _tmpName = _stmt.getText(_columnIndexOfName)
                        // Description is the only plain text column read with a null check, so a
                        // NULL there becomes a null description.
                        val _tmpDescription: String?
                        if (_stmt.isNull(_columnIndexOfDescription)) {
                            _tmpDescription = null
                        } else {
                            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        }
                        // The flag is stored as an integer, and any non-zero value counts as true.
                        // For example, 1 gives true and 0 gives false.
                        val _tmp = _stmt.getLong(_columnIndexOfIsPrepaidOnly).toInt()
                        val _tmpIsPrepaidOnly = _tmp != 0
                        val _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
                        val _tmpCurrency: String?
                        if (_stmt.isNull(_columnIndexOfCurrency)) {
                            _tmpCurrency = null
                        } else {
                            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
                        }
                        // The currency code is parsed with Currency.getInstance. A NULL column
                        // makes the row fail with IllegalStateException instead of yielding an
                        // entity without a currency.
                        val _result_1: Currency? = if (_tmpCurrency != null) Currency.getInstance(_tmpCurrency) else null
                        if (_result_1 == null) {
                            throw IllegalStateException("Expected NON-NULL 'java.util.Currency', but it was NULL.")
                        }
                        val _tmp_1: Currency = _result_1
                        val _tmpCost = _stmt.getLong(_columnIndexOfCost)
                        val _tmp_2: Long?
                        if (_stmt.isNull(_columnIndexOfDuration)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _stmt.getLong(_columnIndexOfDuration)
                        }
                        // Durations are stored as whole minutes. A value of 45 becomes
                        // Duration.ofMinutes(45), which is 45 minutes, while a NULL duration
                        // aborts the whole query with IllegalStateException.
                        val _tmpDuration: Duration? = if (_tmp_2 != null) Duration.ofMinutes(_tmp_2) else null
                        if (_tmpDuration == null) {
                            throw IllegalStateException("Expected NON-NULL 'java.time.Duration', but it was NULL.")
                        }
                        val _tmpAssignments: String?
                        if (_stmt.isNull(_columnIndexOfAssignments)) {
                            _tmpAssignments = null
                        } else {
                            _tmpAssignments = _stmt.getText(_columnIndexOfAssignments)
                        }
                        val _tmpAssignments_1: List<*>?
                        if (_tmpAssignments == null) {
                            _tmpAssignments_1 = null
                        } else {
                            // Assignments are stored as JSON text and decoded through the dao's
                            // converter adapter. A NULL column gives a null list rather than an
                            // empty one.
                            _tmpAssignments_1 = dao.assignmentListConverter.adapter.fromJson(_tmpAssignments) as List<*>?
                        }
                        val _tmpCategory: ServiceCategory?
                        if (_stmt.isNull(_columnIndexOfCategoryId) && _stmt.isNull(_columnIndexOfCategoryName)) {
                            _tmpCategory = null
                        } else {
                            val _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
                            val _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                            _tmpCategory = ServiceCategory(_tmpCategoryId, _tmpCategoryName)
                        }
                        val _tmpCostRange: CostRange?
                        if (_stmt.isNull(_columnIndexOfCostRangeMin) && _stmt.isNull(_columnIndexOfCostRangeMax)) {
                            _tmpCostRange = null
                        } else {
                            val _tmpCostMin = _stmt.getLong(_columnIndexOfCostRangeMin)
                            val _tmpCostMax = _stmt.getLong(_columnIndexOfCostRangeMax)
                            _tmpCostRange = CostRange(_tmpCostMin, _tmpCostMax)
                        }
                        val _tmpDurationRange: DurationRange?
                        if (_stmt.isNull(_columnIndexOfDurationRangeMin) && _stmt.isNull(_columnIndexOfDurationRangeMax)) {
                            _tmpDurationRange = null
                        } else {
                            val _tmp_4: Long?
                            if (_stmt.isNull(_columnIndexOfDurationRangeMin)) {
                                _tmp_4 = null
                            } else {
                                _tmp_4 = _stmt.getLong(_columnIndexOfDurationRangeMin)
                            }
                            val _tmp_3: Duration? = if (_tmp_4 != null) Duration.ofMinutes(_tmp_4) else null
                            if (_tmp_3 == null) {
                                throw IllegalStateException("Expected NON-NULL 'java.time.Duration', but it was NULL.")
                            }
                            val _tmp_6: Long?
                            if (_stmt.isNull(_columnIndexOfDurationRangeMax)) {
                                _tmp_6 = null
                            } else {
                                _tmp_6 = _stmt.getLong(_columnIndexOfDurationRangeMax)
                            }
                            val _tmp_5: Duration? = if (_tmp_6 != null) Duration.ofMinutes(_tmp_6) else null
                            if (_tmp_5 == null) {
                                throw IllegalStateException("Expected NON-NULL 'java.time.Duration', but it was NULL.")
                            }
                            _tmpDurationRange = DurationRange(_tmp_3, _tmp_5)
                        }
                        // The constructor takes category before order and currency, which differs
                        // from the column order above, so the arguments must stay in this
                        // sequence.
                        val _item = ServiceEntity(_tmpId, _tmpShopId, _tmpBarberId, _tmpName, _tmpDescription, _tmpIsPrepaidOnly, _tmpCategory, _tmpOrder, _tmp_1, _tmpCost, _tmpCostRange, _tmpDuration, _tmpDurationRange, _tmpAssignments_1)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // The statement is closed in finally, so it is released both after a normal
                    // return and when a row throws.
                    _stmt.close()
                }
            }
            1 -> {
                // Maps every appointment selection and returns a new list of the same size, in
                // which only the orders for the captured barber are rewritten.
                val apptsOrders = p as List<*>
                return apptsOrders.map { element ->
                    var bookingOrderSelection = element as BookingOrderSelection.ApptOrderSelection
                    val selectedBarber = bookingOrderSelection.selectedBarber
                    // The comparison uses the nullable barber id. With a first of "b1", an order
                    // for barber b1 is updated and an order for b2 passes through unchanged. A
                    // null first matches orders with no selected barber.
                    if (selectedBarber?.barberId == first as String?) {
                        val tip = second as Tip
                        val tipInfo = bookingOrderSelection.tipInfo
                        // The captured tip must be a Tip.Predefined, because it is cast here and
                        // again in the log message whenever a barber matches. The first predefined
                        // tip with the same percentage is picked.
                        val predefined = tipInfo?.predefinedTips?.firstOrNull {
                            it.percentage == (tip as Tip.Predefined).percentage
                        }
                        // A missing percentage is only logged. The order is still copied below,
                        // with a null predefined tip.
                        if (predefined == null) {
                            AppLogger.instance.e(
                                "Could not find a tip with percentage " + (tip as Tip.Predefined).percentage +
                                    " in " + tipInfo?.predefinedTips
                            )
                        }
                        // The tip info captured in third, not the order's own tipInfo, is the base
                        // for the new TipInfo, and only its predefined tip is replaced.
                        bookingOrderSelection = BookingOrderSelection.ApptOrderSelection.copyWithDefaults(
                            bookingOrderSelection, null, null, null, null, null,
                            TipInfo.copyWithDefaults(third as TipInfo, null, null, predefined, 51), 31
                        )
                    }
                    // Orders for other barbers are returned as the same instances.
                    bookingOrderSelection
                }
            }
            2 -> {
                // The order arrives as p, while the selected barber, the time event and the full
                // booking state come from the captured fields.
                val order = p as BookingOrderSelection.ApptOrderSelection
                val selectedBarber = first as SelectedBarberInfo
                val anyBarber = selectedBarber as? SelectedBarberInfo.AnyBarber
                val it = second as BookingChooseTimeFlow.Output.SingleApptSelectionChanged.TimeSelected
                val originalState = third as BookingOrderSelection
                // The picked local date-time is pinned to the shop's zone from the captured state,
                // not to the device zone.
                val time = ShopDateTime.Companion.fromLocalDateTime(it.dateTime, originalState.shopInfo.zoneId)
                // The barber argument is non-null only when the selection is AnyBarber, and for
                // any other SelectedBarberInfo null is passed. The new time slot replaces the
                // order's selected time.
                return BookingOrderSelection.ApptOrderSelection.copyWithDefaults(
                    order, null, null, BookingOrderSelection.SelectedTimeInfo.TimeSlot(time), anyBarber, null, null, 51
                )
            }
            3 -> {
                val money = p as Money?
                val customTipView = first as CartCustomTipView
                val currentTip = second as Tip?
                val controller = third as TipViewsController
                // A null amount means the custom entry was cleared, so the view is reset and the
                // controller is not notified.
                if (money == null) {
                    customTipView.reset()
                } else {
                    var tip2: Tip.Custom? = null
                    // A zero amount produces no custom tip. Because currentTip cannot both be a
                    // Tip.Custom and equal null, a zero amount always reaches onTipSelected(null),
                    // which clears the tip.
                    if (money.getCents() != 0L) {
                        tip2 = Tip.Custom(money, null, 2, null)
                    }
                    // Entering the amount of the custom tip that is already selected resets the
                    // view instead of selecting the same tip again.
                    if (currentTip is Tip.Custom && currentTip == tip2) {
                        customTipView.reset()
                    } else {
                        controller.onTipSelected.invoke(tip2)
                    }
                }
                // The branch is used for its side effects only, so it returns Unit.
                return Unit
            }
            4 -> {
                val itemHolder = p as ItemHolder<*, *>
                // Three listeners are attached, one each to the search view, the search button and
                // the row root. Each wraps one captured callback with its own action code.
                val binding = itemHolder.binding as ItemBookingChooseLocationNearbySearchBinding
                val searchNearbyView = binding.searchNearbyView
                val callback = first as NearbySearchCallback
                searchNearbyView.setOnClickListener(ApptReviewsClickAction(callback, 13))
                val callback2 = second as NearbySearchCallback
                binding.searchButton.setOnClickListener(ApptReviewsClickAction(callback2, 14))
                val callback3 = third as NearbySearchCallback
                binding.rootView.setOnClickListener(ApptReviewsClickAction(callback3, 15))
                // Binding runs after the listeners are attached, through a ListItemBinder built on
                // the same holder.
                itemHolder.bind(ListItemBinder(itemHolder, 8))
                return Unit
            }
            5 -> {
                val itemHolder = p as ItemHolder<*, *>
                // Unlike the nearby-search row, each handler here also receives the item holder,
                // in addition to its callback and action code.
                val binding = itemHolder.binding as ItemBookingChooseLocationBinding
                val root = binding.rootView
                val callback = first as LocationItemCallback
                root.setOnClickListener(ViewClickHandler(callback, 18, itemHolder))
                val callback2 = second as LocationItemCallback
                binding.detailsButton.setOnClickListener(ViewClickHandler(callback2, 19, itemHolder))
                val callback3 = third as LocationItemCallback
                binding.actionButton.setOnClickListener(ViewClickHandler(callback3, 20, itemHolder))
                // Clipping to the outline makes the photo follow the shape of the view's
                // background outline.
                binding.photoView.setClipToOutline(true)
                itemHolder.bind(ListItemBinder(itemHolder, 9))
                return Unit
            }
            6 -> {
                val index = p as Int
                val selectedIndexRef = first as Ref.ObjectRef<Any?>
                // The tapped index is stored in the shared holder before updateMarkerSelection is
                // called, so that call and any other code holding the same Ref see the new
                // selection.
                selectedIndexRef.element = index
                BookingMapFragment.updateMarkerSelection(second as BookingMapFragment, third as Ref.ObjectRef<*>, selectedIndexRef)
                return Unit
            }
            7 -> {
                val component = first as LinkGraphImpl
                // The branch ignores p. Every dependency is pulled from the captured graph's
                // providers at invoke time, and account state and the form listener come from the
                // captured fields.
                val linkConfiguration = component.configuration
                val linkAccountManager = component.accountManagerProvider.get() as com.stripe.android.link.account.d_2
                val linkConfirmationHandlerFactory = component.confirmationHandlerFactoryProvider.get() as com.stripe.android.link.confirmation.b_2
                val confirmationHandler = (component.activityViewModelProvider.get() as LinkActivityViewModel).g
                val factory = linkConfirmationHandlerFactory as DefaultLinkConfirmationHandler.Factory
                // The confirmation handler is rebuilt from the factory's two fields plus the
                // handler taken from the activity view model, so it is tied to that view model's
                // handler.
                val linkConfirmationHandler = DefaultLinkConfirmationHandler(factory.a, factory.b, confirmationHandler)
                val cardAccountRangeRepositoryFactory = component.cardAccountRangeRepositoryFactoryProvider.get() as com.stripe.android.cards.a_2
                val configuration = component.configuration
                val billingDetailsCollectionConfiguration = SheetDefaults.billingDetailsCollectionConfiguration
                val paymentMethodOrder = SheetDefaults.paymentMethodOrder
                // The same empty list serves for both preferred-network arguments of the metadata.
                val preferredNetworks = emptyList<Nothing>()
                // The metadata is fixed at the most restrictive defaults: card brand choice is
                // ineligible, save consent is disabled, and every card brand is accepted through
                // the filter.
                val cardBrandChoiceEligibility = CardBrandChoiceEligibility.Ineligible.c
                val saveConsentBehavior = PaymentMethodSaveConsentBehavior.Disabled(null)
                val cardBrandAcceptance = PaymentSheet.CardBrandAcceptance.All.d
                val cardBrandFilter = PaymentSheetCardBrandFilter(cardBrandAcceptance)
                val metadata = PaymentMethodMetadata(
                    configuration.c, billingDetailsCollectionConfiguration, false, false, paymentMethodOrder,
                    cardBrandChoiceEligibility, configuration.d, null, null, preferredNetworks, preferredNetworks,
                    true, false, null, saveConsentBehavior, null, null, null, false, cardBrandFilter, 262144, null
                )
                // The form helper combines the card account range repository factory with the
                // metadata built just above, so its forms follow those defaults.
                val formHelper = i_2(cardAccountRangeRepositoryFactory, metadata, FormCallback(17), e_2(2), null, e_2(3))
                val logger = component.loggerProvider.get() as PaymentLogger
                val accountState = second as AccountState
                // The listener is passed to the view model unchanged, and the cast is unchecked
                // because of type erasure.
                val formListener = third as (Any?) -> Unit
                return PaymentMethodViewModel(linkConfiguration, accountState, linkAccountManager, linkConfirmationHandler, logger, formHelper, formListener)
            }
            8 -> {
                val hostActivityLauncher = p as androidx.activity.result.c_2
                val provider = third as Provider<*>
                // The publishable key and the account id are both read through ProviderFunction
                // wrappers over the same captured provider, told apart only by their second
                // argument.
                val publishableKeyFunction = ProviderFunction(provider, 2)
                val stripeAccountIdFunction = ProviderFunction(provider, 3)
                val dependencies = (first as j_2).a
                // The logging flag and the product usage set are read from the dependency
                // providers on each invoke, not captured when this object was built.
                val enableLogging = dependencies.a.get() as Boolean
                val productUsage = dependencies.b.get() as Set<*>
                val statusBarColor = second as Int?
                return com.stripe.android.payments.paymentlauncher.h(
                    publishableKeyFunction, stripeAccountIdFunction, hostActivityLauncher, statusBarColor, true, enableLogging, productUsage
                )
            }
            9 -> {
                // The payment method code arrives as p and is forwarded together with the captured
                // view model, metadata and interactor, and the delegate's result is returned
                // unchanged.
                val paymentMethodCode = p as String
                val viewModel = first as BaseSheetViewModel
                val metadata = second as PaymentMethodMetadata
                val interactor = third as com.stripe.android.paymentsheet.verticalmode.a_2
                return m_2.a_2.a(viewModel, metadata, paymentMethodCode, interactor)
            }
            else -> {
                // The Google Pay environment is the only per-call input. A new repository is built
                // on every invoke from it, the captured context, the error sink and the logger.
                val googlePayEnvironment = p as GooglePayEnvironment
                // Billing address parameters are rebuilt on each call from fixed arguments, so
                // they never depend on the caller's input.
                val billingAddressParameters = GooglePayJsonFactory.BillingAddressParameters(false, null, false, 7, null)
                val context = first as Context
                val errorSink = second as ErrorSink
                val logger = third as PaymentLogger
                return DefaultGooglePayRepository(context, googlePayEnvironment, billingAddressParameters, true, true, null, errorSink, logger, null, 288, null)
            }
        }
    }
}
