// Generated-style view binding for res/layout/fragment_bottom_sheet_wrapper.xml.
package com.privovik.common.presentation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.common.presentation.R;
import com.privovik.common.presentation.fragments.bottom_sheet.views.BottomSheetLinearLayout;

/**
 * Holds the inflated sheet wrapper: the BottomSheetLinearLayout root and its header, main and
 * footer frames, looked up by id once in bind.
 */
public final class FragmentBottomSheetWrapperBinding implements ViewBinding {
    private final BottomSheetLinearLayout rootView;
    public final FrameLayout bottomSheetFooter;
    public final FrameLayout bottomSheetHeader;
    public final FrameLayout bottomSheetMain;

    private FragmentBottomSheetWrapperBinding(BottomSheetLinearLayout rootView, FrameLayout bottomSheetFooter,
            FrameLayout bottomSheetHeader, FrameLayout bottomSheetMain) {
        this.rootView = rootView;
        this.bottomSheetFooter = bottomSheetFooter;
        this.bottomSheetHeader = bottomSheetHeader;
        this.bottomSheetMain = bottomSheetMain;
    }

    @Override
    public BottomSheetLinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so bind works on the layout's own root; with attachToParent the
     * root is added to parent afterwards, which needs parent to be non-null.
     */
    public static FragmentBottomSheetWrapperBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_bottom_sheet_wrapper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBottomSheetWrapperBinding bind(View rootView) {
        // Searches the root's descendants by id; all three frames must be present.
        FrameLayout footer = ViewBindings.findChildViewById(rootView, R.id.bottom_sheet_footer);
        FrameLayout header = ViewBindings.findChildViewById(rootView, R.id.bottom_sheet_header);
        FrameLayout main = ViewBindings.findChildViewById(rootView, R.id.bottom_sheet_main);
        // Any missing frame fails the whole bind with a NullPointerException rather than leaving a
        // null field.
        if (footer == null || header == null || main == null) {
            throw new NullPointerException("Missing required view in fragment_bottom_sheet_wrapper");
        }
        // The cast expects the layout's root to be a BottomSheetLinearLayout; any other root type
        // throws ClassCastException.
        return new FragmentBottomSheetWrapperBinding((BottomSheetLinearLayout) rootView, footer, header, main);
    }
}
