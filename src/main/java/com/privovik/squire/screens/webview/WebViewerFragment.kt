/*
 * Shows a web page under an optional title, in a vertical layout built in code with no layout
 * resource. The update loop has Unit state and starts with no effects, so render does nothing. All
 * behaviour comes from messages: a back press sends BackClicked, and a tapped app link sends
 * OnDeepLinkDetected. The deps take the Router and the deep link inputs from the fragment's scope.
 */
package com.privovik.squire.screens.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.R
import com.privovik.squire.screens.home.deep_links.DeepLinksHeadless
import com.privovik.squire.screens.webview.WebViewer.Msg
import com.privovik.squire.screens.webview.data.WebViewerArgs

/**
 * The page's title over a WebView.
 */
class WebViewerFragment : EffektFragment<Unit, Msg, WebViewer.Deps>() {

    private val args: WebViewerArgs by FragmentArgumentDelegate()

    override val viewModel: EffektViewModel<Unit, Msg, WebViewer.Deps> by viewModels {
        viewModelFactory {
            initializer {
                EffektViewModel(withEffects(Unit, emptySet()), { null }, WebViewer::update, scope().getInstance(WebViewer.Deps::class.java), createSavedStateHandle())
            }
        }
    }

    /**
     * Both instances must be bound in the scope, or building the deps fails.
     */
    override fun createDeps() = with(scopeProvider()) {
        WebViewer.Deps(getInstance(Router::class.java), getInstance(DeepLinksHeadless.Inputs::class.java))
    }

    override fun backPressedAction(): () -> Unit = { dispatch(Msg.BackClicked) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.color.squireCanvas)
            // With no title, the TextView is given null text and shows nothing.
            addView(TextView(context).apply { text = args.title?.resolve(context) })
            // The WebView must stay the layout's second child, because StartTest finds it by index
            // 1.
            addView(WebView(context).apply {
                // A link to the app, as the manifest's deep links name it, is opened by the app.
                webViewClient = object : WebViewClient() {
                    // Only the host is compared, so scheme and path do not matter. For a matching
                    // host, true is returned and the WebView does not load the URL. Any other host
                    // returns false and loads in the page as usual.
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                        (request.url.host == getString(R.string.deep_link_host)).also { if (it) dispatch(Msg.OnDeepLinkDetected(request.url)) }
                }
                // The client is set before loading, so links on the first page already pass
                // through it.
                loadUrl(args.url)
            })
        }

    override fun render(state: Unit) = Unit
}
