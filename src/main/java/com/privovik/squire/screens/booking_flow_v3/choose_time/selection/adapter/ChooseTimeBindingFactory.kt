/*
 * Builds one of many unrelated results from a pair of untyped arguments, with the integer type
 * fixed at construction choosing the branch on every call. Most branches take a LayoutInflater and
 * a parent ViewGroup, inflate a layout without attaching it, and wrap the root and its required
 * child views in a view-binding object. A few branches do something else: one only checks its
 * argument types, one configures an HttpURLConnection from a StripeRequest, and the rest hand a
 * Composer to composable helpers. The only state is the type, so one instance always takes the
 * same branch. Callers must pass argument types that match that branch, because each branch casts
 * them up front and a mismatch throws.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.compose.runtime.Composer
import androidx.compose.runtime.q_2
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout

import com.privovik.squire.R
import com.privovik.squire.databinding.ItemBarberAdditionalAppointmentBinding
import com.privovik.squire.databinding.ItemBarberMoreAppointmentsBinding
import com.privovik.squire.databinding.ItemBarberPrimaryAppointmentBinding
import com.privovik.squire.databinding.ItemBarberVideoTextBinding
import com.privovik.squire.databinding.ItemBookingChooseTimeCalendarBinding
import com.privovik.squire.databinding.ItemBookingChooseTimeCalendarLoadingBinding
import com.privovik.squire.databinding.ItemBookingChooseTimeListBinding
import com.privovik.squire.databinding.ItemBookingChooseTimeTimesItemButtonBinding
import com.privovik.squire.databinding.ItemBookingChooseTimeTimesItemLoadingBinding
import com.privovik.squire.databinding.ItemBookingChooseTimeTimesItemWorkingBinding
import com.privovik.squire.databinding.ItemBookingThankYouAddToCalendarBinding
import com.privovik.squire.databinding.ItemBookingThankYouBarberAndMainServiceBinding
import com.privovik.squire.databinding.ItemBookingThankYouPaymentMethodBinding
import com.privovik.squire.databinding.ItemBookingThankYouTaxesAndFeesBinding
import com.privovik.squire.databinding.ItemBookingThankYouTipChangeBinding
import com.privovik.squire.databinding.ItemBookingThankYouVerifyPhoneBinding
import com.privovik.squire.databinding.ItemBookingThankYouWaitingListInfoBinding
import com.privovik.squire.databinding.ItemHomeBarberBlockedDescriptionBinding
import com.privovik.squire.databinding.ItemHomeBarberWorkShowcaseBinding
import com.privovik.squire.databinding.ItemShopLocationBinding
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget
import com.privovik.squire.widgets.BackgroundExoPlayerView
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.databinding.ComponentItemLeftRightTextsBinding
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.indicators.SquireShimmerLayout
import com.privovik.squireui.widgets.CardBorderLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.i18n.phonenumbers.Phonenumber
import com.stripe.android.core.networking.StripeRequest
import com.stripe.android.link.ui.G_2
import com.stripe.android.link.ui.t_2

import java.net.HttpURLConnection

import functions.BindingFunction

import views.ViewFinder

/**
 * Implements BindingFunction, so callers reach every branch through invoke with two Any? values.
 * The type property is public and immutable, and it is the only state. Two instances built with
 * the same type behave the same.
 */
class ChooseTimeBindingFactory(val type: Int) : BindingFunction {

    // The first argument is ignored.
    constructor(ignored: Int, type: Int) : this(type)

    /**
     * Returns the value of the chosen branch as Any. Callers cast it back to the binding class or
     * other type they expect for their type code. Casts happen inside each branch, so a wrong
     * argument fails only once that branch runs, with a ClassCastException or a
     * NullPointerException for null.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        // Type codes 0 through 28 have their own branches. Any other value, including negatives
        // and anything above 28, falls through to the else branch and is treated as a Composer
        // call.
        return when (type) {
            // Builds the calendar binding by hand instead of calling a generated inflate method,
            // so the root can be checked and cast explicitly.
            0 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // Passing false keeps the new view detached while the parent still supplies layout
                // params, which is what a list item adapter needs before it adds the view itself.
                // The elvis turns a null from inflate into a NullPointerException labelled
                // rootView before the cast. If the layout's root is not a
                // BookingChooseTimeCalendarWidget, the cast throws instead.
                val root = (p1.inflate(R.layout.item_booking_choose_time_calendar, p2, false)
                    ?: throw NullPointerException("rootView"))
                        as BookingChooseTimeCalendarWidget
                ItemBookingChooseTimeCalendarBinding(root)
            }

            1 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // Same inflate-then-check pattern as case 0, but the root must be a
                // SquireShimmerLayout.
                val root = (p1.inflate(R.layout.item_booking_choose_time_calendar_loading, p2, false)
                    ?: throw NullPointerException("rootView"))
                        as SquireShimmerLayout
                // The same root object fills both binding fields. The layout's top view is the
                // shimmer container that the binding exposes.
                ItemBookingChooseTimeCalendarLoadingBinding(root, root)
            }

            // Uses the generated static inflate of the list binding. Cases 5 and 7 build this same
            // binding.
            2 -> ItemBookingChooseTimeListBinding.inflate(p1 as LayoutInflater, p2 as ViewGroup)

            // Uses the generated static inflate of the time button binding. Case 4 builds the
            // identical binding.
            3 -> ItemBookingChooseTimeTimesItemButtonBinding.inflate(p1 as LayoutInflater, p2 as ViewGroup)

            // Produces exactly what case 3 produces, so these two codes are interchangeable.
            4 -> ItemBookingChooseTimeTimesItemButtonBinding.inflate(p1 as LayoutInflater, p2 as ViewGroup)

            // Produces the same list binding as cases 2 and 7.
            5 -> ItemBookingChooseTimeListBinding.inflate(p1 as LayoutInflater, p2 as ViewGroup)

            6 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // The root is kept as a plain View with no cast, so any root type the loading
                // layout declares is accepted. Only a null result throws.
                val root = p1.inflate(R.layout.item_booking_choose_time_times_item_loading, p2, false)
                    ?: throw NullPointerException("rootView")
                ItemBookingChooseTimeTimesItemLoadingBinding(root)
            }

            // Produces the same list binding as cases 2 and 5.
            7 -> ItemBookingChooseTimeListBinding.inflate(p1 as LayoutInflater, p2 as ViewGroup)

            8 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // There is no elvis here. A null from inflate fails at the cast to the non-null
                // CardBorderLayout, and so does a root of another type.
                val root = p1.inflate(R.layout.item_booking_choose_time_times_item_working, p2, false)
                        as CardBorderLayout
                // Each required child is looked up under the root and cast to a nullable type. A
                // missing view then reaches the elvis, which throws with the resource name read
                // from the root's Resources. Lookups run in order, so only the first missing view
                // is reported.
                val crossImage = ViewFinder.findChildViewById(root, 2131362240) as LinearLayout?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362240))
                val realLayout = ViewFinder.findChildViewById(root, 2131362585) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362585))
                val titleText = ViewFinder.findChildViewById(root, 2131363255) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363255))
                // The root is passed twice, once as the binding root and once as the card border
                // field, followed by the three children in lookup order.
                ItemBookingChooseTimeTimesItemWorkingBinding(root, root, crossImage, realLayout, titleText)
            }

            9 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // Inflate, null check, then cast to MaterialButton. The button is the layout's
                // root and the binding holds nothing else.
                val root = (p1.inflate(R.layout.item_booking_thank_you_add_to_calendar, p2, false)
                    ?: throw NullPointerException("rootView"))
                        as MaterialButton
                // The button is the binding's only field.
                ItemBookingThankYouAddToCalendarBinding(root)
            }

            10 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // The root stays an untyped View until the binding is built. A missing child is
                // therefore reported before a wrong root type would be.
                val root = p1.inflate(R.layout.item_booking_thank_you_barber_and_main_service, p2, false)
                // The result of this lookup is not stored, but the elvis still makes this child
                // required. A layout without it throws before any binding is created.
                ViewFinder.findChildViewById(root, 2131361986) as FrameLayout?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131361986))
                val icon = ViewFinder.findChildViewById(root, 2131361987) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131361987))
                // This lookup expects a SquireAvatarView, so an ordinary view with this ID fails
                // the cast.
                val textCategory = ViewFinder.findChildViewById(root, 2131362007) as SquireAvatarView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362007))
                val textMainPrimaryService = ViewFinder.findChildViewById(root, 2131362015) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362015))
                val textPrice = ViewFinder.findChildViewById(root, 2131363083) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363083))
                val textServices = ViewFinder.findChildViewById(root, 2131363084) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363084))
                val textViewAll = ViewFinder.findChildViewById(root, 2131363351) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363351))
                // Six views are passed after the root; the child checked on the first lookup is
                // not among them. The cast to ConstraintLayout happens only here, after all
                // children were found.
                ItemBookingThankYouBarberAndMainServiceBinding(root as ConstraintLayout, icon, textCategory, textMainPrimaryService, textPrice, textServices, textViewAll)
            }

            // Uses the generated inflate of the left/right texts component binding from the UI
            // library module.
            11 -> ComponentItemLeftRightTextsBinding.inflate(p1 as LayoutInflater, p2 as ViewGroup)

            12 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // Three required children are looked up below. As in case 10, the root is cast
                // only when the binding is built.
                val root = p1.inflate(R.layout.item_booking_thank_you_payment_method, p2, false)
                val icon = ViewFinder.findChildViewById(root, 2131362585) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362585))
                val textPaymentMethod = ViewFinder.findChildViewById(root, 2131363191) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363191))
                val textTipFirst = ViewFinder.findChildViewById(root, 2131363317) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363317))

                // The root is the last argument in this constructor, while most bindings in this
                // class take it first. Reordering these arguments would mix up the views.
                ItemBookingThankYouPaymentMethodBinding(icon, textPaymentMethod, textTipFirst, root as ConstraintLayout)
            }

            13 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // Six children are required under this root. Each one throws on absence in the
                // same way as case 8.
                val root = p1.inflate(R.layout.item_booking_thank_you_taxes_and_fees, p2, false)
                val icon = ViewFinder.findChildViewById(root, 2131362480) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362480))
                val textPaymentMethod = ViewFinder.findChildViewById(root, 2131362481) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362481))
                val textTax1 = ViewFinder.findChildViewById(root, 2131362482) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362482))
                val textTax2 = ViewFinder.findChildViewById(root, 2131362768) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362768))
                val textTax3 = ViewFinder.findChildViewById(root, 2131362770) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362770))
                // The result is discarded, but the elvis still makes this child required.
                ViewFinder.findChildViewById(root, 2131363250) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363250))
                val textTax4 = ViewFinder.findChildViewById(root, 2131363251) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363251))
                // The root must be a MotionLayout here, not a ConstraintLayout, so a layout whose
                // root type changes would fail at this cast.
                ItemBookingThankYouTaxesAndFeesBinding(root as MotionLayout, icon, textPaymentMethod, textTax1, textTax2, textTax3, textTax4)
            }

            14 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // Five required children follow, and every one of them is passed to the binding.
                val root = p1.inflate(R.layout.item_booking_thank_you_tip_change, p2, false)
                val divTip = ViewFinder.findChildViewById(root, 2131363312) as LinearLayout?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363312))
                val divTipClickable = ViewFinder.findChildViewById(root, 2131363313) as LinearLayout?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363313))
                val textPickTip = ViewFinder.findChildViewById(root, 2131363314) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363314))
                val textTipAmount = ViewFinder.findChildViewById(root, 2131363315) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363315))
                val viewAdd = ViewFinder.findChildViewById(root, 2131363316) as ImageButton?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363316))

                // The arguments follow the order of the lookups above, with the root first.
                ItemBookingThankYouTipChangeBinding(
                    root as ConstraintLayout, divTip, divTipClickable, textPickTip, textTipAmount, viewAdd
                )
            }

            15 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // The verify button must be a PrimaryButton from the UI library, not a plain
                // button.
                val root = p1.inflate(R.layout.item_booking_thank_you_verify_phone, p2, false)
                val verifyButton = ViewFinder.findChildViewById(root, 2131363381) as PrimaryButton?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363381))
                val verifyDescription = ViewFinder.findChildViewById(root, 2131363382) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363382))
                // This child is required by the elvis, though only two children reach the binding.
                ViewFinder.findChildViewById(root, 2131363383) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363383))

                // The root is cast to MaterialCardView only at construction, after all three
                // lookups succeeded.
                ItemBookingThankYouVerifyPhoneBinding(root as MaterialCardView, verifyButton, verifyDescription)
            }

            16 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // Four children are required. Three are typed as TextView and one is left as a
                // plain View.
                val root = p1.inflate(R.layout.item_booking_thank_you_waiting_list_info, p2, false)
                val textDescription = ViewFinder.findChildViewById(root, 2131362013) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362013))
                val textQueueInfo = ViewFinder.findChildViewById(root, 2131362943) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362943))
                val textTitle = ViewFinder.findChildViewById(root, 2131362944) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362944))
                // The cast to plain View accepts any widget with this ID. Only its absence throws.
                val timeIcon = ViewFinder.findChildViewById(root, 2131362945) as View?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362945))

                // The arguments follow the order of the lookups, with the root cast to
                // ConstraintLayout first.
                ItemBookingThankYouWaitingListInfoBinding(
                    root as ConstraintLayout, textDescription, textQueueInfo, textTitle, timeIcon
                )
            }

            17 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // This branch builds a shop location item binding. Five children are looked up and
                // four are kept.
                val root = p1.inflate(R.layout.item_shop_location, p2, false)
                val bookedBy = ViewFinder.findChildViewById(root, 2131363101) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363101))
                val date = ViewFinder.findChildViewById(root, 2131363106) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363106))
                val editButton = ViewFinder.findChildViewById(root, 2131363109) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363109))
                // The stored result is dropped, but a missing view still throws here.
                ViewFinder.findChildViewById(root, 2131363110) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363110))
                val location = ViewFinder.findChildViewById(root, 2131363111) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131363111))

                // The binding takes the root plus the four kept children, in lookup order.
                ItemShopLocationBinding(
                    root as ConstraintLayout, bookedBy, date, editButton, location
                )
            }

            18 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // Four required children; one must be a SquireAvatarView and one a
                // ConstraintLayout.
                val root = p1.inflate(R.layout.item_barber_additional_appointment, p2, false)
                val avatar = ViewFinder.findChildViewById(root, 2131362030) as SquireAvatarView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362030))
                val layoutEmpty = ViewFinder.findChildViewById(root, 2131362031) as ConstraintLayout?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362031))
                val name = ViewFinder.findChildViewById(root, 2131362032) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362032))
                val service = ViewFinder.findChildViewById(root, 2131362033) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362033))
                // The root must be a CardView; all four children are passed in lookup order.
                ItemBarberAdditionalAppointmentBinding(root as CardView, avatar, layoutEmpty, name, service)
            }

            19 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                val root = p1.inflate(R.layout.item_barber_video_text, p2, false)
                val text = ViewFinder.findChildViewById(root, 2131362014) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362014))
                // The video child must be a BackgroundExoPlayerView. Any other view class with
                // this ID fails the cast before the elvis is reached.
                val video = ViewFinder.findChildViewById(root, 2131362035)
                    as BackgroundExoPlayerView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362035))

                // The root is cast to RelativeLayout after both lookups succeed.
                ItemBarberVideoTextBinding(root as RelativeLayout, text, video)
            }

            20 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // Unlike the branches around it, this one checks inflate for null with the
                // rootView message before using the root.
                val root = p1.inflate(R.layout.item_barber_more_appointments, p2, false) ?: throw NullPointerException("rootView")
                val textView = root as TextView
                // The layout is a single TextView, so the same object fills both binding fields.
                ItemBarberMoreAppointmentsBinding(textView, textView)
            }

            21 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // Two required children, both cast to TextView, under a root that must be a
                // ConstraintLayout.
                val root = p1.inflate(R.layout.item_home_barber_blocked_description, p2, false)
                val image = ViewFinder.findChildViewById(root, 2131362045) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362045))
                val text = ViewFinder.findChildViewById(root, 2131362046) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362046))
                // Root first, then the two children in lookup order.
                ItemHomeBarberBlockedDescriptionBinding(root as ConstraintLayout, image, text)
            }

            22 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // Only one child is required. The root itself is expected to be a
                // SquireShimmerLayout.
                val root = p1.inflate(R.layout.item_home_barber_work_showcase, p2, false)
                val image = ViewFinder.findChildViewById(root, 2131362601) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362601))
                // The root appears twice, as the binding root and as its shimmer field, with the
                // image between them.
                ItemHomeBarberWorkShowcaseBinding(root as SquireShimmerLayout, image, root)
            }

            23 -> {
                val p1 = p1 as LayoutInflater
                val p2 = p2 as ViewGroup
                // Eleven children are looked up and ten are kept. Every lookup is required, so the
                // first missing ID stops the branch.
                val root = p1.inflate(R.layout.item_barber_primary_appointment, p2, false)
                val buttonMore = ViewFinder.findChildViewById(root, 2131362019) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362019))
                val image = ViewFinder.findChildViewById(root, 2131362020) as SquireAvatarView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362020))
                val layoutWithAppointment = ViewFinder.findChildViewById(root, 2131362021) as ConstraintLayout?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362021))
                // Not stored, but still required by the elvis.
                ViewFinder.findChildViewById(root, 2131362022) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362022))
                val service = ViewFinder.findChildViewById(root, 2131362023) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362023))
                val serviceDuration = ViewFinder.findChildViewById(root, 2131362024) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362024))
                val under = ViewFinder.findChildViewById(root, 2131362025) as View?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362025))
                val serviceMoreServices = ViewFinder.findChildViewById(root, 2131362026) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362026))
                val past = ViewFinder.findChildViewById(root, 2131362027) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362027))
                val time = ViewFinder.findChildViewById(root, 2131362028) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362028))
                val waitTime = ViewFinder.findChildViewById(root, 2131362029) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(2131362029))

                // Arguments follow the lookup order, skipping the discarded child, with the root
                // cast to CardView first.
                ItemBarberPrimaryAppointmentBinding(
                    root as CardView, buttonMore, image, layoutWithAppointment,
                    service, serviceDuration, under, serviceMoreServices,
                    past, time, waitTime
                )
            }

            // This branch builds nothing. It only enforces the argument types and returns Unit.
            24 -> {
                // A null or non-String first argument throws here.
                p1 as String
                // The nullable target type means a null phone number passes. Only a non-null value
                // of another type throws.
                p2 as Phonenumber.PhoneNumber?
                Unit
            }

            // Copies the settings of a StripeRequest onto an unopened HttpURLConnection and, for
            // POST, writes the body. The connection must not be connected yet, because
            // HttpURLConnection refuses request properties and method changes after connecting.
            25 -> {
                val p1 = p1 as HttpURLConnection
                val p2 = p2 as StripeRequest
                // Both timeouts are taken from fixed constants rather than from the request, so
                // every connection set up here gets the same limits.
                p1.setConnectTimeout(com.stripe.android.core.networking.i_2.a)
                p1.setReadTimeout(com.stripe.android.core.networking.i_2.b)
                // Response caching follows the request's own shouldCache flag.
                p1.setUseCaches(p2.shouldCache)
                // The method's code string becomes the HTTP verb. HttpURLConnection throws
                // ProtocolException for a verb it does not support.
                p1.setRequestMethod(p2.method.code)
                // Every general header is applied in map order. setRequestProperty replaces an
                // earlier value for the same key, so each key ends with one value.
                for (entry in p2.headers.entries) {
                    p1.setRequestProperty(entry.key, entry.value)
                }

                // The body and post-only headers are handled only for POST. Other methods leave
                // the connection unopened for the caller.
                if (StripeRequest.Method.POST == p2.method) {
                    // This must be set before getOutputStream, which would otherwise throw
                    // ProtocolException.
                    p1.setDoOutput(true)
                    // Post headers are applied after the general headers, so a key present in both
                    // ends with the post header's value. For example, a general Content-Type of
                    // text/plain and a post Content-Type of application/json leave
                    // application/json. A null map skips this step.
                    val postHeaders = p2.postHeaders
                    if (postHeaders != null) {
                        for (entry in postHeaders.entries) {
                            p1.setRequestProperty(entry.key, entry.value)
                        }
                    }
                    // getOutputStream connects the request, which is why every property is set
                    // before it. use closes the stream even when writePostBody throws, and the
                    // exception still propagates.
                    p1.getOutputStream().use {
                        p2.writePostBody(it)
                    }
                }
                // The branch returns Unit whether or not a body was written.
                Unit
            }

            // This branch and the three after it share a shape: cast the Composer, cast the Int,
            // then make one call on an imported helper with the Composer and q_2.L(1).
            26 -> {
                val p1 = p1 as Composer
                // A null or non-Int second argument throws at this cast before the helper runs.
                val p2 = p2 as Int
                // The helper's return value becomes invoke's result.
                t_2.b(p1, q_2.L(1))
            }

            27 -> {
                val p1 = p1 as Composer
                val p2 = p2 as Int
                // Same shape as case 26, calling the d member instead of b.
                t_2.d(p1, q_2.L(1))
            }

            28 -> {
                val p1 = p1 as Composer
                val p2 = p2 as Int
                // Same shape as case 26, calling the c member.
                t_2.c(p1, q_2.L(1))
            }

            else -> {
                // This branch is reached by type 29 and by every code not matched above. A caller
                // that passes a LayoutInflater here fails at this cast.
                val p1 = p1 as Composer
                val p2 = p2 as Int
                // Calls b on G_2 rather than t_2, with the same Composer and q_2.L(1) arguments as
                // cases 26 to 28.
                G_2.b(p1, q_2.L(1))
            }
        }
    }
}
