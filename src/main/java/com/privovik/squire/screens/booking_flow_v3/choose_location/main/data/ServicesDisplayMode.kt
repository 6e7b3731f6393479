package com.privovik.squire.screens.booking_flow_v3.choose_location.main.data

import com.privovik.squire.data.features.shops.Shop

/**
 * How a shop's card offers it: to book, or to book or join its waiting list.
 */
enum class ServicesDisplayMode { Book, BookOrWaitlist }

/**
 * The waiting-list flag alone decides the mode. Every other shop field is ignored.
 */
fun Shop.mapToServicesDisplayModeItem(): ServicesDisplayMode =
    if (waitingListEnabled) ServicesDisplayMode.BookOrWaitlist else ServicesDisplayMode.Book
