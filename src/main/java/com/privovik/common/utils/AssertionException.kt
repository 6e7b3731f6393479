package com.privovik.common.utils

/**
 * A broken expectation that the app reports instead of crashing on.
 */
class AssertionException(message: String) : IllegalStateException(message)
