package com.privovik.common.trymonad

/**
 * A value being loaded: still loading, failed with error, or there as data.
 */
data class Lce<out T>(
    val error: Throwable?,
    val data: T?,
    val isLoading: Boolean,
) {
    companion object {
        /**
         * The loading state holds neither an error nor data.
         */
        fun <T> loading(): Lce<T> = Lce(null, null, true)
    }
}
