/*
 * Holds a postal address with optional street lines and required city, state and zip, and renders
 * it as city with state, street with city, a two-line block, or one comma-joined line. equals and
 * hashCode compare all five fields, and the same five are written to and read from a Parcel in one
 * fixed order.
 */
package com.privovik.squire.data.features.shops

import android.os.Parcel
import android.os.Parcelable

class Address(val street: String?, val street2: String?, val city: String, val state: String, val zip: String) : Parcelable {
    fun cityAndState(): String {
        // A blank city drops its trailing comma too, so city "" with state "OR" gives "OR", while
        // "Salem" with "OR" gives "Salem, OR".
        return "${if(city.isBlank()) "" else "$city, "}$state"
    }

    fun streetAndCity(): String {
        // Falls back to the city alone so no leading comma appears.
        if(street == null || street.isBlank()) return city
        return "$street, $city"
    }

    fun formattedAddress(): String {
        val secondLine = if(street2 == null || street2.isBlank()) "" else " $street2"
        // trimIndent strips the shared indent and the whitespace-only last line, leaving the
        // street lines followed by city, state and zip.
        return """
      ${street}${secondLine},
      $city, $state $zip
       """.trimIndent()
    }

    override fun hashCode(): Int {
        // Null street lines count as 0, so instances that equals treats as equal also hash
        // equally.
        var result = street?.hashCode() ?: 0
        result = 31 * result + (street2?.hashCode() ?: 0)
        result = 31 * result + city.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + zip.hashCode()
        return result
    }

    override fun toString(): String {
        return buildString {
            if(!street.isNullOrBlank()) {
                append(street)
            }

            if(!street2.isNullOrBlank()) {
                append(" $street2")
            }

            if(city.isNotBlank()) {
                append(", $city")
            }

            if(state.isNotBlank()) {
                append(", $state")
            }

            if(zip.isNotBlank()) {
                append(" $zip")
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if(other !is Address) return false

        if (street != other.street) return false
        if (street2 != other.street2) return false
        if (city != other.city) return false
        if (state != other.state) return false
        if (zip != other.zip) return false

        return true
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The field order here must match the reads in Creator.createFromParcel, or every value
        // lands in the wrong field.
        dest.writeString(street)
        dest.writeString(street2)
        dest.writeString(city)
        dest.writeString(state)
        dest.writeString(zip)
    }

    class Creator : Parcelable.Creator<Address> {
        /**
         * city, state and zip use !!, so a null read for any of them throws instead of building an
         * Address.
         */
        override fun createFromParcel(source: Parcel) = Address(street = source.readString(), street2 = source.readString(), city = source.readString()!!, state = source.readString()!!, zip = source.readString()!!)
        override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Address> = Creator()
    }
}
