package com.privovik.common.presentation.fragments.delegates

import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Shows a screen's button, or in its place a loading widget, which shows its success look while
 * activated. Nothing happens while the screen has no view.
 */
class FragmentButtonOrLoadingDelegate(
    private val fragment: Fragment,
    private val button: () -> View,
    private val loading: () -> View,
) : ReadOnlyProperty<Any?, FragmentButtonOrLoadingDelegate> {

    /**
     * The loading widget is shown in both later states; only ShowSuccess activates it.
     */
    enum class State {
        ShowButton,
        ShowLoading,
        ShowSuccess,
    }

    fun updateState(state: State) {
        // The button and loading views are looked up only after this check.
        if (fragment.view == null) return
        button().isVisible = state == State.ShowButton
        loading().isVisible = state != State.ShowButton
        loading().isActivated = state == State.ShowSuccess
    }

    /**
     * The delegate gives itself, so the property exposes updateState.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>) = this
}

fun fragmentButtonOrLoadingDelegate(fragment: Fragment, button: () -> View, loading: () -> View) =
    FragmentButtonOrLoadingDelegate(fragment, button, loading)
