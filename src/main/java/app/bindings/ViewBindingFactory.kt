/*
 * Dispatches one two-argument call to one of thirty branches chosen by the integer fixed at
 * construction. Most branches take a LayoutInflater and a parent ViewGroup, inflate a list-item
 * layout, look up each required child by id, and throw NullPointerException with the resource name
 * if any is absent. They then wrap the found views in a generated binding class. The other
 * branches resolve a Toothpick instance, look up kotlinx serializers, reduce a headless state from
 * a message, compare two services, or test a day against a booking calendar. No state is shared
 * between calls and kind never changes, so an instance always runs the same branch, and callers
 * must pass arguments of the types that branch casts to.
 */
package app.bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import com.airbnb.lottie.LottieAnimationView
import com.privovik.alerts.databinding.ItemAlertNotificationBinding
import com.privovik.features.surveys.databinding.ItemSurveyScoreButtonBinding
import com.privovik.features.surveys.databinding.ItemSurveyScoreFaceBinding
import com.privovik.mvu.v2.withEffect
import com.privovik.pop_up_messages.PopUpMessagesHeadless
import com.privovik.squire.R
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.times.DayInfo
import com.privovik.squire.databinding.ItemAccountDeletionActionKeepReasonBinding
import com.privovik.squire.databinding.ItemAppointmentListAppointmentBinding
import com.privovik.squire.databinding.ItemAppointmentListLoadingBinding
import com.privovik.squire.databinding.ItemApptReviewsApptPageBinding
import com.privovik.squire.databinding.ItemBookingAboutLocationMapBinding
import com.privovik.squire.databinding.ItemBookingAboutLocationPhotoCellBinding
import com.privovik.squire.databinding.ItemBookingChooseBarberAnyBinding
import com.privovik.squire.databinding.ItemBookingChooseBarberAnyLoadingBinding
import com.privovik.squire.databinding.ItemBookingChooseBarberCellBinding
import com.privovik.squire.databinding.ItemBookingChooseBarberCellLoadingBinding
import com.privovik.squire.databinding.ItemBookingChooseBarberInstagramInfoCellBinding
import com.privovik.squire.databinding.ItemBookingChooseLocationBinding
import com.privovik.squire.databinding.ItemBookingChooseLocationLoadingBinding
import com.privovik.squire.databinding.ItemBookingChooseLocationMapBinding
import com.privovik.squire.databinding.ItemBookingChooseLocationMapLoadingBinding
import com.privovik.squire.databinding.ItemBookingChooseLocationNearbySearchBinding
import com.privovik.squire.databinding.ItemSearchItemWithIconBinding
import com.privovik.squire.databinding.ItemSearchRecentBinding
import com.privovik.squire.databinding.ItemSearchTextBinding
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import com.privovik.squire.screens.home.deep_links.DeepLinksHeadless
import com.privovik.squire.utils.deeplink.DeepLinkResult
import com.privovik.squireui.buttons.OutlineButton
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.indicators.SquireShimmerLayout
import com.privovik.squireui.inputs.SquireMultilineInput
import com.privovik.squireui.layouts.SquareFrameLayout
import com.privovik.squireui.widgets.AvatarWidget
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textview.MaterialTextView
import components.ComponentAlias
import functions.BindingFunction
import kotlin.reflect.KClass
import kotlinx.serialization.modules.e_2
import providers.TypeListProvider
import serializers.SerializerHelpers
import toothpick.Scope
import views.ViewFinder
import wrappers.SerializerWrappers

/**
 * Two-argument function whose behaviour is selected by [kind]: view binding inflaters,
 * serializer lookups, state reducers, a service comparator and day selection predicates.
 */
class ViewBindingFactory(
    val kind: Int
) : BindingFunction {

    /**
     * Every branch starts by casting p1 and p2 to the types it expects, so a mismatch throws
     * ClassCastException rather than returning null. Branches that use return leave the method
     * directly. The reducer and day-predicate branches have no return: their last expression
     * becomes the value of the when, and that value is returned.
     */
    @Suppress("ReturnCount", "MaxLineLength", "UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Exactly one branch runs per call, with no fallthrough. Any kind outside 0 to 28,
        // including negative values, reaches the else branch at the end, which is the plain
        // calendar-selection test.
        return when (kind) {
            0 -> {
                // Inflating with attachToRoot false lets the parent supply layout params without
                // adding the view to it, so attaching the row stays with the caller.
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_survey_score_button, p2 as ViewGroup, false)
                // The id is kept in a variable so the failure message can turn it back into a
                // readable resource name through getResourceName, which gives the
                // package:type/entry form.
                val id = R.id.item_survey_score_button_text
                // A null lookup result means the inflated layout lacks this child. The elvis
                // throws at once, so a broken layout fails here at inflation and not later, when a
                // binding field would first be used.
                val tvText = ViewFinder.findChild(rootView, id) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
                // The root is cast to SquareFrameLayout, so the layout's top-level element must be
                // that class or a subclass, otherwise this throws ClassCastException.
                return ItemSurveyScoreButtonBinding(
                    rootView as SquareFrameLayout,
                    tvText
                )
            }

            1 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_survey_score_face, p2 as ViewGroup, false)
                // Both children are looked up before the binding is built, and whichever is
                // missing first aborts the build with its own resource name in the message.
                val tvIdTitle = R.id.item_survey_score_face_item_text
                val tvTitle = ViewFinder.findChild(rootView, tvIdTitle) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(tvIdTitle)}")
                val ivIdFace = R.id.item_survey_score_face_item_image
                val ivFace = ViewFinder.findChild(rootView, ivIdFace) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(ivIdFace)}")
                // Constructor arguments are positional and follow the generated binding's
                // parameter order: image first, LinearLayout root second, title last. The order
                // differs from binding to binding, so check each constructor before reordering.
                return ItemSurveyScoreFaceBinding(
                    ivFace,
                    rootView as LinearLayout,
                    tvTitle
                )
            }

            // Resolves a ComponentAlias from the given Toothpick scope, using the class's
            // canonical name as the binding name.
            2 -> {
                val scope = (p1 as Scope)
                val cls = (p2 as Class<*>?)
                // p2 may be null, and the safe call then passes a null name.
                // Class.getCanonicalName also returns null for local or anonymous classes, so such
                // a class produces the same null name as passing no class at all.
                return scope.getInstance(ComponentAlias::class.java, cls?.canonicalName)
            }

            // Looks up a serializer for clazz using its type arguments in types. Kind 4 repeats
            // these steps with a different provider argument and a wrapped result.
            3 -> {
                val clazz = p1 as KClass<*>
                val types = p2 as List<*>
                // The double-bang turns a null result from serializersFor into
                // NullPointerException, so the branch never continues without the serializer list.
                // That list is then handed whole to serializerFor.
                val serializers = SerializerHelpers.serializersFor(e_2.a, types, true)!!
                // The result is returned as is, null included. The TypeListProvider is built with
                // 0 here, where kind 4 builds it with 1.
                return SerializerHelpers.serializerFor(clazz, serializers, TypeListProvider(types, 0))
            }

            4 -> {
                val clazz = p1 as KClass<*>
                val types = p2 as List<*>
                val serializers = SerializerHelpers.serializersFor(e_2.a, types, true)!!
                // Same lookup as kind 3, except the TypeListProvider gets 1 as its second
                // argument.
                val serializer = SerializerHelpers.serializerFor(clazz, serializers, TypeListProvider(types, 1))
                // Only a non-null serializer goes through SerializerWrappers.wrap. When none is
                // found, null is returned unwrapped, so callers see the same null they would get
                // from kind 3.
                if (serializer != null) {
                    return SerializerWrappers.wrap(serializer)
                } else {
                    return null
                }
            }

            5 -> {
                val inflater = p1 as LayoutInflater

                val rootView = inflater.inflate(R.layout.item_appointment_list_loading, p2 as ViewGroup, false)
                val avatarId = R.id.item_appointment_list_avatar
                // In this loading row the avatar placeholder is only required to be a plain View.
                // Kind 6 inflates a different layout that needs a SquireAvatarView under the same
                // id.
                val avatar = ViewFinder.findChild(rootView, avatarId) as View?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(avatarId)}")
                val titleId = R.id.item_appointment_list_title
                // Title and subtitle are checked for presence but not kept. The loading binding
                // has no slot for them, yet a layout without them still fails here.
                if ((ViewFinder.findChild(rootView, titleId) as MaterialTextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(titleId)}")
                }
                val subtitleId = R.id.item_appointment_list_subtitle
                if ((ViewFinder.findChild(rootView, subtitleId) as MaterialTextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(subtitleId)}")
                }
                // The root itself must be a SquireShimmerLayout. It fills both the root slot and a
                // second shimmer slot of the binding, so both slots refer to one view object.
                val shimmerLayout = rootView as SquireShimmerLayout
                return ItemAppointmentListLoadingBinding(
                    shimmerLayout,
                    avatar,
                    shimmerLayout
                )
            }

            6 -> {
                val inflater = p1 as LayoutInflater

                val rootView = inflater.inflate(R.layout.item_appointment_list_appointment, p2 as ViewGroup, false)
                val avatarId = R.id.item_appointment_list_avatar
                // These are the same three ids as the loading row in kind 5, but with stricter
                // types. A layout whose avatar is not a SquireAvatarView throws ClassCastException
                // here instead of NullPointerException.
                val avatar = ViewFinder.findChild(rootView, avatarId) as SquireAvatarView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(avatarId)}")
                val titleId = R.id.item_appointment_list_title
                val title = ViewFinder.findChild(rootView, titleId) as MaterialTextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(titleId)}")
                val subtitleId = R.id.item_appointment_list_subtitle
                val subtitle = ViewFinder.findChild(rootView, subtitleId) as MaterialTextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(subtitleId)}")
                // The root must be a ConstraintLayout. Title and subtitle share a type, so
                // swapping them would compile but bind the wrong views.
                return ItemAppointmentListAppointmentBinding(
                    rootView as ConstraintLayout,
                    avatar,
                    title,
                    subtitle
                )
            }

            /* Binds the item_search_text layout */
            7 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_search_text, p2 as ViewGroup, false)
                val id = R.id.tr_item_search_recent_title
                // The title must be a MaterialTextView. The binding holds only the FrameLayout
                // root and this title.
                val tvTitle = ViewFinder.findChild(rootView, id) as MaterialTextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
                return ItemSearchTextBinding(
                    rootView as FrameLayout,
                    tvTitle
                )
            }


            /* Binds the item_search_item_with_icon layout */
            8 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_search_item_with_icon, p2 as ViewGroup, false)
                // R.id.icon is an id shared with kinds 10 and 14, where it must be an ImageView.
                // In this layout the same id must resolve to an AvatarWidget, because the cast is
                // decided per layout.
                val id = R.id.icon
                val avatarWidget = ViewFinder.findChild(rootView, id) as AvatarWidget?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
                val id2 = R.id.item_search_item_primary_title
                val tvPrimaryTitle = ViewFinder.findChild(rootView, id2) as MaterialTextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id2)}")
                val tvIdSecondaryTitle = R.id.item_search_item_secondary_title
                val tvSecondaryTitle = ViewFinder.findChild(rootView, tvIdSecondaryTitle) as MaterialTextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(tvIdSecondaryTitle)}")
                // The primary and secondary titles are both MaterialTextView, so swapping them
                // would still compile. Their order must follow the constructor exactly.
                return ItemSearchItemWithIconBinding(
                    rootView as LinearLayout,
                    avatarWidget,
                    tvPrimaryTitle,
                    tvSecondaryTitle
                )
            }


            /* Binds the item_search_recent layout */
            9 -> {
                // The layout consists of a single view, with no children looked up by id.
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_search_recent, p2 as ViewGroup, false)
                    ?: throw NullPointerException("rootView")
                // The root is cast to MaterialTextView and serves as both the binding's root and
                // its text field, so the constructor receives the same object twice.
                val textView = rootView as MaterialTextView
                return ItemSearchRecentBinding(
                    textView,
                    textView
                )
            }


            10 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_alert_notification, p2 as ViewGroup, false)
                val id = R.id.icon
                val image = ViewFinder.findChild(rootView, id) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
                val titleId = R.id.alert_notification_title
                val title = ViewFinder.findChild(rootView, titleId) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(titleId)}")
                // The circular progress indicator is required like the icon and title. Any
                // notification row that binds successfully therefore carries all three views.
                val progressId = R.id.alert_notification_progress
                val progress =
                    ViewFinder.findChild(rootView, progressId) as CircularProgressIndicator?
                        ?: throw NullPointerException(
                            "Missing required view with ID: ${
                                rootView.resources.getResourceName(
                                    progressId
                                )
                            }")
                // Constructor order is root, icon, title, then progress.
                return ItemAlertNotificationBinding(
                    rootView as ConstraintLayout,
                    image,
                    title,
                    progress
                )
            }

            // Reducer step for the deep-link flow. It takes the message and the current state and
            // returns whatever withEffect or reduceResult produces.
            11 -> {
                val msg = p1 as DeepLinksHeadless.Msg
                val state = p2 as DeepLinksHeadless.State
                // This when is the value of the branch, so the compiler requires it to cover every
                // Msg subtype. Adding a new message type forces a new case here.
                when (msg) {
                    is DeepLinksHeadless.Msg.InputReceived -> {
                        // The inner when is also used as a value and must be exhaustive over
                        // Input. DeepLinkIntent is the only case handled here.
                        when (val input = msg.input) {
                            is DeepLinksHeadless.Input.DeepLinkIntent -> {
                                // The state passes through unchanged, and the intent is handed to
                                // the ProcessDeepLinkIntent effect for processing.
                                state withEffect DeepLinksHeadless.Effects.ProcessDeepLinkIntent(input.intent)
                            }
                        }
                    }

                    is DeepLinksHeadless.Msg.DeepLinkResultLoaded -> {
                        // A loaded result goes through the shared reduceResult. ShortLinkProcessed
                        // takes this same path when its result is not a ShortLink.
                        DeepLinksHeadless.reduceResult(state, msg.result)
                    }

                    is DeepLinksHeadless.Msg.ShortLinkProcessed -> {
                        // When processing a short link yields another ShortLink, the result is not
                        // reduced. The state is kept and a NotifyOutput effect reports that
                        // processing finished with no data.
                        if (msg.result is DeepLinkResult.ShortLink) {
                            state withEffect DeepLinksHeadless.Effects.NotifyOutput(
                                DeepLinksHeadless.Output.DeepLinkProcessingFinished.WithNoData
                            )
                        } else {
                            // Any other result type is reduced exactly like a freshly loaded one.
                            DeepLinksHeadless.reduceResult(state, msg.result)
                        }
                    }
                }
            }

            12 -> {
                val msg = p1 as PopUpMessagesHeadless.Msg
                val state = p2 as PopUpMessagesHeadless.State
                // Delegates wholly to PopUpMessagesHeadless.reduce. Its argument order is message,
                // then state, matching p1 and p2.
                PopUpMessagesHeadless.reduce(msg, state)
            }

            13 -> {
                val s1 = p1 as Service
                val s2 = p2 as Service
                // The primary key is sortOrder, ascending. The difference is negative when s1
                // comes first: orders 3 and 5 give -2, so s1 sorts before s2. Only the sign of the
                // result matters to a comparator.
                val comparison = s1.sortOrder() - s2.sortOrder()
                // Ties fall back to the display names' compareTo. With both orders equal to 4 and
                // names Beard and Cut, the result is negative, so Beard comes first. Equal orders
                // with equal names give 0.
                return if (comparison == 0) {
                    s1.displayName().compareTo(s2.displayName())
                } else {
                    comparison
                }
            }


            14 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_account_deletion_action_keep_reason, p2 as ViewGroup, false)
                val id = R.id.item_account_deletion_check_check
                // The check text, icon and subtitle are each required. Any one missing throws
                // before the binding is created.
                val checkCheck = ViewFinder.findChild(rootView, id) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
                val imageId = R.id.icon
                val image = ViewFinder.findChild(rootView, imageId) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(imageId)}")
                val id3 = R.id.item_account_deletion_check_subtitle
                val subtitle = ViewFinder.findChild(rootView, id3) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id3)}")
                // Constructor order here is image, check text, subtitle, and the ConstraintLayout
                // root last, unlike most other bindings in this method, which take the root first.
                return ItemAccountDeletionActionKeepReasonBinding(
                    image,
                    checkCheck,
                    subtitle,
                    rootView as ConstraintLayout
                )
            }


            // The largest layout handled here. Nineteen child views plus the FrameLayout root are
            // passed to the binding, and six more children are only checked for presence.
            15 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_appt_reviews_appt_page, p2 as ViewGroup, false)
                val confettiBottomId = R.id.item_appt_reviews_appt_page_animation_confetti_bottom
                // The five confetti views must all be LottieAnimationView. They reach the
                // constructor in the order bottom, center, left, right, top, and that order must
                // match its parameters because they share one type.
                val confettiBottom = ViewFinder.findChild(rootView, confettiBottomId) as LottieAnimationView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(confettiBottomId)}")
                val confettiCenterId = R.id.item_appt_reviews_appt_page_animation_confetti_center
                val confettiCenter = ViewFinder.findChild(rootView, confettiCenterId) as LottieAnimationView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(confettiCenterId)}")
                val confettiLeftId = R.id.item_appt_reviews_appt_page_animation_confetti_left
                val confettiLeft = ViewFinder.findChild(rootView, confettiLeftId) as LottieAnimationView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(confettiLeftId)}")
                val confettiRightId = R.id.item_appt_reviews_appt_page_animation_confetti_right
                val confettiRight = ViewFinder.findChild(rootView, confettiRightId) as LottieAnimationView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(confettiRightId)}")
                val confettiTopId = R.id.item_appt_reviews_appt_page_animation_confetti_top
                val confettiTop = ViewFinder.findChild(rootView, confettiTopId) as LottieAnimationView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(confettiTopId)}")
                val barberNameId = R.id.item_appt_reviews_appt_page_barber_name
                val barberName = ViewFinder.findChild(rootView, barberNameId) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(barberNameId)}")
                val barberNotFoundAvatarId = R.id.item_appt_reviews_appt_page_barber_not_found_avatar
                val barberNotFoundAvatar = ViewFinder.findChild(rootView, barberNotFoundAvatarId) as SquireAvatarView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(barberNotFoundAvatarId)}")
                val barberNotFoundContainerId = R.id.item_appt_reviews_appt_page_barber_not_found_container
                val barberNotFoundContainer = ViewFinder.findChild(rootView, barberNotFoundContainerId) as ConstraintLayout?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(barberNotFoundContainerId)}")
                val barberNotFoundPhotoId = R.id.item_appt_reviews_appt_page_barber_not_found_photo
                val barberNotFoundPhoto = ViewFinder.findChild(rootView, barberNotFoundPhotoId) as SquireAvatarView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(barberNotFoundPhotoId)}")
                val barberNotFoundPhotoBgId = R.id.item_appt_reviews_appt_page_barber_not_found_photo_bg
                // Presence-only check. The background image behind the not-found photo is verified
                // but not passed on.
                if ((ViewFinder.findChild(rootView, barberNotFoundPhotoBgId) as ImageView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(barberNotFoundPhotoBgId)}")
                }
                val buttonSaveId = R.id.item_appt_reviews_appt_page_button_save
                val buttonSave = ViewFinder.findChild(rootView, buttonSaveId) as PrimaryButton?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(buttonSaveId)}")
                val dayOfWeekId = R.id.item_appt_reviews_appt_page_day_of_week
                val dayOfWeek = ViewFinder.findChild(rootView, dayOfWeekId) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(dayOfWeekId)}")
                val notRebookAvatarId = R.id.item_appt_reviews_appt_page_not_rebook_avatar
                val notRebookAvatar = ViewFinder.findChild(rootView, notRebookAvatarId) as SquireAvatarView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(notRebookAvatarId)}")
                val notRebookBgId = R.id.item_appt_reviews_appt_page_not_rebook_bg
                val notRebookBg = ViewFinder.findChild(rootView, notRebookBgId) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(notRebookBgId)}")
                val notRebookTextId = R.id.item_appt_reviews_appt_page_not_rebook_text
                // The not-rebook text and the space below are both required but not kept in the
                // binding.
                if ((ViewFinder.findChild(rootView, notRebookTextId) as TextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(notRebookTextId)}")
                }
                val notRebookSpaceId = R.id.item_appt_reviews_appt_page_not_rebook_space
                if ((ViewFinder.findChild(rootView, notRebookSpaceId) as Space?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(notRebookSpaceId)}")
                }
                val rebookContainerId = R.id.item_appt_reviews_appt_page_rebook_container
                val rebookContainer = ViewFinder.findChild(rootView, rebookContainerId) as ConstraintLayout?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(rebookContainerId)}")
                val rebookScrollViewId = R.id.item_appt_reviews_appt_page_rebook_nestedScrollView
                // Cast to ScrollView, so the layout element under this id must be ScrollView or a
                // subclass of it.
                val rebookScrollView = ViewFinder.findChild(rootView, rebookScrollViewId) as ScrollView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(rebookScrollViewId)}")
                val rebookPhotoId = R.id.item_appt_reviews_appt_page_rebook_photo
                val rebookPhoto = ViewFinder.findChild(rootView, rebookPhotoId) as SquireAvatarView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(rebookPhotoId)}")
                val rebookPhotoBgId = R.id.item_appt_reviews_appt_page_rebook_photo_bg
                if ((ViewFinder.findChild(rootView, rebookPhotoBgId) as ImageView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(rebookPhotoBgId)}")
                }
                val rejectButtonId = R.id.item_appt_reviews_appt_page_reject_button
                // The reject and rebook buttons are both MaterialButton and are passed next to
                // each other, reject first. Swapping them would compile without error.
                val rejectButton = ViewFinder.findChild(rootView, rejectButtonId) as MaterialButton?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(rejectButtonId)}")
                val rebookButtonId = R.id.item_appt_reviews_appt_page_rebook_button
                val rebookButton = ViewFinder.findChild(rootView, rebookButtonId) as MaterialButton?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(rebookButtonId)}")
                val reviewId = R.id.item_appt_reviews_appt_page_review
                // The review input must be a SquireMultilineInput. Its sibling review text is
                // checked only as a TextView and is not kept.
                val review = ViewFinder.findChild(rootView, reviewId) as SquireMultilineInput?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(reviewId)}")
                val reviewTextId = R.id.item_appt_reviews_appt_page_review_text
                if ((ViewFinder.findChild(rootView, reviewTextId) as TextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(reviewTextId)}")
                }
                val spaceId = R.id.item_appt_reviews_appt_page_space
                if ((ViewFinder.findChild(rootView, spaceId) as Space?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(spaceId)}")
                }
                // Arguments start with the root, then follow the lookup order above, skipping the
                // six presence-only views.
                return ItemApptReviewsApptPageBinding(
                    rootView as FrameLayout,
                    confettiBottom,
                    confettiCenter,
                    confettiLeft,
                    confettiRight,
                    confettiTop,
                    barberName,
                    barberNotFoundAvatar,
                    barberNotFoundContainer,
                    barberNotFoundPhoto,
                    buttonSave,
                    dayOfWeek,
                    notRebookAvatar,
                    notRebookBg,
                    rebookContainer,
                    rebookScrollView,
                    rebookPhoto,
                    rejectButton,
                    rebookButton,
                    review
                )
            }
            16 -> {
                // Binds the instagram info cell: an icon image and a logo area.
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_booking_choose_barber_instagram_info_cell, p2 as ViewGroup, false)
                val instagramIconId = R.id.item_booking_choose_barber_instagram_info_cell_instagram_icon
                val instagramIcon = ViewFinder.findChild(rootView, instagramIconId) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(instagramIconId)}")
                val logoId = R.id.item_booking_choose_barber_instagram_info_cell_logo
                // The logo slot is typed as a shimmer layout rather than an image view.
                val logo = ViewFinder.findChild(rootView, logoId) as SquireShimmerLayout?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(logoId)}")
                return ItemBookingChooseBarberInstagramInfoCellBinding(
                    rootView as ConstraintLayout,
                    instagramIcon,
                    logo
                )
            }

            17 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_booking_choose_barber_cell, p2 as ViewGroup, false)
                // R.id.avatar is shared with kinds 18, 19 and 20, and each layout expects a
                // different class: SquireAvatarView here, plain View in the loading rows,
                // ImageView in kind 19.
                val avatarId = R.id.avatar
                val avatar = ViewFinder.findChild(rootView, avatarId) as SquireAvatarView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(avatarId)}")
                val chevronId = R.id.item_booking_choose_barber_cell_chevron
                val chevron = ViewFinder.findChild(rootView, chevronId) as ImageButton?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(chevronId)}")
                val nameId = R.id.item_booking_choose_barber_cell_name
                val name = ViewFinder.findChild(rootView, nameId) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(nameId)}")
                val separatorId = R.id.item_booking_choose_barber_cell_separator
                val separator = ViewFinder.findChild(rootView, separatorId) as View?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(separatorId)}")
                val universalIconId = R.id.item_booking_choose_barber_cell_universal_icon
                val universalIcon = ViewFinder.findChild(rootView, universalIconId) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(universalIconId)}")
                // The root is cast to MaterialCardView once and used twice in the constructor, as
                // the first and seventh arguments, so both slots hold the same card.
                val cardView = rootView as MaterialCardView
                val priceAndDurationId = R.id.item_booking_choose_barber_cell_price_and_duration
                val priceAndDuration = ViewFinder.findChild(rootView, priceAndDurationId) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(priceAndDurationId)}")
                return ItemBookingChooseBarberCellBinding(
                    cardView,
                    avatar,
                    chevron,
                    name,
                    separator,
                    universalIcon,
                    cardView,
                    priceAndDuration
                )
            }


            18 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_booking_choose_barber_any_loading, p2 as ViewGroup, false)
                val id = R.id.avatar
                val avatar = ViewFinder.findChild(rootView, id) as View?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
                val nameLoadingId = R.id.item_booking_choose_barber_cell_name_loading
                if ((ViewFinder.findChild(rootView, nameLoadingId) as TextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(nameLoadingId)}")
                }
                val priceAndTimeLoadingId = R.id.item_booking_choose_barber_cell_price_and_time_loading
                if ((ViewFinder.findChild(rootView, priceAndTimeLoadingId) as TextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(priceAndTimeLoadingId)}")
                }
                // shimmer_layout is looked up as a child here, unlike kinds 5 and 25, where the
                // root itself is the shimmer layout.
                val shimmerId = R.id.shimmer_layout
                val shimmer = ViewFinder.findChild(rootView, shimmerId) as SquireShimmerLayout?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(shimmerId)}")
                val timeLoadingId = R.id.item_booking_choose_barber_cell_time_loading
                if ((ViewFinder.findChild(rootView, timeLoadingId) as TextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(timeLoadingId)}")
                }
                val titleLoadingId = R.id.item_booking_choose_barber_cell_title_loading
                if ((ViewFinder.findChild(rootView, titleLoadingId) as TextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(titleLoadingId)}")
                }
                // Avatar comes first and the FrameLayout root second. The four loading text
                // placeholders above were only checked, not kept.
                return ItemBookingChooseBarberAnyLoadingBinding(
                    avatar,
                    rootView as FrameLayout,
                    shimmer
                )
            }

            19 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_booking_choose_barber_any, p2 as ViewGroup, false)
                val avatarId = R.id.avatar
                // All three children are checked but none is kept. The binding exposes only the
                // card, passed twice.
                if ((ViewFinder.findChild(rootView, avatarId) as ImageView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(avatarId)}")
                }
                val nameId = R.id.item_booking_choose_barber_cell_name
                if ((ViewFinder.findChild(rootView, nameId) as TextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(nameId)}")
                }
                // The root must be a MaterialCardView, cast before the last check so that a wrong
                // root type fails first.
                val cardView = rootView as MaterialCardView
                val priceAndDurationId = R.id.item_booking_choose_barber_cell_price_and_duration
                if ((ViewFinder.findChild(rootView, priceAndDurationId) as TextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(priceAndDurationId)}")
                }
                return ItemBookingChooseBarberAnyBinding(
                    cardView,
                    cardView
                )
            }


            20 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_booking_choose_barber_cell_loading, p2 as ViewGroup, false)
                val id = R.id.avatar
                val avatar = ViewFinder.findChild(rootView, id) as View?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
                val nameId = R.id.item_booking_choose_barber_cell_name
                if ((ViewFinder.findChild(rootView, nameId) as TextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(nameId)}")
                }
                // The separator is kept here, as it is in the loaded cell of kind 17.
                val separatorId = R.id.item_booking_choose_barber_cell_separator
                val separator = ViewFinder.findChild(rootView, separatorId) as View?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(separatorId)}")
                val shimmerId = R.id.shimmer_layout
                val shimmer = ViewFinder.findChild(rootView, shimmerId) as SquireShimmerLayout?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(shimmerId)}")
                val timeLoadingId = R.id.item_booking_choose_barber_cell_time_loading
                if ((ViewFinder.findChild(rootView, timeLoadingId) as TextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(timeLoadingId)}")
                }
                val titleLoadingId = R.id.item_booking_choose_barber_cell_title_loading
                if ((ViewFinder.findChild(rootView, titleLoadingId) as TextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(titleLoadingId)}")
                }
                // Order is root, avatar, separator, shimmer.
                return ItemBookingChooseBarberCellLoadingBinding(
                    rootView as FrameLayout,
                    avatar,
                    separator,
                    shimmer
                )
            }

            21 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_booking_about_location_photo_cell, p2 as ViewGroup, false)
                // The photo and its shimmer are found through the same ids kind 16 uses, so this
                // layout must declare children under those ids.
                val photoId = R.id.item_booking_choose_barber_instagram_info_cell_instagram_icon
                val photo = ViewFinder.findChild(rootView, photoId) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(photoId)}")
                val shimmerId = R.id.item_booking_choose_barber_instagram_info_cell_logo
                val shimmer = ViewFinder.findChild(rootView, shimmerId) as SquireShimmerLayout?
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(shimmerId)}")
                return ItemBookingAboutLocationPhotoCellBinding(
                    rootView as ConstraintLayout,
                    photo,
                    shimmer
                )
            }

            22 -> {
                // Casting to FrameLayout at inflation makes a wrong root type fail before any
                // child lookup. The typed root still supplies resources for the error message.
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_booking_about_location_map, p2 as ViewGroup, false) as FrameLayout
                val id = R.id.map_fragment
                // The map area must be a FragmentContainerView. The binding only holds the
                // container, and nothing in this branch adds a fragment to it.
                val mapMap = (ViewFinder.findChild(rootView, id) as FragmentContainerView?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
                return ItemBookingAboutLocationMapBinding(
                    rootView,
                    mapMap
                )
            }

            23 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_booking_choose_location_loading, p2 as ViewGroup, false)
                val shimmerId = R.id.shimmer_layout
                val shimmer = (ViewFinder.findChild(rootView, shimmerId) as SquireShimmerLayout?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(shimmerId)}")
                val descriptionId = R.id.item_booking_choose_location_cell_description
                // The description, three titles and the dot are checked but dropped. The loading
                // binding keeps separator, root and shimmer, in that order.
                if ((ViewFinder.findChild(rootView, descriptionId) as MaterialTextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(descriptionId)}")
                }
                val primaryTitleId = R.id.item_booking_choose_location_cell_primary_title
                if ((ViewFinder.findChild(rootView, primaryTitleId) as MaterialTextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(primaryTitleId)}")
                }
                val secondaryTitleId = R.id.item_booking_choose_location_cell_secondary_title
                if ((ViewFinder.findChild(rootView, secondaryTitleId) as MaterialTextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(secondaryTitleId)}")
                }
                val servicesTitleId = R.id.item_booking_choose_location_cell_services_or_menu_items_title
                if ((ViewFinder.findChild(rootView, servicesTitleId) as MaterialTextView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(servicesTitleId)}")
                }
                val dotId = R.id.item_booking_choose_location_dot
                if ((ViewFinder.findChild(rootView, dotId) as AppCompatImageView?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(dotId)}")
                }
                val separatorId = R.id.item_booking_choose_location_separator
                val separator = (ViewFinder.findChild(rootView, separatorId) as View?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(separatorId)}")
                return ItemBookingChooseLocationLoadingBinding(
                    separator,
                    rootView as FrameLayout,
                    shimmer
                )
            }

            24 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_booking_choose_location_nearby_search, p2 as ViewGroup, false)
                val nearbyButtonId = R.id.item_booking_choose_location_nearby_search_cell_nearby
                val nearbyButton = (ViewFinder.findChild(rootView, nearbyButtonId) as OutlineButton?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(nearbyButtonId)}")
                val nearbyLoadingId = R.id.item_booking_choose_location_nearby_search_cell_nearby_loading
                val nearbyLoading = (ViewFinder.findChild(rootView, nearbyLoadingId) as SquireShimmerLayout?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(nearbyLoadingId)}")
                // Two button and shimmer pairs follow. The constructor takes them interleaved as
                // nearby button, nearby shimmer, North America button, North America shimmer.
                val northAmericaButtonId = R.id.item_booking_choose_location_nearby_search_cell_north_america
                val northAmericaButton = (ViewFinder.findChild(rootView, northAmericaButtonId) as OutlineButton?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(northAmericaButtonId)}")
                val northAmericaLoadingId = R.id.item_booking_choose_location_nearby_search_cell_nearby_loading_north_america
                val northAmericaLoading = (ViewFinder.findChild(rootView, northAmericaLoadingId) as SquireShimmerLayout?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(northAmericaLoadingId)}")
                return ItemBookingChooseLocationNearbySearchBinding(
                    rootView as LinearLayout,
                    nearbyButton,
                    nearbyLoading,
                    northAmericaButton,
                    northAmericaLoading
                )
            }

            25 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_booking_choose_location_map_loading, p2 as ViewGroup, false)
                val id = R.id.map_container
                if ((ViewFinder.findChild(rootView, id) as FrameLayout?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
                }
                // As in kind 5, the root is the shimmer layout and fills both binding slots. The
                // map container is only checked for presence.
                val shimmerLayout = rootView as SquireShimmerLayout
                return ItemBookingChooseLocationMapLoadingBinding(
                    shimmerLayout,
                    shimmerLayout
                )
            }

            26 -> {
                // Same shape as kind 22 but for the choose-location map layout. map_fragment must
                // again be a FragmentContainerView inside a FrameLayout root.
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_booking_choose_location_map, p2 as ViewGroup, false) as FrameLayout
                val id = R.id.map_fragment
                val mapMap = (ViewFinder.findChild(rootView, id) as FragmentContainerView?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
                return ItemBookingChooseLocationMapBinding(
                    rootView,
                    mapMap
                )
            }
            27 -> {
                val rootView = (p1 as LayoutInflater).inflate(R.layout.item_booking_choose_location, p2 as ViewGroup, false)
                val chevronId = R.id.item_booking_choose_location_cell_chevron
                val chevron = (ViewFinder.findChild(rootView, chevronId) as ImageButton?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(chevronId)}")
                val descriptionId = R.id.item_booking_choose_location_cell_description
                val description = (ViewFinder.findChild(rootView, descriptionId) as MaterialTextView?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(descriptionId)}")
                val primaryTitleId = R.id.item_booking_choose_location_cell_primary_title
                val primaryTitle = (ViewFinder.findChild(rootView, primaryTitleId) as MaterialTextView?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(primaryTitleId)}")
                val secondaryTitleId = R.id.item_booking_choose_location_cell_secondary_title
                val secondaryTitle = (ViewFinder.findChild(rootView, secondaryTitleId) as MaterialTextView?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(secondaryTitleId)}")
                val titleSeparatorId = R.id.item_booking_choose_location_cell_secondary_title_separator
                val titleSeparator = (ViewFinder.findChild(rootView, titleSeparatorId) as TextView?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(titleSeparatorId)}")
                val titleSeparatorLayoutId = R.id.item_booking_choose_location_cell_secondary_title_separator_layout
                // The separator's layout wrapper is required but not kept. Only the separator text
                // view reaches the binding.
                if ((ViewFinder.findChild(rootView, titleSeparatorLayoutId) as LinearLayout?) == null) {
                    throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(titleSeparatorLayoutId)}")
                }
                val servicesTitleId = R.id.item_booking_choose_location_cell_services_or_menu_items_title
                val servicesTitle = (ViewFinder.findChild(rootView, servicesTitleId) as MaterialTextView?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(servicesTitleId)}")
                val dotId = R.id.item_booking_choose_location_dot
                val dot = (ViewFinder.findChild(rootView, dotId) as AppCompatImageView?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(dotId)}")
                val separatorId = R.id.item_booking_choose_location_separator
                val separator = (ViewFinder.findChild(rootView, separatorId) as View?)
                    ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(separatorId)}")
                // Nine arguments, root first. Description, primary, secondary and services titles
                // are all MaterialTextView, so their order must follow the constructor exactly.
                return ItemBookingChooseLocationBinding(
                    rootView as ConstraintLayout,
                    chevron,
                    description,
                    primaryTitle,
                    secondaryTitle,
                    titleSeparator,
                    servicesTitle,
                    dot,
                    separator
                )
            }

            28 -> {
                // Simulates a click on the day's date through onDateClicked and reads the
                // resulting calendar. The reduced state is not returned; only its calendar is
                // used.
                val calendarDate = BookingChooseTimeSelection.onDateClicked(p1 as BookingChooseTimeSelection.State, (p2 as DayInfo).date()).state.calendar
                // If the simulated click leaves no selected date, the result is false whatever the
                // day's type.
                if (calendarDate.selectedDate != null) {
                    // This when over DayInfo subtypes must be exhaustive. Group-appointment days
                    // always give false. Single-appointment days give true if any of their times
                    // is available: times [unavailable, available] give true, and an empty list
                    // gives false.
                    when (val dayInfo = p2) {
                        is DayInfo.GroupAppointmentDayInfo -> false
                        is DayInfo.SingleAppointmentDayInfo -> dayInfo.appointmentInfo.times.value.any { it.isAvailable }
                    }
                } else {
                    false
                }
            }

            else -> {
                // Fallback for every kind above 28 or below 0. It runs the same simulated click as
                // kind 28 but returns true whenever a date ends up selected, without looking at
                // the day's type or its availability.
                val calendarDate = BookingChooseTimeSelection.onDateClicked(p1 as BookingChooseTimeSelection.State, (p2 as DayInfo).date()).state.calendar
                calendarDate.selectedDate != null
            }
        }
    }
}
