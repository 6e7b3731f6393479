package com.privovik.squireui.inputs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.isVisible

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.privovik.resources.Text
import com.privovik.squireui.R
import com.privovik.squireui.databinding.InputSquirePhoneBinding
import com.privovik.squireui.widgets.SelectCountryWidget

import java.util.Locale

/**
 * A phone number input: a country code the user picks from a searchable list, and the number,
 * formatted for that country as it is typed. Each change reports the whole text and the number
 * it makes, or null while it is not a valid number; that number is the input's value.
 */
class SquirePhoneInput @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = R.attr.squInputStyle,
) : SquireInput<PhoneNumber?>(context, attributeSet, defStyle) {

    /**
     * The phone layout is attached into inputContainer, so it sits inside the base input's frame.
     */
    private val phoneBinding = InputSquirePhoneBinding.inflate(LayoutInflater.from(context), inputContainer)

    /**
     * The watcher starts on the same default country shown in countryCodeText below.
     */
    private val watcher = InternationalPhoneTextWatcher(context, DEFAULT_COUNTRY, DEFAULT_CALLING_CODE)

    @JvmField
    var phoneNumber: PhoneNumber? = null

    @JvmField
    var onPhoneChanged: (String, PhoneNumber?) -> Any? = { _, _ -> }

    init {
        phoneBinding.countryCodeText.text = "+$DEFAULT_CALLING_CODE"
        phoneBinding.countryCodeText.setOnClickListener(SquirePhoneClickListener(this, 0))
        watcher.formattedListener = PhoneFormattedHandler(phoneBinding, this)
        phoneBinding.phone.addTextChangedListener(watcher)
        // Picking a country shows it, closes the list and moves focus to the number.
        phoneBinding.countryPicker.onCountrySelected = { setCountry(it) }
    }

    override val focusableView: View
        get() = phoneBinding.phone

    override val inputValue: PhoneNumber?
        get() = phoneNumber

    /**
     * Shows the number's country and its national number; null empties the field.
     */
    override fun setInputValueInternal(value: PhoneNumber?) {
        // Emptied first: the watcher leaves text that replaces formatted text unformatted.
        phoneBinding.phone.setText("")
        // A null value leaves the field empty.
        if (value == null) return
        // getRegionCodeForNumber is null when the number matches no region, so the main region for
        // the calling code is used instead. For example, code 1 gives "US".
        val iso = PhoneNumberUtil.getInstance().let { it.getRegionCodeForNumber(value) ?: it.getRegionCodeForCountryCode(value.countryCode) }
        // The name comes from the default locale. This is done before the number is set so that it
        // is formatted for this country.
        showCountry(SelectCountryWidget.Country(iso, Locale("", iso).displayCountry, value.countryCode))
        // The national significant number holds neither the country code nor a national prefix
        // such as a leading 0.
        phoneBinding.phone.setText(PhoneNumberUtil.getInstance().getNationalSignificantNumber(value))
    }

    override fun setHint(hint: Text?) {
        phoneBinding.phone.hint = hint?.resolve(context)
    }

    fun setOnPhoneChangeListener(listener: (String, PhoneNumber?) -> Any?) {
        onPhoneChanged = listener
    }

    fun setCountriesInputMaxHeight(height: Int) {
        // This sets the picker's height in pixels. Assigning layoutParams again makes the change
        // take effect.
        phoneBinding.countryPicker.layoutParams = phoneBinding.countryPicker.layoutParams.apply { this.height = height }
    }

    /**
     * A tap on the country code opens the country list with its search focused, or closes it.
     */
    fun handleClick() {
        // The picker's current visibility decides whether this tap opens or closes the list.
        if (phoneBinding.countryPicker.isVisible) {
            SquirePhoneVisibilityAction(phoneBinding, 0).invoke()
        } else {
            phoneBinding.countryPicker.isVisible = true
            SquirePhoneVisibilityAction(phoneBinding, 1).invoke()
        }
    }

    private fun setCountry(country: SelectCountryWidget.Country) {
        showCountry(country)
        SquirePhoneVisibilityAction(phoneBinding, 0).invoke()
        phoneBinding.phone.requestFocus()
    }

    private fun showCountry(country: SelectCountryWidget.Country) {
        phoneBinding.countryCodeText.text = "+${country.callingCode}"
        // The watcher is switched too, so formatting follows the code now shown.
        watcher.setCountry(country.callingCode, country.iso)
    }

    private companion object {
        const val DEFAULT_COUNTRY = "US"
        const val DEFAULT_CALLING_CODE = 1
    }
}
