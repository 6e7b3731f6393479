/*
 * Wraps the change the code screen must confirm as a parcelable argument.
 */
package com.privovik.squire.screens.otp.common.data

import android.os.Parcelable
import com.privovik.squire.screens.otp.data.ChangeToConfirm
import kotlinx.parcelize.Parcelize

@Parcelize
data class OtpCommonArgs(val changeToConfirm: ChangeToConfirm) : Parcelable
