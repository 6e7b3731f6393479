/*
 * Converts JSON objects to WaitingListAppointmentResponse and back with Moshi, handling each
 * property explicitly instead of reflecting over fields. fromJson reads the object's keys once,
 * matches each against a fixed name table and hands the value to one of several child adapters,
 * which are built once from the Moshi instance passed in. After the loop it checks that every
 * required value arrived and then builds the object. When services is absent it instead goes
 * through the Kotlin default-argument constructor, which it finds by reflection and caches in
 * constructorRef. toJson writes values under the same key names that fromJson reads.
 */
package com.privovik.squire.data.features.appointments.waiting_lists.api

import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.privovik.squire.data.features.appointments.waiting_lists.api.WaitingListAppointmentResponse.Service
import com.privovik.squire.data.features.cart.api.CartCheckoutResponse
import com.privovik.squire.data.features.customers.api.CustomerResponse
import com.privovik.squire.data.features.shops.ShopResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.time.Duration
import java.time.LocalDate

/**
 * Child adapters are resolved in the property initializers, so Moshi.adapter runs when this
 * adapter is constructed. If the Moshi instance cannot handle a type such as LocalDate or
 * Duration, construction fails, not the first parse.
 */
class WaitingListAppointmentResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WaitingListAppointmentResponse>() {
    /**
     * Positions in this table are the when branches in fromJson: selectName returns 0 for day
     * through 9 for services, and -1 for any other key.
     */
    private val options: Options = Options.of("day", "id", "serviceDuration", "tipAmount",
            "shopId", "shop", "barber", "customer", "numberInLine", "services")

    private val dayAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
            emptySet(), "day")

    /**
     * Shared by id and shopId, both on read and on write.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val durationAdapter: JsonAdapter<Duration> = moshi.adapter(Duration::class.java,
            emptySet(), "duration")

    private val tipAmountAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "tipAmount")

    private val shopAdapter: JsonAdapter<ShopResponse> = moshi.adapter(ShopResponse::class.java,
            emptySet(), "shop")

    /**
     * barberAdapter and customerAdapter are typed nullable because a JSON null for these two is
     * kept as null rather than rejected like the required properties.
     */
    private val barberAdapter: JsonAdapter<CartCheckoutResponse.Item.BarberResponse?> = moshi.adapter(CartCheckoutResponse.Item.BarberResponse::class.java,
            emptySet(), "barber")

    private val customerAdapter: JsonAdapter<CustomerResponse?> =
            moshi.adapter(CustomerResponse::class.java, emptySet(), "customer")

    private val waitingListPositionAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "waitingListPosition")

    /**
     * Keyed as MutableList<Service>, which is java.util.List at runtime, so each element is
     * decoded by whatever Service adapter the Moshi instance resolves.
     */
    private val servicesAdapter: JsonAdapter<List<Service>> = moshi.adapter(Types.newParameterizedType(
            MutableList::class.java, Service::class.java), emptySet(), "services")

    @Volatile
    private var constructorRef: Constructor<WaitingListAppointmentResponse>? = null

    /**
     * Each local starts as null and becomes non-null only when its key is read, which is how a
     * missing key is detected after the loop. A key repeated in the input overwrites the earlier
     * value.
     */
    override fun fromJson(reader: JsonReader): WaitingListAppointmentResponse {
        var day: LocalDate? = null
        var id: String? = null
        var duration: Duration? = null
        var tipAmount: Long? = null
        var shopId: String? = null
        var shop: ShopResponse? = null
        var barber: CartCheckoutResponse.Item.BarberResponse? = null
        var customer: CustomerResponse? = null
        var waitingListPosition: Int? = null
        var services: List<Service>? = null
        // Bit mask for the default-argument constructor, one bit per parameter, where a set bit
        // means use the default. -1 sets all 32 bits. Only services, parameter index 9, has a
        // default, so bit 9 is the only bit ever cleared and the only one consulted.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key that is present with JSON null fails at once with unexpectedNull,
                    // which names both the property and the JSON key. A key that is absent is
                    // reported only after the loop, as a missing property.
                    day = dayAdapter.fromJson(reader) ?: throw unexpectedNull("day", "day",
                            reader)
                }
                1 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        throw unexpectedNull("id", "id", reader)
                    }
                }
                2 -> {
                    duration = durationAdapter.fromJson(reader)
                    if (duration == null) {
                        // The error carries the property name duration and the JSON key
                        // serviceDuration because the two differ.
                        throw unexpectedNull("duration", "serviceDuration", reader)
                    }
                }
                3 -> {
                    tipAmount = tipAmountAdapter.fromJson(reader) ?: throw unexpectedNull("tipAmount",
                            "tipAmount", reader)
                }
                4 -> {
                    // shopId reuses the non-null String adapter that id uses.
                    shopId = idAdapter.fromJson(reader) ?: throw unexpectedNull("shopId", "shopId",
                            reader)
                }
                5 -> {
                    shop = shopAdapter.fromJson(reader) ?: throw unexpectedNull("shop", "shop",
                            reader)
                }
                6 -> {
                    // There is no null check, so a JSON null or an absent barber leaves null. The
                    // same holds for customer.
                    barber = barberAdapter.fromJson(reader)
                }
                7 -> {
                    customer = customerAdapter.fromJson(reader)
                }
                8 -> {
                    // The JSON key numberInLine fills waitingListPosition, so errors name both.
                    waitingListPosition = waitingListPositionAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "waitingListPosition",
                            "numberInLine", reader)
                }
                9 -> {
                    services = servicesAdapter.fromJson(reader) ?: throw unexpectedNull("services",
                            "services", reader)
                    // Clears bit 9 (value 512): -1 and 0xfffffdff gives 0xfffffdff, which records
                    // that services was supplied and need not be defaulted.
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Keys outside the table are consumed whole, the name and then the value with
                    // any nesting, so extra fields in the response never fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("LocalVariableName")
        val services_ = if (mask0 == 0xfffffdff.toInt()) {
            @Suppress("UNCHECKED_CAST")
            if (day == null) {
                throw missingProperty("day", "day", reader)
            } else {
                if (id == null) {
                    throw missingProperty("id", "id", reader)
                } else {
                    if (duration == null) {
                        throw missingProperty("duration", "serviceDuration", reader)
                    } else {
                        if (tipAmount == null) {
                            throw missingProperty("tipAmount", "tipAmount", reader)
                        } else {
                            @Suppress("LocalVariableName")
                            val tipAmount_ = tipAmount
                            if (shopId == null) {
                                throw missingProperty("shopId", "shopId", reader)
                            } else {
                                if (shop == null) {
                                    throw missingProperty("shop", "shop", reader)
                                } else {
                                    if (waitingListPosition == null) {
                                        throw missingProperty("waitingListPosition", "numberInLine", reader)
                                    } else {
                                        // The cast only satisfies the type checker; services is
                                        // non-null here because bit 9 is cleared only after a
                                        // non-null read.
                                        WaitingListAppointmentResponse(day, id, duration,
                                                tipAmount_,
                                                shopId, shop,
                                                barber, customer,
                                                waitingListPosition, services as List<Service>)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // "services" was absent: the synthetic defaults constructor supplies its default value
            val localVariableConstructor = constructorRef
                    ?: WaitingListAppointmentResponse::class.java.getDeclaredConstructor(
                            LocalDate::class.java, String::class.java, Duration::class.java,
                            Long::class.javaPrimitiveType, String::class.java,
                            ShopResponse::class.java,
                            CartCheckoutResponse.Item.BarberResponse::class.java, CustomerResponse::class.java,
                            Int::class.javaPrimitiveType,
                            MutableList::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Same required checks, in the same order, as the direct branch, so the error reported
            // does not depend on whether services was present.
            if (day == null) {
                throw missingProperty("day", "day", reader)
            } else {
                if (id == null) {
                    throw missingProperty("id", "id", reader)
                } else {
                    if (duration == null) {
                        throw missingProperty("duration", "serviceDuration", reader)
                    } else {
                        if (tipAmount == null) {
                            throw missingProperty("tipAmount", "tipAmount", reader)
                        } else {
                            if (shopId == null) {
                                throw missingProperty("shopId", "shopId", reader)
                            } else {
                                if (shop == null) {
                                    throw missingProperty("shop", "shop", reader)
                                } else {
                                    if (waitingListPosition == null) {
                                        throw missingProperty("waitingListPosition", "numberInLine", reader)
                                    } else {
                                        // Passes services as null with mask -1, so the constructor
                                        // substitutes emptyList(). Bits for parameters without
                                        // defaults are not consulted, and the trailing null fills
                                        // the marker parameter that sets this constructor's
                                        // signature apart.
                                        val localVariableResult = localVariableConstructor.newInstance(day,
                                                id, duration, tipAmount, shopId, shop, barber,
                                                customer, waitingListPosition,
                                                services, mask0, null)
                                        localVariableResult
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Holds the built response from whichever branch ran; every other path has already thrown.
        return services_
    }

    /**
     * Writes all ten keys in the order of the options table, using the JSON names serviceDuration
     * and numberInLine so the output uses the keys fromJson expects. barber and customer are
     * passed to their nullable adapters even when null.
     */
    override fun toJson(writer: JsonWriter, value_: WaitingListAppointmentResponse?) {
        if (value_ == null) {
            return throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("day")
            dayAdapter.toJson(writer, value_.day)
            writer.name("id")
            idAdapter.toJson(writer, value_.id)
            writer.name("serviceDuration")
            durationAdapter.toJson(writer, value_.duration)
            writer.name("tipAmount")
            tipAmountAdapter.toJson(writer, value_.tipAmount)
            writer.name("shopId")
            idAdapter.toJson(writer, value_.shopId)
            writer.name("shop")
            shopAdapter.toJson(writer, value_.shop)
            writer.name("barber")
            barberAdapter.toJson(writer, value_.barber)
            writer.name("customer")
            customerAdapter.toJson(writer, value_.customer)
            writer.name("numberInLine")
            waitingListPositionAdapter.toJson(writer, value_.waitingListPosition)
            writer.name("services")
            servicesAdapter.toJson(writer, value_.services)
            writer.endObject()
        }
    }

    /**
     * The capacity 52 is the exact length of the label: 21 characters for GeneratedJsonAdapter and
     * the opening parenthesis, 30 for WaitingListAppointmentResponse, and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String =
            52.let { capacity_0 ->
                StringBuilder(capacity_0).apply {
                    append("GeneratedJsonAdapter").append('(').append("WaitingListAppointmentResponse").
                    append(')')
                } }.let (StringBuilder::toString)
}
