package com.privovik.features.referrer

/**
 * Stand-in for the Play install referrer client, which needs the Play Store: nothing on home calls
 * it, the flow only holds it.
 */
class GooglePlayReferrerService
