/*
 * Carries a push message's type, text and optional identifiers, and lets Android pass it between
 * components through a Parcel. writeToParcel writes the type's enum name and then the five strings
 * in a fixed order. GcmPushMessageDataCreator reads them back in that same order, so both sides
 * must change together. equals and hashCode cover all six fields.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents the extra data held in the GCM Push Message
 */
class GcmPushMessageData(
    val type: Type,
    val message: String?,
    val title: String?,
    val appointmentId: String? = null,
    val confirmationCode: String? = null,
    val engageCampaignUrl: String? = null
) : Parcelable {


    /**
     * Parceling stores the constant's name, not this value, so renaming a constant changes what
     * the reader expects.
     */
    enum class Type(val value: Int) {
        BOOKED(3),
        CANCELLED(6),
        UPDATED(10),
        REBOOK_REMINDER(1),
        ENGAGE_CAMPAIGN(-5),
        UNKNOWN(-1),
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GcmPushMessageData> = GcmPushMessageDataCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GcmPushMessageData) return false

        if (type != other.type) return false
        if (message != other.message) return false
        if (title != other.title) return false
        if (appointmentId != other.appointmentId) return false
        if (confirmationCode != other.confirmationCode) return false
        if (engageCampaignUrl != other.engageCampaignUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Uses the usual multiply-by-31 combine, and a null field adds 0.
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (appointmentId?.hashCode() ?: 0)
        result = 31 * result + (confirmationCode?.hashCode() ?: 0)
        result = 31 * result + (engageCampaignUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "GcmPushMessageData(type=$type, message=$message, title=$title, appointmentId=$appointmentId, " +
            "confirmationCode=$confirmationCode, engageCampaignUrl=$engageCampaignUrl)"

    class GcmPushMessageDataCreator : Parcelable.Creator<GcmPushMessageData> {
        override fun createFromParcel(parcel: Parcel): GcmPushMessageData {
            return GcmPushMessageData(
                type = Type.valueOf(parcel.readString()!!),
                message = parcel.readString(),
                title = parcel.readString(),
                appointmentId = parcel.readString(),
                confirmationCode = parcel.readString(),
                engageCampaignUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GcmPushMessageData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The type goes first and as its name, matching the valueOf read in createFromParcel.
        dest.writeString(type.name)
        dest.writeString(message)
        dest.writeString(title)
        dest.writeString(appointmentId)
        dest.writeString(confirmationCode)
        dest.writeString(engageCampaignUrl)
    }
}
