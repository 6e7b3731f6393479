package com.privovik.features.permissions

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.squire.screens.permissions.FlagshipPermission

/**
 * Asks for the permission its args name. Once the customer answers, the screen that opened it
 * hears Finish through the PermissionsListener its scope holds, and this one leaves.
 */
class PermissionsFragment : Fragment() {

    private val permission: FlagshipPermission by FragmentArgumentDelegate()

    /**
     * Registered as the fragment is built, because registerForActivityResult must be called before
     * the fragment is created.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        (requireParentFragment() as EffektFragment<*, *, *>).scope().getInstance(Permissions.PermissionsListener::class.java)
            .onPermissionsOutput(Permissions.Output.Finish)
        // Leaves only after the listener has been told.
        parentFragmentManager.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request is made only the first time; after recreation the answer comes back through
        // the same registration, so the customer is not asked twice.
        if (savedInstanceState == null) permissionRequest.launch(permission.manifestName)
    }
}
