// Generated-style view binding for res/layout/layout_engage_campaign_loading.xml.
package com.privovik.squire.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.privovik.squire.R;

/**
 * Binding for a loading layout made of shimmer sections and a placeholder view. It has only bind
 * and no inflate, so callers must inflate or include the layout themselves.
 */
public final class LayoutEngageCampaignLoadingBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ShimmerFrameLayout dateTimeShimmer;
    public final LinearLayout loadingContainer;
    public final ShimmerFrameLayout offerImageShimmer;
    public final View offerPlaceholder;
    public final ShimmerFrameLayout subtitleShimmer;

    /**
     * There is no loadingContainer parameter: the constructor sets that field to the root, so
     * loadingContainer and getRoot return the same LinearLayout.
     */
    private LayoutEngageCampaignLoadingBinding(LinearLayout rootView, ShimmerFrameLayout dateTimeShimmer,
            ShimmerFrameLayout offerImageShimmer, View offerPlaceholder, ShimmerFrameLayout subtitleShimmer) {
        this.rootView = rootView;
        this.dateTimeShimmer = dateTimeShimmer;
        this.loadingContainer = rootView;
        this.offerImageShimmer = offerImageShimmer;
        this.offerPlaceholder = offerPlaceholder;
        this.subtitleShimmer = subtitleShimmer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up three shimmer layouts and a plain placeholder view by id. The root is then cast to
     * LinearLayout, which also becomes loadingContainer.
     */
    public static LayoutEngageCampaignLoadingBinding bind(View rootView) {
        ShimmerFrameLayout dateTimeShimmer = ViewBindings.findChildViewById(rootView, R.id.date_time_shimmer);
        ShimmerFrameLayout offerImageShimmer = ViewBindings.findChildViewById(rootView, R.id.offer_image_shimmer);
        View offerPlaceholder = ViewBindings.findChildViewById(rootView, R.id.offer_placeholder);
        ShimmerFrameLayout subtitleShimmer = ViewBindings.findChildViewById(rootView, R.id.subtitle_shimmer);
        // All four children are required. A missing one fails the bind, so the returned fields are
        // never null.
        if (dateTimeShimmer == null || offerImageShimmer == null || offerPlaceholder == null || subtitleShimmer == null) {
            throw new NullPointerException("Missing required view in layout_engage_campaign_loading");
        }
        return new LayoutEngageCampaignLoadingBinding((LinearLayout) rootView, dateTimeShimmer, offerImageShimmer,
                offerPlaceholder, subtitleShimmer);
    }
}
