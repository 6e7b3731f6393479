// Stands in for the minified CameraX class q_2 (CameraX is not served here) that holds CameraX's internal
// executors: K() is the direct executor, which runs each task at once on the calling thread. Its i0, named by
// app.ui.callbacks.ActionCallback, hands an index to Compose's minified focus class h (stubs/androidx/compose).
package androidx.camera.core.impl.utils

import java.util.concurrent.Executor

object q_2 {
    @JvmStatic
    fun K(): Executor = Executor { it.run() }

    // Hands a focus index to the minified Compose focus class h (its stand-in keeps it).
    @JvmStatic
    fun i0(focus: androidx.compose.ui.focus.h, index: Int) {
        focus.index = index
    }
}
