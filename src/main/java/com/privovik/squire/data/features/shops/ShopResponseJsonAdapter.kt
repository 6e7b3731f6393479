/*
 * Converts ShopResponse objects to and from JSON through Moshi. Each property is handed to a
 * delegate adapter that is fetched once in the constructor and reused on every call. fromJson
 * walks the object's keys, matches each one against the options table by index and keeps the
 * decoded value in a local; keys it does not know are skipped. Once the object ends, it checks the
 * required properties and builds the result. It uses the plain constructor when photos was
 * present, or a reflectively found constructor that lets ShopResponse supply its own photos
 * default. toJson writes every property in a fixed order under its JSON name, and several of those
 * names differ from the Kotlin name, such as timezone for zoneId.
 */
package com.privovik.squire.data.features.shops

import com.privovik.squire.data.features.common.PhotoResponse
import com.privovik.squire.data.features.shops.ShopResponse.Address
import com.privovik.squire.data.features.shops.ShopResponse.BrandShopInfo
import com.privovik.squire.data.features.shops.ShopResponse.Location
import com.privovik.squire.data.features.shops.ShopResponse.Settings
import com.privovik.squire.data.features.shops.ShopResponse.StaticMap
import com.privovik.squire.data.features.shops.ShopResponse.WaitingList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.time.ZoneId
import java.util.Currency

/**
 * The Moshi instance is used only by the property initializers below, to fetch delegate adapters;
 * it is not stored.
 */
public class ShopResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ShopResponse>() {
    /**
     * The position of each name is the index that selectName returns, so the when branches in
     * fromJson depend on this exact order, and inserting or moving a name shifts every later
     * branch. Some keys differ from the property they fill: distance_miles fills distance,
     * waiting_lists fills waitingLists, brand_shops fills brandShopInfo and advanceCancelMins
     * fills advanceCancelMinutes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "alias", "phone", "timezone",
            "address", "location", "distance_miles", "staticMap", "photos", "currency",
            "allowMultipleServices", "allowBookWithAnyBarber", "earlyTipping", "lateTipping", "tipTier1",
            "tipTier2", "tipTier3", "tipTier4", "noDefaultTip", "adultsOnly",
            "canCustomerCancel", "waitingListEnabled", "waiting_lists", "waitingListFee", "brand_shops",
            "brand", "brandId", "advanceCancelMins", "advanceBookDays", "allowBookAndReserve",
            "settings", "kind", "clientReferrals")

    /**
     * Moshi looks adapters up by type and annotations, so this one String adapter also reads name.
     * The trailing string only names the property for Moshi's error reporting.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Nullable String adapter shared by alias, phone and brandId, so any of these may be absent or
     * null without error.
     */
    private val aliasAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "alias")

    /**
     * Moshi has no built-in adapter for ZoneId, so the Moshi passed in must have one registered;
     * otherwise this lookup fails while the adapter is being constructed.
     */
    private val zoneIdAdapter: JsonAdapter<ZoneId> = moshi.adapter(ZoneId::class.java, emptySet(), "zoneId")

    private val addressAdapter: JsonAdapter<Address> = moshi.adapter(Address::class.java, emptySet(), "address")

    private val locationAdapter: JsonAdapter<Location> = moshi.adapter(Location::class.java, emptySet(),
            "location")

    /**
     * The boxed Double type lets distance_miles be absent or null, which leaves distance null.
     */
    private val distanceAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
            "distance")

    private val staticMapAdapter: JsonAdapter<StaticMap?> = moshi.adapter(StaticMap::class.java, emptySet(),
            "staticMap")

    /**
     * Types.newParameterizedType builds the List<PhotoResponse> type at runtime, because a class
     * literal cannot carry the element type.
     */
    private val photosAdapter: JsonAdapter<List<PhotoResponse>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PhotoResponse::class.java),
            emptySet(), "photos")

    /**
     * As with ZoneId, a Currency adapter must be registered with the Moshi instance, because Moshi
     * has no built-in one.
     */
    private val currencyAdapter: JsonAdapter<Currency> = moshi.adapter(Currency::class.java, emptySet(),
            "currency")

    /**
     * Primitive boolean adapter for the required flags: allowMultipleServices,
     * allowBookWithAnyBarber, noDefaultTip, adultsOnly, canCustomerCancel and waitingListEnabled.
     * fromJson still checks each result for null before keeping it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "allowMultipleServices")

    /**
     * Boxed Boolean adapter for the optional flags earlyTipping, lateTipping and
     * allowBookAndReserve, which stay null when their keys are missing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "earlyTipping")

    /**
     * Boxed Int adapter shared by the four optional tip tiers.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "tipTier1")

    private val waitingListsAdapter: JsonAdapter<List<WaitingList>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, WaitingList::class.java),
            emptySet(), "waitingLists")

    /**
     * Primitive Long adapter for the required waitingListFee, unlike nullableLongAdapter, which
     * reads the optional advanceCancelMins.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
            "waitingListFee")

    private val brandShopInfoAdapter: JsonAdapter<BrandShopInfo?> =
            moshi.adapter(BrandShopInfo::class.java, emptySet(), "brandShopInfo")

    private val brandAdapter: JsonAdapter<BrandResponse?> = moshi.adapter(BrandResponse::class.java,
            emptySet(), "brand")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "advanceCancelMinutes")

    /**
     * Primitive Int adapter shared by the required advanceBookDays and kind.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "advanceBookDays")

    private val settingsAdapter: JsonAdapter<Settings?> = moshi.adapter(Settings::class.java, emptySet(),
            "settings")

    /**
     * clientReferrals is optional, so this list stays null when its key is absent.
     */
    private val clientReferralsAdapter: JsonAdapter<List<ClientReferralResponse>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ClientReferralResponse::class.java),
            emptySet(), "clientReferrals")

    @Volatile
    private var constructorRef: Constructor<ShopResponse>? = null

    override fun toString(): String = ToStringBuilderHelper.build(34,
        "GeneratedJsonAdapter(ShopResponse)")

    /**
     * Reads one JSON object into a ShopResponse. For a required property, Util.unexpectedNull is
     * thrown on an explicit null and Util.missingProperty on an absent key. Both name the Kotlin
     * property and its JSON key, for example zoneId and timezone.
     */
    override fun fromJson(reader: JsonReader): ShopResponse {
        // Every property starts as a nullable local so that, after the loop, an absent key can be
        // told apart from one that was given.
        var id: String? = null
        var name: String? = null
        var alias: String? = null
        var phone: String? = null
        var zoneId: ZoneId? = null
        var address: Address? = null
        var location: Location? = null
        var distance: Double? = null
        var staticMap: StaticMap? = null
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
        var waitingLists: List<WaitingList>? = null
        var waitingListFee: Long? = null
        var brandShopInfo: BrandShopInfo? = null
        var brand: BrandResponse? = null
        var brandId: String? = null
        var advanceCancelMinutes: Long? = null
        var advanceBookDays: Int? = null
        var allowBookAndReserve: Boolean? = null
        var settings: Settings? = null
        var kind: Int? = null
        var clientReferrals: List<ClientReferralResponse>? = null
        // Bit mask of constructor parameters whose default ShopResponse should supply. -1 asks for
        // all of them, and the only change ever made is clearing bit 9 for photos, which gives
        // -513.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next key with options and returns its index, or -1 for a key
            // that is not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, nested objects
                    // included, so extra fields do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = idAdapter.fromJson(reader)
                    // Reached only when the JSON holds an explicit null; a missing id is caught
                    // after the loop instead.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    // name reuses the String adapter of id and is required in the same way.
                    name = idAdapter.fromJson(reader)
                    if (name == null) throw Util.unexpectedNull("name", "name", reader)
                }
                // A null or missing alias is accepted as it is.
                2 -> alias = aliasAdapter.fromJson(reader)
                3 -> phone = aliasAdapter.fromJson(reader)
                4 -> {
                    zoneId = zoneIdAdapter.fromJson(reader)
                    if (zoneId == null) throw Util.unexpectedNull("zoneId", "timezone", reader)
                }
                5 -> {
                    address = addressAdapter.fromJson(reader)
                    if (address == null) throw Util.unexpectedNull("address", "address", reader)
                }
                6 -> {
                    location = locationAdapter.fromJson(reader)
                    if (location == null) throw Util.unexpectedNull("location", "location", reader)
                }
                7 -> distance = distanceAdapter.fromJson(reader)
                8 -> staticMap = staticMapAdapter.fromJson(reader)
                9 -> {
                    photos = photosAdapter.fromJson(reader)
                    if (photos == null) throw Util.unexpectedNull("photos", "photos", reader)
                    // Clears bit 9: photos was given, so its default is not needed.
                    mask0 = -513
                }
                10 -> {
                    currency = currencyAdapter.fromJson(reader)
                    if (currency == null) throw Util.unexpectedNull("currency", "currency", reader)
                }
                11 -> {
                    allowMultipleServices = booleanAdapter.fromJson(reader)
                    if (allowMultipleServices == null) throw Util.unexpectedNull("allowMultipleServices",
                            "allowMultipleServices", reader)
                }
                12 -> {
                    allowBookWithAnyBarber = booleanAdapter.fromJson(reader)
                    if (allowBookWithAnyBarber == null) throw Util.unexpectedNull("allowBookWithAnyBarber",
                            "allowBookWithAnyBarber", reader)
                }
                13 -> earlyTipping = nullableBooleanAdapter.fromJson(reader)
                14 -> lateTipping = nullableBooleanAdapter.fromJson(reader)
                15 -> tipTier1 = integerAdapter.fromJson(reader)
                16 -> tipTier2 = integerAdapter.fromJson(reader)
                17 -> tipTier3 = integerAdapter.fromJson(reader)
                18 -> tipTier4 = integerAdapter.fromJson(reader)
                19 -> {
                    noDefaultTip = booleanAdapter.fromJson(reader)
                    if (noDefaultTip == null) throw Util.unexpectedNull("noDefaultTip", "noDefaultTip", reader)
                }
                20 -> {
                    adultsOnly = booleanAdapter.fromJson(reader)
                    if (adultsOnly == null) throw Util.unexpectedNull("adultsOnly", "adultsOnly", reader)
                }
                21 -> {
                    canCustomerCancel = booleanAdapter.fromJson(reader)
                    if (canCustomerCancel == null) throw Util.unexpectedNull("canCustomerCancel", "canCustomerCancel",
                            reader)
                }
                22 -> {
                    waitingListEnabled = booleanAdapter.fromJson(reader)
                    if (waitingListEnabled == null) throw Util.unexpectedNull("waitingListEnabled", "waitingListEnabled",
                            reader)
                }
                // waiting_lists is optional and may stay null, unlike waitingListFee, which must
                // be present.
                23 -> waitingLists = waitingListsAdapter.fromJson(reader)
                24 -> {
                    waitingListFee = longAdapter.fromJson(reader)
                    if (waitingListFee == null) throw Util.unexpectedNull("waitingListFee", "waitingListFee", reader)
                }
                // The brand_shops key fills brandShopInfo, which may be null.
                25 -> brandShopInfo = brandShopInfoAdapter.fromJson(reader)
                26 -> brand = brandAdapter.fromJson(reader)
                27 -> brandId = aliasAdapter.fromJson(reader)
                28 -> advanceCancelMinutes = nullableLongAdapter.fromJson(reader)
                29 -> {
                    advanceBookDays = intAdapter.fromJson(reader)
                    if (advanceBookDays == null) throw Util.unexpectedNull("advanceBookDays", "advanceBookDays", reader)
                }
                30 -> allowBookAndReserve = nullableBooleanAdapter.fromJson(reader)
                31 -> settings = settingsAdapter.fromJson(reader)
                32 -> {
                    kind = intAdapter.fromJson(reader)
                    if (kind == null) throw Util.unexpectedNull("kind", "kind", reader)
                }
                33 -> clientReferrals = clientReferralsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // -513 means photos was read, so every argument is known and the primary constructor can
        // be called directly, without reflection. For example, a payload with all required keys
        // plus photos takes this path, while the same payload without photos falls through to the
        // reflective one.
        if (mask0 == -513) {
            // The checks run in declaration order, so when several required keys are missing the
            // error names the first one: id before name, and so on.
            if (id == null) throw Util.missingProperty("id", "id", reader)
            if (name == null) throw Util.missingProperty("name", "name", reader)
            if (zoneId == null) throw Util.missingProperty("zoneId", "timezone", reader)
            if (address == null) throw Util.missingProperty("address", "address", reader)
            if (location == null) throw Util.missingProperty("location", "location", reader)
            if (currency == null) throw Util.missingProperty("currency", "currency", reader)
            if (allowMultipleServices == null) throw Util.missingProperty("allowMultipleServices",
                    "allowMultipleServices", reader)
            if (allowBookWithAnyBarber == null) throw Util.missingProperty("allowBookWithAnyBarber",
                    "allowBookWithAnyBarber", reader)
            if (noDefaultTip == null) throw Util.missingProperty("noDefaultTip", "noDefaultTip", reader)
            if (adultsOnly == null) throw Util.missingProperty("adultsOnly", "adultsOnly", reader)
            if (canCustomerCancel == null) throw Util.missingProperty("canCustomerCancel", "canCustomerCancel", reader)
            if (waitingListEnabled == null) throw Util.missingProperty("waitingListEnabled", "waitingListEnabled", reader)
            if (waitingListFee == null) throw Util.missingProperty("waitingListFee", "waitingListFee", reader)
            if (advanceBookDays == null) throw Util.missingProperty("advanceBookDays", "advanceBookDays", reader)
            if (kind == null) throw Util.missingProperty("kind", "kind", reader)
            // photos is non-null here, because its branch throws on null and only that branch sets
            // mask0 to -513; the cast just narrows the type.
            return ShopResponse(
                id = id,
                name =
                name,
                alias =
                alias, phone=phone, zoneId=zoneId, address=address, location=location,
                    distance = distance,
                    staticMap =
                    staticMap, photos = photos as List<PhotoResponse>, currency=currency, allowMultipleServices =
                    allowMultipleServices, allowBookWithAnyBarber = allowBookWithAnyBarber,
                    earlyTipping = earlyTipping,
                    lateTipping =
                    lateTipping, tipTier1=tipTier1, tipTier2=tipTier2, tipTier3=tipTier3,
                    tipTier4 = tipTier4,
                    noDefaultTip =
                    noDefaultTip, adultsOnly=adultsOnly, canCustomerCancel=canCustomerCancel,
                    waitingListEnabled = waitingListEnabled,
                    waitingLists =
                    waitingLists, waitingListFee=waitingListFee, brandShopInfo=brandShopInfo, brand=brand,
                    brandId = brandId,
                    advanceCancelMinutes =
                    advanceCancelMinutes, advanceBookDays=advanceBookDays, allowBookAndReserve=allowBookAndReserve,
                    settings = settings,
                    kind =
                    kind, clientReferrals=clientReferrals)
        }
        // Photos was absent: use the synthetic constructor that fills in its default.
        val localConstructor: Constructor<ShopResponse> = this.constructorRef
                ?: ShopResponse::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    ZoneId::class.java, Address::class.java, Location::class.java,
                    Double::class.javaObjectType, StaticMap::class.java, List::class.java,
                    Currency::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, List::class.java, Long::class.javaPrimitiveType,
                    BrandShopInfo::class.java, BrandResponse::class.java, String::class.java,
                    Long::class.javaObjectType, Int::class.javaPrimitiveType, Boolean::class.javaObjectType,
                    Settings::class.java, Int::class.javaPrimitiveType, List::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The same required checks are repeated because this path is reached whenever photos was
        // absent, whatever the other keys were. The constructor is resolved above, before these
        // checks run, so even a payload that fails them leaves it cached.
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (name == null) throw Util.missingProperty("name", "name", reader)
        if (zoneId == null) throw Util.missingProperty("zoneId", "timezone", reader)
        if (address == null) throw Util.missingProperty("address", "address", reader)
        if (location == null) throw Util.missingProperty("location", "location", reader)
        if (currency == null) throw Util.missingProperty("currency", "currency", reader)
        if (allowMultipleServices == null) throw Util.missingProperty("allowMultipleServices",
                "allowMultipleServices", reader)
        if (allowBookWithAnyBarber == null) throw Util.missingProperty("allowBookWithAnyBarber",
                "allowBookWithAnyBarber", reader)
        if (noDefaultTip == null) throw Util.missingProperty("noDefaultTip", "noDefaultTip", reader)
        if (adultsOnly == null) throw Util.missingProperty("adultsOnly", "adultsOnly", reader)
        if (canCustomerCancel == null) throw Util.missingProperty("canCustomerCancel", "canCustomerCancel", reader)
        if (waitingListEnabled == null) throw Util.missingProperty("waitingListEnabled", "waitingListEnabled", reader)
        if (waitingListFee == null) throw Util.missingProperty("waitingListFee", "waitingListFee", reader)
        if (advanceBookDays == null) throw Util.missingProperty("advanceBookDays", "advanceBookDays", reader)
        if (kind == null) throw Util.missingProperty("kind", "kind", reader)
        // The arguments follow ShopResponse's parameter order. Then comes mask0, with bit 9 still
        // set, so the constructor substitutes the photos default for the null passed here. After
        // that come a further int and the null marker that the looked-up signature requires.
        // Primitive parameters receive boxed values that newInstance unboxes, and the checks above
        // keep those values from being null.
        return localConstructor.newInstance(
                id, name, alias, phone, zoneId, address, location, distance, staticMap, photos,
                currency, allowMultipleServices, allowBookWithAnyBarber, earlyTipping, lateTipping,
                tipTier1, tipTier2, tipTier3, tipTier4, noDefaultTip, adultsOnly, canCustomerCancel,
                waitingListEnabled, waitingLists, waitingListFee, brandShopInfo, brand, brandId,
                advanceCancelMinutes, advanceBookDays, allowBookAndReserve, settings, kind,
                clientReferrals, mask0, -1, null)
    }

    /**
     * Writes every property, using the same JSON names that fromJson reads. Nullable properties
     * are handed to their adapters even when null, and whether the key then appears depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ShopResponse?) {
        if (value == null) {
            // A null value is refused here; wrapping the adapter with nullSafe() writes JSON null
            // instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("name")
        idAdapter.toJson(writer, value.name)
        writer.name("alias")
        aliasAdapter.toJson(writer, value.alias)
        writer.name("phone")
        aliasAdapter.toJson(writer, value.phone)
        writer.name("timezone")
        zoneIdAdapter.toJson(writer, value.zoneId)
        writer.name("address")
        addressAdapter.toJson(writer, value.address)
        writer.name("location")
        locationAdapter.toJson(writer, value.location)
        // distance is written under distance_miles, the same key fromJson reads it from.
        writer.name("distance_miles")
        distanceAdapter.toJson(writer, value.distance)
        writer.name("staticMap")
        staticMapAdapter.toJson(writer, value.staticMap)
        writer.name("photos")
        photosAdapter.toJson(writer, value.photos)
        writer.name("currency")
        currencyAdapter.toJson(writer, value.currency)
        writer.name("allowMultipleServices")
        booleanAdapter.toJson(writer, value.allowMultipleServices)
        writer.name("allowBookWithAnyBarber")
        booleanAdapter.toJson(writer, value.allowBookWithAnyBarber)
        writer.name("earlyTipping")
        nullableBooleanAdapter.toJson(writer, value.earlyTipping)
        writer.name("lateTipping")
        nullableBooleanAdapter.toJson(writer, value.lateTipping)
        writer.name("tipTier1")
        integerAdapter.toJson(writer, value.tipTier1)
        writer.name("tipTier2")
        integerAdapter.toJson(writer, value.tipTier2)
        writer.name("tipTier3")
        integerAdapter.toJson(writer, value.tipTier3)
        writer.name("tipTier4")
        integerAdapter.toJson(writer, value.tipTier4)
        writer.name("noDefaultTip")
        booleanAdapter.toJson(writer, value.noDefaultTip)
        writer.name("adultsOnly")
        booleanAdapter.toJson(writer, value.adultsOnly)
        writer.name("canCustomerCancel")
        booleanAdapter.toJson(writer, value.canCustomerCancel)
        writer.name("waitingListEnabled")
        booleanAdapter.toJson(writer, value.waitingListEnabled)
        // waitingLists goes under waiting_lists and, below, brandShopInfo under brand_shops, to
        // match the read keys.
        writer.name("waiting_lists")
        waitingListsAdapter.toJson(writer, value.waitingLists)
        writer.name("waitingListFee")
        longAdapter.toJson(writer, value.waitingListFee)
        writer.name("brand_shops")
        brandShopInfoAdapter.toJson(writer, value.brandShopInfo)
        writer.name("brand")
        brandAdapter.toJson(writer, value.brand)
        writer.name("brandId")
        aliasAdapter.toJson(writer, value.brandId)
        // advanceCancelMinutes is written under the shorter key advanceCancelMins.
        writer.name("advanceCancelMins")
        nullableLongAdapter.toJson(writer, value.advanceCancelMinutes)
        writer.name("advanceBookDays")
        intAdapter.toJson(writer, value.advanceBookDays)
        writer.name("allowBookAndReserve")
        nullableBooleanAdapter.toJson(writer, value.allowBookAndReserve)
        writer.name("settings")
        settingsAdapter.toJson(writer, value.settings)
        writer.name("kind")
        intAdapter.toJson(writer, value.kind)
        writer.name("clientReferrals")
        clientReferralsAdapter.toJson(writer, value.clientReferrals)
        writer.endObject()
    }
}
