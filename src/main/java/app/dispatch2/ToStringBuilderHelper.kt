package app.dispatch2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter

/**
 * Small shared helpers of the generated JSON adapters.
 */
object ToStringBuilderHelper {
    /**
     * The text, built in a builder of the given capacity.
     */
    fun build(capacity: Int, text: String): String = StringBuilder(capacity).append(text).toString()

    /**
     * Writes the value with its adapter, then the name of the next property.
     */
    fun <T> writeValueThenName(value: T, adapter: JsonAdapter<T>, writer: JsonWriter, nextName: String) {
        adapter.toJson(writer, value)
        writer.name(nextName)
    }
}
