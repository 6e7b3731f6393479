package com.privovik.squire.screens.booking_flow_v3.booking.data

import android.os.Parcel
import android.os.Parcelable
import com.privovik.squire.data.features.tips.Tip
import java.util.Currency

/**
 * The tips an appointment offers and the one chosen: predefinedTips are the shop's percentages of
 * the appointment's price, customTip an amount the customer entered.
 */
data class TipInfo(
    val predefinedTips: List<Tip.Predefined>,
    val currency: Currency,
    val customTip: Tip.Custom?,
    val selectedTip: Tip?,
    val tipsEnabled: Boolean,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(predefinedTips)
        dest.writeSerializable(currency)
        dest.writeParcelable(customTip, flags)
        dest.writeParcelable(selectedTip, flags)
        dest.writeInt(if (tipsEnabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TipInfo> = object : Parcelable.Creator<TipInfo> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel) = TipInfo(
                parcel.readArrayList(TipInfo::class.java.classLoader) as List<Tip.Predefined>,
                parcel.readSerializable() as Currency,
                parcel.readParcelable(TipInfo::class.java.classLoader),
                parcel.readParcelable(TipInfo::class.java.classLoader),
                parcel.readInt() != 0,
            )

            override fun newArray(size: Int) = arrayOfNulls<TipInfo>(size)
        }
    }
}
