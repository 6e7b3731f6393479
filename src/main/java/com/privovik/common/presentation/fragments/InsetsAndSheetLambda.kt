/*
 * Bundles five unrelated three-argument callbacks behind caseIndex. first, second and third are
 * values captured at creation, and each case casts them and the invoke arguments to the types it
 * expects. Cases 0 and 1 react to window insets and return them unchanged. Case 2 decides whether
 * a bottom-sheet appearance change is applied, case 3 inflates and styles a primary button
 * container, and the default case hands a value to callUndeliveredElement. State is shared only
 * through the captured Ref and MutableState objects, which callers also hold.
 */
package com.privovik.common.presentation.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.MutableState
import androidx.core.view.WindowInsetsCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.BottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.HiddenBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.StaticBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.WrapContentHeightBottomSheetAppearance
import com.privovik.squire.data.features.services.storage.BookingFlowLambda
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMapFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.location_info.BookingAboutLocationAppearanceHelper
import com.google.android.material.appbar.AppBarLayout
import com.stripe.android.paymentsheet.R
import com.stripe.android.paymentsheet.ui.PrimaryButton
import com.stripe.android.paymentsheet.viewmodels.BaseSheetViewModel
import kotlin.jvm.internal.Ref
import paymentbinding.PrimaryButtonContainerBinding
import app.theme.PreferenceDefaults
import theme.dpToPx
import theme.resolveAccent
import theme.resolveColor
import theme.resolveHighlight
import theme.resolveOutline
import theme.resolveTint
import undelivered.callUndeliveredElement

class InsetsAndSheetLambda(
    private val first: kotlin.Any?,
    private val caseIndex: Int,
    private val second: kotlin.Any?,
    private val third: kotlin.Any?,
) : kotlin.jvm.functions.Function3<kotlin.Any?, kotlin.Any?, kotlin.Any?, kotlin.Any?> {

    override fun invoke(
        view: kotlin.Any?,
        insets: kotlin.Any?,
        p3: kotlin.Any?,
    ): kotlin.Any? = when (caseIndex) {
        0 -> {
            val windowInsets = insets as WindowInsetsCompat

            val appBarLayout = second as AppBarLayout
            val recyclerView = first as SwipeRefreshLayout
            val resources = third as Resources
            // Runs whenever insets are applied. The added listener removes itself after its first
            // layout, so the refresh indicator offset is recomputed once per insets pass from the
            // app bar's collapsed height.
            recyclerView.addOnLayoutChangeListener(
                OffsetLayoutChangeListener(
                    appBarLayout = appBarLayout,
                    refreshLayout = recyclerView,
                    resources = resources,
                ),
            )

            windowInsets
        }
        1 -> {
            val windowInsets = insets as WindowInsetsCompat

            // The bottom system bar inset is written into the shared Ref before the translation
            // update, so BookingMapFragment reads the new value together with the other Ref it is
            // given.
            val bottomInset: Int? = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            val bottomInsetRef = first as Ref.ObjectRef<Int?>
            bottomInsetRef.element = bottomInset
            BookingMapFragment.updateTranslationFromInsets(
                second as BookingMapFragment,
                bottomInsetRef,
                third as Ref.ObjectRef<*>,
            )

            windowInsets
        }
        2 -> {
            // Here the first two arguments are the previous and new appearance, not a view and
            // insets.
            val previousAppearance = view as BottomSheetAppearance
            val newAppearance = insets as BottomSheetAppearance

            // Transitions between static and wrap-content sheets are skipped; any other transition
            // from or to a static or hidden sheet is applied.
            val isFromStatic = previousAppearance is StaticBottomSheetAppearance
            // For example, wrap-content to wrap-content is not applied because nothing in the last
            // group holds. Hidden to wrap-content and static to hidden are applied, and static to
            // wrap-content is rejected by the first clause.
            if ((!isFromStatic || newAppearance !is WrapContentHeightBottomSheetAppearance) &&
                (previousAppearance !is WrapContentHeightBottomSheetAppearance ||
                    newAppearance !is StaticBottomSheetAppearance) &&
                (isFromStatic ||
                    newAppearance is StaticBottomSheetAppearance ||
                    previousAppearance is HiddenBottomSheetAppearance ||
                    newAppearance is HiddenBottomSheetAppearance)
            ) {
                BookingAboutLocationAppearanceHelper.applyAppearance(
                    first as BookingAboutLocationAppearanceHelper,
                    second as IntArray,
                    third as BookingFlowLambda,
                )
            }
            Unit
        }
        3 -> {
            val inflater = view as LayoutInflater
            val parent = insets as ViewGroup
            val attachToRoot = p3 as Boolean

            // The root is inflated without attaching, so its layout params come from parent. It is
            // added by hand only when attachToRoot is true, which matches the usual binding
            // inflate contract.
            val root = inflater.inflate(2131558851, parent, false)

            if (attachToRoot) {
                parent.addView(root)
            }

            val button = ViewBindings.findChildViewById<PrimaryButton>(root, R.id.primary_button)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.primary_button)}")

            val binding = PrimaryButtonContainerBinding(root as FrameLayout, button)

            (third as MutableState<PrimaryButton?>).value = button

            val stripeTheme = PreferenceDefaults.primaryButtonStyle
            // The view model's color list takes precedence. Only when it is null is the theme's
            // color resolved with the captured Context.
            val colorStateList = (first as BaseSheetViewModel).d.f
                ?: ColorStateList.valueOf(stripeTheme.resolveColor(second as Context))

            val shape = stripeTheme.shape

            // Corner radius and border stroke width are converted from dp to pixels against the
            // button's context, and the other theme colors are resolved against that same context.
            button.r = dpToPx(button.context, shape.cornerRadius)
            button.t = dpToPx(button.context, shape.borderStrokeWidth)
            button.u = stripeTheme.resolveAccent(button.context)
            button.n.e.imageTintList = ColorStateList.valueOf(stripeTheme.resolveTint(button.context))
            button.c = colorStateList
            // The same color list is stored on the button and also applied as its background tint.
            button.setBackgroundTintList(colorStateList)
            button.v = stripeTheme.resolveHighlight(button.context)
            button.w = stripeTheme.resolveOutline(button.context)

            binding
        }
        else -> {
            // This is an identity comparison: when first is the f_2.l object, nothing is passed
            // on.
            if (first !== kotlinx.coroutines.channels.f_2.l) {
                callUndeliveredElement(
                    (second as kotlinx.coroutines.channels.e_2<Any?>).d,
                    first,
                    (third as kotlinx.coroutines.selects.h<Any?>).context,
                )
            }
            Unit
        }
    }
}
