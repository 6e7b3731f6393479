/*
 * Acts as a callback for a changed value on a CardBorderLayout. The mode fixed at construction
 * chooses the action: modes 0 to 6 redraw the border, and any other mode toggles the outer
 * background.
 */
package app.squire.animation

import com.privovik.squireui.widgets.CardBorderLayout

class CardBorderCallback(
    val layout: CardBorderLayout,
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // Modes 0..6 only check the new value's type and then redraw the border.
        when(mode) {
            0 -> {
                // A value of the wrong type throws ClassCastException before the redraw, for
                // example a Float under mode 0.
                value as Int
                layout.updateBorder()
            }
            1 -> {
                value as Int
                layout.updateBorder()
            }
            2 -> {
                value as Float
                layout.updateBorder()
            }
            3 -> {
                value as Float
                layout.updateBorder()
            }
            4 -> {
                // Mode 4 expects a Boolean, modes 2, 3, 5 and 6 expect a Float, and modes 0 and 1
                // expect an Int.
                value as Boolean
                layout.updateBorder()
            }
            5 -> {
                value as Float
                layout.updateBorder()
            }
            6 -> {
                value as Float
                layout.updateBorder()
            }
            else -> layout.outerLayout
                .background = if (value as Boolean) layout.bgShapeDrawable else null
        }
    }
}
