/*
 * Hosts the choose-time flow in a bare FrameLayout with a fixed id, since the fragment draws
 * nothing itself. The view model is built lazily from the fragment's scope, with a saved-state
 * handle and Deps made of the args, the Router and the flow's ParentListener. getModules binds the
 * time selection's ParentListener to that same view model, so any child that resolves the listener
 * from this scope gets it. render ignores the state because the flow's State holds no data.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.fragments.flow.FlowContainerFragment
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.choose_time.data.BookingChooseTimeFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import toothpick.config.Module

/**
 * The screen that chooses the appointments' times; it reads BookingChooseTimeFlowArgs. Its view model opens the
 * time selection in it, and hears the selection's output through the scope.
 */
class BookingChooseTimeFlowFragment :
    FlowContainerFragment<BookingChooseTimeFlow.State, BookingChooseTimeFlow.Msg, BookingChooseTimeFlow.Deps>(0) {

    /**
     * Read from the fragment's arguments by the delegate.
     */
    private val args: BookingChooseTimeFlowArgs by FragmentArgumentDelegate()

    /**
     * The initializer runs only on first access, and scope() must be available by then.
     */
    override val viewModel: BookingChooseTimeFlowViewModel by viewModels {
        viewModelFactory {
            initializer {
                // Inside with, getInstance resolves from this fragment's scope.
                with(scope()) {
                    BookingChooseTimeFlowViewModel(
                        createSavedStateHandle(),
                        BookingChooseTimeFlow.Deps(
                            args,
                            getInstance(Router::class.java),
                            getInstance(BookingChooseTimeFlow.ParentListener::class.java),
                        ),
                    )
                }
            }
        }
    }

    /**
     * toProviderInstance reads viewModel only when the listener is requested, not when the modules
     * are built.
     */
    override fun getModules(): Array<Module> = super.getModules() + Module().apply {
        bind(BookingChooseTimeSelection.ParentListener::class.java).toProviderInstance { viewModel }
    }

    /**
     * A plain container with a fixed id; no layout is inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.choose_time_flow_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading viewModel forces the lazy delegate to create it once the view exists, even if
        // nothing else touches it.
        viewModel
    }

    override fun render(state: BookingChooseTimeFlow.State) = Unit
}
