/*
 * SquireInput whose value is a list of SquireListItem, shown in a recycler view inside
 * inputContainer with a hint text. An inner view of the list layout is the focusableView, and
 * click listeners set on this input go to that view. Entering the Focused state performs a click
 * on it, so the listener also runs on focus. Reading the value returns the adapter's current list;
 * writing submits the list and hides the hint once items exist.
 */
package com.privovik.squireui.inputs

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.isInvisible
import com.privovik.resources.Text
import com.privovik.squireui.R
import com.privovik.squireui.databinding.InputSquireListBinding
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.utils.bindText

class SquireListInput @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = R.attr.squListInputStyle,
) : SquireInput<List<SquireListItem>>(
    context,
    attributeSet,
    defStyle
) {

    private val listBinding: InputSquireListBinding =
        InputSquireListBinding.inflate(
            LayoutInflater.from(context),
            inputContainer
        )

    init {
        listBinding.hint.setTextColor(textHintColor)
        // Replaces any typeface set in the layout with the default one.
        listBinding.hint.typeface = Typeface.DEFAULT
    }

    override fun applyFocusedState() {
        super.applyFocusedState()
        // Triggers the click listener passed to setOnClickListener whenever the input becomes
        // focused.
        listBinding.focusableView.performClick()
    }

    override val focusableView: View
        get() = listBinding.focusableView

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Any child taking focus moves focus back to the focusable view, so the focus listener and
        // state follow it.
        listBinding.focusableView.requestFocus()
    }

    override fun setHint(hint: Text?) {
        listBinding.hint.bindText(hint)
    }

    public override fun setOnClickListener(listener: OnClickListener?) {
        // The listener is set on the inner focusable view only, not on this layout.
        listBinding.focusableView.setOnClickListener(listener)
    }

    override val inputValue: List<SquireListItem>
        get() = listBinding.recyclerView.run {
            adapter.currentList
        }

    override fun setInputValueInternal(value: List<SquireListItem>) {
        with (listBinding) {
            // One or more items hide the hint but keep its space; an empty list shows it.
            hint.isInvisible = !value.isNullOrEmpty()
            recyclerView.submitItems(value.orEmpty(), null)
        }
    }
}
