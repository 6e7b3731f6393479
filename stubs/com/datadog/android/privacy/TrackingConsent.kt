// Stand-in for Datadog's tracking consent: see com.datadog.android.Datadog in stubs/.
package com.datadog.android.privacy

enum class TrackingConsent { GRANTED, NOT_GRANTED, PENDING }
