package com.privovik.squire.screens.home.appointments

import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.shops.Shop

/**
 * The shop's alias where the brand shows aliases and the shop has one, its name otherwise.
 */
fun Shop.displayName(showAlias: Boolean): String = alias?.takeIf { showAlias } ?: name

fun Shop.initials(showAlias: Boolean): String = displayName(showAlias).initials()

val Name.initials: String get() = fullName.initials()

/**
 * Takes the first letter of each of the first two words and uppercases it: "fade and shave" gives
 * "FA". Blank input gives "".
 */
private fun String.initials() = split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }

fun barberNameLabel(barber: Appointment.Barber): String = barber.name.fullName
