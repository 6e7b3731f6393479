package com.privovik.common.presentation.navigation

import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.privovik.common.utils.FragmentArgumentDelegate

/**
 * A Cicerone screen for a fragment that reads its args through FragmentArgumentDelegate; key names
 * the screen for going back to it, and without one Cicerone makes one up.
 */
fun SquireFragmentScreen(args: Parcelable, key: String? = null, createFragment: () -> Fragment): FragmentScreen =
    FragmentScreen(key) {
        // This replaces any arguments createFragment set; ARGS_KEY is where
        // FragmentArgumentDelegate looks for them.
        createFragment().apply { arguments = bundleOf(FragmentArgumentDelegate.ARGS_KEY to args) }
    }
