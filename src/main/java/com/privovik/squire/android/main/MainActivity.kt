/*
 * Runs the app from one activity. On a fresh start it restores the auth state from session
 * storage, adds the root flow and splash fragments, and forwards the launch link. Later links
 * arrive through onNewIntent and are forwarded the same way. While the activity is started it
 * collects alerts and pop-up messages from the activity scope, and reports each dialog's dismissal
 * back to the pop-up feature. The Cicerone navigator is attached only between onResumeFragments
 * and onPause. The scope and the review feature end in onDestroy.
 */
package com.privovik.squire.android.main

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.privovik.alerts.AlertShower
import com.privovik.common.presentation.standalone.EffektStandaloneFeature
import com.privovik.mvu.v2.DispatchersHolderImpl
import com.privovik.pop_up_messages.PopUpMessagesHeadless
import com.privovik.splash.SplashFragment
import com.privovik.squire.R
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.screens.home.deep_links.DeepLinksHeadless
import com.privovik.squire.screens.review.InAppReviewHeadless
import com.privovik.squire.screens.root.RootFlow
import com.privovik.squire.screens.root.RootFlowFragment
import com.privovik.squire.utils.deeplink.DeepLinkHelper
import com.privovik.squire.utils.deeplink.DeepLinkResult
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import toothpick.Toothpick

/**
 * The app's one activity. The root flow goes into main_container, and the splash covers it at start.
 * Links the activity is opened with go to the deep-links feature, alerts show as toasts, and pop-up
 * messages show here one at a time.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Called wherever a dependency is needed. Toothpick returns the same open scope for this
     * activity instance until onDestroy closes it, so the Router, NavigatorHolder and root inputs
     * stay the same objects across calls.
     */
    val scopeProvider = ScopeProvider(this)

    /**
     * Built on first use in onResumeFragments on the main thread, so the lazy needs no locking.
     * Its container is the one the root flow fragment is added to.
     */
    private val navigator by lazy(LazyThreadSafetyMode.NONE) { AppNavigator(this, R.id.main_container) }

    // Opens the review prompt over this activity's screens while it lives.
    private val inAppReview by lazy(LazyThreadSafetyMode.NONE) {
        // Its dependencies come from the activity scope, so it must not be touched before that
        // scope can be opened. onDestroy cancels its runtime.
        EffektStandaloneFeature(
            InAppReviewHeadless.start(),
            InAppReviewHeadless::update,
            InAppReviewHeadless.Deps(
                scopeProvider().getInstance(InAppReviewHeadless.Inputs::class.java),
                scopeProvider().getInstance(Router::class.java),
            ),
            DispatchersHolderImpl.defaultHolder,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Every getInstance in this method reads from this one activity scope.
        val scope = scopeProvider()
        // The root flow starts from the auth state the session storage holds.
        scope.getInstance(AuthManager::class.java).restore(scope.getInstance(SharedPreferences::class.java))
        // Only on a fresh start: after recreation the fragment manager restores both fragments
        // itself, and adding them again would stack duplicates in the containers.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.main_container, RootFlowFragment())
                .add(R.id.splash_container, SplashFragment())
                .commit()
            // A launch intent without data sends nothing.
            sendDeepLink(intent)
        }
        // Reading the lazy property creates the review feature here, so it runs for the activity's
        // life instead of waiting for a first use.
        inAppReview
        val popUpMessages = scope.getInstance(PopUpMessagesHeadless.Outputs::class.java)
        val alerts = scope.getInstance(AlertShower.Inputs::class.java)
        // repeatOnLifecycle cancels both collectors at onStop and starts them again at onStart, so
        // no toast or dialog is shown while the activity is in the background.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The alerts collector has its own child coroutine because collect suspends while
                // the flow is active, and the pop-up collector below would otherwise never start.
                launch {
                    alerts.collect {
                        // Alert inputs other than ShowAlert are ignored here.
                        if (it is AlertShower.Input.ShowAlert) Toast.makeText(this@MainActivity, it.text.resolve(this@MainActivity), Toast.LENGTH_LONG).show()
                    }
                }
                // Each message is resolved against this activity's resources before its dialog is
                // built.
                popUpMessages.collect { showPopUpMessage(it.resolve(this@MainActivity)) }
            }
        }
    }

    /**
     * A known link the running app is opened with goes to the root flow.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // As at launch, the link goes to the deep-links feature. A link the helper recognises also
        // reaches the root flow below.
        sendDeepLink(intent)
        // Intent data that does not parse to a DeepLink sends nothing further.
        val link = intent.data?.let { DeepLinkHelper(this, createMoshi()).parseDeepLink(it) }
        if (link is DeepLinkResult.DeepLink) {
            // The root's inputs keep nothing, so the link waits for the root to take it.
            val inputs = scopeProvider().getInstance(RootFlow.Inputs::class.java)
            // Launched in lifecycleScope so that emit may suspend. The launch is cancelled if the
            // activity is destroyed first.
            lifecycleScope.launch { inputs.emit(RootFlow.Input.AppStart.DeepLink(link)) }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Router commands sent while no navigator is set wait in the holder and run once this sets
        // it.
        scopeProvider().getInstance(NavigatorHolder::class.java).setNavigator(navigator)
    }

    override fun onPause() {
        // Removed before super.onPause, so no fragment transaction runs while the activity is
        // paused.
        scopeProvider().getInstance(NavigatorHolder::class.java).removeNavigator()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the review feature before the scope its dependencies came from is closed on the
        // next line.
        inAppReview.runtime.cancel()
        // The scope is keyed by this activity instance, so this closes only this instance's
        // Cicerone and root inputs.
        Toothpick.closeScope(this)
    }

    private fun sendDeepLink(intent: Intent?) {
        // Nothing is sent for a null intent or for one without data.
        intent?.data?.let { scopeProvider().getInstance(DeepLinksHeadless.Inputs::class.java).tryEmit(it) }
    }

    private fun showPopUpMessage(message: CharSequence) {
        // The OK button has no listener of its own. OK, back and an outside tap all end in the
        // dismiss listener, which tells the pop-up feature that this message is done.
        val inputs = scopeProvider().getInstance(PopUpMessagesHeadless.Inputs::class.java)
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { inputs.tryEmit(PopUpMessagesHeadless.Input.Dismissed) }
            .show()
    }
}
