/*
 * Runs one deferred action picked by kind on the object passed as target. Each branch casts target
 * to the type it expects, so a mismatched pair throws ClassCastException when run. Kinds 0 to 28
 * each have their own branch, and every other value falls to the last branch. Some branches only
 * forward to one call. Others keep counters, flags or locks on the target, set up file logging, or
 * relaunch an activity. Both properties are read-only, so one instance always repeats the same
 * action on the same object.
 */
package app.dispatch

import android.app.Activity
import android.os.Build

import analytics.AnalyticsDispatcher
import analytics.ListenerEvent

import androidx.camera.camera2.internal.v_2
import androidx.camera.camera2.internal.w_2
import androidx.camera.core.O_2
import androidx.camera.core.d_2
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.j0_2
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.core.r0_2
import androidx.media3.exoplayer.drm.DefaultDrmSession
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.media3.exoplayer.y_2

import camera.OutputEdge
import camera.OutputHandle
import camera.PendingOutput
import camera.RenderPipeline

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP
import ch.qos.logback.core.rolling.b_2
import ch.qos.logback.core.rolling.e_2
import ch.qos.logback.core.util.l_2
import ch.qos.logback.core.util.s_2

import com.privovik.common.logging.FileLoggingTree
import com.privovik.common.presentation.fragments.bottom_sheet.BottomSheetDialogFragment
import com.privovik.common.presentation.fragments.bottom_sheet.BottomSheetFragment
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.material.carousel.CarouselLayoutManager
import com.launchdarkly.eventsource.ReadyState

import compat.RecreateHelper
import compat.RecreationCallbacks

import encoding.LayoutEncoder

import layout.HtmlPatternLayout

import logapi.LoggerLookup

import media.CodecCallback
import media.LayoutStyle

import messaging.MessageHandler

import observe.ObservationTask

import resource.ResourceHandle

import session.SessionState
import session.SessionTracker

import stream.EventStreamClient

import tasks.BoundTask
import tasks.PairedTask

import tracking.PendingCounter

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicLong

/**
 * Pairs a target object with a branch selector that run() dispatches on; the caller must choose a
 * kind whose branch matches the runtime type of target.
 */
class DispatchRunnable2(
    val target: Any,
    val kind: Int,
) : Runnable {
    /**
     * Returns nothing; every effect lands on target or on objects reachable from it.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val service = target as ServiceController
                // Wraps the controller in a ServiceTask of kind 2 and hands it to the controller's
                // own executor, so that work runs there and not on the thread running this one.
                val n = ServiceTask(service, 2)
                service.executor.execute(n)
            }
            1 -> {
                val exoPlayerImpl = target as AnalyticsDispatcher
                // Sends event 1028 before releasing the listener set, so listeners still
                // registered at that moment receive it.
                exoPlayerImpl.sendEvent(exoPlayerImpl.currentEventTime(), 1028, ListenerEvent(10))
                exoPlayerImpl.listenerSet.release()
            }
            2 -> {
                val cursorWindow = target as SessionTracker
                // Expires the session once 300_000 ms (five minutes) have built up; for example
                // 299_999 leaves it alone. Resetting elapsedMs to zero starts the next window.
                if (cursorWindow.elapsedMs >= 300_000L) {
                    (cursorWindow.holder.value as SessionState).expired = true
                    cursorWindow.elapsedMs = 0L
                }
            }
            3 -> {
                val handle = target as ResourceHandle
                // The released flag makes this branch run once only: a second run finds it true
                // and skips the callback and the removal.
                if (!handle.released) {
                    val listener = handle.listener
                    if (listener != null) {
                        // The listener is told before the handle leaves its owner's list, and a
                        // null listener only skips this notification.
                        listener.onReleased(handle.resource)
                    }
                    handle.owner.handles.remove(handle)
                    handle.released = true
                }
            }
            4 -> {
                (target as DefaultDrmSession).e(null)
            }
            5 -> {
                (target as androidx.concurrent.futures.j_2).d(
                    Exception("Failed to snapshot: OpenGLRenderer not ready.")
                )
            }
            6 -> {
                (target as OutputHandle).close()
            }
            7 -> {
                val renderer = target as RenderPipeline
                // The request flag is set before releaseIfReady is called, so that call sees the
                // request.
                renderer.releaseRequested = true
                renderer.releaseIfReady()
            }
            8 -> {
                (target as r0_2).a()
            }
            9 -> {
                (target as PendingOutput).finish()
            }
            10 -> {
                (target as DeferrableSurface).b()
            }
            11 -> {
                val surfaceProcessorNode = target as SurfaceProcessorNode
                // Close every output edge that is still registered on the node.
                val outputs = surfaceProcessorNode.c
                // A null map means no edges, and the loop is skipped.
                if (outputs != null) {
                    for (edge in outputs.values as Collection<OutputEdge>) {
                        d_2.r()
                        edge.disconnect()
                        edge.closed = true
                    }
                }
            }
            12 -> {
                val underlying = target as CodecCallback
                synchronized(underlying.lock) {
                    if (!underlying.shutDown) {
                        // Runs entirely under the callback's lock and does nothing once shutDown
                        // is set. A count of 1 drops to 0 and triggers flushInternal; a count of 0
                        // drops to -1, which stores an IllegalStateException in internalException
                        // instead of throwing it.
                        underlying.pendingFlushCount--
                        if (underlying.pendingFlushCount <= 0L) {
                            if (underlying.pendingFlushCount < 0L) {
                                val exception =
                                    IllegalStateException()
                                // Taking the same lock again here does not block, because JVM
                                // monitors are reentrant for the thread that already holds them.
                                synchronized(underlying.lock) {
                                    underlying.internalException = exception
                                }
                            } else {
                                underlying.flushInternal()
                            }
                        }
                    }
                }
            }
            13 -> {
                val directory = (target as FileLoggingTree).directory
                val loggerContext = LoggerLookup.factory() as LoggerContext

                loggerContext.k()

                val fileAppender = b_2<ILoggingEvent>()
                fileAppender.e(loggerContext)
                fileAppender.w = true

                // Logs are written to this fixed HTML file inside the tree's directory.
                val file = directory.absolutePath + "/northwind-logs-latest.html"

                // The file property is expected before any policy, so the code only warns when a
                // policy is already present and still sets the path below.
                if (fileAppender.I != null || fileAppender.M != null) {
                    fileAppender.i("File property must be set before any triggeringPolicy or rollingPolicy properties")
                    fileAppender.i("For more information, please visit http://logback.qos.ch/codes.html#rfa_file_after")
                }

                fileAppender.x = file.trim()

                val gzipPolicy = SizeAndTimeBasedFNATP<ILoggingEvent>()
                gzipPolicy.e(loggerContext)

                // Parse the "1500KB" size limit into bytes.
                var multiplier = 1L
                // The pattern splits the text into a number and a unit. "1500KB" gives 1500 and
                // "KB", which matches "kb" without regard to case, so 1500 × 1024 = 1,536,000. If
                // the unit is empty the multiplier stays 1.
                val matcher = l_2.b.matcher("1500KB")
                if (!matcher.matches()) {
                    throw IllegalArgumentException("String value [1500KB] is not in the expected format.")
                }
                val number = matcher.group(1)
                val unit = matcher.group(2)
                val amount = number.toLong()
                if (!unit.equals("", ignoreCase = true)) {
                    if (unit.equals("kb", ignoreCase = true)) {
                        multiplier = 1024L
                    } else if (unit.equals("mb", ignoreCase = true)) {
                        multiplier = 1048576L
                    } else {
                        if (!unit.equals("gb", ignoreCase = true)) {
                            // A unit other than empty, kb, mb or gb stops the setup with an
                            // exception.
                            throw IllegalStateException("Unexpected $unit")
                        }
                        multiplier = 1073741824L
                    }
                }
                gzipPolicy.w = l_2(amount * multiplier)

                val rollingPolicy = e_2<ILoggingEvent>()
                rollingPolicy.e(loggerContext)
                // Follows the Logback file name pattern: %d{yyyy-MM-dd} puts in the date and %i an
                // index counter, so files from the same day get different names.
                rollingPolicy.k = directory.absolutePath + "/northwind-logs.%d{yyyy-MM-dd}.%i.html"
                rollingPolicy.w = 5
                rollingPolicy.z = gzipPolicy
                rollingPolicy.n = fileAppender
                // The policy is started after its context, file name pattern, size policy and
                // appender are set.
                rollingPolicy.start()

                val pruner = LayoutStyle(1)

                val head = HtmlPatternLayout()
                head.context = loggerContext
                head.styleBuilder = pruner
                // Each event is laid out with its time down to milliseconds, its level and its
                // message.
                head.pattern = "%d{HH:mm:ss.SSS}%level%msg"
                head.start()

                val tail = LayoutEncoder<ILoggingEvent>()
                tail.e(loggerContext)
                tail.layout = head
                // With immediateFlush set, each event is flushed as soon as it is written.
                tail.immediateFlush = true

                // The same policy object is set on both policy properties of the appender.
                fileAppender.M = rollingPolicy
                fileAppender.I = rollingPolicy
                fileAppender.r = tail

                val bufferSize = l_2(1024L)
                fileAppender.k("Setting bufferSize to [" + bufferSize.toString() + "]")
                fileAppender.y = bufferSize

                // The appender is started only after its path, policies, encoder and buffer size
                // are in place.
                fileAppender.start()

                val logger = LoggerLookup.named("ROOT") as Logger
                // With TRACE on the root logger, events of every level pass the level check and
                // reach the appender.
                logger.level = Level.TRACE
                logger.addAppender(fileAppender)

                val status = loggerContext.e
                // Without a status manager a warning is printed; otherwise the status is handed to
                // s_2.b.
                if (status == null) {
                    s_2.a.println("WARN: Context named \"" + loggerContext.d + "\" has no status manager")
                } else {
                    s_2.b(status)
                }
            }
            14 -> {
                val value = target as Activity

                // Only recreate if the activity isn't finishing for real.
                if (value.isFinishing) {
                    return
                }

                val sdk = Build.VERSION.SDK_INT
                // From API 28 on, recreate() is called directly.
                if (sdk >= 28) {
                    value.recreate()
                } else {
                    // On API 26 and 27 the relaunch needs the reflected relaunch method. Other
                    // levels below 28 need only one of the stop methods, and then they call
                    // recreate() while the lifecycle callbacks are registered.
                    val isOOrP = sdk == 26 || sdk == 27
                    val relaunchMethod = RecreateHelper.requestRelaunchMethod
                    var recreated = false

                    // Relaunch in place through the activity thread; fall back to recreate() on any failure.
                    if ((!isOOrP || relaunchMethod != null) &&
                        (RecreateHelper.performStopActivityMethod != null || RecreateHelper.performStopActivityFallback != null)
                    ) {
                        try {
                            val activityToken = RecreateHelper.tokenField.get(value)
                            // The activity thread is read only when a token exists, and the
                            // relaunch is tried only when both are present.
                            val activityThread = if (activityToken != null) RecreateHelper.mainThreadField.get(value) else null
                            if (activityToken != null && activityThread != null) {
                                val application = value.application
                                val cb = RecreationCallbacks(value)
                                // The callbacks are registered before any task is posted or the
                                // relaunch is invoked.
                                application.registerActivityLifecycleCallbacks(cb)
                                val mainHandler = RecreateHelper.mainHandler
                                mainHandler.post(PairedTask(cb, 6, activityToken))
                                try {
                                    if (isOOrP) {
                                        // Invoked reflectively on the activity thread with the
                                        // token, nulls, zero and FALSE flags, in the order that
                                        // method takes them.
                                        relaunchMethod!!.invoke(
                                            activityThread,
                                            activityToken,
                                            null,
                                            null,
                                            0,
                                            java.lang.Boolean.FALSE,
                                            null,
                                            null,
                                            java.lang.Boolean.FALSE,
                                            java.lang.Boolean.FALSE
                                        )
                                    } else {
                                        value.recreate()
                                    }
                                } finally {
                                    // Posted in finally, so the task pairing the application with
                                    // the callbacks is queued even when the relaunch throws.
                                    mainHandler.post(PairedTask(application, 7, cb))
                                }
                                // Set only after the relaunch returns; any throwable above leaves
                                // it false.
                                recreated = true
                            }
                        } catch (ignored: Throwable) {
                        }
                    }

                    // Every failed or skipped path ends in a plain recreate(), so the activity is
                    // still rebuilt.
                    if (!recreated) {
                        value.recreate()
                    }
                }
            }
            15 -> {
                (target as BottomSheetDialogFragment).startPostponedEnterTransition()
            }
            16 -> {
                (target as BottomSheetFragment).startPostponedEnterTransition()
            }
            17 -> {
                (target as CarouselLayoutManager).s0()
            }
            18 -> {
                (target as MessageHandler).sendEmptyMessage(1)
            }
            19 -> {
                val counter = target as PendingCounter
                // Dropping from 1 to 0 calls onDrained. Dropping from 0 to -1 throws an exception
                // whose message is the new count, -1.
                val n = counter.pendingCount - 1
                counter.pendingCount = n
                if (n <= 0) {
                    if (n < 0) {
                        throw IllegalStateException(counter.pendingCount.toString())
                    } else {
                        counter.listener.onDrained()
                    }
                }
            }
            20 -> {
                val sphericalGLSurfaceView = target as SphericalGLSurfaceView

                val surface = sphericalGLSurfaceView.p
                // Listeners are given null only when a surface exists, and this happens before
                // that surface is released.
                if (surface != null) {
                    for (listener in sphericalGLSurfaceView.c as CopyOnWriteArrayList<y_2>) {
                        listener.c.o0(null)
                    }
                }
                sphericalGLSurfaceView.n?.release()
                surface?.release()
                // Both fields are cleared after release, so a later run finds null and skips both
                // releases.
                sphericalGLSurfaceView.n = null
                sphericalGLSurfaceView.p = null
            }
            21 -> {
                val workInitializer = target as WorkInitializer
                val executor = workInitializer.d
                val workInitializationRunnable =
                    BoundTask(workInitializer, 18)
                (executor as SQLiteEventStore).l(workInitializationRunnable)
            }
            22 -> {
                (target as PendingUpdate).flush()
            }
            23 -> {
                val task = target as ObservationTask
                val observer = task.observer
                if (observer != null) {
                    // Nothing happens when there is no observer; otherwise it receives the task's
                    // key and value with true.
                    observer.update(task.key, task.value, true)
                }
            }

            24 -> {
                val roomDetector = target as EventStreamClient
                // A single counter is shared by every connect and passed to the retry wait, so the
                // wait can depend on how much the last connection read.
                val previousBytesRead = AtomicLong()
                try {
                    var iteration: Int = 0
                    // The loop keeps reconnecting until the thread is interrupted or the ready
                    // state becomes SHUTDOWN.
                    while (!Thread.currentThread().isInterrupted && roomDetector.readyState.get() != ReadyState.SHUTDOWN) {
                        // The first pass connects at once; each later pass first waits in
                        // waitBeforeRetry, and its return value becomes the next iteration count.
                        if (iteration == 0) {
                            iteration++
                        } else {
                            iteration = roomDetector.waitBeforeRetry(iteration, previousBytesRead.get())
                        }
                        roomDetector.connect(previousBytesRead)
                    }
                } catch (e: RejectedExecutionException) {
                    // When the executor rejects work, the active call is cleared and the exception
                    // is only logged, which ends the loop quietly.
                    roomDetector.activeCall = null
                    // executor is shutting down
                    roomDetector.logger.debug("Rejected execution exception ignored: {}", e)
                }
            }

            25 -> {
                androidx.camera.camera2.internal.compat.e_2.a(
                    (target as androidx.camera.camera2.internal.compat.t_2).b
                )
            }

            26 -> {
                val surfaceProcessorNode = target as O_2
                // Both fields change under the lock on x, so other code that takes the same lock
                // sees a consistent pair.
                synchronized(surfaceProcessorNode.x) {
                    surfaceProcessorNode.z = null

                    val transformationInfo = surfaceProcessorNode.y
                    if (transformationInfo != null) {
                        // y is cleared before f is called with its old value, so a pending value
                        // is handed over once only.
                        surfaceProcessorNode.y = null
                        surfaceProcessorNode.f(transformationInfo)
                    }
                }
            }

            27 -> (target as j0_2).o()
            28 -> (target as v_2).a()
            else -> (target as w_2).a()
        }
    }
}
