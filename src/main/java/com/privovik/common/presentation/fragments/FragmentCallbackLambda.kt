/*
 * Holds four one-argument callbacks in one class, chosen by caseIndex, and captured is the object
 * each case needs. Cases 0 and 1 pass a launch wrapper for a headless-features or nested-fragment
 * host delegate to F_2.c(owner).b, but only when owner is non-null. Case 2 rebuilds a collapsing
 * toolbar's menu from a list of items. Any other index shows a Text error through the fragment's
 * global error manager.
 */
package com.privovik.common.presentation.fragments

import android.view.MenuItem
import androidx.lifecycle.E_2
import androidx.lifecycle.F_2
import com.privovik.resources.Text
import com.privovik.squireui.indicators.ProcessingIndicator

class FragmentCallbackLambda(
    private val captured: Any,
    private val caseIndex: Int,
) : kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit> {

    override fun invoke(owner: kotlin.Any?) {
        when (caseIndex) {
            0 -> {
                (owner as E_2?)?.let { fragmentLifecycle ->
                    F_2.c(fragmentLifecycle).b(HeadlessFeaturesHostDelegateLaunch(captured as HeadlessFeaturesHostDelegate))
                }
            }
            1 -> {
                (owner as E_2?)?.let { fragmentLifecycle ->
                    F_2.c(fragmentLifecycle).b(NestedFragmentHostLaunch(captured as NestedFragmentHostDelegate))
                }
            }
            2 -> {
                val menuItems = owner as List<CollapsingToolbarFragment.MenuItem>
                val collapsingToolbarFragment = captured as CollapsingToolbarFragment<*, *, *>
                val toolbar = collapsingToolbarFragment.toolbar()
                // With no toolbar the list is ignored. Otherwise the menu is cleared first, so
                // calling this again with a new list replaces the items rather than appending to
                // them.
                toolbar?.let { definedToolbar ->
                    definedToolbar.menu.clear()

                    menuItems.forEach { menuItem ->
                        val appMenuItem = definedToolbar.menu.add(null)
                        when (menuItem) {
                            is CollapsingToolbarFragment.MenuItem.Icon -> {
                                appMenuItem.setIcon(menuItem.image.resolve(collapsingToolbarFragment.requireContext()))
                            }
                            is CollapsingToolbarFragment.MenuItem.Title -> {
                                appMenuItem.setTitle(menuItem.text.resolve(collapsingToolbarFragment.requireContext()))
                            }
                            is CollapsingToolbarFragment.MenuItem.Progress -> {
                                val progressView = collapsingToolbarFragment.getLayoutInflater().inflate(
                                    2131558718,
                                    null,
                                    false,
                                ) as ProcessingIndicator

                                // The indicator is put in its loading state before it becomes the
                                // action view, so a Progress item shows it in place of an icon or
                                // title.
                                progressView.setLoading(true)

                                appMenuItem.setActionView(progressView)
                            }
                        }
                        appMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                        appMenuItem.setOnMenuItemClickListener(MenuItemClickListener(menuItem))
                    }

                    // Throws if a toolbar exists but the collapsing toolbar view does not.
                    val collapsingToolbar = collapsingToolbarFragment.collapsingToolbarView()!!
                    collapsingToolbar.root.addOnLayoutChangeListener(ApplyCollapsedTitleAvailableWidthListener(collapsingToolbarFragment))
                }
            }
            else -> {
                val text = owner as Text
                val effektFragment = captured as EffektFragment<*, *, *>
                // The callback passed along is EffektFragmentLambda's default branch, which exits
                // the router only while the scope holder has a scope.
                effektFragment.globalErrorManager.showError(text, EffektFragmentLambda(effektFragment, 4))
            }
        }
    }
}
