package app.locale

import java.util.Locale

/**
 * The platform's own locale behind a LocaleTag.
 */
interface PlatformLocale

/**
 * The PlatformLocale backed by a java.util.Locale.
 */
class JavaPlatformLocale(val javaLocale: Locale) : PlatformLocale
