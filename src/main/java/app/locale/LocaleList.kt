/*
 * Holds an ordered list of LocaleTag values and serves it as a read-only Collection, sending each
 * query on to the wrapped list. Equality and hashing also come from that list, so two instances
 * with the same tags in the same order are equal.
 */
package app.locale

class LocaleList internal constructor(
    val locales: List<LocaleTag>
): Collection<LocaleTag> {

    /**
     * Splits on commas and trims each piece before parsing, so "en-US, fr" gives two tags.
     */
    constructor(languageTags: String): this(locales = languageTags.split(",").map { LocaleTag(it.trim()) })

    constructor(vararg localeTags: LocaleTag): this(localeTags.toList())

    /**
     * Computed once at construction; size returns this stored value.
     */
    val count = locales.size

    fun first(): LocaleTag {
        // Throws IndexOutOfBoundsException when the list is empty.
        return locales[0]
    }

    override fun contains(element: LocaleTag): Boolean {
        return locales.contains(element)
    }

    override fun containsAll(elements: Collection<LocaleTag>): Boolean {
        return locales.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return locales.isEmpty()
    }

    override fun iterator(): Iterator<LocaleTag> {
        return locales.iterator()
    }

    override val size: Int
        get() = count

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocaleList) return false

        if (locales != other.locales) return false

        return true
    }

    override fun hashCode(): Int {
        return locales.hashCode()
    }

    override fun toString(): String {
        return "LocaleList(localeList=$locales)"
    }

    companion object
}
