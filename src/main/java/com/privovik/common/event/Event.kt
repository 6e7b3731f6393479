package com.privovik.common.event

import android.os.Parcel
import android.os.Parcelable

/**
 * A value to act on once, kept in a screen's state: each new Event is a new happening even when
 * its content equals the last one's.
 */
class Event<out T>(val content: T) : Parcelable {
    /**
     * Not written to the parcel, so a restored Event can be consumed again.
     */
    private var consumed = false

    /**
     * The content the first time it is asked for, null after.
     */
    fun consumeOnce(): T? = if (consumed) null else content.also { consumed = true }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeValue(content)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Event<Any?>> = object : Parcelable.Creator<Event<Any?>> {
            // Only content that Parcel.writeValue supports survives, read back with Event's class
            // loader.
            override fun createFromParcel(parcel: Parcel) = Event(parcel.readValue(Event::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<Event<Any?>>(size)
        }
    }
}
