package com.privovik.common.analytics

/**
 * An analytics backend that may be given personal data: the user's id, name and email.
 */
interface PIIService
