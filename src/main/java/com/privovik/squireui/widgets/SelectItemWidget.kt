/*
 * Rebuilds a horizontal row of pill-shaped TextViews from the list given to setItems, styling each
 * pill from its isSelected flag. A tap only reports the item; the widget does not move the
 * selection itself. The caller must pass an updated list to setItems for the pills to change.
 */
package com.privovik.squireui.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.privovik.squireui.R

/**
 * A row of choices in pills, the selected one filled with the brand colour; a tap on one reports
 * it to the selected listener.
 */
class SelectItemWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * HorizontalScrollView takes one child, so all pills live in this row.
     */
    private val row = LinearLayout(context)
    private val density = resources.displayMetrics.density
    private var selectedListener: ((SimpleTextItem) -> Unit)? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(row)
    }

    fun setItems(items: List<SimpleTextItem>) {
        // Old pills are dropped first, so every call shows exactly the items given.
        row.removeAllViews()
        items.forEach { item ->
            row.addView(TextView(context).apply {
                text = item.text.resolve(context)
                isSelected = item.isSelected
                val padding = (12 * density).toInt()
                // Horizontal padding is 12dp and vertical padding half of it, using integer
                // division: 31px and 15px at density 2.625.
                setPadding(padding, padding / 2, padding, padding / 2)
                setTextColor(ContextCompat.getColor(context, if (item.isSelected) R.color.squireTextOnBrand else R.color.squireTextPrimary))
                background = GradientDrawable().apply {
                    cornerRadius = 16 * density
                    setColor(ContextCompat.getColor(context, if (item.isSelected) R.color.squireBrand else R.color.squireSurface))
                }
                // Reads selectedListener at tap time, so the listener can be set before or after
                // setItems.
                setOnClickListener { selectedListener?.invoke(item) }
                layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    // Every pill gets the 8dp end margin, the last one included.
                    marginEnd = (8 * density).toInt()
                }
            })
        }
    }

    fun setSelectedListener(listener: (SimpleTextItem) -> Unit) {
        selectedListener = listener
    }
}
