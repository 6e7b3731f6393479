/*
 * Converts appointment JSON to AppointmentResponse and back with Moshi, handing each field to a
 * per-type adapter that is obtained from the Moshi instance at construction. fromJson matches keys
 * against options by index and collects the values into nullable locals. It rejects explicit nulls
 * for non-null properties, and after the object closes it reports any required property that is
 * still missing. A bit mask records whether the two defaulted properties, services and paidInShop,
 * were present: if both were, the primary constructor is called, otherwise a reflective defaults
 * constructor, cached in constructorRef, fills in the absent ones. toJson writes every property
 * under its JSON key in the same order as options.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.internal.Util
import app.dispatch2.ToStringBuilderHelper
import com.privovik.common.time.UtcDateTime
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.customers.api.CustomerResponse
import com.privovik.squire.data.features.shops.ShopResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.time.Duration
import java.util.Currency

/**
 * Every nested adapter is looked up in the constructor, so a Moshi instance lacking one fails when
 * this adapter is created rather than while parsing.
 */
class AppointmentResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppointmentResponse>() {
    /**
     * Position in this list is the index selectName returns and each when branch in fromJson
     * matches, so inserting or reordering a key means renumbering those branches. Two keys differ
     * from their properties: recurrEveryNumDays feeds recurringPeriod and appointment_service
     * feeds services.
     */
    val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "shop",
            "shopId",
            "dateTime",
            "endTime",
            "isRecurring",
            "status",
            "recurrEveryNumDays",
            "barber",
            "customer",
            "appointment_service",
            "duration",
            "confirmationCode",
            "paymentStatus",
            "payment",
            "totalCostNoDiscount",
            "refundedAmount",
            "maxRefundAmount",
            "costs",
            "platform",
            "currency",
            "paidInShop",
            "saleOrderId",
            "canceledBy",
        )

    /**
     * Shared by id, shopId and confirmationCode for reading and writing; a null it returns is
     * turned into an error in fromJson because all three properties are non-null.
     */
    val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    val shopAdapter: JsonAdapter<ShopResponse> =
        moshi.adapter(
            ShopResponse::class.java,
            emptySet(),
            "shop",
        )

    val dateTimeAdapter: JsonAdapter<UtcDateTime> =
        moshi.adapter(
            UtcDateTime::class.java,
            emptySet(),
            "dateTime",
        )

    /**
     * Requested as the primitive boolean type and shared by isRecurring and paidInShop; a JSON
     * null for either is rejected in fromJson rather than becoming a value.
     */
    val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "isRecurring",
        )

    val statusAdapter: JsonAdapter<Appointment.Status> =
        moshi.adapter(
            Appointment.Status::class.java,
            emptySet(),
            "status",
        )

    /**
     * Boxed Int, so a JSON null is kept as a null recurringPeriod instead of failing.
     */
    val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "recurringPeriod",
        )

    val barberAdapter: JsonAdapter<AppointmentResponse.Barber?> =
        moshi.adapter(
            AppointmentResponse.Barber::class.java,
            emptySet(),
            "barber",
        )

    val customerAdapter: JsonAdapter<CustomerResponse> =
        moshi.adapter(
            CustomerResponse::class.java,
            emptySet(),
            "customer",
        )

    /**
     * MutableList::class.java is java.util.List, so this asks Moshi for a
     * List<AppointmentResponse.Service> adapter.
     */
    val servicesAdapter: JsonAdapter<List<AppointmentResponse.Service>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                AppointmentResponse.Service::class.java,
            ),
            emptySet(),
            "services",
        )

    /**
     * Moshi has no built-in adapter for java.time.Duration or java.util.Currency, so the Moshi
     * passed in must provide them or this lookup fails.
     */
    val durationAdapter: JsonAdapter<Duration> =
        moshi.adapter(
            Duration::class.java,
            emptySet(),
            "duration",
        )

    val paymentStatusAdapter: JsonAdapter<Appointment.PaymentStatus> =
        moshi.adapter(
            Appointment.PaymentStatus::class.java,
            emptySet(),
            "paymentStatus",
        )

    val paymentAdapter: JsonAdapter<AppointmentResponse.Payment?> =
        moshi.adapter(
            AppointmentResponse.Payment::class.java,
            emptySet(),
            "payment",
        )

    /**
     * Shared by totalCostNoDiscount, refundedAmount and maxRefundAmount.
     */
    val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType,
            emptySet(),
            "totalCostNoDiscount",
        )

    val costsAdapter: JsonAdapter<AppointmentResponse.CostsResponse> =
        moshi.adapter(
            AppointmentResponse.CostsResponse::class.java,
            emptySet(),
            "costs",
        )

    val platformAdapter: JsonAdapter<AppointmentResponse.Platform> =
        moshi.adapter(
            AppointmentResponse.Platform::class.java,
            emptySet(),
            "platform",
        )

    val currencyAdapter: JsonAdapter<Currency?> =
        moshi.adapter(
            Currency::class.java,
            emptySet(),
            "currency",
        )

    /**
     * A separate String adapter typed as nullable, because saleOrderId may be null while the
     * properties read through stringAdapter may not.
     */
    val saleOrderIdAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "saleOrderId",
        )

    val canceledByAdapter: JsonAdapter<AppointmentResponse.CanceledBy?> =
        moshi.adapter(
            AppointmentResponse.CanceledBy::class.java,
            emptySet(),
            "canceledBy",
        )

    @Volatile
    var constructorRef: Constructor<AppointmentResponse>? = null

    override fun fromJson(reader: JsonReader): AppointmentResponse {
        // Every property local starts null except paidInShop; a repeated key overwrites the
        // earlier value, so the last occurrence wins.
        var id: String? = null
        var shop: ShopResponse? = null
        var shopId: String? = null
        var dateTime: UtcDateTime? = null
        var endTime: UtcDateTime? = null
        var isRecurring: Boolean? = null
        var status: Appointment.Status? = null
        var recurringPeriod: Int? = null
        var barber: AppointmentResponse.Barber? = null
        var customer: CustomerResponse? = null
        var services: List<AppointmentResponse.Service>? = null
        var duration: Duration? = null
        var confirmationCode: String? = null
        var paymentStatus: Appointment.PaymentStatus? = null
        var payment: AppointmentResponse.Payment? = null
        var totalCostNoDiscount: Long? = null
        var refundedAmount: Long? = null
        var maxRefundAmount: Long? = null
        var costs: AppointmentResponse.CostsResponse? = null
        var platform: AppointmentResponse.Platform? = null
        var currency: Currency? = null
        // Starts false rather than null because it is passed into a primitive boolean slot of the
        // defaults constructor when the key is absent; there the mask bit is still set, so the
        // declared default replaces this placeholder.
        var paidInShop: Boolean? = false
        var saleOrderId: String? = null
        var canceledBy: AppointmentResponse.CanceledBy? = null
        // All 32 bits set; reading services clears bit 10 and reading paidInShop clears bit 21,
        // matching those parameters' positions in the constructor. A bit still set tells the
        // defaults constructor to use that parameter's declared default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a key listed in options, or -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unrecognized key is dropped together with its whole value, including
                    // nested objects or arrays, so extra server fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A key present with a JSON null fails here with unexpectedNull; a key never
                    // present is caught later by missingProperty after endObject.
                    id =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    shop =
                        shopAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("shop", "shop", reader)
                }

                2 -> {
                    shopId =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("shopId", "shopId", reader)
                }

                3 -> {
                    dateTime =
                        dateTimeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("dateTime", "dateTime", reader)
                }

                4 -> {
                    endTime =
                        dateTimeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("endTime", "endTime", reader)
                }

                5 -> {
                    isRecurring =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "isRecurring",
                                "isRecurring",
                                reader,
                            )
                }

                6 -> {
                    status =
                        statusAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("status", "status", reader)
                }

                // No null check: recurringPeriod, barber, customer, payment, currency, saleOrderId
                // and canceledBy take a JSON null as null and are passed on as null when absent.
                7 -> recurringPeriod = integerAdapter.fromJson(reader)
                8 -> {
                    barber = barberAdapter.fromJson(reader)
                }

                9 -> {
                    customer = customerAdapter.fromJson(reader)
                }

                10 -> {
                    services =
                        servicesAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("services", "appointment_service", reader)
                    // -1025 is every bit except 1024, so this clears bit 10 to mark services as
                    // supplied; it runs only after a non-null list was read.
                    mask = mask and -1025
                }

                11 -> {
                    duration =
                        durationAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("duration", "duration", reader)
                }

                12 -> {
                    confirmationCode =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("confirmationCode", "confirmationCode", reader)
                }

                13 -> {
                    paymentStatus =
                        paymentStatusAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "paymentStatus",
                                "paymentStatus",
                                reader,
                            )
                }

                14 -> {
                    payment = paymentAdapter.fromJson(reader)
                }

                15 -> {
                    totalCostNoDiscount =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "totalCostNoDiscount",
                                "totalCostNoDiscount",
                                reader,
                            )
                }

                16 -> {
                    refundedAmount =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "refundedAmount",
                                "refundedAmount",
                                reader,
                            )
                }

                17 -> {
                    maxRefundAmount =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "maxRefundAmount",
                                "maxRefundAmount",
                                reader,
                            )
                }

                18 -> {
                    costs =
                        costsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("costs", "costs", reader)
                }

                19 -> {
                    platform =
                        platformAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "platform",
                                "platform",
                                reader,
                            )
                }

                20 -> {
                    currency = currencyAdapter.fromJson(reader)
                }

                21 -> {
                    paidInShop =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "paidInShop",
                                "paidInShop",
                                reader,
                            )
                    // -2097153 is every bit except 2097152 (1 shl 21), marking paidInShop as
                    // supplied.
                    mask = mask and -2097153
                }

                22 -> {
                    saleOrderId = saleOrderIdAdapter.fromJson(reader)
                }

                23 -> {
                    canceledBy = canceledByAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Both defaulted properties were read, so the primary constructor can be used directly.
        if (mask == -2098177) {
            // -2098177 equals -1 minus 1024 minus 2097152, that is, exactly bits 10 and 21
            // cleared. The casts below on services and paidInShop cannot fail here, since both
            // were set to non-null values in their branches.
            return AppointmentResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                shop = shop ?: throw Util.missingProperty("shop", "shop", reader),
                shopId = shopId ?: throw Util.missingProperty("shopId", "shopId", reader),
                dateTime = dateTime ?: throw Util.missingProperty("dateTime", "dateTime", reader),
                endTime = endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
                isRecurring = isRecurring ?: throw Util.missingProperty("isRecurring", "isRecurring", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                recurringPeriod = recurringPeriod,
                barber = barber,
                customer = customer,
                services = services as List<AppointmentResponse.Service>,
                duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
                confirmationCode =
                    confirmationCode
                        ?: throw Util.missingProperty("confirmationCode", "confirmationCode", reader),
                paymentStatus = paymentStatus ?: throw Util.missingProperty("paymentStatus", "paymentStatus", reader),
                payment = payment,
                totalCostNoDiscount =
                    totalCostNoDiscount
                        ?: throw Util.missingProperty("totalCostNoDiscount", "totalCostNoDiscount", reader),
                refundedAmount = refundedAmount ?: throw Util.missingProperty("refundedAmount", "refundedAmount", reader),
                maxRefundAmount = maxRefundAmount ?: throw Util.missingProperty("maxRefundAmount", "maxRefundAmount", reader),
                costs = costs ?: throw Util.missingProperty("costs", "costs", reader),
                platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
                currency = currency,
                paidInShop = paidInShop as Boolean,
                saleOrderId = saleOrderId,
                canceledBy = canceledBy,
            )
        } else {
            // Use the synthetic defaults constructor; the mask tells it which defaults to apply.
            var localConstructor: Constructor<AppointmentResponse>? = this.constructorRef
            // The reflective lookup happens only on the first call that needs defaults.
            if (localConstructor == null) {
                // The types must match the declared constructor parameters in order, primitives
                // included, followed by the Int mask and the marker class; any mismatch makes
                // getDeclaredConstructor throw NoSuchMethodException.
                localConstructor =
                    AppointmentResponse::class.java.getDeclaredConstructor(
                        String::class.java,
                        ShopResponse::class.java,
                        String::class.java,
                        UtcDateTime::class.java,
                        UtcDateTime::class.java,
                        Boolean::class.javaPrimitiveType,
                        Appointment.Status::class.java,
                        Int::class.javaObjectType,
                        AppointmentResponse.Barber::class.java,
                        CustomerResponse::class.java,
                        MutableList::class.java,
                        Duration::class.java,
                        String::class.java,
                        Appointment.PaymentStatus::class.java,
                        AppointmentResponse.Payment::class.java,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        AppointmentResponse.CostsResponse::class.java,
                        AppointmentResponse.Platform::class.java,
                        Currency::class.java,
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        AppointmentResponse.CanceledBy::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            }
            // Example: JSON with appointment_service but no paidInShop leaves mask at -1 and -1025
            // = -1025, with bit 21 still set, so paidInShop gets its declared default and the
            // false placeholder is ignored. services is null here only while bit 10 is set, so its
            // default is used too. The trailing null fills the marker slot, and exceptions thrown
            // inside the constructor arrive wrapped in InvocationTargetException.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                shop ?: throw Util.missingProperty("shop", "shop", reader),
                shopId ?: throw Util.missingProperty("shopId", "shopId", reader),
                dateTime ?: throw Util.missingProperty("dateTime", "dateTime", reader),
                endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
                isRecurring ?: throw Util.missingProperty("isRecurring", "isRecurring", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                recurringPeriod,
                barber,
                customer,
                services,
                duration ?: throw Util.missingProperty("duration", "duration", reader),
                confirmationCode ?: throw Util.missingProperty("confirmationCode", "confirmationCode", reader),
                paymentStatus ?: throw Util.missingProperty("paymentStatus", "paymentStatus", reader),
                payment,
                totalCostNoDiscount ?: throw Util.missingProperty("totalCostNoDiscount", "totalCostNoDiscount", reader),
                refundedAmount ?: throw Util.missingProperty("refundedAmount", "refundedAmount", reader),
                maxRefundAmount ?: throw Util.missingProperty("maxRefundAmount", "maxRefundAmount", reader),
                costs ?: throw Util.missingProperty("costs", "costs", reader),
                platform ?: throw Util.missingProperty("platform", "platform", reader),
                currency,
                paidInShop,
                saleOrderId,
                canceledBy,
                mask,
                null,
            )
        }
    }

    /**
     * Writes all 24 keys in the order of options, each with the adapter fromJson uses for it; a
     * null value is refused, not written as JSON null.
     */
    override fun toJson(
        writer: JsonWriter,
        value: AppointmentResponse?,
    ) {
        if (value == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("shop")
        shopAdapter.toJson(writer, value.shop)
        writer.name("shopId")
        stringAdapter.toJson(writer, value.shopId)
        writer.name("dateTime")
        dateTimeAdapter.toJson(writer, value.dateTime)
        writer.name("endTime")
        dateTimeAdapter.toJson(writer, value.endTime)
        writer.name("isRecurring")
        booleanAdapter.toJson(writer, value.isRecurring)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        // recurringPeriod goes out under recurrEveryNumDays, the key fromJson reads at index 7.
        writer.name("recurrEveryNumDays")
        integerAdapter.toJson(writer, value.recurringPeriod)
        writer.name("barber")
        barberAdapter.toJson(writer, value.barber)
        writer.name("customer")
        customerAdapter.toJson(writer, value.customer)
        // services goes out under appointment_service, the key fromJson reads it from.
        writer.name("appointment_service")
        servicesAdapter.toJson(writer, value.services)
        writer.name("duration")
        durationAdapter.toJson(writer, value.duration)
        writer.name("confirmationCode")
        stringAdapter.toJson(writer, value.confirmationCode)
        writer.name("paymentStatus")
        paymentStatusAdapter.toJson(writer, value.paymentStatus)
        writer.name("payment")
        paymentAdapter.toJson(writer, value.payment)
        writer.name("totalCostNoDiscount")
        longAdapter.toJson(writer, value.totalCostNoDiscount)
        writer.name("refundedAmount")
        // The code from here to costs relies on each writeValueThenName call writing the given
        // value with longAdapter and then opening the key named last, so that costsAdapter below
        // writes its value under "costs"; the name("refundedAmount") above pairs with this first
        // call.
        ToStringBuilderHelper.writeValueThenName(value.refundedAmount, longAdapter, writer, "maxRefundAmount")
        ToStringBuilderHelper.writeValueThenName(value.maxRefundAmount, longAdapter, writer, "costs")
        costsAdapter.toJson(writer, value.costs)
        writer.name("platform")
        platformAdapter.toJson(writer, value.platform)
        writer.name("currency")
        currencyAdapter.toJson(writer, value.currency)
        writer.name("paidInShop")
        // paidInShop is written unconditionally, even when it holds its default value.
        booleanAdapter.toJson(writer, value.paidInShop)
        writer.name("saleOrderId")
        saleOrderIdAdapter.toJson(writer, value.saleOrderId)
        writer.name("canceledBy")
        canceledByAdapter.toJson(writer, value.canceledBy)
        writer.endObject()
    }

    override fun toString(): String {
        // 41 is length of GeneratedJsonAdapter(AppointmentResponse)
        return ToStringBuilderHelper.build(41, "GeneratedJsonAdapter(AppointmentResponse)")
    }
}
