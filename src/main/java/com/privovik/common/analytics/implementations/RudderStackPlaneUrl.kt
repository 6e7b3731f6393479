/*
 * Qualifier marking which injected String RudderStackAnalytics uses as the RudderConfig data plane
 * URL.
 */
package com.privovik.common.analytics.implementations

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RudderStackPlaneUrl
