/*
 * Wraps a target object, an integer selector and one argument into a single Runnable, so many
 * unrelated callbacks can be posted to handlers and executors through one class. When run, the
 * selector picks a branch, which casts the two objects to the types that branch expects; a
 * mismatched pair fails with ClassCastException only when the task runs, not when it is built.
 * Some branches create further instances of this class: image processing under selector 25 posts
 * its outcome as a new task with selector 26, 27 or 28. The two secondary constructors build
 * selectors 14 and 15 with their arguments placed in the right slots.
 */
package com.datadog.android.rum.internal.monitor

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.W_2
import androidx.camera.core.a0_2
import androidx.camera.core.d_2
import androidx.camera.core.impl.utils.q_2
import androidx.camera.core.r_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.strictmode.Violation
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.m_2
import cameraprovider.CameraProvider
import com.datadog.android.rum.internal.tracking.AndroidXFragmentLifecycleCallbacks
import com.datadog.android.rum.internal.tracking.OreoFragmentLifecycleCallbacks
import com.datadog.android.rum.utils.runIfValid
import com.fullstory.FS
import com.privovik.alerts.AlertItemAnimator
import com.privovik.squire.android.app.FeatureConfig
import com.privovik.squire.data.features.launchdarkly.AllFlagsListener
import com.privovik.squire.databinding.ComponentSmartReminderBinding
import com.privovik.squire.screens.home.appointments.SmartReminderView
import com.privovik.squireui.indicators.ProcessingIndicator
import com.privovik.take_photo.capture_photo.CapturePhoto
import com.privovik.take_photo.capture_photo.CapturePhotoFragment
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.TraceMetric
import com.launchdarkly.sdk.android.S_2
import com.launchdarkly.sdk.android.t_2
import com.launchdarkly.sdk.android.v_2
import com.launchdarkly.sdk.android.w_2
import com.rudderstack.android.repository.Dao
import com.stripe.hcaptcha.HCaptchaError
import com.stripe.hcaptcha.webview.HCaptchaJSInterface
import executor.SerialExecutor
import io.customer.messaginginapp.gist.data.model.Message
import io.customer.messaginginapp.gist.presentation.GistModalActivity
import listeners.IntListener
import photocapture.CaptureCallback
import app.photocapture.CaptureCallbackHolder
import photocapture.CaptureQueue
import photocapture.CaptureRequest
import app.photocapture.PhotoCaptureTask
import tracking.ComponentTracking
import values.IntSource
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Runnable that runs one of several posted tasks, chosen by [c], on the objects [d] and [e].
 */
class b_2(
    @JvmField val d: Any?,
    @JvmField val c: Int,
    @JvmField val e: Any?,
) : Runnable {

    /**
     * Casts to generic types such as ArrayList<RecyclerView.ViewHolder> or Function1 are
     * unchecked, so a wrong element type surfaces later at the point of use rather than at the
     * cast.
     */
    override fun run() {
        when (c) {
            0 -> {
                // The monitor runs a step on the event while holding the lock of its field f, then
                // schedules its own g runnable again after the delay c_2.i, which keeps the cycle
                // repeating for as long as these posts continue.
                val monitor = d as c_2
                val event = e as com.datadog.android.rum.internal.domain.scope.f_2
                synchronized(monitor.f) {
                    monitor.f.b(event, monitor.b)
                }
                monitor.c.postDelayed(monitor.g, c_2.i)
            }
            1 -> {
                // Works only if runIfValid accepts the fragment; the AndroidX variant maps the
                // value through callbacks.d before tracking it, while the framework-fragment
                // variant below passes it unchanged.
                val callbacks = d as AndroidXFragmentLifecycleCallbacks
                val fragment = e as Fragment
                callbacks.b.runIfValid(fragment, callbacks.c()) {
                    ComponentTracking.track(callbacks.d, callbacks.d(it))
                }
            }
            2 -> {
                val callbacks = d as OreoFragmentLifecycleCallbacks
                val fragment = e as android.app.Fragment
                callbacks.b.runIfValid(fragment, callbacks.c()) {
                    ComponentTracking.track(callbacks.d, it)
                }
            }
            3 -> {
                // Every pending holder is animated first, and then the whole batch is removed from
                // additionsList in one call, so the list is not changed while the loop is still
                // walking the batch.
                val additions = d as ArrayList<RecyclerView.ViewHolder>
                val animator = e as AlertItemAnimator
                for (holder in additions) {
                    animator.animateAddImpl(holder)
                }
                animator.additionsList.removeAll(additions)
            }
            4 -> {
                val view = d as SmartReminderView
                // The IDLE check, together with switching to ANIMATING straight away, means a
                // repeated post does not restart an animation that is already running.
                if (view.state == SmartReminderView.State.IDLE) {
                    view.prepareAnimation()
                    view.state = SmartReminderView.State.ANIMATING
                    // raw animation resource
                    view.binding.animationView.setAnimation(2131886091)
                    view.showStep(SmartReminderView.Step.STEP_1)
                }
                // This reset runs whatever the state was: the layout ends up invisible but with
                // alpha 1 and no vertical offset, ready to be shown again.
                val lifeNatureLayout = (e as ComponentSmartReminderBinding).lifeNatureLayout
                lifeNatureLayout.visibility = View.INVISIBLE
                lifeNatureLayout.alpha = 1f
                lifeNatureLayout.translationY = 0f
            }
            5 -> {
                (d as SmartReminderView).showStep(e as SmartReminderView.Step)
            }
            6 -> {
                val indicator = d as ProcessingIndicator
                if (indicator.isAttachedToWindow && indicator.isAnimating) {
                    ((e as Drawable) as? AnimatedVectorDrawable)?.start()
                }
            }
            7 -> {
                val fragment = d as CapturePhotoFragment
                // The fragment's view can be destroyed before this posted task runs; in that case
                // no CameraReady message is sent.
                if (fragment.view != null) {
                    val provider = e as CameraProvider
                    val rotation = fragment.canRotate(provider)
                    val isFrontCamera = provider.hasCamera(r_2.b)
                    fragment.dispatch(
                        CapturePhoto.Msg.CameraReady(
                            rotation,
                            isFrontCamera,
                        )
                    )
                }
            }
            8 -> {
                // Cases 8 to 10 and 19 to 23 only forward their two objects to a static helper on
                // the target's class, keeping the original argument order.
                UserMetadata.b(d as UserMetadata, e as List<*>)
            }
            9 -> {
                DeviceCacheManager.a(d as DeviceCacheManager, e as Context)
            }
            10 -> {
                AppStartTrace.a(d as AppStartTrace, e as TraceMetric.Builder)
            }
            11 -> {
                // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
                // during this loop do not affect this pass.
                for (entry in (d as w_2).e as CopyOnWriteArrayList<AllFlagsListener>) {
                    // Only flags whose keys appear in the changed-key list are reported, each read
                    // through the entry's client with its default value and turned into a string.
                    val flagValues = FeatureConfig.all.filter { (e as ArrayList<*>).contains(it.key) }.associateBy({ it.key }, {
                        when (it) {
                            is FeatureConfig.Toggle -> entry.client.a(it.key, it.defaultValue).toString()
                            is FeatureConfig.IntValue -> entry.client.f(it.defaultValue, it.key).toString()
                            is FeatureConfig.LongValue -> entry.client.f(it.defaultValue.toInt(), it.key).toString()
                        }
                    })
                    entry.valuesListener.onValuesChanged(flagValues)
                }
            }
            12 -> {
                val stream = d as S_2
                val long = stream.e
                // The counter e acts as a remaining-runs budget: starting at 2, the task calls
                // v_2.b twice and cancels on its third run.
                if (long > 0L) {
                    stream.e = long - 1L
                    v_2.b(stream.f, stream.a, stream.b, e as t_2, stream.h)
                } else {
                    (stream.i.getAndSet(null) as ScheduledFuture<*>?)?.cancel(true)
                }
            }
            13 -> {
                val dao = d as Dao
                val database = e as SQLiteDatabase
                // Table setup runs under the shared Dao.n lock; each statement runs only if the
                // database is still open, and the optional second statement is skipped when Dao.b
                // returns null.
                synchronized(Dao.n) {
                    val createStatement = Dao.c(dao.i, dao.h)
                    database.takeIf { it.isOpen }?.execSQL(createStatement)
                    Dao.b(dao.i, dao.h)?.let { statement ->
                        database.takeIf { it.isOpen }?.execSQL(statement)
                    }
                    dao.j = database
                    // Lock f is taken after setup and released below on this same thread, once the
                    // queue k has been drained, so it is held for the whole drain.
                    dao.f.lock()
                }
                while (dao.k.isNotEmpty()) {
                    try {
                        // Each queued task is handed to executor e unless that executor has been
                        // shut down; an interrupt while waiting is printed and the loop keeps
                        // going until k is empty.
                        val queued = dao.k.poll(50, TimeUnit.MILLISECONDS)
                        dao.e
                            .takeUnless { it.isShutdown }
                            ?.submit(queued)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
                dao.f.unlock()
            }
            14 -> {
                (d as Function1<SQLiteDatabase, Unit>).invoke(e as SQLiteDatabase)
            }
            15 -> {
                val dao = d as Dao
                val block = e as Function1<SQLiteDatabase, Unit>
                // The block runs only when dao.k() returns a non-null database; otherwise nothing
                // happens.
                dao.k()?.let { block.invoke(it) }
            }
            16 -> {
                val worker = d as ConstraintTrackingWorker
                val innerFuture = e as com.google.common.util.concurrent.S_2
                // Under the worker's k lock, field n decides the branch: when it is true, p gets a
                // fresh m_2 value through i; otherwise p gets the inner future through k.
                synchronized(worker.k) {
                    if (worker.n) {
                        worker.p.i(m_2())
                    } else {
                        worker.p.k(innerFuture)
                    }
                }
            }
            17 -> {
                val task = e as Runnable
                val executor = d as SerialExecutor
                // The finally block makes the serial executor move on to its next task even if
                // this one throws.
                try {
                    task.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            18 -> {
                val violation = e as Violation
                FS.log_e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (d as String), violation)
                // Rethrowing the violation after logging it makes the policy fatal on whatever
                // thread runs this task.
                throw violation
            }
            19 -> {
                GistModalActivity.m(d as GistModalActivity, e as ViewGroup.LayoutParams)
            }
            20 -> {
                GistModalActivity.p(d as GistModalActivity, e as Message)
            }
            21 -> {
                val selectable = d as kotlinx.coroutines.selects.h<Unit>
                selectable.c(e as kotlinx.coroutines.selects.a_2, Unit)
            }
            22 -> {
                HCaptchaJSInterface.b(d as HCaptchaJSInterface, e as HCaptchaError)
            }
            23 -> {
                HCaptchaJSInterface.e(d as HCaptchaJSInterface, e as String)
            }
            24 -> {
                // The value is read when the task runs, not when it was posted, so the listener
                // sees the latest value.
                val value = (d as IntSource).currentValue()
                (e as IntListener).onValue(value)
            }
            25 -> {
                val encoder = d as androidx.camera.video.internal.encoder.c_2
                val request = e as CaptureRequest
                val callbackHolder = request.callbackHolder
                try {
                    // Requests without output options are handled by encoder.b and reported under
                    // selector 26; requests with output options are handled by encoder.c and
                    // reported under selector 27. Errors are reported under 28, with out-of-memory
                    // and runtime failures wrapped in ImageCaptureException with error code 0.
                    if (callbackHolder.outputOptions == null) {
                        q_2.h0().execute(b_2(callbackHolder, 26, encoder.b(request)))
                    } else {
                        q_2.h0().execute(b_2(callbackHolder, 27, encoder.c(request)))
                    }
                } catch (e: ImageCaptureException) {
                    q_2.h0().execute(b_2(callbackHolder, 28, e))
                } catch (e: OutOfMemoryError) {
                    q_2.h0().execute(
                        b_2(
                            callbackHolder,
                            28,
                            ImageCaptureException(0, "Processing failed due to low memory.", e)
                        )
                    )
                } catch (e: RuntimeException) {
                    q_2.h0().execute(
                        b_2(
                            callbackHolder,
                            28,
                            ImageCaptureException(0, "Processing failed.", e)
                        )
                    )
                }
            }
            26 -> {
                val callback = (d as CaptureCallbackHolder).callback
                d_2.r()
                // The isCompleted check, together with markCompleted before the dispatch, lets at
                // most one of selectors 26, 27 and 28 reach the listener for a callback.
                if (!callback.isCompleted) {
                    com.launchdarkly.sdk.android.W_2.p(
                        callback.captureStage.future.isDone,
                        "onImageCaptured() must be called before onFinalResult()"
                    )
                    callback.markCompleted()
                    val listener = callback.listener
                    // Results go out on the listener's own executor as a PhotoCaptureTask:
                    // selector 1 carries the image from the branch without output options, and
                    // selector 2 below carries the result from the branch with them.
                    listener.executor().execute(PhotoCaptureTask(listener, 1, e as a0_2))
                }
            }
            27 -> {
                val callback = (d as CaptureCallbackHolder).callback
                d_2.r()
                if (!callback.isCompleted) {
                    com.launchdarkly.sdk.android.W_2.p(
                        callback.captureStage.future.isDone,
                        "onImageCaptured() must be called before onFinalResult()"
                    )
                    callback.markCompleted()
                    val listener = callback.listener
                    listener.executor().execute(PhotoCaptureTask(listener, 2, e as W_2))
                }
            }
            28 -> {
                val callback = (d as CaptureCallbackHolder).callback
                d_2.r()
                if (!callback.isCompleted) {
                    com.launchdarkly.sdk.android.W_2.p(
                        callback.captureStage.future.isDone,
                        "onImageCaptured() must be called before onFinalResult()"
                    )
                    callback.markCompleted()
                    val exception = e as ImageCaptureException
                    d_2.r()
                    val listener = callback.listener
                    // Failures are delivered with PhotoCaptureTask selector 0.
                    listener.executor().execute(PhotoCaptureTask(listener, 0, exception))
                }
            }
            else -> {
                (d as CaptureQueue).pendingCallbacks.remove(e as CaptureCallback)
            }
        }
    }

    /**
     * The argument order is swapped relative to the slots: the Dao target becomes d and the block
     * becomes e, giving selector 15.
     */
    constructor(
        payload: Function1<SQLiteDatabase, Unit>,
        target: Dao,
    ) : this(target, 15, payload)
    /**
     * Here the block itself becomes d and the database becomes e, giving selector 14.
     */
    constructor(
        payload: Function1<SQLiteDatabase, Unit>,
        target: SQLiteDatabase,
    ) : this(payload, 14, target)
}
