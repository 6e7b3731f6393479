/*
 * Wraps a MaterialButton in a FrameLayout to give a compact text button with a fixed height and a
 * content-sized width. The init block removes MaterialButton's stroke and tint and applies its own
 * background, insets, horizontal padding and text appearance. It then adds the button as the only
 * child. setEnabled resolves the text color from theme attributes on each call, and the setText
 * overloads all converge on the CharSequence version.
 */
package com.privovik.squireui.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.google.android.material.color.MaterialColors

import com.privovik.resources.Text
import com.privovik.squireui.R
import com.privovik.squireui.utils.bindCharSequence
import com.privovik.squireui.utils.resolveTextAppearance
import com.google.android.material.button.MaterialButton

class SmallSecondaryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Built from the container's attrs, so XML attributes such as text apply to it too.
     */
    private val button = MaterialButton(context, attrs)

    init {
        // Cleared so the inner button does not carry the container's android:id from those attrs.
        button.id = View.NO_ID

        // MaterialButton insets its background by spacing_4 at the top and at the bottom within
        // its height.
        resources.apply {
            button.insetTop = getDimensionPixelSize(R.dimen.spacing_4)
            button.insetBottom = getDimensionPixelSize(R.dimen.spacing_4)
        }
        button.strokeWidth = 0
        button.setBackgroundResource(R.drawable.bg_small_secondary_button)
        resources.apply {
            button.setPadding(
                getDimensionPixelSize(R.dimen.spacing_16),
                0,
                getDimensionPixelSize(R.dimen.spacing_16),
                0
            )
        }
        // Clearing the tint list keeps MaterialButton's tint from recoloring
        // bg_small_secondary_button.
        button.backgroundTintList = null
        button.setTextAppearance(resolveTextAppearance(context, R.attr.squTextAppearanceButtonSmall))
        button.setTextColor(MaterialColors.getColor(context, R.attr.squTextPrimary, "Color attribute was not resolved"))
        button.isAllCaps = false

        // The height is fixed at small_button_height, while the width wraps the text plus the
        // spacing_16 padding on each side.
        val height = resources.getDimensionPixelSize(
            R.dimen.small_button_height
        )
        addView(
            button,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                height
            )
        )
    }

    /**
     * Colors are resolved from the theme on every call: squTextPrimary when enabled,
     * squTextTertiary when disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        button.isEnabled = enabled
        button.setTextColor(if (enabled) MaterialColors.getColor(
            context,
            R.attr.squTextPrimary,
            "Color attribute was not resolved"
        ) else MaterialColors.getColor(context, R.attr.squTextTertiary, "Color attribute was not resolved"))
        super.setEnabled(enabled)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        button.setOnClickListener(l)
    }

    fun setText(text: String?) {
        setText(text?.let { Text.PlainText(it) })
    }

    fun setText(text: Int) {
        setText(Text.ResText(text))
    }

    fun setText(text: Text?) {
        setText(text?.resolve(context))
    }

    /**
     * The text goes straight to the button; nothing is cached, since this button has no progress
     * state to restore from.
     */
    fun setText(text: CharSequence?) {
        button.bindCharSequence(text)
    }
}
