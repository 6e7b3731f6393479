/*
 * Wraps a PlatformLocale and takes equality, hashing and text form from the Java locale's language
 * tag. These three methods all cast to JavaPlatformLocale, so they need that implementation.
 */
package app.locale

import java.util.Locale

/**
 * A representation of a BCP 47 Language Tag.
 * Used to get information about a language.
 */
class LocaleTag internal constructor(
    val locale: PlatformLocale
) {
    /**
     * Locale.forLanguageTag parses the text, for example "en-US", into a Java locale.
     */
    constructor(languageTag: String): this(JavaPlatformLocale(Locale.forLanguageTag(languageTag)))

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is LocaleTag) {
            return false
        }
        if (this === other) {
            return true
        }

        // Compares by the normalised tag string, so two tags whose locales print the same tag are
        // equal.
        return (locale as JavaPlatformLocale).javaLocale.toLanguageTag() ==
            (other.locale as JavaPlatformLocale).javaLocale.toLanguageTag()
    }

    override fun hashCode(): Int {
        // Hashes the same string that equals compares, keeping the two consistent.
        return (locale as JavaPlatformLocale).javaLocale.toLanguageTag().hashCode()
    }

    override fun toString(): String {
        return (locale as JavaPlatformLocale).javaLocale.toLanguageTag()
    }

    companion object {
        fun current(): LocaleTag {
            return LocaleProvider.current().first()
        }
    }
}
