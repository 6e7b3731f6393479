package com.privovik.squire.data.features.cart

import android.os.Parcel
import android.os.Parcelable
import com.privovik.common.time.ShopDateTime
import com.privovik.squire.data.features.cart.api.PromoResponse

/**
 * A promo that came with a deep link, with its rules' end dates in the shop's zone.
 */
data class DeepLinkPromo(
    val id: String,
    val code: String,
    val value: Long,
    val kind: PromoResponse.Kind,
    val rules: List<Rule>,
    val isBrandPromo: Boolean,
) : Parcelable {
    data class Rule(val endDate: ShopDateTime?, val kind: PromoResponse.Rule.Kind)

    /**
     * Reads in the order writeToParcel writes: the rules as a count, then each rule's end date and
     * kind.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        code = parcel.readString()!!,
        value = parcel.readLong(),
        kind = PromoResponse.Kind.valueOf(parcel.readString()!!),
        rules = List(parcel.readInt()) {
            Rule(parcel.readSerializable() as ShopDateTime?, PromoResponse.Rule.Kind.valueOf(parcel.readString()!!))
        },
        isBrandPromo = parcel.readInt() != 0,
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(code)
        dest.writeLong(value)
        dest.writeString(kind.name)
        dest.writeInt(rules.size)
        rules.forEach {
            dest.writeSerializable(it.endDate)
            dest.writeString(it.kind.name)
        }
        dest.writeInt(if (isBrandPromo) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeepLinkPromo> = object : Parcelable.Creator<DeepLinkPromo> {
            override fun createFromParcel(parcel: Parcel) = DeepLinkPromo(parcel)

            override fun newArray(size: Int) = arrayOfNulls<DeepLinkPromo>(size)
        }
    }
}
