package com.privovik.squire.android.main

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.privovik.common.presentation.standalone.EffektStandaloneFeature
import com.privovik.mvu.v2.DispatchersHolderImpl
import com.privovik.pop_up_messages.PopUpMessagesHeadless
import com.privovik.splash.SplashFragment
import com.privovik.squire.R
import com.privovik.squire.screens.home.deep_links.DeepLinksHeadless
import com.privovik.squire.screens.review.InAppReviewHeadless
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import toothpick.Toothpick

/**
 * The app's one activity. Its flows go into main_container, navigated by the activity's router; the
 * splash covers them at start. Links the activity is opened with go to the deep-links feature, and
 * pop-up messages show here one at a time.
 */
class MainActivity : AppCompatActivity() {

    val scopeProvider = ScopeProvider(this)

    private val navigator by lazy(LazyThreadSafetyMode.NONE) { AppNavigator(this, R.id.main_container) }

    // Opens the review prompt over this activity's screens while it lives.
    private val inAppReview by lazy(LazyThreadSafetyMode.NONE) {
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
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.splash_container, SplashFragment()).commit()
            sendDeepLink(intent)
        }
        inAppReview
        val popUpMessages = scopeProvider().getInstance(PopUpMessagesHeadless.Outputs::class.java)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                popUpMessages.collect { showPopUpMessage(it.resolve(this@MainActivity)) }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        sendDeepLink(intent)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        scopeProvider().getInstance(NavigatorHolder::class.java).setNavigator(navigator)
    }

    override fun onPause() {
        scopeProvider().getInstance(NavigatorHolder::class.java).removeNavigator()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        inAppReview.runtime.cancel()
        Toothpick.closeScope(this)
    }

    private fun sendDeepLink(intent: Intent?) {
        intent?.data?.let { scopeProvider().getInstance(DeepLinksHeadless.Inputs::class.java).tryEmit(it) }
    }

    private fun showPopUpMessage(message: CharSequence) {
        val inputs = scopeProvider().getInstance(PopUpMessagesHeadless.Inputs::class.java)
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { inputs.tryEmit(PopUpMessagesHeadless.Input.Dismissed) }
            .show()
    }
}
