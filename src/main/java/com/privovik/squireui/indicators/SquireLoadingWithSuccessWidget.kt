package com.privovik.squireui.indicators

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

/**
 * A panel that shows a turning spinner in its middle while it is on screen.
 */
class SquireLoadingWithSuccessWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // The child is loading from the start and the panel offers no way to stop it.
        addView(ProcessingIndicator(context).apply { setLoading(true) }, LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER
        ))
    }
}
