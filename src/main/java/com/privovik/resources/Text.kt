/*
 * Describes text without a context; resolve builds the string. Nested Texts are resolved first,
 * whether they are format args or the text that a colour or appearance wraps.
 */
package com.privovik.resources

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAccessor

/**
 * A text to show, resolved against a context only when it is shown.
 */
sealed class Text {
    abstract fun resolve(context: Context): CharSequence

    /**
     * A string resource; args may hold Texts, which are resolved first.
     */
    data class ResText(@StringRes val id: Int, val args: List<Any>? = null) : Text() {
        override fun resolve(context: Context): CharSequence =
            if (args == null) context.getString(id) else context.getString(id, *args.resolveAll(context))
    }

    data class PlainText(val text: CharSequence) : Text() {
        override fun resolve(context: Context): CharSequence = text
    }

    data class ResPluralText(@PluralsRes val id: Int, val quantity: Int, val args: List<Any>? = null) : Text() {
        /**
         * Without args, quantity is the only format arg, so quantity 3 with a "%d items" form
         * gives "3 items"; with args, quantity only picks the plural form.
         */
        override fun resolve(context: Context): CharSequence =
            context.resources.getQuantityString(id, quantity, *(args ?: listOf(quantity)).resolveAll(context))
    }

    /**
     * The temporal written with the date pattern that the format string gives once args are put in.
     */
    data class TemporalText(
        val temporal: TemporalAccessor,
        @StringRes val format: Int,
        val args: List<Any>? = null,
    ) : Text() {
        override fun resolve(context: Context): CharSequence {
            // The pattern itself may be formatted with args before DateTimeFormatter.ofPattern
            // reads it, and ofPattern throws on an invalid pattern.
            val pattern = if (args == null) context.getString(format) else context.getString(format, *args.resolveAll(context))
            return DateTimeFormatter.ofPattern(pattern).format(temporal)
        }
    }

    data class ColoredText(val color: Color, val text: Text) : Text() {
        override fun resolve(context: Context): CharSequence =
            text.resolve(context).withSpan(ForegroundColorSpan(color.resolve(context)))
    }

    data class AppearanceText(@StyleRes val appearance: Int, val text: Text) : Text() {
        override fun resolve(context: Context): CharSequence =
            text.resolve(context).withSpan(TextAppearanceSpan(context, appearance))
    }
}

/**
 * Wraps the string without resources, so it resolves to itself.
 */
fun String.toText(): Text = Text.PlainText(this)

/**
 * Texts among the args become CharSequences; other values pass through unchanged to the format
 * call.
 */
private fun List<Any>.resolveAll(context: Context): Array<Any> =
    map { if (it is Text) it.resolve(context) else it }.toTypedArray()

/**
 * SpannableString copies any spans already on the text, so an AppearanceText around a ColoredText
 * keeps both; the new span covers the whole text.
 */
private fun CharSequence.withSpan(span: Any): CharSequence =
    SpannableString(this).apply { setSpan(span, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
