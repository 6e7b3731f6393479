/*
 * Runs one of many unrelated actions behind a single Function1 entry point, picked by the integer
 * kind given at construction. The captured target and arg hold the fixed state, and the invoke
 * parameter carries the per-call input. The list-row branches (0, 1, 9, 25, 26, 28 and the
 * fallback) bind views through an ItemHolder and wire taps to ClickDispatcher instances, whose own
 * kind numbers pick the callback. Kinds 5, 6 and 12 to 18 run database work on a DriverConnection
 * supplied at call time, while the rest build payment, calendar, permission, screen-message or
 * booking-selection values. Every branch casts its inputs with as, so pairing a kind with the
 * wrong arguments fails with ClassCastException.
 */
package app.bindings

import adapters.ItemHolder
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.provider.CalendarContract
import android.util.TypedValue

import androidx.camera.core.impl.G_2
import androidx.constraintlayout.widget.ConstraintLayout

import animators.ViewBindingCallback
import app.list.binding.ListItemBinder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.privovik.alerts.AlertListItem
import com.privovik.alerts.databinding.ItemAlertNotificationBinding
import com.privovik.common.activity.CurrentActivityWatcher
import com.privovik.common.data.payment.cards.PaymentCard
import com.privovik.common.external.CalendarEventCreator
import com.privovik.common.time.ShopDateTime
import com.privovik.common.utils.DateUtils
import com.privovik.common.utils.context
import com.privovik.common.utils.hideKeyboard
import com.privovik.common.utils.toTimeText
import com.privovik.features.permissions.AndroidPermissionsManager
import com.privovik.features.permissions.Permission
import com.privovik.features.permissions.PermissionState
import com.privovik.features.surveys.databinding.ItemSurveyScoreButtonBinding
import com.privovik.features.surveys.databinding.ItemSurveyScoreFaceBinding
import com.privovik.squire.R
import com.privovik.squire.data.features.customers.storage.PaymentCardEntity
import com.privovik.squire.data.features.customers.storage.PaymentCardsDao_Impl
import com.privovik.squire.data.features.launchdarkly.DispatchingFunction
import com.privovik.squire.data.features.search.storage.RecentSearchDao_Impl
import com.privovik.squire.data.features.search.storage.location.LocationFilterDao_Impl
import com.privovik.squire.data.features.services.storage.ServicesDao_Impl
import com.privovik.squire.databinding.FragmentAppointmentLookupBinding
import com.privovik.squire.databinding.FragmentSignupStep2Binding
import com.privovik.squire.databinding.ItemBarberPrimaryAppointmentBinding
import com.privovik.squire.databinding.ItemBookingAboutLocationPhotoCellBinding
import com.privovik.squire.databinding.ItemBookingChooseBarberCellBinding
import com.privovik.squire.screens.appointment_lookup.AppointmentLookup
import com.privovik.squire.screens.appointment_lookup.AppointmentLookupFragment
import com.privovik.squire.screens.auth_flow.sign_up_step_2.SignUpStep2
import com.privovik.squire.screens.auth_flow.sign_up_step_2.SignUpStep2Fragment
import com.privovik.squire.screens.booking_flow_v3.booking.BookingAdapterCallbacks
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.TipInfo
import com.privovik.squire.screens.booking_flow_v3.cart.BottomSheetCallback
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BarberSelectionCallback
import com.privovik.squire.screens.booking_flow_v3.choose_location.about.BookingAboutLocationPhotoListItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.BookingChooseTimeFlow
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ThankYouAdapterAction
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.CardEntry
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.CardEntryFragment
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.ThankYouAdapterBinder
import com.privovik.squire.screens.home.personalapp.barber.BarberAppointmentCallback
import com.privovik.squire.screens.home.personalapp.barber.BarberPrimaryAppointmentItem
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.list.SquireRecyclerView
import com.privovik.surveys.steps.ButtonItem
import com.privovik.surveys.steps.FaceItem
import com.stripe.android.o_2
import com.stripe.android.p_2
import com.stripe.android.payments.core.authentication.DefaultPaymentNextActionHandlerRegistry
import com.stripe.android.paymentsheet.PaymentSheet

import inject.InstanceProvider
import kotlin.coroutines.h
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import permcheck.SelfPermissions
import rationale.RationaleHelper
import androidx.camera.core.impl.DispatchingRunnable
import scopes.ScopeSource
import sqldriver.DriverConnection
import sqlsupport.Database
import sqlsupport.Statement

/**
 * Function1 that runs one of several actions, chosen by [kind], on [target] and [arg].
 */
class ActionDispatcher(
    val target: Any?,
    val kind: Int,
    val arg: Any?
) : Function1<Any?, Any?> {
    /**
     * The parameter is ignored by branches that act only on target and arg (0, 1, 4, 9, 26, 27 and
     * the fallback). Elsewhere it is a connection, database, activity, holder, string or booking
     * value, depending on kind. View branches return Unit, and the others return their computed
     * value or whatever the delegated call returns. Any kind without its own branch, including
     * negatives, falls to the appointment-card binding in else.
     */
    override fun invoke(__: Any?): Any? = when (kind) {

        // Survey score button row: the root click goes to a ClickDispatcher of kind 0 on the
        // callbacks from arg. It carries the holder itself rather than the item bound now.
        0 -> {
            val holder = target as ItemHolder
            val binding = holder.binding as ItemSurveyScoreButtonBinding
            binding.root.setOnClickListener(
                ClickDispatcher(
                    target = arg as BookingAdapterCallbacks,
                    kind = 0,
                    arg = holder
                )
            )
            // holder.item() must be a ButtonItem here; any other item type throws
            // ClassCastException.
            binding.label.text = (holder.item() as ButtonItem).label
            Unit
        }
        // Face variant of the score row, wired the same way but with ClickDispatcher kind 1. The
        // image and label are resolved with the binding's context on every bind.
        1 -> {
            val holder = target as ItemHolder
            val binding = holder.binding as ItemSurveyScoreFaceBinding
            binding.root.setOnClickListener(
                ClickDispatcher(
                    target = arg as BookingAdapterCallbacks,
                    kind = 1,
                    arg = holder
                )
            )
            binding.faceImage.setImageDrawable((holder.item() as FaceItem).image.resolve(binding.context))
            binding.faceLabel.text = (holder.item() as FaceItem).label.resolve(binding.context)
            Unit
        }
        2 -> {
            val host = __ as com.stripe.android.view.c_2
            // If the registry obtained from the provider has a non-null g, that value is passed
            // on. Only when it is null is the fallback call made with the host from invoke and the
            // handler from arg.
            val launcher = ((target as InstanceProvider).get() as DefaultPaymentNextActionHandlerRegistry).g
            if (launcher != null) {
                p_2(launcher)
            } else {
                val handler = arg as com.stripe.android.payments.a_2
                o_2(host, handler)
            }
        }
        3 -> {
            // The customer configuration may be null; the safe call then passes null for its c
            // instead of throwing.
            val customerCfg = __ as PaymentSheet.CustomerConfiguration?
            com.stripe.android.paymentsheet.k_2(
                target as Context,
                customerCfg?.c,
                arg as h
            )
        }
        4 -> {
            // Cancels the runnable given as arg on the handler held by the ScopeSource, so it does
            // not run if it is still pending.
            val scopeSource = target as ScopeSource
            scopeSource.handler.removeCallbacks(arg as DispatchingRunnable)
            Unit
        }
        5 -> {
            // The DAO comes from target and the connection from invoke, so the caller decides
            // which connection the write runs on; the same split holds for kinds 12 to 18.
            val connection = __ as DriverConnection
            (target as PaymentCardsDao_Impl).insertAdapter.c(connection, arg as List<*>)
            Unit
        }
        6 -> {
            // Reads every card of one customer: target is the customer id and arg the DAO. Rows
            // map one-for-one into PaymentCardEntity in cursor order, and no match yields an empty
            // list, not null.
            val _id = target as String
            val thiz = arg as PaymentCardsDao_Impl
            val connection = __ as DriverConnection

            val _sql = "SELECT * FROM payment_cards WHERE customerId = ?"
            val _stmt = connection.prepare(_sql)
            val _result = ArrayList<PaymentCardEntity>()
            try {
                // SQL placeholders are 1-based, so the single ? takes index 1.
                var _argIndex = 1
                _stmt.bindText(_argIndex, _id)
                // Column positions are looked up once by name before the loop, so each row only
                // does positional reads.
                val _columnIndexOfId = androidx.room.util.a_2.d(_stmt, "id")
                val _columnIndexOfCustomerId = androidx.room.util.a_2.d(_stmt, "customerId")
                val _columnIndexOfBrand = androidx.room.util.a_2.d(_stmt, "brand")
                val _columnIndexOfIsDefault = androidx.room.util.a_2.d(_stmt, "isDefault")
                val _columnIndexOfLast4 = androidx.room.util.a_2.d(_stmt, "last4")
                val _columnIndexOfExpirationMonth = androidx.room.util.a_2.d(_stmt, "expirationMonth")
                val _columnIndexOfExpirationYear = androidx.room.util.a_2.d(_stmt, "expirationYear")
                while (_stmt.step()) {
                    val _item: PaymentCardEntity
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpCustomerId: String
                    _tmpCustomerId = _stmt.getText(_columnIndexOfCustomerId)
                    val _tmpBrand: PaymentCard.Brand
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfBrand)
                    // Brand is stored as text and turned back into an enum value through the DAO's
                    // stringToBrand.
                    _tmpBrand = thiz.stringToBrand(_tmp)
                    val _tmpIsDefault: Boolean
                    val _tmp_1: Int
                    // The flag is stored as an integer: 0 reads as false, and any other value,
                    // such as 1 or 2, reads as true.
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsDefault).toInt()
                    _tmpIsDefault = _tmp_1 != 0
                    val _tmpLast4: String
                    _tmpLast4 = _stmt.getText(_columnIndexOfLast4)
                    val _tmpExpirationMonth: Int
                    // Month and year come back as Long and are narrowed with toInt.
                    _tmpExpirationMonth = _stmt.getLong(_columnIndexOfExpirationMonth).toInt()
                    val _tmpExpirationYear: Int
                    _tmpExpirationYear = _stmt.getLong(_columnIndexOfExpirationYear).toInt()
                    _item =
                        PaymentCardEntity(_tmpId,_tmpCustomerId,_tmpBrand,_tmpIsDefault,_tmpLast4,_tmpExpirationMonth,_tmpExpirationYear)
                    _result.add(_item)
                }
            } finally {
                // Closing in finally releases the statement even when a row read or brand
                // conversion throws; the exception still propagates and no partial list is
                // returned.
                _stmt.close()
            }

            _result
        }
        7 -> {
            val callback = __ as Database
            callback.applyValues(target as ContentValues, arg as Array<Any?>)
        }
        8 -> {
            val callback = __ as Database
            // Compiles the stored SQL on the Database from invoke and replays the recorded
            // bindings. It then hands the compiled statement to the lambda from arg, whose return
            // value becomes the result.
            val stmt = target as androidx.room.support.e_2.b_2
            val sq_stmt = callback.compileStatement(stmt.c)
            // Bind each argument by the type recorded for its index
            for (index in 1 until stmt.e.size) {
                // Type code 1 binds from f, 2 from g, 3 from k, 4 from n, and 5 binds null. Any
                // other code, such as 0, leaves that index unbound.
                when (stmt.e[index]) {
                    1 -> sq_stmt.bindLong(index, stmt.f[index])
                    2 -> sq_stmt.bindDouble(index, stmt.g[index])
                    // The !! makes a null in a string or blob slot throw NullPointerException
                    // instead of binding null.
                    3 -> sq_stmt.bindString(index, stmt.k[index]!!)
                    4 -> sq_stmt.bindBlob(index, stmt.n[index]!!)
                    5 -> sq_stmt.bindNull(index)
                }
            }
            (arg as (Statement) -> Any?).invoke(sq_stmt)
        }
        9 -> {
            val holder = target as ItemHolder
            val binding = holder.binding as ItemAlertNotificationBinding
            val item = holder.item() as AlertListItem
            // Background, icon, message and tint colors are all resolved against the holder's
            // context on each bind.
            val ctx = holder.context
            binding.root.backgroundTintList = ColorStateList.valueOf(item.backgroundColor.resolve(ctx))
            binding.icon.setImageDrawable(item.icon.resolve(ctx))
            binding.message.text = item.message.resolve(ctx)
            val tint = ColorStateList.valueOf(item.tintColor.resolve(ctx))
            binding.icon.imageTintList = tint
            binding.message.setTextColor(tint)
            binding.progressIndicator.setIndicatorColor(item.tintColor.resolve(ctx))
            // The progress bar is synced to the animator's current value; with no animator, or a
            // value that is not an Int, it shows 0.
            binding.progressIndicator.progress = item.animator?.animatedValue as? Int ?: 0
            // All update listeners are removed before arg is added, so a recycled row keeps one
            // listener from this branch rather than piling them up. This also drops any listener
            // attached elsewhere.
            item.animator?.removeAllUpdateListeners()
            item.animator?.addUpdateListener(arg as ViewBindingCallback)
            Unit
        }
        10 -> {
            val ctx = __ as Activity
            val event = arg as CalendarEventCreator.CalendarEvent
            // Title and description are resolved to plain strings with the activity passed to
            // invoke before the intent is built. A null location stays null and is put as a null
            // extra.
            val title = event.title.resolve(ctx).toString()
            val description = event.description.resolve(ctx).toString()
            val location = event.location?.resolve(ctx)?.toString()
            val creator = target as CalendarEventCreator
            // Start and end become epoch milliseconds as whole seconds times 1000, so an epoch
            // second of 1,000 becomes 1,000,000 ms and any sub-second part is dropped. The insert
            // intent is wrapped in a SwitchingFunction of kind 21 and run through the creator's
            // activity watcher.
            CurrentActivityWatcher.runWithActivity(
                creator.activityWatcher,
                SwitchingFunction(
                    Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.Events.TITLE, title)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.start.toEpochSecond() * 1000L)
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.end.toEpochSecond() * 1000L)
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                        .putExtra(CalendarContract.Events.DESCRIPTION, description),
                    21
                )
            )
            Unit
        }

        11 -> {
            val activity = __ as Activity
            val permission = (target as Permission).androidPermission
            // Both the self-check result and the rationale flag are computed before branching, and
            // a check result of 0 is treated as granted.
            val selfCheck = SelfPermissions.check(activity, permission)
            val showRationale = RationaleHelper.shouldShow(permission, activity)
            val manager = arg as AndroidPermissionsManager
            when (permission in AndroidPermissionsManager.askablePermissions) {
                // For a permission in askablePermissions: GRANTED on 0, otherwise
                // CAN_BE_ASKED_WITH_RATIONALE when a rationale should be shown, otherwise
                // CAN_BE_ASKED.
                true -> if (selfCheck == 0) PermissionState.GRANTED
                else if (showRationale) PermissionState.CAN_BE_ASKED_WITH_RATIONALE
                else PermissionState.CAN_BE_ASKED
                else -> if (selfCheck == 0) PermissionState.GRANTED
                else if (showRationale) PermissionState.CAN_BE_ASKED_WITH_RATIONALE
                else PermissionState.CAN_BE_ASKED_WITH_RATIONALE
            }
        }

        // DAO operations below
        12 -> {
            // Kinds 12 to 18 cover recent searches, location filters and services. Batch adapters
            // take an ArrayList, and insert adapters take any List.
            val connection = __ as DriverConnection
            (target as RecentSearchDao_Impl).batchAdapter.d(connection, arg as ArrayList<*>)
            Unit
        }
        13 -> {
            val connection = __ as DriverConnection
            (target as RecentSearchDao_Impl).insertAdapter.e(connection, arg as List<*>)

        }
        14 -> {
            val connection = __ as DriverConnection
            (target as LocationFilterDao_Impl).insertAdapter.e(connection, arg as List<*>)
        }
        15 -> {
            val connection = __ as DriverConnection
            (target as LocationFilterDao_Impl).batchAdapter.d(connection, arg as ArrayList<*>)
            Unit
        }
        16 -> {
            val connection = __ as DriverConnection
            (target as ServicesDao_Impl).batchAdapter.d(connection, arg as ArrayList<*>)
            Unit
        }
        17 -> {
            val shopId = target as String
            val barberId = arg as String
            val connection = __ as DriverConnection
            // Deletes only rows matching both ids, so a row matching just one is kept. Zero
            // matches is not an error, and the statement is stepped once and closed in finally
            // even if binding or stepping throws.
            val execStmt = connection.prepare("DELETE FROM services_v2 WHERE shopId = ? AND barberId = ?")
            try {
                execStmt.bindText(1, shopId)
                execStmt.bindText(2, barberId)
                execStmt.step()
            } finally {
                execStmt.close()
            }
            Unit
        }
        18 -> {
            val connection = __ as DriverConnection
            (target as ServicesDao_Impl).insertAdapter.e(connection, arg as List<*>)
        }

        // End DAO operations

        19 -> {
            val code = __ as String
            val fragment = target as AppointmentLookupFragment
            // The entered code is dispatched first, then the keyboard is hidden from the code
            // input.
            fragment.dispatch(AppointmentLookup.Msg.DidEnterCode(code))
            with(arg as FragmentAppointmentLookupBinding) {
                context.hideKeyboard(codeInput.input)
            }
            Unit
        }
        20 -> {
            val number = __ as String
            // The country code is read from the phone input when the number arrives, so both go
            // out in one SetPhone message.
            val countryCode = (arg as FragmentSignupStep2Binding).phoneInput.countryCode
            val fragment = (target as SignUpStep2Fragment)
            fragment.dispatch(SignUpStep2.Msg.SetPhone(number, countryCode))
            Unit
        }
        21 -> {
            val baseSelections = __ as List<BookingOrderSelection.ApptOrderSelection>
            val selectedTimes = target as List<BookingChooseTimeSelection.State.SelectedSlot>
            // Pairs each base selection with the slot at the same index. selectedTimes must be at
            // least as long as baseSelections, or the lookup throws IndexOutOfBoundsException.
            val selectionsWithTime = baseSelections.mapIndexed { index, selection ->
                val selectedTime = selectedTimes[index]
                // An available slot becomes a TimeSlot fixed to the shop's zone, and
                // selectedLocation.shop must then be non-null or !! throws. Any other slot clears
                // time and both barber fields.
                when (selectedTime) {
                    is BookingChooseTimeSelection.State.SelectedSlot.AvailableSlot -> {
                        // Snapshot tz of shop at time set
                        val tz = (arg as BookingFlow.State).selectedLocation.shop!!.zoneId
                        selection.copy(
                            time = BookingOrderSelection.SelectedTimeInfo.TimeSlot(
                                ShopDateTime.fromLocalDateTime(
                                    selectedTime.dateTime,
                                    tz
                                )
                            )
                        )
                    }
                    else -> selection.copy(time = null, anyBarberInfo = null, barberInfo = null)
                }
            }
            selectionsWithTime
        }
        22 -> {
            // Selections whose barber id equals imMen get arg's tip with the custom amount and
            // percentage cleared. Others, including those with no barberInfo, are kept. E.g.
            // barbers [A, B, A] with imMen = A replace the first and third tips.
            val imMen = target as String
            val emptyTipSelections = __ as List<BookingOrderSelection.ApptOrderSelection>
            emptyTipSelections.map { apptSelection ->
                apptSelection.run {
                    if (barberInfo?.barberId == imMen) {
                        copy(tip = (arg as TipInfo).copy(customAmount = null, customPercentage = null))
                    } else {
                        apptSelection
                    }
                }
            }
        }

        23 -> {
            val selection = __ as BookingOrderSelection.ApptOrderSelection
            // target may be null or any SelectedBarberInfo; only an AnyBarber survives the safe
            // cast, and anything else stores null in anyBarberInfo.
            val anyBarber = (target as SelectedBarberInfo?) as? SelectedBarberInfo.AnyBarber
            val date = (arg as BookingChooseTimeFlow.Output.SingleApptSelectionChanged.WaitingListSelected).date
            selection.copy(
                time = BookingOrderSelection.SelectedTimeInfo.WaitingList(date),
                anyBarberInfo = anyBarber
            )
        }
        24 -> {
            val info = __ as BookingInfo
            // The current special-mode info, or a default-constructed one when it is absent, is
            // run through the DispatchingFunction in target. The cast requires that function to
            // return a SpecialModeInfo, which replaces the one on the BookingInfo passed in.
            val wlInfo = (arg as BookingFlow.State).bookingInfo.specialModeInfo ?: BookingInfo.SpecialModeInfo()
            val infoLens = target as DispatchingFunction
            val updated = infoLens(wlInfo) as BookingInfo.SpecialModeInfo
            info.copy(specialModeInfo = updated)
        }

        25 -> {
            // Holder setup rather than a bind: card taps go to target's callback as kind 16 and
            // info-button taps to arg's callback as kind 17. The per-bind work is registered once
            // through addOnBind as a ListItemBinder of kind 6.
            val holder = __ as ItemHolder
            val binding = holder.binding as ItemBookingChooseBarberCellBinding
            binding.cardView.setOnClickListener(
                ClickDispatcher(
                    target = target as BarberSelectionCallback,
                    kind = 16,
                    arg = holder
                )
            )
            binding.infoButton.setOnClickListener(
                ClickDispatcher(
                    target = arg as BarberSelectionCallback,
                    kind = 17,
                    arg = holder
                )
            )
            holder.addOnBind(ListItemBinder(holder, 6))
            Unit
        }
        26 -> {
            val holder = target as ItemHolder

            val binding = holder.binding as ItemBookingAboutLocationPhotoCellBinding
            val post = arg as G_2
            // Any pending post of the same runnable is removed first, so a rebind never leaves two
            // queued.
            binding.photoView.removeCallbacks(post)
            val size = (holder.item() as BookingAboutLocationPhotoListItem).size
            val layoutParams = binding.photoFrame.layoutParams as ConstraintLayout.LayoutParams
            // When the stored ratio differs, the new ratio is applied, the current Glide load is
            // cleared and the runnable is posted to the photo view rather than run at once. When
            // the ratio is unchanged, the runnable runs immediately.
            if (layoutParams.dimensionRatio != size.ratio) {
                layoutParams.dimensionRatio = size.ratio
                binding.photoFrame.layoutParams = layoutParams
                Glide.with(binding.photoView).clear(binding.photoView)
                binding.photoView.post(post)
            } else post.run()
            Unit
        }
        27 -> {
            val recycler = target as SquireRecyclerView
            val fragment = arg as CardEntryFragment

            // The keyboard is hidden and focus is cleared from the card input before
            // OnConfirmClicked is dispatched.
            recycler.context.hideKeyboard(fragment.binding.root)
            fragment.binding.cardInput.clearFocus()
            fragment.dispatch(CardEntry.Msg.OnConfirmClicked)
            Unit
        }

        28 -> {
            val holder = __ as ItemHolder
            // Both refs start as null and are created once per holder setup, then shared with the
            // binder. Values it stores there therefore persist across later binds of the same
            // holder.
            val itemRef = Ref.ObjectRef<Any?>()
            val stateRef = Ref.ObjectRef<Any?>()
            val callback = target as BottomSheetCallback
            val event = arg as ThankYouAdapterAction
            holder.addOnBind(
                ThankYouAdapterBinder(
                    stateRef,
                    holder,
                    callback,
                    itemRef,
                    event
                )
            )
            Unit
        }

        else -> {
            val holder = target as ItemHolder
            val binding = holder.binding as ItemBarberPrimaryAppointmentBinding
            val appt = (holder.item() as BarberPrimaryAppointmentItem).booking

            // A missing barber falls back to "?" as initials and a null photo URL.
            binding.avatar
                .setState(SquireAvatarView.State.Load(
                    appt.appointment.barber?.person?.initials ?: "?",
                    appt.appointment.barber?.photo?.url
                ))
            binding.dateText.text = DateUtils.formatDate(appt.date)
            binding.timeText.text = appt.appointment.startTime.toTimeText().resolve(binding.root.context)
            // services.first() throws NoSuchElementException when the appointment has no services.
            binding.serviceText.text = appt.appointment.services.first().name
            binding.durationText.text = DateUtils.formatDuration(appt.appointment.duration).resolve(binding.root.context)
            val itemView = holder.itemView
            // The 164 dp image size and the 8 dp corner radius are converted to pixels for the
            // screen density. E.g. at density 2.0, Glide is asked for 328x328 px with 16 px
            // corners.
            val imageSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 164f, itemView.resources.displayMetrics
            ).toInt()
            val cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, itemView.resources.displayMetrics
            ).toInt()
            Glide.with(itemView)
                .load(
                    appt.appointment.shop.imageUrl
                )
                .override(imageSize, imageSize)
                .transform(RoundedCorners(cornerRadius))
                .placeholder(R.drawable.photo_placeholder_rounded)
                .into(binding.shopImage)
            binding.addressText.text = appt.appointment.shop.address.street
            binding.cityText.text = appt.appointment.shop.address.formatLocality()
            // Detail taps go to arg's callback through ClickDispatcher kind 27, carrying the
            // booking read at this bind.
            binding.detailsButton.setOnClickListener(
                ClickDispatcher(
                    target = arg as BarberAppointmentCallback,
                    kind = 27,
                    arg = appt
                )
            )
            Unit
        }
    }
}
