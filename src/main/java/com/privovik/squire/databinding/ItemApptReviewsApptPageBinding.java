// Generated-style view binding for res/layout/item_appt_reviews_appt_page.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;
import com.privovik.squireui.images.SquireAvatarView;

/**
 * Holds typed references to the sixteen child views of one review page, so callers do not look
 * them up again; instances come only from inflate or bind, because the constructor is private.
 */
public final class ItemApptReviewsApptPageBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final LinearLayout ratingLayout;
    public final SquireAvatarView barberAvatar;
    public final SquireAvatarView shopAvatar;
    public final TextView title;
    public final TextView apptDate;
    public final ImageView star1;
    public final ImageView star2;
    public final ImageView star3;
    public final ImageView star4;
    public final ImageView star5;
    public final TextView ratedGroup;
    public final LinearLayout textReviewLayout;
    public final SquireAvatarView textReviewBarberAvatar;
    public final SquireAvatarView textReviewShopAvatar;
    public final EditText textReviewInput;
    public final Button submitButton;

    /**
     * Takes the views in the same order as the id array in bind, so index i here must name the
     * same widget as ids[i] there; reordering one list without the other puts views in the wrong
     * fields or fails a cast with ClassCastException.
     */
    private ItemApptReviewsApptPageBinding(FrameLayout rootView, View[] views) {
        this.rootView = rootView;
        this.ratingLayout = (LinearLayout) views[0];
        this.barberAvatar = (SquireAvatarView) views[1];
        this.shopAvatar = (SquireAvatarView) views[2];
        this.title = (TextView) views[3];
        this.apptDate = (TextView) views[4];
        this.star1 = (ImageView) views[5];
        this.star2 = (ImageView) views[6];
        this.star3 = (ImageView) views[7];
        this.star4 = (ImageView) views[8];
        this.star5 = (ImageView) views[9];
        this.ratedGroup = (TextView) views[10];
        this.textReviewLayout = (LinearLayout) views[11];
        this.textReviewBarberAvatar = (SquireAvatarView) views[12];
        this.textReviewShopAvatar = (SquireAvatarView) views[13];
        this.textReviewInput = (EditText) views[14];
        this.submitButton = (Button) views[15];
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ItemApptReviewsApptPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root;
        // attaching is left false and done below, so the root is attached at most once.
        View root = inflater.inflate(R.layout.item_appt_reviews_appt_page, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemApptReviewsApptPageBinding bind(View rootView) {
        // The order here fixes each view's index in views; for example, R.id.star_3 lands at index
        // 7 and becomes star3.
        int[] ids = {
                R.id.rating_layout,
                R.id.barber_avatar,
                R.id.shop_avatar,
                R.id.title,
                R.id.appt_date,
                R.id.star_1,
                R.id.star_2,
                R.id.star_3,
                R.id.star_4,
                R.id.star_5,
                R.id.rated_group,
                R.id.text_review_layout,
                R.id.text_review_barber_avatar,
                R.id.text_review_shop_avatar,
                R.id.text_review_input,
                R.id.submit_button};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Returns null when no view below rootView carries this id.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // Binding stops at the first missing id, and the message uses the full resource
                // name from getResources rather than the bare integer.
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // The root itself must be a FrameLayout, or this cast throws ClassCastException.
        return new ItemApptReviewsApptPageBinding((FrameLayout) rootView, views);
    }
}
