/*
 * Two exceptions, each carrying only a message, for failed reservation loads.
 */
package com.privovik.squire.screens.home.main_flow.data

class LoadReservationException(message: String) : Exception(message)

class LoadMainReservationException(message: String) : Exception(message)
