/*
 * Converts CreateAppointmentRequest to and from JSON for Moshi. fromJson walks the object key by
 * key, matching each name through options to an index that is also that property's constructor
 * position. It stores the value in a local and, for properties with a default, clears that
 * position's bit in mask. When the object closes, a mask showing every defaulted property read
 * leads to a direct constructor call. Otherwise the Kotlin default-argument constructor is found
 * by reflection, cached in cachedConstructor and handed the mask so it supplies the missing
 * defaults; toJson writes all fifteen keys back in the same order.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.internal.Util
import app.dispatch2.ToStringBuilderHelper
import com.privovik.common.time.UtcDateTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

class CreateAppointmentRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CreateAppointmentRequest>() {
    /**
     * The order of these names matches the constructor's parameter order, which the when branches
     * and the mask bit positions also rely on, so the three must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("customerId", "customer",
            "barberId", "bookedWithAnyBarber", "appointment_service", "dateTime", "tipAmount",
            "paymentToken", "paymentCardId", "isGooglePay", "sendNotifications", "promoCode",
            "platform", "bookNoPay", "isReservation")

    /**
     * This one String adapter serves customerId, paymentToken, paymentCardId and promoCode;
     * stringAdapter is the same type, and non-null fields get their nullability only from the
     * unexpectedNull checks in fromJson.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "customerId")

    private val customerAdapter: JsonAdapter<CreateCustomerRequest?> =
            moshi.adapter(CreateCustomerRequest::class.java, emptySet(), "customer")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "barberId")

    /**
     * Primitive boolean type, shared by bookedWithAnyBarber, isGooglePay and sendNotifications.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "bookedWithAnyBarber")

    /**
     * newParameterizedType carries the element type, so every list entry is decoded as
     * AppointmentServiceRequest.
     */
    private val servicesAdapter: JsonAdapter<List<AppointmentServiceRequest>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            AppointmentServiceRequest::class.java), emptySet(), "services")

    private val dateTimeAdapter: JsonAdapter<UtcDateTime> =
            moshi.adapter(UtcDateTime::class.java, emptySet(), "selectedTime")

    /**
     * Boxed classes here and for nullableBooleanAdapter let tipAmount, bookNoPay and isReservation
     * hold null.
     */
    private val nullableIntegerAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "tipAmount")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "bookNoPay")

    /**
     * Volatile makes a constructor found on one thread visible to others. Two threads may still
     * both look it up, and either result is the same constructor.
     */
    @Volatile
    private var cachedConstructor: Constructor<CreateAppointmentRequest>? = null

    override fun fromJson(reader: JsonReader): CreateAppointmentRequest {
        // For defaulted properties these starting values are placeholders. An unread property
        // keeps its mask bit set, so the default constructor uses the class default instead; an
        // absent sendNotifications ends up true even though its local starts false.
        var customerId: String? = null
        var customer: CreateCustomerRequest? = null
        var barberId: String? = null
        var bookedWithAnyBarber: Boolean? = false
        var services: List<AppointmentServiceRequest>? = null
        var selectedTime: UtcDateTime? = null
        var tipAmount: Int? = null
        var paymentToken: String? = null
        var paymentCardId: String? = null
        var isGooglePay: Boolean? = false
        var sendNotifications: Boolean? = false
        var promoCode: String? = null
        var platform: String? = null
        var bookNoPay: Boolean? = null
        var isReservation: Boolean? = null
        // Each set bit marks a defaulted property that was not read
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the options index, or -1 for an unknown name. A repeated key
            // overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                0 -> customerId = nullableStringAdapter.fromJson(reader)
                1 -> customer = customerAdapter.fromJson(reader)
                // An explicit JSON null for a non-null property throws at once, naming both the
                // Kotlin and JSON names. Absence is only checked after the loop.
                2 -> barberId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("barberId", "barberId", reader)
                3 ->  {
                    bookedWithAnyBarber = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bookedWithAnyBarber",
                                "bookedWithAnyBarber", reader)
                    // bookedWithAnyBarber is constructor position 3; 0xffff_fff7 is all ones
                    // except bit 3.
                    mask = mask and 0xffff_fff7L.toInt()
                }
                4 -> services = servicesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("services", "appointment_service",
                                reader)
                5 -> selectedTime = dateTimeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("selectedTime", "dateTime", reader)
                6 ->  {
                    tipAmount = nullableIntegerAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, because a JSON null is
                    // an explicit value for this nullable property.
                    mask = mask and 0xffff_ffbfL.toInt()
                }
                7 ->  {
                    paymentToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffff_ff7fL.toInt()
                }
                8 ->  {
                    paymentCardId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffff_feffL.toInt()
                }
                9 ->  {
                    isGooglePay = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isGooglePay", "isGooglePay",
                                    reader)
                    mask = mask and 0xffff_fdffL.toInt()
                }
                10 ->  {
                    sendNotifications = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("sendNotifications",
                                    "sendNotifications", reader)
                    // Clearing bit 10 makes an explicit false override the class default of true.
                    mask = mask and 0xffff_fbffL.toInt()
                }
                11 ->  {
                    promoCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffff_f7ffL.toInt()
                }
                12 -> platform = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("platform", "platform", reader)
                13 ->  {
                    bookNoPay = nullableBooleanAdapter.fromJson(reader)
                    // Bit 12 is skipped because platform, at position 12, has no default and is
                    // never tracked.
                    mask = mask and 0xffff_dfffL.toInt()
                }
                14 ->  {
                    isReservation = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xffff_bfffL.toInt()
                }
                -1 ->  {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value discards it whole, nested objects and arrays included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were read, so the primary constructor can be used

        if (mask == 0xffff_9037L.toInt()) {
            // The `as Boolean` casts hold because reaching here proves those keys were read, and
            // their reads reject null. The required properties are still checked through
            // missingProperty.
            return CreateAppointmentRequest(
                    customerId = customerId,
                    customer = customer,
                    barberId = barberId ?: throw Util.missingProperty("barberId",
                            "barberId", reader),
                    bookedWithAnyBarber = bookedWithAnyBarber as Boolean,
                    services = services ?: throw Util.missingProperty("services",
                            "appointment_service", reader),
                    selectedTime = selectedTime ?: throw
                    Util.missingProperty("selectedTime", "dateTime", reader),
                    tipAmount = tipAmount,
                    paymentToken = paymentToken,
                    paymentCardId = paymentCardId,
                    isGooglePay = isGooglePay as Boolean,
                    sendNotifications = sendNotifications as Boolean,
                    promoCode = promoCode,
                    platform = platform ?: throw Util.missingProperty("platform",
                            "platform", reader),
                    bookNoPay = bookNoPay,
                    isReservation = isReservation
            )
        }

        // Some defaulted properties were absent: the synthetic constructor fills in their
        // defaults from the mask, followed by the default constructor marker (always null)
        val constructor = cachedConstructor

        // The signature is the fifteen property types in declaration order, then the Int mask,
        // then the marker type. Primitive and boxed types must match exactly or the lookup fails,
        // and it runs only on the first call that needs defaults.
        val finalConstructor = constructor ?: CreateAppointmentRequest::class.java
                .getDeclaredConstructor(String::class.java, CreateCustomerRequest::class.java,
                        String::class.java, Boolean::class.javaPrimitiveType,
                        List::class.java, UtcDateTime::class.java, Int::class.javaObjectType,
                        String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType, String::class.java,
                        String::class.java, Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }

        // The four properties without defaults must be checked on this path as well. customerId
        // and customer also lack defaults but are nullable, so their absence simply passes null.
        if (barberId == null) throw Util.missingProperty("barberId", "barberId", reader)
        if (services == null) throw Util.missingProperty("services",
                "appointment_service", reader)
        if (selectedTime == null) throw Util.missingProperty("selectedTime", "dateTime",
                reader)
        if (platform == null) throw Util.missingProperty("platform", "platform", reader)
        // Every set bit in mask tells the constructor to use that parameter's default instead of
        // the placeholder passed here; the trailing null fills the marker parameter.
        return finalConstructor.newInstance(customerId, customer, barberId, bookedWithAnyBarber,
                services, selectedTime, tipAmount, paymentToken, paymentCardId,
            isGooglePay, sendNotifications, promoCode, platform, bookNoPay, isReservation, mask,
                null)
    }

    override fun toJson(writer: JsonWriter, value: CreateAppointmentRequest?) {
        // A null value is rejected outright; callers needing nulls wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in options order under their JSON names, so services is written as
        // appointment_service and selectedTime as dateTime.
        writer.beginObject()
        writer.name("customerId")
        nullableStringAdapter.toJson(writer, value.customerId)
        writer.name("customer")
        customerAdapter.toJson(writer, value.customer)
        writer.name("barberId")
        stringAdapter.toJson(writer, value.barberId)
        writer.name("bookedWithAnyBarber")
        booleanAdapter.toJson(writer, value.bookedWithAnyBarber)
        writer.name("appointment_service")
        servicesAdapter.toJson(writer, value.services)
        writer.name("dateTime")
        dateTimeAdapter.toJson(writer, value.selectedTime)
        writer.name("tipAmount")
        nullableIntegerAdapter.toJson(writer, value.tipAmount)
        writer.name("paymentToken")
        nullableStringAdapter.toJson(writer, value.paymentToken)
        writer.name("paymentCardId")
        nullableStringAdapter.toJson(writer, value.paymentCardId)
        writer.name("isGooglePay")
        booleanAdapter.toJson(writer, value.isGooglePay)
        writer.name("sendNotifications")
        booleanAdapter.toJson(writer, value.sendNotifications)
        writer.name("promoCode")
        nullableStringAdapter.toJson(writer, value.promoCode)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("bookNoPay")
        nullableBooleanAdapter.toJson(writer, value.bookNoPay)
        writer.name("isReservation")
        nullableBooleanAdapter.toJson(writer, value.isReservation)
        writer.endObject()
    }

    /**
     * The first argument equals the label's length in characters, 46.
     */
    override fun toString(): String = ToStringBuilderHelper.build(46,
            "GeneratedJsonAdapter(CreateAppointmentRequest)")
}
