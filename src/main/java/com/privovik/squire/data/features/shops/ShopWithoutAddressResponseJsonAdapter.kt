/*
 * Converts JSON shop objects to ShopWithoutAddressResponse and back with Moshi, handing each
 * property to a child adapter obtained once from the Moshi instance in the constructor. fromJson
 * walks the object's keys and matches each one against the options table by index, keeping every
 * value in a local variable. A required property throws on an explicit null while reading, and
 * throws on absence after the object ends. Only photos has a tracked default: when it was read the
 * data class constructor is called directly, otherwise a cached reflective constructor gets bit
 * masks so the class fills the gap. toJson writes every property back under the same JSON keys.
 */
package com.privovik.squire.data.features.shops

import com.squareup.moshi.internal.Util
import com.privovik.squire.data.features.common.PhotoResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.time.ZoneId
import java.util.Currency

/**
 * All fields are set once in the constructor, so the nested types must have adapters available
 * from the given Moshi; afterwards only constructorRef changes.
 */
public class ShopWithoutAddressResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ShopWithoutAddressResponse>() {
    /**
     * Key table whose position is the index selectName returns, and every when branch in fromJson
     * depends on that order, so inserting or reordering a name shifts all later branches. Several
     * keys differ from the Kotlin properties, for example timezone feeds zoneId, distance_miles
     * feeds distance and brand_shops feeds brandShopInfo.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "name", "alias", "phone", "timezone", "location",
            "distance_miles", "staticMap", "photos", "currency", "allowMultipleServices",
            "allowBookWithAnyBarber", "earlyTipping", "lateTipping", "tipTier1", "tipTier2",
            "tipTier3", "tipTier4", "noDefaultTip", "adultsOnly", "canCustomerCancel",
            "waitingListEnabled", "waiting_lists", "waitingListFee", "brand_shops", "brand",
            "brandId", "advanceCancelMins", "advanceBookDays", "allowBookAndReserve", "settings",
            "kind", "clientReferrals")

    
    /**
     * Non-null String adapter shared by id and name; the third argument is only the property name
     * Moshi uses in its messages, which is why a shared adapter carries the name of its first
     * user.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    
    /**
     * Nullable String adapter shared by alias, phone and brandId, none of which reject null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "alias")

    
    private val zoneIdAdapter: JsonAdapter<ZoneId> = moshi.adapter(ZoneId::class.java,
            emptySet(), "zoneId")

    
    private val locationAdapter: JsonAdapter<ShopWithoutAddressResponse.Location> =
            moshi.adapter(ShopWithoutAddressResponse.Location::class.java, emptySet(), "location")

    
    /**
     * Boxed Double so a null distance_miles stays null instead of being unboxed to 0.0.
     */
    private val distanceAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "distance")

    
    private val staticMapAdapter: JsonAdapter<ShopWithoutAddressResponse.StaticMap?> =
            moshi.adapter(ShopWithoutAddressResponse.StaticMap::class.java, emptySet(), "staticMap")

    
    private val photosAdapter: JsonAdapter<List<PhotoResponse>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            PhotoResponse::class.java), emptySet(), "photos")

    
    private val currencyAdapter: JsonAdapter<Currency> = moshi.adapter(Currency::class.java,
            emptySet(), "currency")

    
    /**
     * Boolean adapter shared by six required flags; fromJson turns a null result into
     * unexpectedNull for each of them.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "allowMultipleServices")

    
    /**
     * Shared by earlyTipping, lateTipping and allowBookAndReserve, which all keep a JSON null as
     * null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "earlyTipping")

    
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "tipTier1")

    
    private val waitingListsAdapter: JsonAdapter<List<ShopWithoutAddressResponse.WaitingList>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ShopWithoutAddressResponse.WaitingList::class.java), emptySet(), "waitingLists")

    
    /**
     * Shared by waitingListFee and advanceCancelMinutes, both required.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "waitingListFee")

    
    private val brandShopInfoAdapter: JsonAdapter<ShopWithoutAddressResponse.BrandShopInfo?> =
            moshi.adapter(ShopWithoutAddressResponse.BrandShopInfo::class.java, emptySet(),
            "brandShopInfo")

    
    private val brandAdapter: JsonAdapter<BrandResponse?> =
            moshi.adapter(BrandResponse::class.java, emptySet(), "brand")

    
    /**
     * Shared by advanceBookDays and kind, both required.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "advanceBookDays")

    
    private val settingsAdapter: JsonAdapter<ShopWithoutAddressResponse.Settings?> =
            moshi.adapter(ShopWithoutAddressResponse.Settings::class.java, emptySet(), "settings")

    
    private val clientReferralsAdapter: JsonAdapter<List<ClientReferralResponse>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ClientReferralResponse::class.java), emptySet(), "clientReferrals")

    
    @Volatile
    private var constructorRef: Constructor<ShopWithoutAddressResponse>? = null

    
    /**
     * A repeated key overwrites the earlier value because the last assignment wins, and keys not
     * in options are skipped, so extra fields in the payload do not make parsing fail.
     */
    override fun fromJson(reader: JsonReader): ShopWithoutAddressResponse {
        var shopId: String? = null
        var name: String? = null
        var alias: String? = null
        var phone: String? = null
        var zoneId: ZoneId? = null
        var location: ShopWithoutAddressResponse.Location? = null
        var distance: Double? = null
        var staticMap: ShopWithoutAddressResponse.StaticMap? = null
        var photos: List<PhotoResponse>? = null
        var currency: Currency? = null
        var allowMultipleServices: Boolean? = null
        var allowBookWithAnyBarber: Boolean? = null
        var earlyTipping: Boolean? = null
        var lateTipping: Boolean? = null
        var tipTier1: Int? = null
        var tipTier2: Int? = null
        var tipTier3: Int? = null
        var tipTier4: Int? = null
        var noDefaultTip: Boolean? = null
        var adultsOnly: Boolean? = null
        var canCustomerCancel: Boolean? = null
        var waitingListEnabled: Boolean? = null
        var waitingLists: List<ShopWithoutAddressResponse.WaitingList>? = null
        var waitingListFee: Long? = null
        var brandShopInfo: ShopWithoutAddressResponse.BrandShopInfo? = null
        var brand: BrandResponse? = null
        var brandId: String? = null
        var advanceCancelMinutes: Long? = null
        var advanceBookDays: Int? = null
        var allowBookAndReserve: Boolean? = null
        var settings: ShopWithoutAddressResponse.Settings? = null
        var kind: Int? = null
        var clientReferrals: List<ClientReferralResponse>? = null
        // Default mask with one bit per constructor parameter in declaration order, where a set
        // bit means the class should use its own default. Only photos, parameter index 8 and bit
        // 0x100, ever clears its bit here.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields the index of the matched name in options, or -1 when the name is
            // not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required key fails here with unexpectedNull,
                    // naming the Kotlin property and the JSON key; a key that never appears is
                    // caught after the loop by missingProperty instead.
                    shopId = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)
                }
                1 -> {
                    name = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }
                2 -> alias = nullableStringAdapter.fromJson(reader)
                3 -> phone = nullableStringAdapter.fromJson(reader)
                // The two names differ because the property is zoneId while the JSON key is
                // timezone.
                4 -> zoneId = zoneIdAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("zoneId", "timezone", reader)
                5 -> location = locationAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("location", "location", reader)
                6 -> distance = distanceAdapter.fromJson(reader)
                7 -> staticMap = staticMapAdapter.fromJson(reader)
                8 -> {
                    // A null list throws before the bit is cleared, so a cleared bit always means
                    // a non-null list; -1 with bit 8 cleared is -257, the value tested after the
                    // loop.
                    photos = photosAdapter.fromJson(reader) ?: throw Util.unexpectedNull("photos",
                            "photos", reader)
                    // $mask = $mask and 0xfffffeff

                    mask0 = mask0 and -0x101
                }
                9 -> {
                    currency = currencyAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("currency", "currency", reader)
                }
                10 -> allowMultipleServices = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("allowMultipleServices",
                        "allowMultipleServices", reader)
                11 -> allowBookWithAnyBarber = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("allowBookWithAnyBarber",
                        "allowBookWithAnyBarber", reader)
                12 -> earlyTipping = nullableBooleanAdapter.fromJson(reader)
                13 -> lateTipping = nullableBooleanAdapter.fromJson(reader)
                14 -> tipTier1 = nullableIntAdapter.fromJson(reader)
                15 -> tipTier2 = nullableIntAdapter.fromJson(reader)
                16 -> tipTier3 = nullableIntAdapter.fromJson(reader)
                17 -> tipTier4 = nullableIntAdapter.fromJson(reader)
                18 -> noDefaultTip = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("noDefaultTip", "noDefaultTip", reader)
                19 -> adultsOnly = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("adultsOnly", "adultsOnly", reader)
                20 -> canCustomerCancel = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("canCustomerCancel",
                        "canCustomerCancel", reader)
                21 -> waitingListEnabled = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("waitingListEnabled",
                        "waitingListEnabled", reader)
                22 -> waitingLists = waitingListsAdapter.fromJson(reader)
                23 -> waitingListFee = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("waitingListFee", "waitingListFee", reader)
                24 -> brandShopInfo = brandShopInfoAdapter.fromJson(reader)
                25 -> brand = brandAdapter.fromJson(reader)
                26 -> brandId = nullableStringAdapter.fromJson(reader)
                // advanceCancelMins is the JSON key and advanceCancelMinutes the property, hence
                // the two different names in the error.
                27 -> advanceCancelMinutes = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("advanceCancelMinutes",
                        "advanceCancelMins", reader)
                28 -> advanceBookDays = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("advanceBookDays", "advanceBookDays", reader)
                29 -> allowBookAndReserve = nullableBooleanAdapter.fromJson(reader)
                30 -> settings = settingsAdapter.fromJson(reader)
                // kind is required even though the fields around it are optional.
                31 -> kind = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("kind", "kind", reader)
                32 -> clientReferrals = clientReferralsAdapter.fromJson(reader)
            }
        }
        // Consumes the closing brace, leaving the reader just past this object for whatever
        // adapter called this one.
        reader.endObject()
        // No other bit is ever cleared, so mask0 equals -0x101 exactly when photos was read, which
        // is also why the cast of photos to a non-null list holds in this branch.
        if (mask0 == -0x101) {
            // All parameters with defaults are set, invoke the constructor directly

            @Suppress("UNCHECKED_CAST")
            return ShopWithoutAddressResponse(
                    id = shopId ?: throw Util.missingProperty("id", "id", reader),
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    alias = alias,
                    phone = phone,
                    zoneId = zoneId ?: throw Util.missingProperty("zoneId", "timezone",
                            reader),
                    location = location ?: throw Util.missingProperty("location", "location", reader),
                    distance = distance,
                    staticMap = staticMap,
                    photos = photos as List<PhotoResponse>,
                    currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
                    allowMultipleServices = allowMultipleServices ?:
                            throw Util.missingProperty("allowMultipleServices",
                            "allowMultipleServices", reader),
                    allowBookWithAnyBarber = allowBookWithAnyBarber ?:
                            throw Util.missingProperty("allowBookWithAnyBarber",
                            "allowBookWithAnyBarber", reader),
                    earlyTipping = earlyTipping,
                    lateTipping = lateTipping,
                    tipTier1 = tipTier1,
                    tipTier2 = tipTier2,
                    tipTier3 = tipTier3,
                    tipTier4 = tipTier4,
                    noDefaultTip = noDefaultTip ?: throw Util.missingProperty("noDefaultTip", "noDefaultTip",
                            reader),
                    adultsOnly = adultsOnly ?: throw Util.missingProperty("adultsOnly", "adultsOnly", reader),
                    canCustomerCancel = canCustomerCancel ?: throw Util.missingProperty("canCustomerCancel",
                            "canCustomerCancel", reader),
                    waitingListEnabled = waitingListEnabled ?: throw Util.missingProperty("waitingListEnabled",
                            "waitingListEnabled", reader),
                    waitingLists = waitingLists,
                    waitingListFee = waitingListFee ?: throw Util.missingProperty("waitingListFee",
                            "waitingListFee", reader),
                    brandShopInfo = brandShopInfo,
                    brand = brand,
                    brandId = brandId,
                    advanceCancelMinutes = advanceCancelMinutes ?:
                            throw Util.missingProperty("advanceCancelMinutes", "advanceCancelMins", reader),
                    advanceBookDays = advanceBookDays ?: throw Util.missingProperty("advanceBookDays",
                            "advanceBookDays", reader),
                    allowBookAndReserve = allowBookAndReserve,
                    settings = settings,
                    kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
                    clientReferrals = clientReferrals)
        }

        // Reached only when photos was absent: mask0 is still -1, so bit 8 tells the synthetic
        // constructor to discard the null photos argument and use the class default. Required
        // values are still checked with missingProperty before the call.
        val localConstructor = this.constructorRef
        // The type list must follow the class's parameters exactly, with primitives for non-null
        // Boolean, Long and Int properties and boxed types for nullable ones, then two Int masks
        // and the marker; any mismatch makes getDeclaredConstructor throw.
        val constructor: Constructor<ShopWithoutAddressResponse> = localConstructor ?:
                ShopWithoutAddressResponse::class.java.getDeclaredConstructor(*arrayOf<Class<*>?>(
                String::class.java, String::class.java, String::class.java, String::class.java,
                ZoneId::class.java, ShopWithoutAddressResponse.Location::class.java,
                java.lang.Double::class.java, ShopWithoutAddressResponse.StaticMap::class.java,
                List::class.java, Currency::class.java, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, java.lang.Boolean::class.java, java.lang.Boolean::class.java,
                Integer::class.java, Integer::class.java, Integer::class.java, Integer::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, List::class.java,
                Long::class.javaPrimitiveType, ShopWithoutAddressResponse.BrandShopInfo::class.java,
                BrandResponse::class.java, String::class.java, Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, java.lang.Boolean::class.java,
                ShopWithoutAddressResponse.Settings::class.java, Int::class.javaPrimitiveType,
                List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER))
                .also { this.constructorRef = it }
        // The trailing -1 is the second default mask, covering the parameters after the first 32
        return constructor.newInstance(shopId ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader), alias, phone,
                zoneId ?: throw Util.missingProperty("zoneId", "timezone", reader), location ?:
                        throw Util.missingProperty("location", "location", reader), distance,
                staticMap, photos, currency ?: throw Util.missingProperty("currency",
                        "currency", reader), allowMultipleServices ?:
                        throw Util.missingProperty("allowMultipleServices",
                        "allowMultipleServices", reader), allowBookWithAnyBarber ?:
                        throw Util.missingProperty("allowBookWithAnyBarber",
                        "allowBookWithAnyBarber", reader), earlyTipping, lateTipping, tipTier1,
                tipTier2, tipTier3, tipTier4, noDefaultTip ?: throw Util.missingProperty("noDefaultTip",
                        "noDefaultTip", reader), adultsOnly ?: throw Util.missingProperty("adultsOnly",
                        "adultsOnly", reader), canCustomerCancel ?: throw Util.missingProperty("canCustomerCancel",
                        "canCustomerCancel", reader), waitingListEnabled ?: throw Util.missingProperty(
                        "waitingListEnabled", "waitingListEnabled", reader), waitingLists, waitingListFee ?:
                        throw Util.missingProperty("waitingListFee", "waitingListFee", reader), brandShopInfo,
                brand, brandId, advanceCancelMinutes ?: throw Util.missingProperty("advanceCancelMinutes",
                        "advanceCancelMins", reader), advanceBookDays ?: throw Util.missingProperty(
                        "advanceBookDays", "advanceBookDays", reader), allowBookAndReserve, settings, kind ?:
                        throw Util.missingProperty("kind", "kind", reader), clientReferrals, mask0, -1, null)
    }

    
    /**
     * Keys are written in options order under the names fromJson reads, so the output can be
     * parsed back. Nullable properties reach their adapters as null, and whether the key is then
     * kept depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ShopWithoutAddressResponse?) {
        if (value_ == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("name")
        idAdapter.toJson(writer, value_.name)
        writer.name("alias")
        nullableStringAdapter.toJson(writer, value_.alias)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.name("timezone")
        zoneIdAdapter.toJson(writer, value_.zoneId)
        writer.name("location")
        locationAdapter.toJson(writer, value_.location)
        writer.name("distance_miles")
        distanceAdapter.toJson(writer, value_.distance)
        writer.name("staticMap")
        staticMapAdapter.toJson(writer, value_.staticMap)
        writer.name("photos")
        photosAdapter.toJson(writer, value_.photos)
        writer.name("currency")
        currencyAdapter.toJson(writer, value_.currency)
        writer.name("allowMultipleServices")
        booleanAdapter.toJson(writer, value_.allowMultipleServices)
        writer.name("allowBookWithAnyBarber")
        booleanAdapter.toJson(writer, value_.allowBookWithAnyBarber)
        writer.name("earlyTipping")
        nullableBooleanAdapter.toJson(writer, value_.earlyTipping)
        writer.name("lateTipping")
        nullableBooleanAdapter.toJson(writer, value_.lateTipping)
        writer.name("tipTier1")
        nullableIntAdapter.toJson(writer, value_.tipTier1)
        writer.name("tipTier2")
        nullableIntAdapter.toJson(writer, value_.tipTier2)
        writer.name("tipTier3")
        nullableIntAdapter.toJson(writer, value_.tipTier3)
        writer.name("tipTier4")
        nullableIntAdapter.toJson(writer, value_.tipTier4)
        writer.name("noDefaultTip")
        booleanAdapter.toJson(writer, value_.noDefaultTip)
        writer.name("adultsOnly")
        booleanAdapter.toJson(writer, value_.adultsOnly)
        writer.name("canCustomerCancel")
        booleanAdapter.toJson(writer, value_.canCustomerCancel)
        writer.name("waitingListEnabled")
        booleanAdapter.toJson(writer, value_.waitingListEnabled)
        writer.name("waiting_lists")
        waitingListsAdapter.toJson(writer, value_.waitingLists)
        writer.name("waitingListFee")
        longAdapter.toJson(writer, value_.waitingListFee)
        writer.name("brand_shops")
        brandShopInfoAdapter.toJson(writer, value_.brandShopInfo)
        writer.name("brand")
        brandAdapter.toJson(writer, value_.brand)
        writer.name("brandId")
        nullableStringAdapter.toJson(writer, value_.brandId)
        writer.name("advanceCancelMins")
        longAdapter.toJson(writer, value_.advanceCancelMinutes)
        writer.name("advanceBookDays")
        intAdapter.toJson(writer, value_.advanceBookDays)
        writer.name("allowBookAndReserve")
        nullableBooleanAdapter.toJson(writer, value_.allowBookAndReserve)
        writer.name("settings")
        settingsAdapter.toJson(writer, value_.settings)
        writer.name("kind")
        intAdapter.toJson(writer, value_.kind)
        writer.name("clientReferrals")
        clientReferralsAdapter.toJson(writer, value_.clientReferrals)
        writer.endObject()
    }

    
    /**
     * 48 is the exact length of the result: 21 characters for the prefix with its parenthesis, 26
     * for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(48) { append("GeneratedJsonAdapter(").append("ShopWithoutAddressResponse").append(')') }
}
