package com.privovik.common.presentation.fragments

import androidx.annotation.AnimRes
import com.google.android.material.R

/**
 * How a screen comes in and goes out when no transaction animation is set.
 */
sealed class FragmentAnimation(@AnimRes val enter: Int, @AnimRes val exit: Int) {
    /**
     * These must be view animations, not animators, since onCreateAnimation loads them with
     * loadAnimation.
     */
    data object Modal : FragmentAnimation(R.anim.mtrl_bottom_sheet_slide_in, R.anim.mtrl_bottom_sheet_slide_out)

    data object Fading : FragmentAnimation(android.R.anim.fade_in, android.R.anim.fade_out)
}
