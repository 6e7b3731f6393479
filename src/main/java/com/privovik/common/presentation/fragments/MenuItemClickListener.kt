/*
 * Runs the toolbar item's own action on every click and returns true, which marks the click as
 * handled.
 */
package com.privovik.common.presentation.fragments

import android.view.MenuItem

class MenuItemClickListener(
    private val menuItem: CollapsingToolbarFragment.MenuItem,
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(appMenuItem: MenuItem): Boolean {
        menuItem.action()
        return true
    }
}
