/*
 * Builds a horizontal row with a label on the left and a right-aligned input text, plus an
 * optional 16dp image between them. The init block reads the styled attributes once, adds the
 * label, may insert the image, and then adds the input. The rowFullWeight attribute decides which
 * text view takes the leftover width. setFilled switches the input between the filled appearance
 * and a hint appearance. It reuses the filledStyle, inputColor and bold values stored during init,
 * so those must be assigned before it first runs.
 */
package com.privovik.squireui.rows

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.privovik.resources.Color
import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squireui.R
import com.privovik.squireui.utils.resolveThemeAttribute
import com.google.android.material.textview.MaterialTextView

import kotlin.math.roundToInt

class RowInput @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val labelView = MaterialTextView(context)
    private val inputView = MaterialTextView(context)
    /**
     * This view joins the layout only on the first setShowMoreImage call. Until then it has no
     * parent.
     */
    val showMore = ImageView(context)
    /**
     * These three values are kept from the attributes so that setFilled can apply them again on
     * any later call.
     */
    private val inputColor: Int
    private val filledStyle: Int
    private val bold: Boolean

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RowInput, defStyleAttr,
                defStyleRes)
        val labelText = a.getString(R.styleable.RowInput_rowLabel)
        val input = a.getString(R.styleable.RowInput_rowInput)
        val isFilled = a.getBoolean(R.styleable.RowInput_rowFilled, true)
        val showLabelAsBold = a.getBoolean(R.styleable.RowInput_rowLabelBold, false)
        bold = a.getBoolean(R.styleable.RowInput_rowInputBold, false)
        val useFullWeight = a.getBoolean(R.styleable.RowInput_rowFullWeight, false)
        // This local Boolean hides the ImageView property within init. setShowMoreImage uses
        // this.showMore, so it still reaches the view.
        val showMore = a.getBoolean(R.styleable.RowInput_rowShowMore, false)
        val icon = a.getDrawable(R.styleable.RowInput_rowIcon)
        val labelColor = a.getColor(R.styleable.RowInput_rowLabelColor, Color.ThemeColor(R.attr.textColorPrimary).resolve(context))
        inputColor = a.getColor(R.styleable.RowInput_rowInputColor, Color.ThemeColor(R.attr.textColorSecondary).resolve(context))
        val labelStyle = a.getResourceId(R.styleable.RowInput_rowLabelStyle, context.resolveThemeAttribute(R.attr.textAppearanceBodyMedium))
        filledStyle = a.getResourceId(R.styleable.RowInput_rowFilledStyle, context.resolveThemeAttribute(R.attr.textAppearanceBodyMedium))
        // Recycle is called only after the last attribute read; reading from the array after
        // recycling is not allowed.
        a.recycle()
        // If useFullWeight is true, the label gets width 0 and weight 1 and stretches, while the
        // input wraps its text. If it is false, the label wraps and the input takes width 0 and
        // weight 1, so it fills the rest of the row.
        val labelParams = LayoutParams(if (useFullWeight) 0 else LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { weight = if (useFullWeight) 1f else 0f }
        labelView.apply {
            id = View.generateViewId()
            text = labelText
            layoutParams = labelParams
            // The icon is drawn at the end side of the label text. A null icon leaves the label
            // with no drawable.
            setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            setTextAppearance(labelStyle)
            // The typeface is set after the text appearance, because the appearance can carry its
            // own typeface. This order lets the bold flag win.
            setTypeface(if (showLabelAsBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
            setTextColor(labelColor)
        }
        addView(labelView)

        // The label has already been added at this point, so the image goes in at index 1. The
        // input is added after it and lands to its right.
        if (showMore) setShowMoreImage(Image.ResImage(R.drawable.ic_chevron_right))

        val inputParams = LayoutParams(if (useFullWeight) LayoutParams.WRAP_CONTENT else 0, LayoutParams.WRAP_CONTENT)
        inputParams.marginStart = resources.getDimensionPixelSize(R.dimen.row_padding)
        inputParams.weight = if (useFullWeight) 0f else 1f
        inputView.apply {
            text = input
            layoutParams = inputParams
            gravity = Gravity.END
            // This call needs filledStyle, inputColor and bold, which are all assigned above.
            setFilled(isFilled)
        }
        addView(inputView)
    }

    fun setShowMoreImage(image: Image) {
        val drawable = image.resolve(context)
        // A parent means the image view is already in the row, so only its drawable is replaced.
        // Adding it a second time would throw.
        if (this.showMore.parent != null) {
            this.showMore.setImageDrawable(drawable)
        } else {
            // Converts 16dp to pixels for the current display; toInt drops any fraction.
            val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
            val params = LayoutParams(width, height).apply {
                gravity = Gravity.CENTER_VERTICAL
                setMargins(context.resources.getDimension(R.dimen.row_padding).roundToInt(), 0, 0, 0)
            }
            this.showMore.setImageDrawable(drawable)
            this.showMore.layoutParams = params
            // Index 1 puts the image right after the label. When this is called after init, the
            // image sits between the label and the input.
            this.addView(this.showMore, 1)
        }
    }

    fun setFilled(isFilled: Boolean) {
        inputView.apply {
            // When the input is not filled, it shows the hint appearance in the tertiary text
            // color instead of the filled style and inputColor.
            val style = if (isFilled) filledStyle else context.resolveThemeAttribute(R.attr.squTextAppearanceHint)
            setTextAppearance(style)
            // The bold choice is applied again because setTextAppearance may have just replaced
            // the typeface.
            typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            setTextColor(if (isFilled) {
                inputColor
            } else {
                Color.ThemeColor(R.attr.textColorTertiary).resolve(context)
            })
        }
    }

    fun setInput(text: String?) {
        inputView.text = text
    }

    fun setLabel(text: String?) {
        labelView.text = text
    }

    /**
     * sizeDimension is a dimension resource id. It is resolved to pixels and set in pixel units,
     * so no further scaling is applied.
     */
    fun setTextSize(sizeDimension: Int) {
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(sizeDimension))
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(sizeDimension))
    }

    fun setInput(text: Text?) {
        // Resolves the Text against this view's context; passing null clears the input.
        inputView.text = text?.resolve(context)
    }
}
