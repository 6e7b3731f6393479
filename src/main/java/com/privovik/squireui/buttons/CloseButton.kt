/*
 * Image button with the platform's close cross; it falls back to the platform's cancel string as
 * its spoken description only when the layout gave none.
 */
package com.privovik.squireui.buttons

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * The round cross that closes a screen or a sheet.
 */
class CloseButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    init {
        setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        if (contentDescription == null) contentDescription = context.getString(android.R.string.cancel)
    }
}
