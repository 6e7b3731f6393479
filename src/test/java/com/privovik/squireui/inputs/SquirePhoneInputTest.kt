/*
 * Types into the phone EditText of a SquirePhoneInput under Robolectric and checks the formatted
 * text, the calling code label and what the change listener reports. The listener set in init
 * keeps only the latest report: the field's text paired with the parsed PhoneNumber, which is null
 * for the too-short number in the last test. setInputValue and inputValue are checked as a pair:
 * the number given is shown in national form and read back equal.
 */
package com.privovik.squireui.inputs

import android.view.ContextThemeWrapper
import android.widget.EditText
import android.widget.TextView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.privovik.squireui.R
import com.privovik.squireui.widgets.SelectCountryWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SquirePhoneInputTest {
    private val input = SquirePhoneInput(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Squire))
    private val field = input.requireViewById<EditText>(R.id.phone)
    /**
     * The last (text, number) pair given to the change listener; null until the first change.
     */
    private var reported: Pair<String, PhoneNumber?>? = null

    init {
        input.setOnPhoneChangeListener { text, number -> reported = text to number }
    }

    @Test
    fun formatsAndValidatesNumbersOfTheChosenCountry() {
        // No country has been chosen yet, and the number is read as +1: the report carries country
        // code 1 and national number 2015550123, and the field shows the dashed form.
        field.setText("2015550123")
        assertEquals("201-555-0123", field.text.toString())
        assertEquals(1, reported!!.second!!.countryCode)
        assertEquals(2015550123L, reported!!.second!!.nationalNumber)

        // Calls the picker's callback directly to select the United Kingdom with calling code 44.
        input.requireViewById<SelectCountryWidget>(R.id.countryPicker).onCountrySelected!!
            .invoke(SelectCountryWidget.Country("GB", "United Kingdom", 44))
        // Replacing formatted text switches formatting off until the field is empty, as for a user.
        field.setText("")
        // Typed into an empty field, the digits take the British grouping and parse with code 44,
        // and inputValue gives the same number the listener last reported.
        field.setText("2071838750")
        assertEquals("+44", input.requireViewById<TextView>(R.id.countryCodeText).text.toString())
        assertEquals("20 7183 8750", field.text.toString())
        assertEquals(44, reported!!.second!!.countryCode)
        assertEquals(reported!!.second, input.inputValue)
    }

    @Test
    fun showsTheNumberItIsGiven() {
        // No region of +1 owns 555 numbers; the country is still the code's.
        input.setInputValue(PhoneNumberUtil.getInstance().parse("+15551234567", null))
        assertEquals("+1", input.requireViewById<TextView>(R.id.countryCodeText).text.toString())
        // An Italian number keeps its leading zero.
        val rome = PhoneNumberUtil.getInstance().parse("+390612345678", null)
        input.setInputValue(rome)
        assertEquals("06 1234 5678", field.text.toString())
        // PhoneNumber equality compares every field, the Italian leading-zero flag among them, so
        // the number survives being shown and read back unchanged.
        assertEquals(rome, input.inputValue)
    }

    @Test
    fun rejectsANumberTooShortForItsCountry() {
        // Five digits: the listener still reports the text but no number.
        field.setText("20155")
        // Only + and digits are compared, so any separators the field adds don't matter; the
        // reported text carries +1 ahead of what was typed.
        assertEquals("+120155", reported!!.first.filter { it == '+' || it.isDigit() })
        assertNull(reported!!.second)
    }
}
