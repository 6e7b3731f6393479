// Stands in for the minified CameraX class q_2 (CameraX is not served here) that holds CameraX's internal
// executors: K() is the direct executor, which runs each task at once on the calling thread.
package androidx.camera.core.impl.utils

import java.util.concurrent.Executor

object q_2 {
    @JvmStatic
    fun K(): Executor = Executor { it.run() }
}
