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

    private val binding2 = InputSquirePhoneBinding.inflate(LayoutInflater.from(context), inputContainer)

    private val watcher = InternationalPhoneTextWatcher(context, DEFAULT_COUNTRY, DEFAULT_CALLING_CODE)

    @JvmField
    var phoneNumber: PhoneNumber? = null

    @JvmField
    var onPhoneChanged: (String, PhoneNumber?) -> Any? = { _, _ -> }

    init {
        binding2.countryCodeText.text = "+$DEFAULT_CALLING_CODE"
        binding2.countryCodeText.setOnClickListener(SquirePhoneClickListener(this, 0))
        watcher.formattedListener = PhoneFormattedHandler(binding2, this)
        binding2.phone.addTextChangedListener(watcher)
        binding2.countryPicker.onCountrySelected = { setCountry(it) }
    }

    override val focusableView: View
        get() = binding2.phone

    override val inputValue: PhoneNumber?
        get() = phoneNumber

    /**
     * Shows the number's country and its national number; null empties the field.
     */
    override fun setInputValueInternal(value: PhoneNumber?) {
        // Emptied first: the watcher leaves text that replaces formatted text unformatted.
        binding2.phone.setText("")
        if (value == null) return
        val iso = PhoneNumberUtil.getInstance().let { it.getRegionCodeForNumber(value) ?: it.getRegionCodeForCountryCode(value.countryCode) }
        showCountry(SelectCountryWidget.Country(iso, Locale("", iso).displayCountry, value.countryCode))
        binding2.phone.setText(PhoneNumberUtil.getInstance().getNationalSignificantNumber(value))
    }

    override fun setHint(hint: Text?) {
        binding2.phone.hint = hint?.resolve(context)
    }

    fun setOnPhoneChangeListener(listener: (String, PhoneNumber?) -> Any?) {
        onPhoneChanged = listener
    }

    fun setCountriesInputMaxHeight(height: Int) {
        binding2.countryPicker.layoutParams = binding2.countryPicker.layoutParams.apply { this.height = height }
    }

    /**
     * A tap on the country code opens the country list with its search focused, or closes it.
     */
    fun handleClick() {
        if (binding2.countryPicker.isVisible) {
            SquirePhoneVisibilityAction(binding2, 0).invoke()
        } else {
            binding2.countryPicker.isVisible = true
            SquirePhoneVisibilityAction(binding2, 1).invoke()
        }
    }

    private fun setCountry(country: SelectCountryWidget.Country) {
        showCountry(country)
        SquirePhoneVisibilityAction(binding2, 0).invoke()
        binding2.phone.requestFocus()
    }

    private fun showCountry(country: SelectCountryWidget.Country) {
        binding2.countryCodeText.text = "+${country.callingCode}"
        watcher.setCountry(country.callingCode, country.iso)
    }

    private companion object {
        const val DEFAULT_COUNTRY = "US"
        const val DEFAULT_CALLING_CODE = 1
    }
}
