/*
 * Qualifier marking which injected String is the token MixpanelAnalytics passes to
 * MixpanelAPI.getInstance.
 */
package com.privovik.common.analytics.implementations

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MixpanelToken
