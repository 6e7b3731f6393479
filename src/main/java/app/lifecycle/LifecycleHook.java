package app.lifecycle;

import androidx.fragment.app.FragmentActivity;

/**
 * Attaches itself to an activity's lifecycle.
 */
public interface LifecycleHook {
    /**
     * Takes a FragmentActivity, so a plain Activity cannot be attached to.
     */
    void attach(FragmentActivity activity);
}
