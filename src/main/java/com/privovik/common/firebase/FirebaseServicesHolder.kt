package com.privovik.common.firebase

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The Firebase services the app uses, each got once when first asked for.
 */
class FirebaseServicesHolder {
    /**
     * getInstance runs on first read, so making the holder does not reach Firebase.
     */
    val crashlytics: FirebaseCrashlytics by lazy { FirebaseCrashlytics.getInstance() }
}
