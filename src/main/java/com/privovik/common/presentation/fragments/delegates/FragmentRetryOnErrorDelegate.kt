package com.privovik.common.presentation.fragments.delegates

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privovik.common.presentation.R
import com.privovik.resources.Image
import com.privovik.resources.Text
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Shows an error text over a screen's container while show is set. A tap on it runs onRetry and
 * a long press onLongClick, when given. Nothing happens while the screen has no view.
 */
class FragmentRetryOnErrorDelegate(
    private val fragment: Fragment,
    private val container: () -> ViewGroup,
    errorText: Text,
    private val onRetry: (() -> Unit)? = null,
    private val onLongClick: (() -> Unit)? = null,
) : ReadOnlyProperty<Any?, FragmentRetryOnErrorDelegate> {
    private var errorView: TextView? = null
    /**
     * Set only by the secondary constructor; drawn above the text.
     */
    private var image: Image? = null

    /**
     * The text under an image, with no action.
     */
    constructor(fragment: Fragment, container: () -> ViewGroup, image: Image, errorText: Text, button: Button) :
        this(fragment, container, errorText) {
        this.image = image
    }

    sealed class Button {
        data object None : Button()
    }

    var errorText: Text = errorText
        set(value) {
            field = value
            // A shown view takes the new text at once; otherwise it is used at the next show.
            errorView?.let { it.text = value.resolve(it.context) }
        }

    /**
     * The error view belongs to the current view of the screen; one left from an earlier view
     * counts as not shown.
     */
    var show: Boolean
        get() = fragment.view != null && errorView?.parent === container()
        set(value) {
            // Setting the value already in effect adds or removes nothing, so at most one error
            // view is on the container.
            if (fragment.view == null || value == show) return
            if (value) {
                // A new view each time it is shown, built from the current text and image.
                errorView = TextView(container().context).apply {
                    gravity = Gravity.CENTER
                    text = errorText.resolve(context)
                    setCompoundDrawablesWithIntrinsicBounds(null, image?.resolve(context), null, null)
                    // Without onRetry the text takes no taps.
                    onRetry?.let { retry -> setOnClickListener { retry() } }
                    // Returning true consumes the long press, so no click follows it.
                    onLongClick?.let { action -> setOnLongClickListener { action(); true } }
                }
                container().addView(errorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                container().removeView(errorView)
                errorView = null
            }
        }

    /**
     * Same as setting show.
     */
    fun setErrorVisible(visible: Boolean) {
        show = visible
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>) = this
}

/**
 * The generic error over the given container; a tap retries.
 */
fun Fragment.fragmentRetryOnErrorDelegate(container: () -> ViewGroup, onRetry: () -> Unit) =
    FragmentRetryOnErrorDelegate(this, container, Text.ResText(R.string.generic_error), onRetry)

/**
 * The given text over the whole screen, with no action.
 */
fun fragmentRetryOnErrorDelegate(fragment: Fragment, errorText: Text) =
    FragmentRetryOnErrorDelegate(fragment, { fragment.requireView() as ViewGroup }, errorText)

/**
 * The generic error over the whole screen; a tap runs onRetry and a long press onLongClick.
 */
fun Fragment.createRetryOnErrorDelegate(onRetry: () -> Unit, onLongClick: () -> Unit) =
    FragmentRetryOnErrorDelegate(this, { requireView() as ViewGroup }, Text.ResText(R.string.generic_error), onRetry, onLongClick)
