package com.privovik.features.permissions

import androidx.fragment.app.Fragment

/**
 * Asks for the permission its args name.
 */
class PermissionsFragment : Fragment()
