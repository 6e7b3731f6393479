/*
 * Qualifier marking which injected String RudderStackAnalytics passes to RudderClient.getInstance
 * as its write key.
 */
package com.privovik.common.analytics.implementations

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RudderStackWriteKey
