package com.privovik.pop_up_messages.data

import android.os.Parcelable

/**
 * A pop-up a feature asks to show; its type says which.
 */
interface PopUpMessage : Parcelable
