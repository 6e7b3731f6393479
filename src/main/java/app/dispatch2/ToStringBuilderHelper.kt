package app.dispatch2

import android.os.Parcel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter

/**
 * Small shared helpers of the generated JSON adapters and parcelables.
 */
object ToStringBuilderHelper {
    /**
     * The text, built in a builder of the given capacity.
     */
    fun build(capacity: Int, text: String): String = StringBuilder(capacity).append(text).toString()

    /**
     * The prefix followed by the value's text ("null" for null).
     */
    @JvmStatic
    fun concat(prefix: String, value: Any?): String = prefix + value

    /**
     * Writes the value with its adapter, then the name of the next property.
     */
    fun <T> writeValueThenName(value: T, adapter: JsonAdapter<T>, writer: JsonWriter, nextName: String) {
        // The value must be written before the next name, because JsonWriter expects names and
        // values to alternate inside an object.
        adapter.toJson(writer, value)
        writer.name(nextName)
    }

    /**
     * Writes the presence marker and the list's size, and returns the iterator the caller writes
     * the items with.
     */
    fun <T> writeListHeader(dest: Parcel, marker: Int, list: List<T>): Iterator<T> {
        // A reader must take the marker, then the size, in this order, before it reads the items.
        dest.writeInt(marker)
        dest.writeInt(list.size)
        return list.iterator()
    }
}
