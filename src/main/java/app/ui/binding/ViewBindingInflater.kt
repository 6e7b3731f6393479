/*
 * Maps an integer selector to one of several two-argument operations, so a single class can stand
 * in for many small callbacks. Most selectors take a LayoutInflater and a parent ViewGroup,
 * inflate a list-item or component layout without attaching it, look up its required children and
 * wrap them in the matching binding class. Selectors 1 to 10 instead act as folding steps over a
 * CoroutineContext: they receive an accumulator and one element and return the next accumulator.
 * Selector 24 renders a composable through ComposeHelper. The private requireChild extension is
 * shared by all the inflating branches and turns a missing child into a NullPointerException that
 * names the resource.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout

import com.privovik.squire.R
import com.privovik.squire.databinding.ItemCardsListAddNewCardBinding
import com.privovik.squire.databinding.ItemCardsListPaymentCardBinding
import com.privovik.squire.databinding.ItemHomeGroupAppointmentSecondaryBinding
import com.privovik.squire.databinding.ItemHomeLocationShopBinding
import com.privovik.squire.databinding.ItemHomeLocationShowMoreBinding
import com.privovik.squire.databinding.ItemProfessionalDetailsExperienceBinding
import com.privovik.squire.databinding.ItemProfessionalDetailsExperienceLoadingBinding
import com.privovik.squire.databinding.ItemProfessionalDetailsInformationBinding
import com.privovik.squire.databinding.ItemProfessionalDetailsInformationLoadingBinding
import com.privovik.squire.databinding.ItemProfessionalDetailsShowcaseBinding
import com.privovik.squire.databinding.ItemProfessionalDetailsShowcaseLoadingBinding
import com.privovik.squire.databinding.ItemSearchForProfessionalListBinding
import com.privovik.squire.databinding.ItemSearchForProfessionalListLoadingBinding
import com.privovik.squire.databinding.ItemSearchForProfessionalListTroublesBinding
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.databinding.ComponentItemDecoratedBinding
import com.privovik.squireui.databinding.ComponentItemIconTitleBinding
import com.privovik.squireui.databinding.ComponentItemImageBinding
import com.privovik.squireui.databinding.ItemAllCapsTitleBinding
import com.privovik.squireui.databinding.ItemAllCapsTitleLoadingBinding
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.indicators.SquireShimmerLayout
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ThreadState

import functions.BindingFunction
import views.ViewFinder
import composables.ComposeHelper

/**
 * A two-argument [BindingFunction] whose behaviour is selected by [viewType]: most branches
 * inflate and bind a list item layout, the others fold coroutine context elements.
 */
class ViewBindingInflater(tag: Byte, @JvmField val viewType: Int) : BindingFunction {

    /** Always selects the composable branch. */
    constructor(flags: Int) : this(0, 24)

    /**
     * Both arguments are untyped, so each branch casts them to what it expects; a caller that
     * pairs a selector with the wrong argument types gets a ClassCastException from the first
     * cast, not a null result. Any selector outside 0 to 28 falls through to the image component
     * branch at the end.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (viewType) {
            0 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                // Inflating with attachToRoot false returns the layout's own root view and uses
                // the parent only for its layout parameters, so the adapter or caller stays
                // responsible for adding the view.
                val view = p1.inflate(
                    R.layout.item_home_group_appointment_secondary,
                    parent,
                    false
                )
                // Each lookup throws if its ID is absent, so a layout edit that removes or renames
                // one of these children surfaces at inflation time instead of as a null field
                // later.
                val textViewGroupSecondary = view.requireChild<MaterialTextView>(R.id.text_view_group_secondary)
                val textViewAmount = view.requireChild<MaterialTextView>(R.id.text_view_amount)
                val materialTextViewTitle = view.requireChild<MaterialTextView>(R.id.material_text_view_title)
                val squireAvatarView = view.requireChild<SquireAvatarView>(R.id.squire_avatar_view)
                // The root must itself be a MaterialCardView; the cast fails if the layout's
                // top-level element changes type.
                ItemHomeGroupAppointmentSecondaryBinding(
                    squireAvatarView,
                    view as MaterialCardView,
                    textViewGroupSecondary,
                    textViewAmount,
                    materialTextViewTitle
                )
            }
            // The element is paired with a String accumulator; what the static helper does with
            // them is not visible here.
            1 -> CombinedContext.b(p1 as String, p2 as CoroutineContext.Element)
            2 -> {
                val acc = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                // Removing the element's key first makes the new element replace any existing one
                // with the same key instead of appearing twice.
                val removed = acc.minusKey(element.key)
                // If the accumulator held only that key, the element becomes the whole context by
                // itself with no wrapper.
                if (removed === EmptyCoroutineContext) {
                    element
                } else {
                    // A ContinuationInterceptor already in the context is pulled out so that it
                    // can be placed last in the rebuilt chain.
                    val interceptor = removed[ContinuationInterceptor.Key]
                    if (interceptor == null) {
                        CombinedContext(removed, element)
                    } else {
                        // Example: accumulator Job plus Dispatcher, new element Name. Removing
                        // Name changes nothing, the interceptor is Dispatcher and left is Job, so
                        // the result is (Job, Name) followed by Dispatcher.
                        val left = removed.minusKey(ContinuationInterceptor.Key)
                        if (left === EmptyCoroutineContext) {
                            // When the interceptor was the only other element, the result is just
                            // the new element followed by the interceptor.
                            CombinedContext(element, interceptor)
                        } else {
                            // The interceptor is appended outermost, which keeps it at the end of
                            // the chain after every merge.
                            CombinedContext(CombinedContext(left, element), interceptor)
                        }
                    }
                }
            }
            3 -> {
                // The element is cast only to check its type and is otherwise ignored; the Boolean
                // accumulator passes through unchanged.
                val result = p1 as Boolean
                p2 as CoroutineContext.Element
                result
            }
            // Branches 4 and 5 both fold with the standard plus operator, which also replaces an
            // element whose key is already present.
            4 -> (p1 as CoroutineContext) + (p2 as CoroutineContext.Element)
            5 -> (p1 as CoroutineContext) + (p2 as CoroutineContext.Element)
            // Structural equality of the two arguments; either may be null.
            6 -> (p1 == p2)
            // Takes an Int accumulator; the result comes from the static helper and is not
            // interpreted here.
            7 -> SafeCollector.b(p1 as Int, p2 as CoroutineContext.Element)
            8 -> {
                val element = p2 as CoroutineContext.Element
                // Elements that are not ThreadContextElement leave the accumulator exactly as it
                // was.
                if (element is ThreadContextElement<*>) {
                    // A missing or non-Int accumulator is read as 1. For example, accumulator 2
                    // yields 3, while accumulator 0 yields the element itself, not a number.
                    val count = p1 as? Int ?: 1
                    if (count == 0) element else count + 1
                } else {
                    p1
                }
            }
            9 -> {
                // The accumulator is the first ThreadContextElement found so far, or null before
                // one is seen.
                val found = p1 as ThreadContextElement<*>?
                val element = p2 as CoroutineContext.Element
                // Once an element has been found it is kept, so over a whole fold this returns the
                // first ThreadContextElement in iteration order, or null if there is none.
                found ?: element as? ThreadContextElement<*>
            }
            10 -> {
                val p1 = p1 as ThreadState
                val element = p2 as CoroutineContext.Element
                // Only thread-context elements change the state; every other element returns the
                // same ThreadState untouched.
                if (element is ThreadContextElement<*>) {
                    @Suppress("UNCHECKED_CAST")
                    val threadElement = element as ThreadContextElement<Any?>
                    // Each thread element is applied to the state's context, and the value it
                    // returns is stored for that element.
                    val context = p1.context
                    val index = p1.i
                    // The returned value and the element are written at the same index, which
                    // keeps values and elements aligned slot for slot; the index then advances by
                    // one per thread element.
                    p1.values[index] = threadElement.updateThreadContext(context)
                    p1.i = index + 1
                    p1.elements[index] = threadElement
                }
                p1
            }
            11 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                // The elvis throw is reached only if inflation gives null, and its message matches
                // the one generated bindings use for a missing root.
                val view = p1.inflate(R.layout.item_cards_list_add_new_card, parent, false)
                    ?: throw NullPointerException("rootView")
                // This layout's root is the only view bound, and it must be a TextView.
                ItemCardsListAddNewCardBinding(view as TextView)
            }
            12 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_cards_list_payment_card, parent, false)
                // The root is cast before any child lookup, so a root type change fails first with
                // a ClassCastException.
                val rootView = view as ConstraintLayout
                val imageViewCard = view.requireChild<AppCompatImageView>(R.id.image_view_card)
                val imageViewRight = view.requireChild<AppCompatImageView>(R.id.image_view_right)
                val textViewName = view.requireChild<MaterialTextView>(R.id.text_view_name)
                ItemCardsListPaymentCardBinding(
                    rootView,
                    imageViewCard,
                    imageViewRight,
                    textViewName
                )
            }
            13 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_home_location_shop, parent, false)
                // The barrier is looked up only to require its presence and is not stored in the
                // binding; the same applies to layoutActions below.
                view.requireChild<Barrier>(R.id.barrier)
                val buttonBook = view.requireChild<PrimaryButton>(R.id.button_book)
                val textViewUsersHeadline = view.requireChild<TextView>(R.id.text_view_users_headline)
                val textViewDuration = view.requireChild<TextView>(R.id.text_view_duration)
                val textViewTimeframes = view.requireChild<TextView>(R.id.text_view_timeframes)
                val textViewUsersTitle = view.requireChild<TextView>(R.id.text_view_users_title)
                val imageViewIcon = view.requireChild<ImageView>(R.id.image_view_icon)
                // Requested as a plain ImageView even though the ID names an avatar view, so any
                // ImageView subclass under this ID satisfies the lookup.
                val squireAvatarView = view.requireChild<ImageView>(R.id.squire_avatar_view)
                val materialTextViewTitle = view.requireChild<MaterialTextView>(R.id.material_text_view_name)
                view.requireChild<ConstraintLayout>(R.id.layoutActions)
                ItemHomeLocationShopBinding(
                    view as MaterialCardView,
                    buttonBook,
                    textViewUsersHeadline,
                    textViewDuration,
                    textViewTimeframes,
                    textViewUsersTitle,
                    imageViewIcon,
                    squireAvatarView,
                    materialTextViewTitle
                )
            }
            14 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_home_location_show_more, parent, false)
                view.requireChild<MaterialTextView>(R.id.text_view_show_more)
                // The show-more text must exist, but the binding keeps only the FrameLayout root.
                ItemHomeLocationShowMoreBinding(view as FrameLayout)
            }
            15 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_professional_details_showcase, parent, false)
                val imageViewImage = view.requireChild<ImageView>(R.id.image_view_image)
                // The root itself is the shimmer layout, so the same object is passed both as the
                // binding's root and as its shimmer field.
                val shimmerShowcase = view as SquireShimmerLayout
                ItemProfessionalDetailsShowcaseBinding(
                    shimmerShowcase,
                    imageViewImage,
                    shimmerShowcase
                )
            }
            16 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_professional_details_information, parent, false)
                val squireAvatarView = view.requireChild<SquireAvatarView>(R.id.avatar_view)
                val textViewDescription = view.requireChild<TextView>(R.id.text_view_description)
                val textViewName = view.requireChild<TextView>(R.id.text_view_title)
                ItemProfessionalDetailsInformationBinding(
                    view as ConstraintLayout,
                    squireAvatarView,
                    textViewDescription,
                    textViewName
                )
            }
            17 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_professional_details_experience, parent, false)
                val textViewContent = view.requireChild<TextView>(R.id.text_view_content)
                val textViewSubtitle = view.requireChild<TextView>(R.id.text_view_subtitle)
                val textViewYears = view.requireChild<TextView>(R.id.text_view_years)
                val textViewTitleId = view.requireChild<TextView>(R.id.text_view_title_id)
                val textViewSubtitleId = view.requireChild<TextView>(R.id.text_view_subtitle_id)
                val textViewYearsId = view.requireChild<TextView>(R.id.text_view_years_id)
                ItemProfessionalDetailsExperienceBinding(
                    view as ConstraintLayout,
                    textViewContent,
                    textViewSubtitle,
                    textViewYears,
                    textViewTitleId,
                    textViewSubtitleId,
                    textViewYearsId
                )
            }
            18 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_professional_details_showcase_loading, parent, false)
                view.requireChild<ImageView>(R.id.image_view_image)
                // The root is passed twice, serving as both root and background shimmer, while the
                // required image child is checked but not kept.
                val shimmerShowcaseBackground = view as SquireShimmerLayout
                ItemProfessionalDetailsShowcaseLoadingBinding(
                    shimmerShowcaseBackground,
                    shimmerShowcaseBackground
                )
            }
            19 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_professional_details_experience_loading, parent, false)
                // The loading layout mirrors the experience item, with shimmer placeholders in
                // place of the three content text views and the same three ID labels.
                val shimmerTitle = view.requireChild<SquireShimmerLayout>(R.id.shimmer_title)
                val shimmerSubtitle = view.requireChild<SquireShimmerLayout>(R.id.shimmer_subtitle)
                val shimmerYears = view.requireChild<SquireShimmerLayout>(R.id.shimmer_years)
                val textViewTitleId = view.requireChild<TextView>(R.id.text_view_title_id)
                val textViewSubtitleId = view.requireChild<TextView>(R.id.text_view_subtitle_id)
                val textViewYearsId = view.requireChild<TextView>(R.id.text_view_years_id)
                ItemProfessionalDetailsExperienceLoadingBinding(
                    view as ConstraintLayout,
                    shimmerTitle,
                    shimmerSubtitle,
                    shimmerYears,
                    textViewTitleId,
                    textViewSubtitleId,
                    textViewYearsId
                )
            }
            20 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_professional_details_information_loading, parent, false)
                // The avatar must be present but is not stored; the description and title are
                // taken as plain View placeholders.
                view.requireChild<SquireAvatarView>(R.id.avatar_view)
                val viewDescription = view.requireChild<View>(R.id.text_view_description)
                val shimmerLayout = view as SquireShimmerLayout
                val viewTitle = view.requireChild<View>(R.id.text_view_title)
                ItemProfessionalDetailsInformationLoadingBinding(
                    shimmerLayout,
                    viewDescription,
                    shimmerLayout,
                    viewTitle
                )
            }
            21 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_search_for_professional_list_loading, parent, false)
                // Looked up as a plain View, so the loading placeholder under this ID does not
                // have to be an avatar view type.
                val squireAvatarView = view.requireChild<View>(R.id.avatar_view)
                view.requireChild<TextView>(R.id.text_view_description)
                val shimmerLayout = view as SquireShimmerLayout
                view.requireChild<TextView>(R.id.text_view_title)
                ItemSearchForProfessionalListLoadingBinding(
                    shimmerLayout,
                    squireAvatarView,
                    shimmerLayout
                )
            }
            22 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_search_for_professional_list_troubles, parent, false)
                // Unlike the other branches, this one delegates child lookup and validation to the
                // binding's own bind method.
                ItemSearchForProfessionalListTroublesBinding.bind(view)
            }
            23 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_search_for_professional_list, parent, false)
                val squireAvatarView = view.requireChild<SquireAvatarView>(R.id.avatar_view)
                val textViewDescription = view.requireChild<TextView>(R.id.text_view_description)
                val textViewName = view.requireChild<TextView>(R.id.text_view_title)
                ItemSearchForProfessionalListBinding(
                    view as ConstraintLayout,
                    squireAvatarView,
                    textViewDescription,
                    textViewName
                )
            }
            24 -> {
                val p1 = p1 as Composer
                // p2 is only checked to be an Int; its value is not used, and the flags passed on
                // are always computed from the constant 1.
                p2 as Int
                ComposeHelper.Content(p1, updateChangedFlags(1))
                // Returns Unit so that callers receive a value, as the other branches do.
                Unit
            }
            25 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_all_caps_title, parent, false)
                    ?: throw NullPointerException("rootView")
                // Both all-caps title variants bind only their root, a TextView here and a
                // SquireShimmerLayout in the loading variant.
                ItemAllCapsTitleBinding(view as TextView)
            }
            26 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.item_all_caps_title_loading, parent, false)
                    ?: throw NullPointerException("rootView")
                ItemAllCapsTitleLoadingBinding(view as SquireShimmerLayout)
            }
            27 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.component_item_decorated, parent, false)
                    ?: throw NullPointerException("rootView")
                // The decorated component keeps its root as a plain View, so its top-level type is
                // not constrained.
                ComponentItemDecoratedBinding(view)
            }
            28 -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                val view = p1.inflate(R.layout.component_item_icon_title, parent, false)
                // The variable names and the IDs differ: image_view_trailing is bound as the right
                // image and image_view_leading as the icon, and the constructor receives them in
                // that order.
                val imageViewRight = view.requireChild<ImageView>(R.id.image_view_trailing)
                val imageViewIcon = view.requireChild<ImageView>(R.id.image_view_leading)
                val shimmerLayout = view.requireChild<SquireShimmerLayout>(R.id.shimmer_layout)
                val textViewTitle = view.requireChild<TextView>(R.id.text_view_title)
                ComponentItemIconTitleBinding(
                    view as LinearLayout,
                    imageViewRight,
                    imageViewIcon,
                    shimmerLayout,
                    textViewTitle
                )
            }
            else -> {
                val p1 = p1 as LayoutInflater
                val parent = p2 as ViewGroup
                // This branch handles 29 and every other unmatched selector, including negative
                // ones.
                val view = p1.inflate(R.layout.component_item_image, parent, false)
                    ?: throw NullPointerException("rootView")
                ComponentItemImageBinding(view as ImageView)
            }
        }
    }
}

/** Looks up a required child view and fails the way generated bindings do when it is missing. */
private inline fun <reified T : View> View.requireChild(id: Int): T =
    (ViewFinder.findChildViewById(this, id)
        ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))) as T
