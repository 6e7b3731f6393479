// Generated-style view binding for res/layout/fragment_account_details.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;
import com.privovik.squireui.buttons.PrimaryButton;
import com.privovik.squireui.images.SquireAvatarView;

/**
 * Holds typed references to the seventeen views of the account details screen, all found once when
 * the binding is built.
 */
public final class FragmentAccountDetailsBinding implements ViewBinding {
    /**
     * The layout's top view, which must be a FrameLayout.
     */
    private final FrameLayout rootView;
    public final ImageButton btnArrowBack;
    public final TextView btnChangeAvatar;
    /**
     * Two separate PrimaryButton views with their own ids. Both are required, even when the screen
     * shows only one at a time.
     */
    public final PrimaryButton btnEdit;
    public final PrimaryButton btnEditOk;
    public final ConstraintLayout clAccountName;
    public final ConstraintLayout clPhoneNumber;
    /**
     * The name inputs are required as well. A layout that lacks either of them cannot be bound.
     */
    public final EditText etFirstName;
    public final EditText etLastName;
    public final SquireAvatarView ivAvatar;
    public final LinearLayout profileRoot;
    public final ProgressBar progressBar;
    public final TextView tvAccountName;
    public final TextView tvAccountNameHelper;
    public final TextView tvFirstNameHelper;
    public final TextView tvLastNameHelper;
    public final TextView tvPhoneNumber;
    public final TextView tvPhoneNumberHelper;

    /**
     * Private, so instances come only from bind, after every view has been checked.
     */
    private FragmentAccountDetailsBinding(FrameLayout rootView, ImageButton btnArrowBack, TextView btnChangeAvatar,
            PrimaryButton btnEdit, PrimaryButton btnEditOk, ConstraintLayout clAccountName, ConstraintLayout clPhoneNumber,
            EditText etFirstName, EditText etLastName, SquireAvatarView ivAvatar, LinearLayout profileRoot, ProgressBar
            progressBar, TextView tvAccountName, TextView tvAccountNameHelper, TextView tvFirstNameHelper, TextView
            tvLastNameHelper, TextView tvPhoneNumber, TextView tvPhoneNumberHelper) {
        this.rootView = rootView;
        this.btnArrowBack = btnArrowBack;
        this.btnChangeAvatar = btnChangeAvatar;
        this.btnEdit = btnEdit;
        this.btnEditOk = btnEditOk;
        this.clAccountName = clAccountName;
        this.clPhoneNumber = clPhoneNumber;
        this.etFirstName = etFirstName;
        this.etLastName = etLastName;
        this.ivAvatar = ivAvatar;
        this.profileRoot = profileRoot;
        this.progressBar = progressBar;
        this.tvAccountName = tvAccountName;
        this.tvAccountNameHelper = tvAccountNameHelper;
        this.tvFirstNameHelper = tvFirstNameHelper;
        this.tvLastNameHelper = tvLastNameHelper;
        this.tvPhoneNumber = tvPhoneNumber;
        this.tvPhoneNumberHelper = tvPhoneNumberHelper;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it.
     */
    public static FragmentAccountDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean
            attachToParent) {
        // parent is passed so that the root gets layout params suited to it. false keeps it
        // detached here, and attaching is left to the branch below.
        View root = inflater.inflate(R.layout.fragment_account_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding works on the detached root too, because the views are searched inside root, not
        // inside parent.
        return bind(root);
    }

    /**
     * Looks up each view by its id inside rootView, then fails as a whole if any one of them is
     * absent. It never returns a binding with null fields.
     */
    public static FragmentAccountDetailsBinding bind(View rootView) {
        // findChildViewById searches the views below rootView and returns null for an id it does
        // not find.
        ImageButton btnArrowBack = ViewBindings.findChildViewById(rootView, R.id.btn_arrow_back);
        TextView btnChangeAvatar = ViewBindings.findChildViewById(rootView, R.id.btn_change_avatar);
        PrimaryButton btnEdit = ViewBindings.findChildViewById(rootView, R.id.btn_edit);
        PrimaryButton btnEditOk = ViewBindings.findChildViewById(rootView, R.id.btn_edit_ok);
        ConstraintLayout clAccountName = ViewBindings.findChildViewById(rootView, R.id.cl_account_name);
        ConstraintLayout clPhoneNumber = ViewBindings.findChildViewById(rootView, R.id.cl_phone_number);
        EditText etFirstName = ViewBindings.findChildViewById(rootView, R.id.et_first_name);
        EditText etLastName = ViewBindings.findChildViewById(rootView, R.id.et_last_name);
        SquireAvatarView ivAvatar = ViewBindings.findChildViewById(rootView, R.id.iv_avatar);
        // profileRoot is an inner LinearLayout, distinct from the FrameLayout root that the
        // binding returns.
        LinearLayout profileRoot = ViewBindings.findChildViewById(rootView, R.id.profile_root);
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
        TextView tvAccountName = ViewBindings.findChildViewById(rootView, R.id.tv_account_name);
        TextView tvAccountNameHelper = ViewBindings.findChildViewById(rootView, R.id.tv_account_name_helper);
        TextView tvFirstNameHelper = ViewBindings.findChildViewById(rootView, R.id.tv_first_name_helper);
        TextView tvLastNameHelper = ViewBindings.findChildViewById(rootView, R.id.tv_last_name_helper);
        TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, R.id.tv_phone_number);
        TextView tvPhoneNumberHelper = ViewBindings.findChildViewById(rootView, R.id.tv_phone_number_helper);
        // All seventeen lookups run before this check, so a single missing view still costs the
        // full search.
        if (btnArrowBack == null || btnChangeAvatar == null || btnEdit == null || btnEditOk == null || clAccountName
                == null || clPhoneNumber == null || etFirstName == null || etLastName == null || ivAvatar == null ||
                profileRoot == null || progressBar == null || tvAccountName == null || tvAccountNameHelper == null ||
                tvFirstNameHelper == null || tvLastNameHelper == null || tvPhoneNumber == null || tvPhoneNumberHelper ==
                null) {
            // The message names the layout only. Finding which id is missing means checking the
            // layout against the list above.
            throw new NullPointerException("Missing required view in fragment_account_details");
        }
        // The cast throws ClassCastException if the layout's top view is not a FrameLayout.
        return new FragmentAccountDetailsBinding((FrameLayout) rootView, btnArrowBack, btnChangeAvatar, btnEdit,
                btnEditOk, clAccountName, clPhoneNumber, etFirstName, etLastName, ivAvatar, profileRoot, progressBar,
                tvAccountName, tvAccountNameHelper, tvFirstNameHelper, tvLastNameHelper, tvPhoneNumber,
                tvPhoneNumberHelper);
    }
}
