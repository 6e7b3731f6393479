package com.privovik.splash

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.squire.R

/**
 * Shows the splash over the activity and removes itself once it has faded out.
 */
class SplashFragment : EffektFragment<Splash.State, Splash.Msg, Splash.Deps>(R.layout.fragment_splash) {

    // Kept by the activity, so the splash's last output still goes out after the splash has removed itself.
    override val viewModel: EffektViewModel<Splash.State, Splash.Msg, Splash.Deps> by activityViewModels {
        viewModelFactory {
            initializer {
                EffektViewModel(Splash.start(), { null }, Splash::update, scope().getInstance(Splash.Deps::class.java), createSavedStateHandle())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<Button>(R.id.splash_retry).setOnClickListener { dispatch(Splash.Msg.OnRetryClicked) }
    }

    override fun render(state: Splash.State) {
        val view = requireView()
        view.requireViewById<ProgressBar>(R.id.splash_progress).visibility = if (state.loadFailed) View.GONE else View.VISIBLE
        view.requireViewById<TextView>(R.id.splash_error).visibility = if (state.loadFailed) View.VISIBLE else View.GONE
        view.requireViewById<Button>(R.id.splash_retry).visibility = if (state.loadFailed) View.VISIBLE else View.GONE
        if (state.hiding && view.alpha == 1f) {
            val animator = view.animate().alpha(0f)
            // Once the fade passes 95% the splash counts as gone and is removed.
            animator.setUpdateListener {
                if (it.animatedValue as Float > 0.95f) {
                    dispatch(Splash.Msg.OnSplashRevealed)
                    animator.setUpdateListener(null)
                    parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                }
            }
        }
    }
}
