package com.privovik.squire.debugpanel

import android.app.Activity

import com.bumptech.glide.Glide

// Must run off the main thread.
internal fun clearGlideCache(activity: Activity) {
    // Glide's clearDiskCache blocks and throws on the main thread.
    Glide.get(activity).clearDiskCache()
}
