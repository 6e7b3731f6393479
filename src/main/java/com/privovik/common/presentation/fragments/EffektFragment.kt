package com.privovik.common.presentation.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.resources.Text
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.Toothpick
import toothpick.config.Module

/**
 * A screen driven by an update loop: its view model holds the loop, and every state it reaches
 * is rendered while the view is started. The screen has a Toothpick scope of its own, opened
 * under scopeProvider's with getModules() and kept through configuration changes.
 */
abstract class EffektFragment<State, Msg, Deps>(@LayoutRes layoutRes: Int = 0) : Fragment(layoutRes) {

    abstract val viewModel: EffektViewModel<State, Msg, Deps>

    abstract fun render(state: State)

    open fun getModules(): Array<Module> = emptyArray()

    /**
     * The scope this screen's scope opens under: its nearest enclosing screen's, otherwise the
     * activity's under the application's.
     */
    open val scopeProvider: () -> Scope = {
        generateSequence(parentFragment) { it.parentFragment }.firstNotNullOfOrNull { it as? EffektFragment<*, *, *> }?.scope()
            ?: Toothpick.openScopes(requireActivity().application, requireActivity())
    }

    /**
     * Deps the screen makes itself. They are bound in its scope, where the view model gets them.
     */
    open fun createDeps(): Deps? = null

    /**
     * What back does while the screen is shown; null leaves back to the activity.
     */
    open fun backPressedAction(): (() -> Unit)? = null

    open val animation: FragmentAnimation? = null

    /**
     * Called once the view is created, to fit it to the system bars.
     */
    open fun applyInsetsToViews() = Unit

    /**
     * For the main thread only. ViewModelProvider(this) ties it to this fragment, so it outlives
     * configuration changes along with the scope it holds.
     */
    val scopeHolderViewModel: ScopeHolderViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[ScopeHolderViewModel::class.java]
    }

    val globalErrorManager = GlobalErrorManager(this)

    @Suppress("UNCHECKED_CAST")
    val inputMethodManager = lazy(EffektFragmentLambda(this, 1)) as Lazy<InputMethodManager>

    @Suppress("UNCHECKED_CAST")
    private val lazyRouter = lazy(EffektFragmentLambda(this, 0)) as Lazy<Router>
    private val backPressedCallback = lazy(EffektFragmentLambda(this, 2))
    private val deps = lazy(EffektFragmentLambda(this, 3))

    /**
     * The first call opens the scope and stores it. Later calls, also after a configuration
     * change, return the stored one, so modules and deps are installed once.
     */
    fun scope(): Scope = scopeHolderViewModel.scope
        ?: scopeProvider().openSubScope(scopeHolderViewModel) { scope ->
            scope.installModules(*getModules())
            // Bound under the deps' runtime class, so injection has to ask for that class.
            deps.value?.let { scope.installModules(Module().apply { bind(it.javaClass).toInstance(it) }) }
        }.also { scopeHolderViewModel.scope = it }

    fun router(): Router = lazyRouter.value

    fun dispatch(msg: Msg) = viewModel.dispatch(msg)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injected before insets and rendering, so both can use injected fields.
        Toothpick.inject(this, scope())
        applyInsetsToViews()
        (backPressedCallback.value as BackPressedAction?)?.let {
            // Tied to the view's lifecycle, so it is removed when the view is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, it)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view stops and begins again when it starts, so render runs
            // only while the view is started.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { render(it) }
            }
        }
    }

    /**
     * The screen's own animation, unless the transaction set one.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // nextAnim is 0 when the transaction set no animation.
        val animation = animation?.takeIf { nextAnim == 0 } ?: return super.onCreateAnimation(transit, enter, nextAnim)
        return AnimationUtils.loadAnimation(requireContext(), if (enter) animation.enter else animation.exit)
    }
}

/**
 * Keeps a screen's scope through configuration changes and closes it once the screen is gone.
 */
class ScopeHolderViewModel : ViewModel() {
    var scope: Scope? = null

    override fun onCleared() {
        // The scope was opened under this view model as its name.
        scope?.let { Toothpick.closeScope(it.name) }
        scope = null
    }
}

/**
 * Shows an error that concerns the whole screen; the action runs when the user closes it.
 */
class GlobalErrorManager(private val fragment: Fragment) {
    fun showError(text: Text, action: () -> Any?) {
        // Does nothing once the fragment is detached.
        val context = fragment.context ?: return
        // The action runs however the dialog closes: by the button, by back, or by a touch
        // outside.
        AlertDialog.Builder(context)
            .setMessage(text.resolve(context))
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { action() }
            .show()
    }
}

/**
 * Enabled from the start, so it takes back until it is removed.
 */
class BackPressedAction(private val action: () -> Unit) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = action()
}
