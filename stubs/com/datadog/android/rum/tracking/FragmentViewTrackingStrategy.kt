// Stand-in for Datadog's fragment view tracking: see com.datadog.android.Datadog in stubs/.
package com.datadog.android.rum.tracking

class FragmentViewTrackingStrategy(val trackArguments: Boolean)
