/*
 * Renders the account details screen from an AccountDetails.State and turns user taps into view
 * model dispatch calls. render does nothing until the state carries customer data. Once data is
 * present, it switches the name fields between viewing and editing, picks the avatar source,
 * toggles the upload spinner and formats the email and phone rows. onViewCreated wires each
 * control to a dispatch call and hides the helper labels. It also sends a resumed event whenever
 * the parent back stack changes while this screen is visible. Insets are set up separately, with
 * the confirm button treated differently from the screen root.
 */
package com.privovik.squire.screens.account.details

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.privovik.common.insets.BottomInsetConfig
import com.privovik.common.insets.InsetsConfig
import com.privovik.common.insets.PersistentInsetType
import com.privovik.common.insets.TopInsetConfig
import com.privovik.common.insets.addPaddingEdgeToEdge
import com.privovik.common.insets.applyInsets
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.fragments.FragmentAnimation
import com.privovik.common.presentation.viewmodel.viewModel
import com.privovik.common.utils.context
import com.privovik.common.utils.hideKeyboard
import com.privovik.common.utils.setEnabledRecursively
import com.privovik.common.utils.viewBinding
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentAccountDetailsBinding
import com.privovik.squire.screens.account.details.AccountDetails.State.NameEditMode
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.utils.bindText
import com.google.i18n.phonenumbers.PhoneNumberUtil
import toothpick.config.Module

class AccountDetailsFragment : EffektFragment<AccountDetails.State, AccountDetails.Msg, AccountDetails.Deps>(R.layout.fragment_account_details) {

    override val animation: FragmentAnimation = FragmentAnimation.Modal

    /**
     * Bound through requireView(), so it may only be read after the view has been created.
     */
    val binding: FragmentAccountDetailsBinding by viewBinding { FragmentAccountDetailsBinding.bind(requireView()) }

    override val viewModel: AccountDetailsViewModel by viewModel()

    override fun getModules(): Array<Module> {
        return arrayOf(
            AccountDetailsModule()
        )
    }

    override fun render(state: AccountDetails.State) {
        // A state whose data is null returns here and leaves every view exactly as last rendered.
        val customer = state.data
            ?: return
        val nameEditMode = state.mode

        when (nameEditMode) {
            NameEditMode.View,
            NameEditMode.EditOk -> {
                with(binding) {
                    // In View and EditOk the keyboard is hidden and both fields lose focus, which
                    // ends any typing.
                    binding.context.hideKeyboard(root)

                    etFirstName.clearFocus()
                    etLastName.clearFocus()
                    // Only View rewrites the fields from the customer, turning null names into
                    // empty strings. In EditOk the names the user typed stay on screen, rather
                    // than reverting to the stored ones.
                    when (nameEditMode) {
                        NameEditMode.View -> {
                            etFirstName.bindText(Text.PlainText(customer.name.firstName.orEmpty()))
                            etLastName.bindText(Text.PlainText(customer.name.lastName.orEmpty()))
                        }

                        NameEditMode.Edit,
                        NameEditMode.EditOk -> {
                        }
                    }

                    btnEditOk.isVisible = false
                    btnEdit.isVisible = true
                }
            }
            NameEditMode.Edit -> {
                with(binding) {
                    // Focus moves to the first name only if neither field already holds it.
                    // Repeated Edit renders therefore leave the cursor in the last name field if
                    // the user is there.
                    if (!etFirstName.hasFocus() && !etLastName.hasFocus()) {
                        etFirstName.requestFocus()
                    }
                    btnEditOk.isVisible = true
                    btnEdit.isVisible = false
                }
            }
        }

        with(binding.ivAvatar) {
            // A freshly picked avatar is shown while it uploads, otherwise the stored photo
            val uri = when (val avatarState = state.avatarState) {
                is AccountDetails.State.AvatarUploadingState.Idle -> null
                is AccountDetails.State.AvatarUploadingState.Uploading -> avatarState.uri
            }
            // A URI from an upload in progress takes precedence over squireImage's URI. For
            // example, Idle with a squireImage loads squireImage.uri. A null avatarUrl is passed
            // as an empty string.
            this.state = (
                SquireAvatarView.State.Load(
                    url = customer.name.avatarUrl.orEmpty(),
                    uri = uri ?: customer.squireImage?.uri
                )
            )
        }
        binding.progressBar.isVisible = state.avatarState is AccountDetails.State.AvatarUploadingState.Uploading

        binding.tvAccountName.bindText(customer.email?.let { Text.PlainText(it) })
        // The number is formatted in national style by libphonenumber, and a missing number hands
        // null to bindText.
        binding.tvPhoneNumber.bindText(
            customer.phoneNumber?.let {
                Text.PlainText(
                    PhoneNumberUtil.getInstance().format(it, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                )
            }
        )

        // EditOk disables the whole view tree, fields and buttons alike, so nothing can be edited
        // or confirmed again in that mode. View and Edit enable the tree again.
        binding.root.setEnabledRecursively(
            when (nameEditMode) {
                NameEditMode.View,
                NameEditMode.Edit -> true
                NameEditMode.EditOk -> false
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            btnArrowBack.setOnClickListener {
                viewModel.dispatchBack()
            }

            btnChangeAvatar.setOnClickListener {
                viewModel.dispatchAvatarClicked()
            }

            tvAccountNameHelper.setOnClickListener {
                viewModel.dispatchAccountNameHelperClicked()
            }

            clAccountName.setOnClickListener {
                viewModel.dispatchAccountNameClicked()
            }

            tvLastNameHelper.setOnClickListener {
                viewModel.dispatchLastNameHelperClicked()
            }

            clPhoneNumber.setOnClickListener {
                viewModel.dispatchPhoneNumberClicked()
            }

            btnEditOk.setOnClickListener {
                // Sends the current text of both fields, with null text sent as an empty string.
                viewModel.dispatchEditOkClicked(
                    firstName = etFirstName.text?.toString().orEmpty(),
                    lastName = etLastName.text?.toString().orEmpty()
                )
            }

            btnEdit.setOnClickListener {
                viewModel.dispatchEditClicked()
            }

            // All four helper labels start hidden, although click listeners are still attached to
            // two of them above.
            binding.tvAccountNameHelper.isVisible = false
            binding.tvPhoneNumberHelper.isVisible = false
            binding.tvLastNameHelper.isVisible = false
            binding.tvFirstNameHelper.isVisible = false

            // The listener runs on every back stack change in the parent manager. The isVisible
            // check sends the resumed message only while this screen is showing, for example after
            // a screen above it is popped.
            parentFragmentManager.addOnBackStackChangedListener {
                if (isVisible) {
                    viewModel.dispatchViewResumed()
                }
            }
        }
    }

    override fun applyInsetsToViews() {
        with(binding) {
            // The root takes the default top inset and is given a lambda returning isAdded, while
            // the confirm button's lambda below returns true.
            profileRoot.applyInsets(
                InsetsConfig(top = TopInsetConfig.Default)
            ) { isAdded }
            btnEdit.addPaddingEdgeToEdge()
            // The confirm button gets a bottom margin and moves by translation as the keyboard
            // animates, which keeps it above the keyboard.
            btnEditOk.applyInsets(
                InsetsConfig(
                    bottom = BottomInsetConfig(
                        PersistentInsetType.Margin,
                        BottomInsetConfig.ImeInsetType.AnimateWithTranslate
                    )
                )
            ) { true }
        }
    }

    companion object
}
