package logging

import timber.log.Timber

/**
 * The second logging front: errors and reports of states that should not happen go to the log trees.
 */
object Logger2 {
    fun e(message: String) = Timber.e(message)

    /**
     * No message of its own is added, so the throwable's message and stack trace are the whole
     * entry.
     */
    fun report(throwable: Throwable) = Timber.e(throwable)
}
