/*
 * Puts the dialog's content into a bottom sheet that ensureContainerAndBehavior builds once: a
 * FrameLayout root holds a CoordinatorLayout, and inside it a full-size view takes outside touches
 * and a sheet FrameLayout carries the behavior. Each setContentView overload puts the content into
 * the sheet and makes the root the dialog's content view. The dialog cancels when an outside tap
 * is allowed by cancelable and canceledOnTouchOutside, or when the behavior reports the hidden
 * state; setCancelable also sets the behavior's hideable flag.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.material;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;

/**
 * Dialog whose content sits in a bottom sheet, after material's BottomSheetDialog: a coordinator
 * fills the window, holding a view that takes touches outside the sheet and the sheet itself.
 */
public class MaterialBottomSheetDialog extends AppCompatDialog {

    /**
     * Copied to the behavior's hideable flag when the behavior is created and on each
     * setCancelable call.
     */
    protected boolean cancelable = true;
    protected boolean canceledOnTouchOutside = true;

    @Nullable
    private FrameLayout container;
    @Nullable
    private CoordinatorLayout coordinator;
    @Nullable
    private FrameLayout bottomSheet;
    @Nullable
    private MaterialBottomSheetBehavior<FrameLayout> behavior;

    /**
     * Cancels the dialog once its sheet is hidden.
     */
    protected final MaterialBottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new MaterialBottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == MaterialBottomSheetBehavior.STATE_HIDDEN) {
                        cancel();
                    }
                }
            };

    public MaterialBottomSheetDialog(@NonNull Context context) {
        // The theme is resolved before super runs, and the title bar is turned off.
        super(context, getThemeResId(context));
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private static int getThemeResId(@NonNull Context context) {
        TypedValue outValue = new TypedValue();
        // Uses the theme named by the bottomSheetDialogTheme attribute, else the material light
        // bottom sheet dialog style.
        if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
            return outValue.resourceId;
        }
        return R.style.Theme_Design_Light_BottomSheetDialog;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Fills the window, so the outside-touch view covers the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(wrapInBottomSheet(layoutResID, null, null));
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(wrapInBottomSheet(0, view, null));
    }

    @Override
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        super.setContentView(wrapInBottomSheet(0, view, params));
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
        // Before the behavior exists, ensureContainerAndBehavior applies this value when it
        // creates it.
        if (behavior != null) {
            behavior.setHideable(cancelable);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Turning this on also makes the dialog cancelable; turning it off leaves cancelable as it
        // is, and the behavior's hideable flag does not change.
        if (cancel) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
    }

    /**
     * Brings a hidden sheet up once the dialog shows.
     */
    protected void onShown() {
        MaterialBottomSheetBehavior<FrameLayout> behavior = getBehavior();
        // Before the sheet is laid out, setState only stores the state, and the first layout
        // places the sheet expanded.
        if (behavior.getState() == MaterialBottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(MaterialBottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @NonNull
    public MaterialBottomSheetBehavior<FrameLayout> getBehavior() {
        // The sheet and behavior are built on the first call.
        ensureContainerAndBehavior();
        return behavior;
    }

    @NonNull
    protected MaterialBottomSheetBehavior<FrameLayout> createBehavior(@NonNull FrameLayout bottomSheet) {
        return new MaterialBottomSheetBehavior<>();
    }

    /**
     * The dialog's root, holding the coordinator and the sheet.
     */
    @Nullable
    protected FrameLayout getBottomSheetLayout() {
        return ensureContainerAndBehavior();
    }

    private FrameLayout ensureContainerAndBehavior() {
        // Built once; later calls return the same root.
        if (container == null) {
            Context context = getContext();
            container = new FrameLayout(context);
            container.setId(R.id.container);
            container.setFitsSystemWindows(true);

            coordinator = new CoordinatorLayout(context);
            coordinator.setId(R.id.coordinator);
            coordinator.setFitsSystemWindows(true);
            container.addView(coordinator, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            View touchOutside = new View(context);
            touchOutside.setId(R.id.touch_outside);
            touchOutside.setFocusable(false);
            touchOutside.setSoundEffectsEnabled(false);
            touchOutside.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            // Tapping outside cancels only while the dialog is showing and both flags allow it.
            touchOutside.setOnClickListener(v -> {
                if (cancelable && canceledOnTouchOutside && isShowing()) {
                    cancel();
                }
            });
            // Added before the sheet, so the sheet lies above it and takes touches on itself
            // first.
            coordinator.addView(touchOutside, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            bottomSheet = new FrameLayout(context);
            bottomSheet.setId(R.id.design_bottom_sheet);
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Top gravity puts the sheet at the top, and the behavior then offsets it down by
            // parentHeight minus the state's offset.
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            behavior = createBehavior(bottomSheet);
            params.setBehavior(behavior);
            coordinator.addView(bottomSheet, params);

            // Hiding the sheet now cancels the dialog, and whether the user can drag it away
            // follows cancelable.
            behavior.callbacks.add(bottomSheetCallback);
            behavior.setHideable(cancelable);
        }
        return container;
    }

    private View wrapInBottomSheet(int layoutResId, @Nullable View view, @Nullable ViewGroup.LayoutParams params) {
        FrameLayout root = getBottomSheetLayout();
        // A layout id is used only when no view is given; it is inflated with the coordinator as
        // parent but not attached.
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, coordinator, false);
        }
        // Any earlier content is replaced.
        bottomSheet.removeAllViews();
        if (params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }
        return root;
    }
}
