/*
 * mapSuccess transforms only a success's value and passes a failure through as is; fold turns
 * either case into one value of type R.
 */
package com.privovik.common.trymonad

inline fun <T, R> Try<T>.mapSuccess(transform: (T) -> R): Try<R> = when (this) {
    is Try.Success -> Try.Success(transform(value))
    is Try.Failure -> this
}

inline fun <T, R> Try<T>.fold(onSuccess: (T) -> R, onFailure: (Throwable) -> R): R = when (this) {
    is Try.Success -> onSuccess(value)
    is Try.Failure -> onFailure(error)
}
