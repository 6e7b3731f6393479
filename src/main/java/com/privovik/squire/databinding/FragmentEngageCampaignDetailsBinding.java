// Generated-style view binding for res/layout/fragment_engage_campaign_details.xml; its root is the
// sheet, the scrim's first child.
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
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Binding for a campaign details sheet: fifteen plain views plus a nested loading binding.
 */
public final class FragmentEngageCampaignDetailsBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final Button applyButton;
    public final TextView applyHintText;
    public final ImageView backgroundImage;
    public final ImageButton closeViewElevated;
    public final ImageButton closeViewFlat;
    public final LinearLayout container;
    public final NestedScrollView contentScrollView;
    public final Button copyLinkButton;
    public final TextView descriptionText;
    public final TextView expirationText;
    public final LayoutEngageCampaignLoadingBinding loadingLayout;
    public final ImageView logoImage;
    public final LinearLayout offerContainer;
    public final ImageView offerImage;
    public final TextView offerText;
    public final TextView titleText;

    /**
     * Reads views by position, indexes 0 to 14, in the same order as the ids array in bind. Index
     * 15 is not read here because bind passes it in already wrapped as loadingLayout.
     */
    private FragmentEngageCampaignDetailsBinding(FrameLayout rootView, View[] views, LayoutEngageCampaignLoadingBinding loadingLayout) {
        this.rootView = rootView;
        this.applyButton = (Button) views[0];
        this.applyHintText = (TextView) views[1];
        this.backgroundImage = (ImageView) views[2];
        this.closeViewElevated = (ImageButton) views[3];
        this.closeViewFlat = (ImageButton) views[4];
        this.container = (LinearLayout) views[5];
        this.contentScrollView = (NestedScrollView) views[6];
        this.copyLinkButton = (Button) views[7];
        this.descriptionText = (TextView) views[8];
        this.expirationText = (TextView) views[9];
        this.logoImage = (ImageView) views[10];
        this.offerContainer = (LinearLayout) views[11];
        this.offerImage = (ImageView) views[12];
        this.offerText = (TextView) views[13];
        this.titleText = (TextView) views[14];
        this.loadingLayout = loadingLayout;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Sixteen ids: one per plain view field, with loading_layout last. Keep this order in step
     * with the constructor's indexes.
     */
    public static FragmentEngageCampaignDetailsBinding bind(View rootView) {
        int[] ids = {R.id.apply_button, R.id.apply_hint_text, R.id.background_image, R.id.close_view_elevated,
                R.id.close_view_flat, R.id.container, R.id.content_scroll_view, R.id.copy_link_button,
                R.id.description_text, R.id.expiration_text, R.id.logo_image, R.id.offer_container, R.id.offer_image,
                R.id.offer_text, R.id.title_text, R.id.loading_layout};
        View[] views = new View[ids.length];
        // Fails on the first absent id in array order and reports its resource name. For example,
        // a missing offer_image is the one reported even if title_text is also absent.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // loading_layout is bound as its own binding from views[15] before the constructor runs,
        // so that nested bind can throw before the outer object exists.
        return new FragmentEngageCampaignDetailsBinding((FrameLayout) rootView, views,
                LayoutEngageCampaignLoadingBinding.bind(views[15]));
    }
}
