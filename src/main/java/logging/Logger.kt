package logging

import timber.log.Timber

/**
 * The app's log: every call goes to Timber's planted trees, which send errors on to crash
 * reporting.
 */
object Logger {
    /**
     * A broken expectation the app goes on after; reported without crashing.
     */
    fun nonFatal(error: Throwable) = Timber.e(error)

    /**
     * Same as nonFatal: both log the throwable at error level.
     */
    fun error(error: Throwable) = Timber.e(error)

    /**
     * Timber takes the throwable first; a null one logs the message alone.
     */
    fun error(message: String, error: Throwable?) = Timber.e(error, message)

    fun e(message: String) = Timber.e(message)

    /**
     * Warning level, with the same argument order as error.
     */
    fun w(message: String, error: Throwable?) = Timber.w(error, message)

    fun info(message: String) = Timber.i(message)

    fun d(message: String) = Timber.d(message)

    fun d(message: String, error: Throwable?) = Timber.d(error, message)
}
