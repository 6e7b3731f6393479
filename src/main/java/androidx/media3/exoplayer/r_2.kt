/*
 * Callback object that holds one captured value d plus an integer c, where c picks the branch in
 * the methods that switch on it. Each method casts d, and often its argument, to the type its
 * branch expects. It then either forwards both to a static helper in Crashlytics, Remote Config or
 * In-App Messaging, or acts on d directly. Direct actions include notifying a player listener,
 * returning d as a data source or extractor, recording a camera move reason, updating a card
 * input, toggling a search bar, dispatching refresh messages to appointment screens and opening a
 * theme test screen. Methods that ignore c depend on d alone, so d's type must match the interface
 * through which the object is used.
 */
package androidx.media3.exoplayer

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.media3.common.Metadata
import androidx.media3.common.l0_2
import androidx.media3.datasource.RawResourceDataSource

import accessibility.TouchExplorationListener
import campaigns.CampaignsResponse
import com.privovik.debugpanel.DebugPanelActivity
import com.privovik.squire.screens.appointment_list.AppointmentList
import com.privovik.squire.screens.appointment_list.AppointmentListFragment
import com.privovik.squire.screens.home.appointments.HomeAppointments
import com.privovik.squire.screens.home.appointments.HomeAppointmentsFragment
import com.privovik.squire.utils.TestThemeActivity
import com.privovik.squireui.inputs.SquireCardInput
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.tasks.Task
import com.google.android.material.search.SearchBar
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.internal.AnalyticsEventsManager
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import com.google.firebase.inappmessaging.internal.ProxyAnalyticsConnector
import com.google.firebase.inappmessaging.internal.TestDeviceHelper
import com.google.firebase.inappmessaging.model.TriggeredInAppMessage
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import debug.EntryClickListener
import events.AnalyticsEvent
import extraction.MediaExtractor
import functions.ItemConsumer
import functions.ItemPredicate
import playback.PlaybackIdFunction
import refresh.RefreshListener
import sources.DataSource
import sources.DataSourceFactory
import tasks.TaskContinuation
import tasks.TaskHandle
import tasks.TaskSuccessContinuation
import text.Cues

import java.util.AbstractMap
import java.util.concurrent.CountDownLatch

import kotlin.jvm.internal.Ref

class r_2(val d: Any?, val c: Int) : com.google.common.base.q_2, PlaybackIdFunction, M_2, RefreshListener, okhttp3.x_2,
    EntryClickListener, TouchExplorationListener, GoogleMap.OnCameraMoveStartedListener, DataSourceFactory,
    com.stripe.android.view.J_2, Deferred.DeferredHandler<Any?>, TaskContinuation, ItemConsumer, ItemPredicate,
    TaskSuccessContinuation {

    /**
     * The connection is not read, and the result is d itself, which must be an okhttp3.v_2.
     */
    override fun a(connection: okhttp3.internal.connection.e_2): okhttp3.w_2 {
        return d as okhttp3.v_2
    }

    /**
     * Code 0 ignores the argument and returns d as a MediaExtractor. Any other code passes the
     * value to l on the d field of the cache object in d, then returns the value unchanged.
     */
    override fun apply(value: Any?): Any? {
        return when (c) {
            0 -> d as MediaExtractor?
            else -> {
                (d as com.google.common.cache.u_2).d.l(value)
                value
            }
        }
    }

    /**
     * Codes 19 to 22 pass d, cast to the type each Crashlytics helper expects, together with the
     * task. Any other code passes d as a TaskHandle to FirebaseRemoteConfig.e.
     */
    override fun then(task: Task<*>): Any? {
        return when (c) {
            19 -> SessionReportingCoordinator.b(d as SessionReportingCoordinator?, task)
            20 -> Utils.a(d as CountDownLatch?, task)
            21 -> CrashlyticsWorker.d(d as Runnable?, task)
            22 -> CrashlyticsWorker.e(d as TaskSuccessContinuation?, task)
            else -> FirebaseRemoteConfig.e(d as TaskHandle?, task)
        }
    }

    /**
     * Code 23 passes d as the FirebaseInAppMessaging instance along with the triggered message.
     * Code 24 and all other codes treat the value as a CampaignsResponse, handled by the
     * AnalyticsEventsManager or TestDeviceHelper held in d.
     */
    override fun accept(value: Any?) {
        when (c) {
            23 -> FirebaseInAppMessaging.a(d as FirebaseInAppMessaging?, value as TriggeredInAppMessage?)
            24 -> (d as AnalyticsEventsManager).updateContextualTriggers(value as CampaignsResponse?)
            else -> (d as TestDeviceHelper).processCampaignFetch(value as CampaignsResponse?)
        }
    }

    /**
     * Codes 1 to 3 and the default send d itself to the listener. Code 4 instead reads field O
     * from the c field of the y_2 in d, and sends it through the same q method as code 1.
     */
    override fun invoke(value: Any?) {
        val listener = value as androidx.media3.common.X_2
        when (c) {
            1 -> listener.q(d as androidx.media3.common.O_2?)
            2 -> listener.s(d as l0_2?)
            3 -> listener.n(d as Cues?)
            4 -> listener.q((d as y_2).c.O)
            else -> listener.u(d as Metadata?)
        }
    }

    /**
     * Every call returns the same RawResourceDataSource instance held in d.
     */
    override fun createDataSource(): DataSource {
        return d as RawResourceDataSource
    }

    /**
     * Writes the reason into the IntRef held in d, so any code sharing that IntRef can read the
     * latest reason a camera move started.
     */
    override fun onCameraMoveStarted(reason: Int) {
        (d as Ref.IntRef).element = reason
    }

    /**
     * The card params are kept only while the input is valid and are cleared to null otherwise.
     * They are set before onValidityChanged runs, so a listener reading cardParams sees the new
     * value.
     */
    fun e(fields: Set<*>, isValid: Boolean) {
        val input = d as SquireCardInput
        input.cardParams = if (isValid) input.binding.cardInputWidget.cardParams else null
        input.onValidityChanged.invoke(isValid)
    }

    /**
     * The search bar in d is focusable in touch mode only while touch exploration is enabled.
     */
    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        (d as SearchBar).isFocusableInTouchMode = enabled
    }

    /**
     * Code 10 sends the swipe-to-refresh message to an AppointmentListFragment, and any other code
     * sends OnRefresh to a HomeAppointmentsFragment.
     */
    override fun onRefresh() {
        when (c) {
            10 -> (d as AppointmentListFragment).dispatch(AppointmentList.Msg.OnSwipeToRefresh)
            else -> (d as HomeAppointmentsFragment).dispatch(HomeAppointments.Msg.OnRefresh)
        }
    }

    /**
     * Passes the fetch response in d and the ConfigContainer to ConfigFetchHandler.b and returns
     * its task, whatever c is.
     */
    override fun then(value: Any?): Task<*>? {
        return ConfigFetchHandler.b(d as ConfigFetchHandler.FetchResponse?, value as ConfigContainer?)
    }

    /**
     * Codes 17 and 18 hand the provider to the Crashlytics native component and remote config
     * proxy helpers, with d cast to the type each expects. Any other code hands it to
     * ProxyAnalyticsConnector.a.
     */
    override fun handle(provider: Provider<Any?>) {
        when (c) {
            17 -> CrashlyticsNativeComponentDeferredProxy.b(d as CrashlyticsNativeComponentDeferredProxy?, provider)
            18 -> RemoteConfigDeferredProxy.a(d as CrashlyticsRemoteConfigListener?, provider)
            else -> ProxyAnalyticsConnector.a(d as ProxyAnalyticsConnector?, provider)
        }
    }

    /**
     * Any entry click starts TestThemeActivity from the DebugPanelActivity in d. Neither the view
     * nor the entry is read.
     */
    override fun onItemClick(view: View?, entry: AbstractMap.SimpleEntry<*, *>?) {
        val activity: Activity = d as DebugPanelActivity
        activity.startActivity(Intent(activity, TestThemeActivity::class.java))
    }

    /**
     * Returns whatever InAppMessageStreamManager.j decides for the string in d and the given
     * event.
     */
    override fun test(model: Any?): Boolean {
        return InAppMessageStreamManager.j(d as String?, model as AnalyticsEvent?)
    }
}
