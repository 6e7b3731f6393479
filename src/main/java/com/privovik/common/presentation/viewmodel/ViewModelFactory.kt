package com.privovik.common.presentation.viewmodel

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import com.privovik.common.presentation.fragments.EffektFragment
import toothpick.Scope
import toothpick.config.Module

/**
 * Gets view models from the owner's scope. Each one gets a subscope of its own where its
 * SavedStateHandle is bound, so an @Inject constructor can take it.
 */
class ViewModelFactory(
    private val scope: Scope,
    owner: SavedStateRegistryOwner,
) : AbstractSavedStateViewModelFactory(owner, null) {

    /**
     * The handle names the subscope, so each view model gets its own, and its config runs only
     * when that subscope is first opened.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        scope.openSubScope(handle) {
            // Lets an @Inject constructor take this view model's SavedStateHandle.
            it.installModules(Module().apply { bind(SavedStateHandle::class.java).toInstance(handle) })
        }.getInstance(modelClass)
}

/**
 * The fragment's view model, made from its scope the first time it is read.
 */
inline fun <reified VM : ViewModel> EffektFragment<*, *, *>.viewModel(): Lazy<VM> =
    lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this, ViewModelFactory(scope(), this))[VM::class.java] }
