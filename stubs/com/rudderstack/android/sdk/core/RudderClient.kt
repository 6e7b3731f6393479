// Stand-in for RudderStack's Android SDK (com.rudderstack.android.sdk:core), which no registry here serves
// and which sends its events to RudderStack's data plane: the client keeps the user, their traits and an
// anonymous id, and the messages it would send, in order, in `messages`.
package com.rudderstack.android.sdk.core

import android.content.Context
import java.util.UUID

class RudderClient private constructor(val writeKey: String, val config: RudderConfig) {
    class Message(val type: String, val event: String?, val properties: Map<String, Any?>, val userId: String?, val anonymousId: String)

    val messages = ArrayList<Message>()
    var userId: String? = null
        private set
    val traits = LinkedHashMap<String, Any?>()
    var anonymousId: String = UUID.randomUUID().toString()
        private set

    @Synchronized
    fun track(event: String, property: RudderProperty) = send("track", event, property.map)

    @Synchronized
    fun screen(screenName: String, property: RudderProperty) = send("screen", screenName, property.map)

    @Synchronized
    fun identify(traits: RudderTraits) {
        traits.map["id"]?.let { userId = it.toString() }
        this.traits.putAll(traits.map)
        send("identify", null, this.traits)
    }

    @Synchronized
    fun reset(clearAnonymousId: Boolean) {
        userId = null
        traits.clear()
        if (clearAnonymousId) anonymousId = UUID.randomUUID().toString()
    }

    private fun send(type: String, event: String?, properties: Map<String, Any?>) {
        messages.add(Message(type, event, LinkedHashMap(properties), userId, anonymousId))
    }

    companion object {
        private var instance: RudderClient? = null

        // One client a process: later calls get the first one, whatever key and config they give.
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, writeKey: String, config: RudderConfig): RudderClient =
            instance ?: RudderClient(writeKey, config).also { instance = it }
    }
}

class RudderConfig private constructor(val dataPlaneUrl: String?) {
    /**
     * The builder here sets only the data plane URL, unlike the SDK's, which also sets options
     * such as the flush queue size and the log level.
     */
    class Builder {
        private var dataPlaneUrl: String? = null

        fun withDataPlaneUrl(url: String): Builder = apply { dataPlaneUrl = url }

        fun build(): RudderConfig = RudderConfig(dataPlaneUrl)
    }
}

class RudderProperty {
    val map = LinkedHashMap<String, Any?>()

    fun putValue(key: String, value: Any?): RudderProperty = apply { map[key] = value }

    fun putValue(values: Map<String, Any?>): RudderProperty = apply { map.putAll(values) }
}

class RudderTraits() {
    /**
     * Address and Company carry no fields in this stub, unlike the SDK's, whose classes hold the
     * address and company details.
     */
    class Address
    class Company

    val map = LinkedHashMap<String, Any?>()

    constructor(
        address: Address?, age: String?, birthday: String?, company: Company?, createdAt: String?,
        description: String?, email: String?, firstName: String?, gender: String?, id: String?,
        lastName: String?, name: String?, phone: String?, title: String?, userName: String?,
    ) : this() {
        mapOf(
            "address" to address, "age" to age, "birthday" to birthday, "company" to company, "createdAt" to createdAt,
            "description" to description, "email" to email, "firstName" to firstName, "gender" to gender, "id" to id,
            "lastName" to lastName, "name" to name, "phone" to phone, "title" to title, "userName" to userName,
        ).forEach { (key, value) -> if (value != null) map[key] = value }
    }

    fun putName(name: String): RudderTraits = put("name", name)

    fun putEmail(email: String): RudderTraits = put("email", email)

    fun putLastName(lastName: String): RudderTraits = put("lastName", lastName)

    fun put(key: String, value: Any?): RudderTraits = apply { map[key] = value }
}
