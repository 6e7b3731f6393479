package app.dispatch

import android.app.job.JobParameters
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.camera.core.SurfaceRequest
import androidx.core.util.Consumer
import androidx.media3.common.VideoFrameProcessingException
import androidx.media3.common.r0_2
import androidx.media3.common.util.GlUtil.GlException
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView

import com.privovik.common.logging.WtfNotifyQaTree
import com.privovik.common.presentation.navigation.SquireAppNavigator
import com.privovik.debugpanel.MovableDebugPanelStartView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

import dispatchers.HandlerDispatcher
import fonts.FontCallback
import gl.GlRenderer
import gl.OutputSurface
import gl.PendingCapture
import gl.SurfaceProcessor
import gl.SurfaceReleaseCallback
import lambdas.EventTimeCallback
import listeners.CallbackHolder
import navigation.NavigationCommand
import preview.LatestValueHolder
import preview.SurfaceRequestHandler
import renderer.MediaRenderer
import renderer.RendererEvent
import renderer.RendererEventDispatcher
import renderer.RendererEventRunnable
import scheduling.WorkTimeoutHandler
import seeking.SeekTable
import seeking.UnseekableTable
import session.ListenerRunnable
import session.SessionReference
import source.MediaLoader
import source.SourceInfoListener
import stats.SizeChangedEvent
import stats.StatsCollector
import support.SurfaceCallback
import util.Dimensions
import video.FrameSinkController
import video.ListenerEntry
import video.VideoEventDispatcher

/**
 * Runnable whose body is chosen by [dispatchKind]; [capturedContext] and [capturedData]
 * are the two values that body works on.
 */
class DispatchRunnable(
    @JvmField val capturedContext: Any?,
    @JvmField val dispatchKind: Int,
    @JvmField val capturedData: Any?
) : Runnable {

    override fun run() {
        when (dispatchKind) {
            0  -> deliverVideoException()
            1  -> deliverInterruptedException()
            2  -> ignoreFrameEvent()
            3  -> submitLatchTask()
            4  -> deliverGlException()
            5  -> postDimensions()
            6  -> notifySinkListeners()
            7  -> sendCountersEvent()
            8  -> postRendererEvent()
            9  -> acquireSession()
            10 -> registerOutputSurface()
            11 -> enlist()
            12 -> allocateAndBridge()
            13 -> publishSurfaceEvent()
            14 -> showInternalErrorToast()
            15 -> applySeekTable()
            16 -> applyFont()
            17 -> onSizeChanged()
            18 -> sendTimedCountersEvent()
            19 -> swapSurfaceTexture()
            20 -> navigate()
            21 -> markTaskCompleted()
            22 -> positionDebugPanel()
            23 -> storeLatest()
            24 -> consumeSurfaceRequest()
            25 -> clearSurfaceRequest()
            26 -> resumeContinuation()
            27 -> stopWork()
            28 -> runCaptured()
            else -> forwardException()
        }
    }

    // ── 0: wraps the captured exception and hands it to the error listener
    private fun deliverVideoException() {
        (capturedContext as ErrorForwarder).errorListener.onError(VideoFrameProcessingException.from(capturedData as Exception))
    }

    // ── 1: wraps the interruption and hands it to the task's listener
    private fun deliverInterruptedException() {
        val task = capturedContext as FrameProcessingTask
        val error = VideoFrameProcessingException.from(capturedData as InterruptedException)
        task.listener.onError(error)
    }

    // ── 2: reads the event without acting on it
    private fun ignoreFrameEvent() {
        (capturedData as FrameEvent).code
    }

    // ── 3: submits a task that works with the captured latch
    private fun submitLatchTask() {
        val host = capturedContext as GlTaskHost
        val latch = capturedData as CountDownLatch
        host.taskQueue.submit(LatchedRunnable(host, latch, 1))
    }

    // ── 4: wraps the GL error and hands it to the stage's callback
    private fun deliverGlException() {
        val stage = capturedContext as FrameProcessorStage
        val error = VideoFrameProcessingException.from(capturedData as GlException)
        (stage.callback as CallbackHolder).onError(error)
    }

    // ── 5: posts the captured width and height on the binding's executor
    private fun postDimensions() {
        val stage = capturedContext as FrameProcessorStage
        val dimensions = capturedData as Dimensions
        val width = dimensions.width
        val holder = stage.callback as CallbackHolder
        val executor = (holder.target as ExecutorBinding).executor
        val height = dimensions.height
        executor.execute(DimensionsRunnable(width, holder, height, 0))
    }

    // ── 6: reports the error to every registered listener on its own executor
    @Suppress("UNCHECKED_CAST")
    private fun notifySinkListeners() {
        val controller = ((capturedContext as CallbackHolder).target as ExecutorBinding).delegate as FrameSinkController
        // Each listener is called on its own executor; iterating the copy-on-write set tolerates
        // listeners being added or removed meanwhile.
        for (entry in controller.listeners as CopyOnWriteArraySet<ListenerEntry>) {
            val listener = entry.listener
            val executor = entry.executor
            val error = capturedData as VideoFrameProcessingException
            executor.execute(ListenerRunnable(entry, 5, listener, error))
        }
    }

    // ── 7: syncs the counters, then sends event 1013 through the stats collector
    private fun sendCountersEvent() {
        val dispatcher = capturedContext as RendererEventDispatcher
        val counters = capturedData as androidx.media3.exoplayer.g_2
        // The empty synchronized block only waits for any thread holding the counters' lock before
        // the event is sent.
        synchronized(counters) {}
        val listener = dispatcher.listener
        val collector = (listener as androidx.media3.exoplayer.y_2).c.r as StatsCollector
        collector.sendEvent(collector.eventTimeFor(collector.mediaPeriods.current), 1013, EventCallback(22))
    }

    // ── 8: posts the event to the renderer's dispatcher handler, if there is one
    private fun postRendererEvent() {
        val event = capturedData as RendererEvent
        val dispatcher = ((capturedContext as CallbackHolder).target as MediaRenderer).eventDispatcher
        val handler = dispatcher.handler
        // Without a handler the event is dropped.
        if (handler != null) {
            handler.post(RendererEventRunnable(dispatcher, event, 2))
        }
    }

    // ── 9: acquires a session for the format while the manager is in use and the reference is live
    private fun acquireSession() {
        val reference = capturedContext as SessionReference
        val manager = reference.manager
        // A session is acquired only while the manager is referenced and this reference is not yet
        // released; otherwise nothing happens.
        if (manager.referenceCount != 0 && !reference.released) {
            val looper = manager.playbackLooper!!
            val format = capturedData as androidx.media3.common.t_2
            reference.session = manager.acquire(looper, reference.eventDispatcher, format, false)
            manager.references.add(reference)
        }
    }

    // ── 10: attaches the output surface to the processor and its renderer
    private fun registerOutputSurface() {
        val processor = capturedContext as SurfaceProcessor
        val output = capturedData as OutputSurface
        val executor = processor.glExecutor
        val callback = SurfaceCallback(processor, 1, output)
        // The close callback is set and closeRequested read under one lock, so a close requested
        // before the callback existed is not lost; it is acted on here, outside the lock.
        val closeRequested = synchronized(output.lock) {
            output.callbackExecutor = executor
            output.closeCallback = callback
            output.closeRequested
        }
        if (closeRequested) {
            output.notifyClosed()
        }
        val surface = output.surface
        val renderer = processor.renderer
        // The renderer must be ready and its context current before surface or texture work on
        // this thread.
        renderer.ensureState(true)
        renderer.makeCurrent()
        val surfaces = renderer.outputSurfaceMap
        // The surface is registered once, mapped to NO_OUTPUT_SURFACE, so a repeat registration
        // keeps any existing entry.
        if (!surfaces.containsKey(surface)) {
            surfaces.put(surface, GlRenderer.NO_OUTPUT_SURFACE)
        }
        processor.outputSurfaces.put(output, surface)
    }

    // ── 11: adds the pending capture to the processor's queue
    private fun enlist() {
        (capturedContext as SurfaceProcessor).pendingRequests.add(capturedData as PendingCapture)
    }

    // ── 12: creates a SurfaceTexture on the renderer's texture and provides it to the request
    private fun allocateAndBridge() {
        val processor = capturedContext as SurfaceProcessor
        // The count is raised before the texture is made, so it counts the request even if the
        // later steps throw.
        processor.inputSurfaceCount++
        val renderer = processor.renderer
        renderer.ensureState(true)
        renderer.makeCurrent()
        val textureId = renderer.externalTextureId
        val texture = SurfaceTexture(textureId)
        val request = capturedData as SurfaceRequest
        val size = request.b
        // The buffer size must match the request's size before the Surface is made and handed
        // over.
        texture.setDefaultBufferSize(size.width, size.height)
        val surface = Surface(texture)
        val releaseCallback = SurfaceReleaseCallback(processor, texture, surface)
        request.b(surface, processor.glExecutor, releaseCallback)
        // The frame listener is set last, after the surface was provided, and runs on the GL
        // handler.
        texture.setOnFrameAvailableListener(processor, processor.glHandler)
    }

    // ── 13: hands an event for the output surface to the consumer held in the reference
    @Suppress("UNCHECKED_CAST")
    private fun publishSurfaceEvent() {
        val output = capturedContext as OutputSurface
        ((capturedData as AtomicReference<*>).get() as Consumer<Any>).accept(androidx.camera.core.h(output))
    }

    // ── 14: shows the error message as a short and then a long toast
    private fun showInternalErrorToast() {
        val tree = capturedContext as WtfNotifyQaTree
        val application = tree.application
        val message = capturedData as String
        // Two toasts are queued, so the message is shown first briefly and then for the long
        // duration.
        Toast.makeText(application, "Internal Error! " + message, 0).show()
        val text = "Internal Error! " + message
        Toast.makeText(tree.application, text, 1).show()
    }

    // ── 15: stores the seek table and duration, then reports or finishes preparation
    private fun applySeekTable() {
        val loader = capturedContext as MediaLoader
        val headers = loader.icyHeaders
        val table = capturedData as SeekTable
        // With ICY headers present, the stream is treated as unseekable with an unknown duration
        // instead of using the table.
        loader.seekTable = if (headers == null) table else UnseekableTable(-9223372036854775807L)
        loader.durationUs = table.getDurationUs()
        var live = false
        // Only a source without a known length and with an unknown duration counts as live; live
        // sources get data type 7, others 1.
        if (!loader.hasKnownLength && table.getDurationUs() == -9223372036854775807L) {
            live = true
        }
        loader.isLive = live
        loader.dataType = if (live) 7 else 1
        // Once prepared, changes are reported to the listener; before that, the loader may finish
        // preparing with the new table.
        if (loader.prepared) {
            val durationUs = loader.durationUs
            val seekable = table.isSeekable()
            val isLive = loader.isLive
            (loader.listener as SourceInfoListener).onSourceInfoRefreshed(durationUs, seekable, isLive)
        } else {
            loader.maybeFinishPrepare()
        }
    }

    // ── 16: passes the loaded typeface on
    private fun applyFont() {
        (capturedContext as FontCallback).onFontLoaded(capturedData as Typeface)
    }

    // ── 17: stores the new size on the player and sends event 25 to its listeners
    private fun onSizeChanged() {
        val dispatcher = capturedContext as VideoEventDispatcher
        val player = (dispatcher.listener as androidx.media3.exoplayer.y_2).c
        val size = capturedData as r0_2
        player.g0 = size
        player.m.e(25, SizeChangedEvent(size))
    }

    // ── 18: syncs the counters, then sends event 1020 through the stats collector
    private fun sendTimedCountersEvent() {
        val dispatcher = capturedContext as VideoEventDispatcher
        val counters = capturedData as androidx.media3.exoplayer.g_2
        // Same empty lock as kind 7: wait for writers of the counters, then send.
        synchronized(counters) {}
        val listener = dispatcher.listener
        val collector = (listener as androidx.media3.exoplayer.y_2).c.r as StatsCollector
        val eventTime = collector.eventTimeFor(collector.mediaPeriods.current)
        collector.sendEvent(eventTime, 1020, EventTimeCallback(eventTime, counters, 3))
    }

    // ── 19: replaces the view's texture and surface, tells the listeners, releases the old ones
    @Suppress("UNCHECKED_CAST")
    private fun swapSurfaceTexture() {
        val view = capturedContext as SphericalGLSurfaceView
        val oldTexture = view.n
        val oldSurface = view.p
        val texture = capturedData as SurfaceTexture
        val surface = Surface(texture)
        // The new texture and surface are stored and sent to listeners before the old ones are
        // released, so listeners never hold a released surface from this view.
        view.n = texture
        view.p = surface
        for (listener in view.c as CopyOnWriteArrayList<androidx.media3.exoplayer.y_2>) {
            listener.c.o0(surface)
        }
        if (oldTexture != null) {
            oldTexture.release()
        }
        if (oldSurface != null) {
            oldSurface.release()
        }
    }

    // ── 20: applies the captured navigation commands
    @Suppress("UNCHECKED_CAST")
    private fun navigate() {
        SquireAppNavigator.applyCommands(capturedContext as SquireAppNavigator, capturedData as Array<NavigationCommand>)
    }

    // ── 21: marks the job as finished without rescheduling
    private fun markTaskCompleted() {
        (capturedContext as JobInfoSchedulerService).jobFinished(capturedData as JobParameters, false)
    }

    // ── 22: places the panel near the bottom-right of its parent, inside the margins, and shows it
    private fun positionDebugPanel() {
        val panel = capturedContext as MovableDebugPanelStartView
        val parent = panel.parent
        val view = if (parent is View) parent else null
        if (view != null) {
            val width = view.width
            val size = panel.viewSize
            val margins = capturedData as ViewGroup.MarginLayoutParams
            // x keeps the panel inside both horizontal margins at the right edge; y uses 70% of
            // the free height, less the bottom margin. With height 1000, size 100 and top margin
            // 0, y is 630 minus the bottom margin.
            panel.x = (width - size - margins.leftMargin) * 1.0f - margins.rightMargin
            panel.y = (view.height - size - margins.topMargin) * 0.7f - margins.bottomMargin
            panel.visibility = 0
        }
    }

    // ── 23: stores the captured value
    private fun storeLatest() {
        (capturedContext as LatestValueHolder).latest = capturedData as androidx.camera.core.r_2
    }

    // ── 24: passes the surface request on
    private fun consumeSurfaceRequest() {
        (capturedContext as androidx.camera.view.d_2).c.w.a(capturedData as SurfaceRequest)
    }

    // ── 25: forgets the request if it is the current one and completes any pending callback
    private fun clearSurfaceRequest() {
        val handler = capturedContext as SurfaceRequestHandler
        val current = handler.surfaceRequest
        // The request is cleared only when it is the very same object as the current one; the
        // pending callback is completed either way.
        if (current != null && current === capturedData as SurfaceRequest?) {
            handler.surfaceRequest = null
            handler.requestCompleter = null
        }
        val callback = handler.pendingCallback
        if (callback != null) {
            callback.complete()
            handler.pendingCallback = null
        }
    }

    // ── 26: resumes the continuation on the captured dispatcher
    @Suppress("UNCHECKED_CAST")
    private fun resumeContinuation() {
        val value = kotlin.E_2.a
        (capturedContext as kotlinx.coroutines.j_2<Any?>).w(capturedData as HandlerDispatcher, value)
    }

    // ── 27: stops the work for the token with reason 3
    private fun stopWork() {
        val handler = capturedContext as WorkTimeoutHandler
        val token = capturedData as androidx.work.impl.x_2
        (handler.launcher as androidx.work.impl.L_2).a(token, 3)
    }

    // ── 28: runs the captured task
    private fun runCaptured() {
        val task = capturedData as Runnable
        task.run()
    }

    // ── default: passes the exception on
    private fun forwardException() {
        val error = capturedData as Exception
        (capturedContext as com.google.common.reflect.A_2).P(error)
    }
}
