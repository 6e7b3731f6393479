package app.dispatch

import android.view.View
import android.view.ViewAnimationUtils
import kotlin.math.max

import listeners.CallbackHolder
import video.FrameSinkController

// Runnable whose body is chosen by dispatchKind; capturedData is a timestamp or an animation duration.
class TaskRunnable(
    @JvmField val capturedContext: Any?,
    @JvmField val capturedData: Long,
    @JvmField val dispatchKind: Int
) : Runnable {

    override fun run() {
        when (dispatchKind) {
            1  -> pumpAudioScheduled()
            0  -> pumpAudioDirect()
            else -> runCircularReveal()
        }
    }

    // Queues the timestamp, first recording any pending size change at that timestamp.
    private fun pumpAudioScheduled() {
        val outer = capturedContext as CallbackHolder
        val group = outer.target as ExecutorBinding
        val audioGroup = group.delegate as FrameSinkController
        // Nothing is recorded while the controller still has pending operations; the timestamp is
        // then dropped.
        if (audioGroup.pendingOperations <= 0) {
            val pipeline = audioGroup.renderControl
            val frame = pipeline.pendingSize
            val framePos = capturedData
            if (frame != null) {
                // The pending size is keyed by this timestamp and cleared, so it is recorded once,
                // against the first frame queued after it was set.
                pipeline.sizeChanges.add(framePos, frame)
                pipeline.pendingSize = null
            }
            // Append framePos to the ring buffer, doubling its capacity when it is full
            val q = pipeline.frameTimestamps
            // The buffer is full when size equals the array length; elements run from head to
            // tail, wrapping at the array end.
            if (q.size == q.elements.size) {
                // Doubling keeps the length a power of two, so capacityMask (length minus one) can
                // replace a modulo; a shift that overflows goes negative and is rejected below.
                val cap = q.elements.size shl 1
                if (cap < 0) throw IllegalStateException()
                val newBuf = LongArray(cap)
                // Two copies unwrap the ring: head to array end first, then 0 to head, so the
                // oldest element lands at index 0. With length 4 and head 3, old slots 3,0,1,2
                // become new slots 0..3.
                System.arraycopy(q.elements, q.head, newBuf, 0, q.elements.size - q.head)
                System.arraycopy(q.elements, 0, newBuf, q.elements.size - q.head, q.head)
                // After unwrapping, the elements fill 0..size-1, so tail is the last of them; the
                // next append goes to index size.
                q.head = 0; q.tail = q.size - 1; q.elements = newBuf; q.capacityMask = newBuf.lastIndex
            }
            // Advance tail before writing; the mask wraps it to 0 past the last index.
            q.tail = (q.tail + 1) and q.capacityMask
            q.elements[q.tail] = framePos; q.size++
        }
    }

    // Re-posts the timestamp as kind 1 on the binding's executor.
    private fun pumpAudioDirect() {
        val holder = (capturedContext as FrameProcessorStage).callback as CallbackHolder
        val handler = holder.target as ExecutorBinding
        // The timestamp is not queued here but handed to the executor as kind 1, so the queueing
        // runs on that executor.
        handler.executor.execute(TaskRunnable(holder, capturedData, 1))
    }

    // Shows the view with a circular reveal from its centre; capturedData is the duration.
    private fun runCircularReveal() {
        val view = capturedContext as View
        // A reveal cannot be created on a detached view, so an unattached view stays as it is.
        if (view.isAttachedToWindow) {
            view.visibility = View.VISIBLE
            val width = view.width
            val height = view.height
            val circular = ViewAnimationUtils.createCircularReveal(
                view,
                (view.left + view.right) / 2,
                (view.top + view.bottom) / 2,
                0.0f,
                max(width, height).toFloat()
            )
            circular.duration = capturedData
            circular.start()
        }
    }
}
