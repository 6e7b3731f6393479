package com.privovik.squireui.widgets.calendar

/**
 * What a calendar shows for one date; a day delegate draws each kind.
 */
interface DayItem

/**
 * A day item that reacts to a tap.
 */
interface ClickableDay
