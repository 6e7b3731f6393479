/*
 * Activity lifecycle callback that injects a ReportFragment into an activity when it is created.
 */
package androidx.lifecycle

import android.app.Activity
import android.os.Bundle

internal class z : EmptyActivityLifecycleCallbacks() {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        ReportFragment.injectIfNeededIn(activity)
    }
}
