/*
 * Reacts to each animation frame in one of five ways picked by kind, with target and extra as the
 * objects acted on. Kind 0 spreads an elevation to the app bar's drawables and listeners. Kind 1
 * redraws a view's parent, and kind 2 fires a splash message once the reveal is nearly done. Kinds
 * 3 and up resize a widget to an animated height.
 */
package app.ui.callbacks

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewPropertyAnimator
import app.dispatch2.ToStringBuilderHelper
import com.airbnb.lottie.t_2
import com.privovik.splash.Splash
import com.privovik.splash.SplashFragment
import com.privovik.squireui.widgets.SelectCountryWidget
import com.privovik.squireui.widgets.SelectItemWidget
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.I
import com.google.android.material.shape.MaterialShapeDrawable
import views.ViewHost

class AnimationUpdateHandler(
    val target: Any,
    val kind: Int,
    val extra: Any
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val barLayout = target as AppBarLayout
                val value = animation.animatedValue as Float
                val drawable = extra as MaterialShapeDrawable
                // The same elevation goes to extra's drawable and, when it is a
                // MaterialShapeDrawable, to the status bar foreground, so both stay in step.
                drawable.setElevation(value)
                val bg = barLayout.statusBarForeground
                if (bg is MaterialShapeDrawable) {
                    bg.setElevation(value)
                }
                val iterator = barLayout.I.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onUpdate(value, drawable.resolvedTintColor)
                }
            }
            1 -> {
                val holder = target as t_2
                val viewHolder = holder.d as ViewHost
                (viewHolder.view.parent as View).invalidate()
            }
            2 -> {
                val value = animation.animatedValue as Float
                // The message is sent only after the animated value passes 0.95, for example 0.96
                // but not 0.95.
                if (value > 0.95f) {
                    (target as SplashFragment).dispatch(Splash.Msg.OnSplashRevealed)
                    val anim = extra as ViewPropertyAnimator
                    // Clearing extra's update listener stops that animator from invoking this
                    // handler again.
                    anim.setUpdateListener(null)
                }
            }
            3 -> {
                // The height is read from the target animator, not from the animation argument.
                val height = (target as ValueAnimator).animatedValue as Int
                val widget = extra as SelectCountryWidget
                val params = widget.layoutParams
                params.height = height
                // Reassigning layoutParams requests a new layout so the changed height takes
                // effect.
                widget.layoutParams = params
            }
            else -> {
                // Same as kind 3, but it resizes a SelectItemWidget; any kind above 3 lands here.
                val height = (target as ValueAnimator).animatedValue as Int
                val widget = extra as SelectItemWidget
                val params = widget.layoutParams
                params.height = height
                widget.layoutParams = params
            }
        }
    }
}
