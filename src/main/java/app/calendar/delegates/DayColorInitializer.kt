/*
 * Resolves the held resource color against the Context it receives and stores the int in the
 * shared IntRef for a later bind step to read; both selector branches act the same and return
 * Unit.
 */
package app.calendar.delegates

import android.content.Context
import com.privovik.resources.Color
import kotlin.jvm.internal.Ref

class DayColorInitializer(
    val ref: Ref.IntRef,
    val color: Color.ResColor,
    val selector: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val context = value as Context

        when (selector) {
            0 -> {
                val colorInt = color.resolve(context)
                ref.element = colorInt
            }
            else -> {
                val colorInt = color.resolve(context)
                ref.element = colorInt

            }
        }
        return Unit
    }
}
