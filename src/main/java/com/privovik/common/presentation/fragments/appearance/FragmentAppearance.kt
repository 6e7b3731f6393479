package com.privovik.common.presentation.fragments.appearance

/**
 * How a screen with a collapsing header looks; each screen kind passes its own to the header
 * fragment it is built on.
 */
interface FragmentAppearance
