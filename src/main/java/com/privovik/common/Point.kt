package com.privovik.common

/**
 * A position on screen, in pixels.
 */
data class Point(val x: Float, val y: Float)
