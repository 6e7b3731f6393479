package com.privovik.common.presentation.fragments.flow

import androidx.annotation.LayoutRes
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.privovik.common.presentation.fragments.EffektFragment
import toothpick.config.Module

/**
 * A screen that shows a flow of screens inside itself. Its scope holds a Cicerone of its own, so
 * the screens opened in it navigate with the flow's router, and its navigator is set while it is
 * resumed. Back with nothing under it in the flow leaves the flow through the router of the scope
 * it opened under. Subclasses that add modules keep super's.
 */
abstract class FlowContainerFragment<State, Msg, Deps>(@LayoutRes layoutRes: Int) :
    EffektFragment<State, Msg, Deps>(layoutRes) {

    /**
     * Built on the first resume, when the activity and view exist, and reused on later resumes of
     * this instance.
     */
    private val navigator by lazy(LazyThreadSafetyMode.NONE) { createNavigator() }

    /**
     * The view the flow's screens go into: the root view unless a subclass says otherwise.
     */
    open fun getContainerId(): Int = requireView().id

    /**
     * Screens go into childFragmentManager, so the flow's back stack lives inside this fragment.
     */
    open fun createNavigator(): Navigator = object : AppNavigator(requireActivity(), getContainerId(), childFragmentManager) {
        // Runs when back finds no screen under the current one in the flow; it exits through the
        // router scopeProvider() gives instead of finishing the activity.
        override fun activityBack() = scopeProvider().getInstance(Router::class.java).exit()
    }

    /**
     * Each scope gets a new Cicerone, so one flow's router never drives another flow's screens.
     */
    override fun getModules(): Array<Module> = super.getModules() + Module().apply {
        val cicerone = Cicerone.create()
        bind(Router::class.java).toInstance(cicerone.router)
        bind(NavigatorHolder::class.java).toInstance(cicerone.getNavigatorHolder())
    }

    override fun onResume() {
        super.onResume()
        // Cicerone holds commands sent while no navigator is set and applies them once this runs.
        scope().getInstance(NavigatorHolder::class.java).setNavigator(navigator)
    }

    override fun onPause() {
        // Removed before super.onPause, so no command reaches a pausing fragment manager.
        scope().getInstance(NavigatorHolder::class.java).removeNavigator()
        super.onPause()
    }
}
