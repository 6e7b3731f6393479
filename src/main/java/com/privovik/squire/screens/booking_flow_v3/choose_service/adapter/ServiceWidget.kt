/*
 * Builds a rounded, padded card entirely in code and stacks its parts vertically: a header row
 * with the bold name and a check mark at its end, then the description, a price-and-duration line
 * and an info link. bind fills the texts, colours the border and fades the check in or out over
 * the duration last passed to setAnimationDuration, so that duration has to be set before bind for
 * the fade to show. setOnInfoClickListener shows the info link only while a listener is set, and
 * hands that listener the card's window position as read at tap time.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service.adapter

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.privovik.common.Point
import com.privovik.resources.Text
import com.privovik.squire.R

/**
 * A service's card: its name, description, price and duration, a check mark while it is picked
 * and a details button, shown once a listener is set.
 */
class ServiceWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Turns dp into pixels for the 8dp corners, 12dp padding and 2dp stroke; at density 2.0 the
     * padding is 24 px.
     */
    private val density = resources.displayMetrics.density
    /**
     * Each card has one drawable, recoloured on every bind instead of being replaced.
     */
    private val background = GradientDrawable().apply { cornerRadius = 8 * density }
    private val header = LinearLayout(context)
    private val nameView = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
    private val checkView = TextView(context).apply {
        text = "✓"
        setTextColor(ContextCompat.getColor(context, R.color.squireBrand))
        // The check starts fully transparent rather than hidden, so the header keeps its room and
        // bind only animates alpha.
        alpha = 0f
    }
    private val descriptionView = TextView(context)
    private val detailsView = TextView(context)
    private val infoView = TextView(context).apply {
        setText(R.string.booking_service_info)
        setTextColor(ContextCompat.getColor(context, R.color.squireBrand))
        isVisible = false
    }
    /**
     * Stays 0 until setAnimationDuration is called, so the check jumps straight to its new alpha
     * without a fade.
     */
    private var animationDuration = 0L

    /**
     * Where the card stands in the window.
     */
    val topLeftPoint: Point
        get() = IntArray(2).also { getLocationInWindow(it) }.let { Point(it[0].toFloat(), it[1].toFloat()) }

    init {
        orientation = VERTICAL
        val padding = (12 * density).toInt()
        setPadding(padding, padding, padding, padding)
        setBackground(background)
        // Width 0 with weight 1 gives the name all the header width the check leaves, so a long
        // name wraps instead of pushing the check out.
        header.addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(checkView)
        addView(header)
        addView(descriptionView)
        addView(detailsView)
        addView(infoView)
    }

    fun setAnimationDuration(duration: Long) {
        animationDuration = duration
    }

    fun bind(name: String, description: String?, price: Text, duration: String, isSelected: Boolean) {
        nameView.text = name
        descriptionView.text = description
        descriptionView.isVisible = !description.isNullOrEmpty()
        // Empty parts are dropped before joining, so "20" and "30 min" give "20 · 30 min", while
        // an empty price leaves just "30 min" with no stray separator.
        detailsView.text = listOf(price.resolve(context), duration).filter { it.isNotEmpty() }.joinToString(" · ")
        // Marks the whole card as selected, and LinearLayout passes the selected state on to its
        // child views.
        this.isSelected = isSelected
        background.setColor(ContextCompat.getColor(context, R.color.squireSurface))
        // The stroke is reset on every bind, so a recycled card never keeps the previous service's
        // colour: brand when picked, border colour otherwise.
        background.setStroke((2 * density).toInt(), ContextCompat.getColor(context, if (isSelected) R.color.squireBrand else R.color.squireBorder))
        checkView.animate().alpha(if (isSelected) 1f else 0f).setDuration(animationDuration).start()
    }

    /**
     * The listener gets the card's place in the window.
     */
    fun setOnInfoClickListener(listener: ((Point) -> Unit)?) {
        infoView.isVisible = listener != null
        // The click reads topLeftPoint only at tap time, so the listener gets the card's position
        // after any scrolling; a null listener clears the click handler.
        infoView.setOnClickListener(listener?.let { { _ -> it(topLeftPoint) } })
    }
}
