package com.privovik.take_photo

/**
 * A runtime permission a flow needs, by its manifest name.
 */
interface Permission {
    /**
     * The android.permission string that checkSelfPermission and the request take.
     */
    val manifestName: String
}
