/*
 * Reads and writes the barber nested in an appointment response in the same way as the appointment
 * adapter: keys are matched by index, id and both names are required, and photos and earlyTipping
 * are optional. canCustomerCancel and advanceCancelMins have defaults, tracked by a mask. When
 * both keys are present the primary constructor runs; otherwise a cached reflective defaults
 * constructor supplies the missing ones.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.internal.Util
import app.dispatch2.ToStringBuilderHelper
import com.privovik.squire.data.features.common.PhotoResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

class AppointmentResponse_BarberJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppointmentResponse.Barber>() {
    /**
     * Indexes 0 to 6 here are the when branches in fromJson and also the constructor parameter
     * positions whose mask bits get cleared.
     */
    val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "firstName",
            "lastName",
            "photos",
            "earlyTipping",
            "canCustomerCancel",
            "advanceCancelMins",
        )

    val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    val photosAdapter: JsonAdapter<List<PhotoResponse>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PhotoResponse::class.java),
            emptySet(),
            "photos",
        )

    val earlyTippingAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "earlyTipping",
        )

    /**
     * Primitive boolean: a JSON null for canCustomerCancel is rejected rather than read as false.
     */
    val canCustomerCancelAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "canCustomerCancel",
        )

    val advanceCancelMinsAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "advanceCancelMins",
        )

    @Volatile
    var constructorRef: Constructor<AppointmentResponse.Barber>? = null

    override fun fromJson(reader: JsonReader): AppointmentResponse.Barber {
        var id: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var photos: List<PhotoResponse>? = null
        var earlyTipping: Boolean? = null
        // false is only a placeholder for the primitive boolean slot of the defaults constructor;
        // when the key is absent its bit stays set and the declared default replaces it.
        var canCustomerCancel: Boolean? = false
        var advanceCancelMins: Long? = null
        // Bit 5 (32) belongs to canCustomerCancel and bit 6 (64) to advanceCancelMins; clearing a
        // bit marks that property as supplied.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    firstName =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                }

                2 -> {
                    lastName =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("lastName", "lastName", reader)
                }

                // photos and earlyTipping take a JSON null as null and are passed on as null when
                // absent.
                3 -> photos = photosAdapter.fromJson(reader)
                4 -> earlyTipping = earlyTippingAdapter.fromJson(reader)
                5 -> {
                    canCustomerCancel =
                        canCustomerCancelAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "canCustomerCancel",
                                "canCustomerCancel",
                                reader,
                            )
                    mask = mask and -33
                }

                6 -> {
                    advanceCancelMins = advanceCancelMinsAdapter.fromJson(reader)
                    // Cleared even when the value read is null, so an explicit JSON null overrides
                    // the default while a missing key keeps it.
                    mask = mask and -65
                }
            }
        }
        reader.endObject()
        // Both defaulted properties were read, so the primary constructor can be used directly.
        if (mask == -97) {
            // -97 is -1 minus 32 minus 64. Example: a barber with canCustomerCancel true but no
            // advanceCancelMins ends with mask -33, so it goes to the defaults constructor with
            // bit 6 set and advanceCancelMins takes its declared default.
            return AppointmentResponse.Barber(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
                lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
                photos = photos,
                earlyTipping = earlyTipping,
                canCustomerCancel = canCustomerCancel as Boolean,
                advanceCancelMins = advanceCancelMins,
            )
        } else {
            // Use the synthetic defaults constructor; the mask tells it which defaults to apply.
            var localConstructor: Constructor<AppointmentResponse.Barber>? = this.constructorRef
            if (localConstructor == null) {
                // Parameter types must follow the declared constructor in order, with the Int mask
                // and marker appended; MutableList::class.java is java.util.List.
                localConstructor =
                    AppointmentResponse.Barber::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        MutableList::class.java,
                        Boolean::class.javaObjectType,
                        Boolean::class.javaPrimitiveType,
                        Long::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            }
            // The last null fills the marker slot; a missing id or name fails with missingProperty
            // before the constructor runs.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
                lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
                photos,
                earlyTipping,
                canCustomerCancel,
                advanceCancelMins,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: AppointmentResponse.Barber?,
    ) {
        if (value == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        // Writes all seven keys in options order, including canCustomerCancel and
        // advanceCancelMins even when they hold their defaults.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("firstName")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value.lastName)
        writer.name("photos")
        photosAdapter.toJson(writer, value.photos)
        writer.name("earlyTipping")
        earlyTippingAdapter.toJson(writer, value.earlyTipping)
        writer.name("canCustomerCancel")
        canCustomerCancelAdapter.toJson(writer, value.canCustomerCancel)
        writer.name("advanceCancelMins")
        advanceCancelMinsAdapter.toJson(writer, value.advanceCancelMins)
        writer.endObject()
    }

    override fun toString(): String {
        // 48 is length of GeneratedJsonAdapter(AppointmentResponse.Barber)
        return ToStringBuilderHelper.build(48, "GeneratedJsonAdapter(AppointmentResponse.Barber)")
    }
}
