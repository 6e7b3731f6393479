/*
 * Converts AppointmentResponse.Payment, in which the paymentTypes list is required, last4 and
 * brand are nullable, and brand and successful have constructor defaults. fromJson records in an
 * int bit mask which of the defaulted parameters appeared. If both appeared it calls the primary
 * constructor; otherwise it calls a constructor found by reflection that takes the mask and fills
 * in the absent parameters with their defaults. That constructor is looked up on first need and
 * kept in constructorRef for later calls, and toJson writes all four keys in a fixed order.
 */
package com.privovik.squire.data.features.appointments.api

import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.internal.Util
import com.privovik.common.data.payment.cards.PaymentCardResponse
import com.privovik.squire.data.features.appointments.Appointment
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

class AppointmentResponse_PaymentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppointmentResponse.Payment>() {
    private val options: JsonReader.Options = JsonReader.Options.of("paymentTypes", "last4", "brand",
            "successful")

    private val listAdapter: JsonAdapter<List<Appointment.PaymentType>> = moshi.adapter<List<Appointment.PaymentType>>(Types.newParameterizedType(List::class.java,
            Appointment.PaymentType::class.java), emptySet(), "paymentTypes")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "last4")

    private val brandAdapter: JsonAdapter<PaymentCardResponse.Details.Brand?> = moshi.adapter<PaymentCardResponse.Details.Brand?>(PaymentCardResponse.Details.Brand::class.java,
            emptySet(), "brand")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
            emptySet(), "successful")

    @Volatile
    private var constructorRef: Constructor<AppointmentResponse.Payment>? = null

    override fun toString(): String = ToStringBuilderHelper.build(49, "GeneratedJsonAdapter(AppointmentResponse.Payment)")

    override fun fromJson(reader: JsonReader): AppointmentResponse.Payment {
        var paymentTypes: List<Appointment.PaymentType>? = null
        // This false only fills the slot: when successful is absent its mask bit stays set, and
        // the constructor uses its own default instead.
        var successful: Boolean = false
        var last4: String? = null
        var brand: PaymentCardResponse.Details.Brand? = null
        reader.beginObject()
        // Each present parameter that has a default value clears its bit
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> paymentTypes = this.listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentTypes",
                        "paymentTypes", reader)
                // last4 has no mask bit, so an absent key passes null rather than any default.
                1 -> last4 = this.stringAdapter.fromJson(reader)
                2 -> {
                    brand = this.brandAdapter.fromJson(reader)
                    // 0xFFFFFFFB is -1 with value 4 removed, so this clears bit 2; it does so even
                    // when the brand value read is null.
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    successful = this.booleanAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("successful", "successful", reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were present, so the primary constructor can be used
        if (mask == 0xFFFFFFF3.toInt()) {
            if (paymentTypes == null) {
                throw Util.missingProperty("paymentTypes", "paymentTypes", reader)
            }
            return AppointmentResponse.Payment(paymentTypes, last4, brand, successful)
        } else {
            // Example: {"paymentTypes":[],"successful":true} leaves mask at 0xFFFFFFF7. Bit 2 is
            // still set, so brand gets its constructor default instead of the null passed below.
            var localConstructor: Constructor<AppointmentResponse.Payment>? = this.constructorRef
            if (localConstructor == null) {
                // The parameter list is the four properties followed by the mask int and a marker
                // type, the shape Kotlin gives a constructor with default arguments.
                // getDeclaredConstructor throws if Payment's properties change and this list no
                // longer matches them.
                localConstructor = AppointmentResponse.Payment::class.java.getDeclaredConstructor(List::class.java,
                        String::class.java, PaymentCardResponse.Details.Brand::class.java, Boolean::class.javaPrimitiveType,
                        Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The trailing null fills the marker parameter. paymentTypes is checked here as well,
            // so a missing list throws before newInstance runs.
            return localConstructor.newInstance(
                    if (paymentTypes == null) throw Util.missingProperty("paymentTypes", "paymentTypes", reader) else paymentTypes,
                    last4,
                    brand,
                    successful,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppointmentResponse.Payment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("paymentTypes")
        this.listAdapter.toJson(writer, value_.paymentTypes)
        writer.name("last4")
        this.stringAdapter.toJson(writer, value_.last4)
        writer.name("brand")
        this.brandAdapter.toJson(writer, value_.brand)
        writer.name("successful")
        this.booleanAdapter.toJson(writer, value_.successful)
        writer.endObject()
    }
}
