/*
 * onComplete first removes the lifecycle callbacks from the application, then passes a result to
 * an InAppReviewLauncher. That result is the value held in the BooleanRef when o() returns true,
 * or false after logging the error from j(). apply reads the same four fields as other types and
 * returns the result of L0_2.q.
 */
package app.review

import android.app.Application
import android.hardware.camera2.CameraDevice
import androidx.camera.camera2.internal.L0_2
import androidx.camera.camera2.internal.g_2
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.S_2
import kotlin.jvm.internal.Ref
import logging.Logger
import s.s_2
import x7.e_2
import B.a_2

// Serves both as the review flow completion listener and as a camera session open step
class ReviewFlowCompletion(
    val application: Any?,
    val callbacks: Any?,
    val reviewShown: Any?,
    val resultCallback: Any?,
) : e_2<Any?>, a_2<Any?, Any?> {
    override fun onComplete(reviewFlowLaunchTask: Task<Any?>) {
        (application as Application)
            .unregisterActivityLifecycleCallbacks(callbacks as Application.ActivityLifecycleCallbacks)
        if (reviewFlowLaunchTask.o()) {
            val shown = reviewShown as Ref.BooleanRef
            Logger.info("ReviewFlow finished. Was shown: ${shown.element}")
            (resultCallback as InAppReviewLauncher)(shown.element)
        } else {
            Logger.error("ReviewFlow finished with error", reviewFlowLaunchTask.j())
            (resultCallback as InAppReviewLauncher)(false)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any?): S_2<Any?> {
        // The fields are typed Any? so that one class can serve both roles. A cast throws
        // ClassCastException if the instance was built for the other role.
        val sessionHolder = application as g_2
        return L0_2.q(
            sessionHolder.d as L0_2,
            callbacks as CameraDevice,
            reviewShown as s_2,
            resultCallback as List<*>,
        ) as S_2<Any?>
    }
}
