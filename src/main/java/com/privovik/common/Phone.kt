package com.privovik.common

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber

/**
 * PhoneNumberUtil gives one shared instance, used by every function here.
 */
private val phoneUtil = PhoneNumberUtil.getInstance()

/**
 * The number in international form ("+44 20 7946 0018"), or null when it can't be parsed or is not
 * a valid number for its country.
 */
fun String.toPhoneNumber(): PhoneNumber? = try {
    // With a null default region, only numbers that start with + parse. Others throw, and the
    // result is null.
    phoneUtil.parse(this, null).takeIf { phoneUtil.isValidNumber(it) }
} catch (e: NumberParseException) {
    null
}

/**
 * E.164 form, as the backend takes it: "+442079460018".
 */
fun formatPhoneNumber(phoneNumber: PhoneNumber): String =
    phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)

/**
 * International form for showing: "+44 20 7946 0018".
 */
fun PhoneNumber.formatted(): String = phoneUtil.format(this, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
