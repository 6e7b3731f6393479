/*
 * Holds an immutable string key and value with value-based equality, so pairs with the same key
 * and value compare equal and hash alike, and print as "key: value".
 */
package app.keyvalue

import java.util.LinkedHashMap

class KeyValuePair(
    val key: String,
    val value: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // KeyValuePair.
        if (javaClass != other?.javaClass) return false

        other as KeyValuePair

        if (key != other.key) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // Combines both hashes with multiplier 31, so swapping key and value usually changes the
        // hash.
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String = "$key: $value"

    companion object {
        init {
            // Created once when the class loads; the map is not kept.
            LinkedHashMap<String, KeyValuePair>()
        }
    }
}
