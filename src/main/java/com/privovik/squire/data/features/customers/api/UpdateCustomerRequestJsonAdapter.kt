/*
 * Converts UpdateCustomerRequest to and from a JSON object with the keys firstName, lastName and
 * notifications, using a String adapter and a NotificationSettingsRequest adapter taken from the
 * Moshi instance. fromJson records in a bit mask which keys appeared. If any key is absent, it
 * builds the object through Kotlin's default-arguments constructor, which is looked up by
 * reflection once and then kept in cachedConstructor. toJson writes all three keys in the same
 * order every time.
 */
package com.privovik.squire.data.features.customers.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateCustomerRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateCustomerRequest>() {

    /**
     * selectName returns the index of a name in this list (0, 1 or 2), and the when branches in
     * fromJson depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("firstName", "lastName", "notifications")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "firstName")

    private val notificationSettingsAdapter: JsonAdapter<NotificationSettingsRequest> =
        moshi.adapter(NotificationSettingsRequest::class.java, emptySet(), "notifications")

    /**
     * Volatile, so a constructor cached by one thread is visible to other threads; if two threads
     * race, both just repeat the reflective lookup and one result is kept.
     */
    @Volatile
    private var cachedConstructor: Constructor<UpdateCustomerRequest>? = null

    override fun fromJson(reader: JsonReader): UpdateCustomerRequest {
        var firstName: String? = null
        var lastName: String? = null
        var notifications: NotificationSettingsRequest? = null
        // Each read property clears its bit; -8 means all three were present.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check here, so an explicit JSON null is accepted and still
                    // clears the bit. That key then yields null rather than its default.
                    firstName = stringAdapter.fromJson(reader)
                    mask = mask and -2
                }
                1 -> {
                    lastName = stringAdapter.fromJson(reader)
                    mask = mask and -3
                }
                2 -> {
                    notifications = notificationSettingsAdapter.fromJson(reader)
                    mask = mask and -5
                }
                -1 -> {
                    // selectName gives -1 for names not in options, so both the name and its value
                    // are skipped and extra keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if only firstName and notifications are present, the mask is -1 & -2 & -5 = -6.
        // Bit 1 is still set, so this branch is not taken.
        return if (mask == -8) {
            UpdateCustomerRequest(
                firstName = firstName,
                lastName = lastName,
                notifications = notifications
            )
        } else {
            // Missing properties: use the synthetic defaults constructor with the mask.
            val localConstructor: Constructor<UpdateCustomerRequest>? = cachedConstructor
            // The Int parameter receives the mask, where a set bit tells Kotlin to use that
            // parameter's declared default. The trailing marker parameter is passed null.
            val updatedConstructor: Constructor<UpdateCustomerRequest> = localConstructor ?: UpdateCustomerRequest::class.java.getDeclaredConstructor(String::class.java, 
                    String::class.java, NotificationSettingsRequest::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { cachedConstructor = it }
            // With mask -6, lastName comes from its default, while firstName and notifications
            // keep the values that were read.
            updatedConstructor.newInstance(firstName, lastName, notifications, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: UpdateCustomerRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("notifications")
        notificationSettingsAdapter.toJson(writer, value_.notifications)
        writer.endObject()
    }

    /**
     * A capacity of 43 is the exact length of the text built: 21 + 21 + 1 characters.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("UpdateCustomerRequest").append(')')
    }
}
