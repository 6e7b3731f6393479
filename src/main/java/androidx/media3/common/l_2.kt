/*
 * Implements many single-method callback interfaces in one class, with the constructor's integer c
 * choosing the branch in each method that switches on it. Methods without a switch behave the same
 * for every code. Most branches cast the argument to the type that branch expects and pass it to a
 * static helper in Crashlytics, In-App Messaging or Firebase common code. Other branches animate a
 * view property, build a settings intent or read the FullStory session URL. A wrong argument type
 * makes the cast throw, so each code must be used only through the interface and argument type its
 * branch expects.
 */
package androidx.media3.common

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoTimeoutException

import campaigns.CampaignContent
import campaigns.CampaignPayload
import com.fullstory.FS
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.internal.DisplayCallbacksImpl
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import com.google.firebase.platforminfo.LibraryVersionComponent
import errors.ErrorCallback
import extraction.ExtractorAdapter
import functions.ItemConsumer
import functions.ItemFunction
import playback.PlaybackCallback
import playback.PlaybackId
import playback.PlaybackIdFunction
import providers.EventCallback
import providers.IntentProvider
import support.ValueSource
import tasks.FailureListener
import tasks.SuccessListener

import java.lang.reflect.Constructor

class l_2(val c: Int): m_2,
    com.google.common.base.q_2,
    PlaybackIdFunction,
    PlaybackCallback,
    androidx.room.support.b_2,
    ValueSource,
    ErrorCallback,
    IntentProvider,
    com.google.android.material.internal.i_2,
    LibraryVersionComponent.VersionExtractor<Context>,
    FailureListener,
    EventCallback,
    SuccessListener,
    ItemConsumer,
    ItemFunction {

    /**
     * The player argument is not stored, and the code is always 3, so invoke and accept both take
     * their else branches.
     */
    constructor(player: androidx.media3.exoplayer.A_2): this(3)

    /**
     * Code 9 sets translationX, 10 sets translationY, 11 sets both scales to the same value, and
     * any other code sets alpha. animatedValue must be a Float or the cast throws.
     */
    override fun a(animation: ValueAnimator, view: View) {
        when (c) {
            9 -> view.translationX = animation.animatedValue as Float
            10 -> view.translationY = animation.animatedValue as Float
            11 -> {
                val asFloat = animation.animatedValue as Float
                view.scaleX = asFloat
                view.scaleY = asFloat
            }
            else -> view.alpha = animation.animatedValue as Float
        }
    }

    /**
     * Every failure goes to FirebaseCrashlytics.a, whatever c is.
     */
    override fun onFailure(e: Exception) {
        FirebaseCrashlytics.a(e)
    }

    override fun onSuccess(value: Any?) {
        FirebaseInAppMessaging.b(value as String?)
    }

    /**
     * Codes 23 and 24 pass a Throwable to DisplayCallbacksImpl and 28 passes a Boolean to
     * InAppMessageStreamManager.i. Any other code treats the value as a Throwable for
     * InAppMessageStreamManager.l.
     */
    override fun accept(value: Any?) {
        when (c) {
            23 -> DisplayCallbacksImpl.b(value as Throwable?)
            24 -> DisplayCallbacksImpl.c(value as Throwable?)
            28 -> InAppMessageStreamManager.i(value as Boolean?)
            else -> InAppMessageStreamManager.l(value as Throwable?)
        }
    }

    /**
     * For example, c = 15 maps a Constructor to the list of its parameter types, and an unlisted
     * code such as 27 reads campaignId from a CampaignPayload. Codes 13 and 14 check whether the
     * list holds the String or Throwable class object itself. Those codes and 25 cast to non-null
     * types, so a null value throws.
     */
    override fun apply(value: Any?): Any? {
        return when (c) {
            1 -> ExtractorAdapter(value as PlaybackId?)
            13 -> (value as List<*>).contains(String::class.java)
            14 -> (value as List<*>).contains(Throwable::class.java)
            15 -> (value as Constructor<*>).parameterTypes.asList()
            21 -> DataTransportCrashlyticsReportSender.a(value as CrashlyticsReport?)
            25 -> (value as CampaignContent).content()
            26 -> {
                // The list may be null here. It goes to b_2.b with the "source is null" message
                // before j_2 is built from it, and the j_2 is the branch's result.
                val list = value as List<*>?
                io.reactivex.internal.functions.b_2.b(list, "source is null")
                io.reactivex.internal.operators.observable.j_2(list)
            }
            else -> (value as CampaignPayload).campaignId
        }
    }

    /**
     * Codes 16, 17 and 18 select FirebaseCommonRegistrar.c, b and d, and every other code selects
     * a. The context is passed on unchanged, even when it is null.
     */
    override fun extract(context: Context?): String {
        return when (c) {
            16 -> FirebaseCommonRegistrar.c(context)
            17 -> FirebaseCommonRegistrar.b(context)
            18 -> FirebaseCommonRegistrar.d(context)
            else -> FirebaseCommonRegistrar.a(context)
        }
    }

    /**
     * Builds an intent for this app's details screen in system settings, using a package URI made
     * from the application context's package name. value must be a Context.
     */
    override fun b(value: Any?): Any {
        val context = value as Context
        return Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            .setData(Uri.fromParts("package", context.applicationContext.packageName, null))
    }

    override fun c(e: Exception) {
        // Failures are ignored.
    }

    /**
     * Wraps the flags in a W_2 and hands it to the listener's e, whatever c is.
     */
    override fun f(listener: Any?, flags: r_2) {
        (listener as X_2).e(W_2(flags))
    }

    // Current FullStory session URL, or "-" when there is none.
    override fun getValue(): Any {
        // requireNotNull throws on a null URL, and the catch turns that or any other error into
        // null, which the outer elvis maps to "-". An empty URL becomes "-" through takeIf.
        return try {
            requireNotNull(FS.getCurrentSessionURL()).takeIf { it.isNotEmpty() } ?: "-"
        } catch (e: Throwable) {
            null
        } ?: "-"
    }

    /**
     * Code 2 passes the listener's G a playback error built around an ExoTimeoutException. Every
     * other code, including the 3 set by the player constructor, calls v().
     */
    override fun invoke(value: Any?) {
        val listener = value as X_2
        when (c) {
            2 -> {
                listener.G(ExoPlaybackException.createForUnexpected(ExoTimeoutException(1), 1003))
            }
            else -> {
                listener.v()
            }
        }
    }
}
