package com.privovik.squireui.images

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.privovik.squireui.R

/**
 * A round avatar: the picture at uri when there is one, otherwise the initials on a plain circle.
 * A url is kept with the state; no image loader is in the build, so it shows as initials.
 */
class SquireAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    sealed class State {
        data class Load(
            val initials: String? = null,
            val url: String? = null,
            val uri: Uri? = null,
        ) : State()
    }

    /**
     * These paints are built once and reused on every draw without initials.
     */
    private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.squireBrand) }
    private val letters = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.squireTextOnBrand)
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
    }

    var state: State = State.Load()
        set(value) {
            field = value
            // Load is the only State, so this cast holds for any state set.
            val load = value as State.Load
            // A null uri clears the drawable, which makes onDraw fall back to the initials circle.
            setImageURI(load.uri)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        if (drawable != null) {
            super.onDraw(canvas)
            return
        }
        // The circle fits the shorter side. For a 100×60 view, radius is 30 and the text size is
        // 24.
        val radius = minOf(width, height) / 2f
        canvas.drawCircle(width / 2f, height / 2f, radius, circle)
        // At most two letters are drawn, upper-cased: "ab" gives "AB". Null initials draw the bare
        // circle.
        val initials = (state as State.Load).initials.orEmpty().take(2).uppercase()
        letters.textSize = radius * 0.8f
        // ascent is negative, so subtracting half of descent+ascent centres the letters vertically
        // on the circle.
        canvas.drawText(initials, width / 2f, height / 2f - (letters.descent() + letters.ascent()) / 2, letters)
    }
}
