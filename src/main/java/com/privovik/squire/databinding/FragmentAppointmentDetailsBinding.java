// Generated-style view binding for res/layout/fragment_appointment_details.xml.
package com.privovik.squire.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.privovik.squire.R;
import com.privovik.squireui.images.SquireAvatarView;
import com.privovik.squireui.indicators.ProcessingIndicator;
import com.privovik.squireui.rows.RowInput;
import com.privovik.squireui.rows.RowPayment;

/**
 * Holds typed references to the appointment details views. All lookups happen in the constructor,
 * and none of them is checked.
 */
public final class FragmentAppointmentDetailsBinding implements ViewBinding {
    /**
     * The top view, which must be a FrameLayout for bind to work.
     */
    private final FrameLayout rootView;
    /**
     * There are two ProcessingIndicator views: this one for the appointments and loadingPromo for
     * the promo section.
     */
    public final ProcessingIndicator loadingAppts;
    public final NestedScrollView contentView;
    public final FrameLayout headerLayout;
    public final ImageView header;
    /**
     * A plain View, kept only so it can be shown, hidden or styled.
     */
    public final View headerOverlay;
    public final TextView shopName;
    /**
     * The name stands as in the layout. It is matched by its id, R.id.cancelped.
     */
    public final TextView cancelped;
    public final TextView address;
    public final ImageView iconLocation;
    public final TextView preOrderInfo;
    public final LinearLayout ratingLayout;
    public final LinearLayout ratingDetails;
    public final TextView ratingText;
    public final SquireAvatarView imageStaff;
    /**
     * The five star images are separate fields, so code that sets a rating must handle each star
     * on its own.
     */
    public final ImageView ratingStar1;
    public final ImageView ratingStar2;
    public final ImageView ratingStar3;
    public final ImageView ratingStar4;
    public final ImageView ratingStar5;
    public final LinearLayout listAppts;
    /**
     * Many price rows share the RowInput type and differ only by their ids.
     */
    public final RowInput previousPrice;
    public final RowInput textMoneyTaxesInfo;
    public final LinearLayout layoutBreakdown;
    public final RowInput textMoneyServiceFeeInfo;
    public final RowInput itemPromoApplied;
    public final RowInput itemDiscount;
    public final RowInput cardAppliedPromoCode;
    public final TextView addPromoLayout;
    public final ProcessingIndicator loadingPromo;
    public final RowInput totalPaid;
    public final RowInput puntaTotalPrice;
    /**
     * Gift card and credit payments use the RowPayment type and sit in separate fields.
     */
    public final RowPayment cardPaymentGiftCard;
    public final RowPayment cardPaymentCredit;
    public final TextView referralCard;
    /**
     * Reschedule, rebook and cancel are three distinct Buttons. cancelButton further down is an
     * ImageButton with an id of its own.
     */
    public final Button rescheduleApptButton;
    public final Button rebookApptButton;
    public final Button cancelApptButton;
    public final ImageButton cancelButton;

    /**
     * Every lookup uses findViewById on rootView with no null check. A view missing from the
     * layout leaves its field null instead of failing the bind, so callers must allow for that.
     */
    private FragmentAppointmentDetailsBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // findViewById can also match rootView itself, if the root carries the same id.
        this.loadingAppts = rootView.findViewById(R.id.loading_appts);
        this.contentView = rootView.findViewById(R.id.content_view);
        this.headerLayout = rootView.findViewById(R.id.header_layout);
        this.header = rootView.findViewById(R.id.header);
        this.headerOverlay = rootView.findViewById(R.id.header_overlay);
        this.shopName = rootView.findViewById(R.id.shop_name);
        this.cancelped = rootView.findViewById(R.id.cancelped);
        this.address = rootView.findViewById(R.id.address);
        this.iconLocation = rootView.findViewById(R.id.icon_location);
        this.preOrderInfo = rootView.findViewById(R.id.pre_order_info);
        this.ratingLayout = rootView.findViewById(R.id.rating_layout);
        this.ratingDetails = rootView.findViewById(R.id.rating_details);
        this.ratingText = rootView.findViewById(R.id.rating_text);
        this.imageStaff = rootView.findViewById(R.id.image_staff);
        this.ratingStar1 = rootView.findViewById(R.id.rating_star1);
        this.ratingStar2 = rootView.findViewById(R.id.rating_star2);
        this.ratingStar3 = rootView.findViewById(R.id.rating_star3);
        this.ratingStar4 = rootView.findViewById(R.id.rating_star4);
        this.ratingStar5 = rootView.findViewById(R.id.rating_star5);
        // listAppts is a container, and the rows placed inside it are not part of this binding.
        this.listAppts = rootView.findViewById(R.id.list_appts);
        this.previousPrice = rootView.findViewById(R.id.previous_price);
        this.textMoneyTaxesInfo = rootView.findViewById(R.id.text_money_taxes_info);
        this.layoutBreakdown = rootView.findViewById(R.id.layout_breakdown);
        this.textMoneyServiceFeeInfo = rootView.findViewById(R.id.text_money_service_fee_info);
        this.itemPromoApplied = rootView.findViewById(R.id.item_promo_applied);
        this.itemDiscount = rootView.findViewById(R.id.item_discount);
        this.cardAppliedPromoCode = rootView.findViewById(R.id.card_applied_promo_code);
        this.addPromoLayout = rootView.findViewById(R.id.add_promo_layout);
        this.loadingPromo = rootView.findViewById(R.id.loading_promo);
        this.totalPaid = rootView.findViewById(R.id.total_paid);
        this.puntaTotalPrice = rootView.findViewById(R.id.punta_total_price);
        this.cardPaymentGiftCard = rootView.findViewById(R.id.card_payment_gift_card);
        this.cardPaymentCredit = rootView.findViewById(R.id.card_payment_credit);
        this.referralCard = rootView.findViewById(R.id.referral_card);
        this.rescheduleApptButton = rootView.findViewById(R.id.reschedule_appt_button);
        this.rebookApptButton = rootView.findViewById(R.id.rebook_appt_button);
        this.cancelApptButton = rootView.findViewById(R.id.cancel_appt_button);
        // This is the last lookup. After it, the constructor has filled all thirty-eight view
        // fields, some of which may be null.
        this.cancelButton = rootView.findViewById(R.id.cancel_button);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The only way to get an instance. It wraps a root that has already been inflated elsewhere.
     */
    public static FragmentAppointmentDetailsBinding bind(View rootView) {
        // Only a null root is rejected here. A root that is not a FrameLayout fails at the cast
        // below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FragmentAppointmentDetailsBinding((FrameLayout) rootView);
    }
}
