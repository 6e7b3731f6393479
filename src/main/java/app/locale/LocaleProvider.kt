package app.locale

/**
 * Copies the platform's list through its language tags into the app's own LocaleList.
 */
object LocaleProvider {
    /**
     * The user's locales, most preferred first.
     */
    fun current(): LocaleList = LocaleList(android.os.LocaleList.getDefault().toLanguageTags())
}
