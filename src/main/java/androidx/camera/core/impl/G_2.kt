/*
 * A Runnable that performs one of many unrelated deferred actions, picked by the integer kind and
 * applied to the target object. Each branch casts target to the one type that kind expects, so the
 * creator must pair them correctly. A wrong pairing throws ClassCastException, except for kind 20,
 * which uses a safe cast. Each matched branch does its work and returns, so a single run never
 * performs more than one action. The secondary constructor fixes kind 27 for an X_2 target.
 */
package androidx.camera.core.impl

import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Process
import android.util.TypedValue
import android.view.View
import androidx.camera.video.A_2
import androidx.camera.video.F_2
import androidx.camera.video.q_2
import androidx.camera.video.internal.encoder.EncoderImpl
import androidx.cardview.widget.CardView
import androidx.compose.material.ripple.RippleHostView
import androidx.work.CoroutineWorker
import androidx.work.impl.utils.futures.a_2
import com.airbnb.lottie.z
import com.bumptech.glide.load.resource.bitmap.C_2
import com.bumptech.glide.load.resource.bitmap.i_2
import com.datadog.android.core.DatadogCore
import com.datadog.android.rum.internal.monitor.b_2
import com.privovik.alerts.ObjectToStringHelper
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.remoteconfig.launchdarkly.FlagWatcher
import com.privovik.common.utils.contextOf
import com.privovik.common.utils.showKeyboard
import com.privovik.resources.Color
import com.privovik.squire.databinding.FragmentEditPhoneBinding
import com.privovik.squire.databinding.FragmentSignupStep2Binding
import com.privovik.squire.databinding.ItemBookingAboutLocationPhotoCellBinding
import com.privovik.squire.screens.appointment_details.add_promo.AppointmentAddPromoFragment
import com.privovik.squire.screens.auth_flow.required_information.SwitchLambda
import com.privovik.squire.screens.auth_flow.sign_in.SignInAction
import com.privovik.squire.screens.booking_flow_v3.choose_location.about.BookingAboutLocationPhotoListItem
import com.privovik.squire.screens.booking_flow_v3.choose_location.about.PhotoLoadCallback
import com.privovik.squire.utils.AppRestarter
import com.privovik.squireui.glide.SimpleGlideRequestListener
import com.privovik.squireui.inputs.PhoneInput
import com.privovik.squireui.widgets.search.SquireSearchView
import com.google.android.gms.common.internal.e_2
import com.google.common.util.concurrent.y_2
import com.google.firebase.inappmessaging.internal.ForegroundNotifier
import com.google.firebase.installations.FirebaseInstallations
import com.launchdarkly.sdk.android.X_2
import com.rudderstack.android.repository.f_2
import com.rudderstack.android.repository.g_2
import actions.PendingAction
import callbacks.HolderCallback
import futures.CancelableFuture
import holders.ItemHolder
import ioutils.StreamUtils
import logging.Logger
import quirks.Quirk
import quirks.Registry
import java.io.ByteArrayInputStream
import java.util.logging.Level

/**
 * The target is held untyped, and its real type is known only from kind; nothing checks the
 * pairing until run casts it.
 */
class G_2(val target: Any, val kind: Int): Runnable {
    /**
     * Pins kind 27 so run takes the branch that shuts down the X_2; the callbacks argument is
     * accepted but not kept.
     */
    constructor(processor: X_2, callbacks: e_2) : this(processor, 27)
   
    /**
     * Dispatches with a chain of equality checks on kind rather than a lookup. Kind 2 is handled
     * by the outer else, and any kind outside 0 to 28 falls through to the innermost else.
     */
    override fun run() {
        // Passes true, so a running task behind the future may be interrupted, not only marked
        // cancelled.
        if (kind == 0) {
            (target as CancelableFuture<*>).cancel(true)
            return
        }
        if (kind == 1) {
            // The warning is logged on every call of this kind, whether or not the encoder is
            // released afterwards.
            Logger.warn("Recorder", "The source didn't become non-streaming before timeout. Waited 1000ms")
            // The encoder is only released here when the quirk is present
            if (Registry.quirks.get(Quirk::class.java) != null) {
                q_2.j(target as EncoderImpl)
                return
            }
            return
        }
        // Kind 2 is tested by negation here, so its action is in the outer else at the very end.
        // Every other kind is matched inside this block.
        if (kind != 2) {
            if (kind == 3) {
                (target as F_2).k.b(null)
                return
            }
            if (kind == 4) {
                RippleHostView.a(target as RippleHostView)
                return
            }
            if (kind == 5) {
                val worker = target as CoroutineWorker
                // Completes g with null only when k.c is an a_2 instance; in any other state this
                // run does nothing.
                if (worker.k.c is a_2) {
                    worker.g.c(null)
                    return
                }
                return
            }
            if (kind == 6) {
                StreamUtils.close(target as ByteArrayInputStream)
                return
            }
            if (kind == 7) {
                (target as z).c()
                return
            }
            if (kind == 8) {
                (target as DatadogCore).t()
                return
            }
            if (kind == 9) {
                val monitor = target as com.datadog.android.rum.internal.monitor.c_2
                // Hands the monitor a fresh object from k_2 on each run, so repeated runs each
                // deliver a new instance.
                monitor.m(com.datadog.android.rum.internal.domain.scope.f_2.k_2())
                return
            }
            if (kind == 10) {
                (target as FragmentEditPhoneBinding).phoneInput.input.requestFocus()
                return
            }
            if (kind == 11) {
                val fragment = target as AppointmentAddPromoFragment
                // Focus is requested before showKeyboard, so the keyboard opens for the focused
                // promo field.
                val editText: View = fragment.binding.promoInput.editText
                editText.requestFocus()
                val context = editText.context
                showKeyboard(context, editText)
                return
            }
            if (kind == 12) {
                (target as PendingAction).invoke()
                return
            }
            if (kind == 13) {
                (target as SignInAction).invoke()
                return
            }
            if (kind == 14) {
                val binding = target as FragmentSignupStep2Binding
                val labeledInput = binding.labeledInput
                labeledInput.editText.requestFocus()
                // The context comes from the binding, not from the edit text as in kind 11.
                showKeyboard(contextOf(binding), labeledInput.editText)
                return
            }
            if (kind == 15) {
                // Binds one photo cell: it starts the placeholder animation, then loads the item's
                // URL with corners rounded to match where the cell sits.
                val holder = target as ItemHolder
                val photo = (holder.binding as ItemBookingAboutLocationPhotoCellBinding).photo
                val item = holder.item as BookingAboutLocationPhotoListItem
                val callback = HolderCallback(holder, 7)
                val r = photo.getResources()
                // Converts 8 dp to pixels, truncates to a whole number, then returns it to float.
                // For example, at a density of 2.75, 8 dp gives 22.0 px, so the rounding lands on
                // whole pixels.
                val radius = TypedValue.applyDimension(
                    1,  // TypedValue.COMPLEX_UNIT_DIP
                    8f,
                    r.getDisplayMetrics()
                ).toInt().toFloat()
                // Each corner gets either the full radius or 0 according to the item's flags, so a
                // cell can round any subset of its four corners.
                var topLeft = if (item.roundTopLeft) radius else 0f
                var topRight = if (item.roundTopRight) radius else 0f
                var bottomRight = if (item.roundBottomRight) radius else 0f
                var bottomLeft = if (item.roundBottomLeft) radius else 0f

                val loadingPlaceholder = (holder.binding as ItemBookingAboutLocationPhotoCellBinding).placeholder
                // Loading starts before the request is built. The two PhotoLoadCallback objects,
                // which differ only in their second argument, are what the listener calls once the
                // load finishes.
                loadingPlaceholder.startLoading()

                com.bumptech.glide.c_2.e(photo)
                    .d(item.photo.url)
                    .l(
                        GradientDrawable().apply {
                            setColor(Color.ThemeColor(2130969961).stroke(photo.context))
                            shape = GradientDrawable.RECTANGLE
                            // GradientDrawable reads eight values as x and y radius pairs for the
                            // top-left, top-right, bottom-right and bottom-left corners. Repeating
                            // each value makes every corner a circular arc.
                            cornerRadii =
                                floatArrayOf(
                                    topLeft,
                                    topLeft,
                                    topRight,
                                    topRight,
                                    bottomRight,
                                    bottomRight,
                                    bottomLeft,
                                    bottomLeft
                                )
                        }
                    )
                    .w(i_2(), C_2(topLeft, topRight, bottomRight, bottomLeft))
                    .y(SimpleGlideRequestListener(
                        PhotoLoadCallback(callback, 0),
                        PhotoLoadCallback(callback, 1)
                    ))
                    .D(photo)
                return
            }
            if (kind == 16) {
                (target as CardView).setVisibility(View.GONE)
                return
            }
            if (kind == 17) {
                (target as SwitchLambda).invoke()
                return
            }
            if (kind == 18) {
                (target as AppRestarter).restart()
                return
            }
            if (kind == 19) {
                PhoneInput.runPostedAction(target as PhoneInput)
                return
            }
            if (kind == 20) {
                (target as? AnimatedVectorDrawable)?.start()
                return
            }
            if (kind == 21) {
                (target as EffektFragment).startPostponedEnterTransition()
                return
            }
            if (kind == 22) {
                (target as SquireSearchView).overlayView.setVisibility(View.GONE)
                return
            }
            if (kind == 23) {
                // Errors from close are caught and logged at WARNING, so this run never throws
                // because of a failed close.
                val closeable = target as AutoCloseable
                try {
                    ObjectToStringHelper.close(closeable)
                } catch (e: Exception) {
                    if (e is InterruptedException) {
                        // Restores the interrupt flag that InterruptedException cleared, so code
                        // later on this thread can still see the interruption.
                        Thread.currentThread().interrupt()
                    }
                    y_2.a.a().log(Level.WARNING, "thrown by close()", e)
                }
                return
            }
            if (kind == 24) {
                ForegroundNotifier.a(target as ForegroundNotifier)
                return
            }
            if (kind == 25) {
                FirebaseInstallations.d(target as FirebaseInstallations)
                return
            }
            if (kind == 26) {
                // Re-reads the flag for every watcher in every key's set and invokes each callback
                // with the current value, whether or not it changed. An empty map does nothing.
                for (entry in (target as HashMap<String, Set<FlagWatcher>>).entries) {
                    for (watcher in entry.value) {
                        val newValue =
                            watcher.client.boolVariation(
                                watcher.key,
                                watcher.defaultValue
                            )
                        watcher.callback.invoke(newValue)
                    }
                }
                return
            }
            if (kind == 27) {
                val processor = target as X_2
                // Lowers the priority of the thread that runs this task. The change stays on that
                // thread after run returns.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                // The close and the field resets happen under the processor's monitor, so other
                // code that locks the same object never sees a closed stream still stored in a.
                synchronized(processor) {
                    val stream = processor.a
                    if (stream != null) {
                        stream.close()
                    }
                    // j is cleared and a is nulled after closing, so a second run finds a null
                    // stream and only repeats the resets and the log call.
                    processor.j = false
                    processor.a = null
                    processor.n.a("Stopped.")
                }
                return
            }
            if (kind == 28) {
                // The result is stored in g_2.c even when it is null; the DAOs are only notified
                // when a database was returned.
                val database = (target as f_2).writableDatabase
                g_2.c = database
                if (database != null) {
                    // Hand the opened database to every registered DAO on its own executor
                    for (dao in g_2.d.values.toList()) {
                        // Iterating over a copy taken by toList keeps the loop independent of
                        // changes to g_2.d. Each DAO receives the database as a task on its own
                        // executor e, not on this thread.
                        dao.e.execute(b_2(dao, 13, database))
                    }
                }
            } else {
                // Reads value from each element and discards it, so only the side effects of the
                // read matter. Any kind with no branch of its own ends here.
                for (dependency in (target as com.rudderstack.android.ruddermetricsreporterandroid.internal.di.c_2).a) {
                    dependency.value
                }
            }
        } else {
            (target as A_2).o()
        }
    }
}
