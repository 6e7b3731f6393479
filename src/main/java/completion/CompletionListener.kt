package completion

import com.google.android.gms.tasks.Task

/**
 * Told when a task completes, whether it succeeded or failed.
 */
interface CompletionListener {
    /**
     * Called on success and failure alike; check the task's state before reading its result.
     */
    fun onComplete(installationIdResult: Task<*>)
}
