/*
 * Adapts many unrelated lookups and one-off actions to a single zero-argument function. The
 * constructor fixes a source object and a kind number. Each invoke casts the source to the type
 * that kind expects and runs that branch. A branch either builds or fetches a dependency (scoped
 * instances, database helpers, converters, descriptors), computes a small value, or performs a
 * side effect such as dispatching a close message and returns Unit. Nothing is cached, so every
 * call repeats the work.
 */
package app.di

import actions.TargetAction
import android.content.SharedPreferences
import android.database.sqlite.SQLiteOpenHelper
import android.view.View
import androidx.core.content.edit
import androidx.core.view.W_2
import androidx.lifecycle.h0_2
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import androidx.sqlite.driver.AndroidSQLiteConnection
import com.privovik.common.data.environment.Environment
import com.privovik.common.network.interceptors.tools.CheckSumGenerator
import com.privovik.common.presentation.fragments.flow.FlowContainerFragment
import com.privovik.common.presentation.navigation.SquireAppNavigator
import com.privovik.common.remoteconfig.launchdarkly.LaunchDarklyInitializableRemoteConfig
import com.privovik.common.trymonad.adapter.TryAdapterFactory
import com.privovik.features.permissions.guard.PermissionsGuardedFlowFragment
import com.privovik.features.permissions.guard.PermissionsGuardedFlowViewModel
import com.privovik.generator.NativeLib
import com.privovik.mvu.v2.Upd
import com.privovik.splash.environment_switcher.EnvironmentSwitcher
import com.privovik.splash.environment_switcher.EnvironmentSwitcherFragment
import com.privovik.splash.forceupdate.ForceUpdateApiProvider
import com.privovik.squire.R
import com.privovik.squire.android.app.BrandInfoProvider
import com.privovik.squire.android.main.ScopeProvider
import com.privovik.squire.data.features.booking.ReservationMode
import com.privovik.squire.data.location.GeoLocationProviderImpl
import com.privovik.squire.data.network.di.providers.TokenRefreshApiProvider
import com.privovik.squire.data.repositories.CurrentPersonalAppRepository
import com.privovik.squire.databinding.FragmentAppointmentDetailsBinding
import com.privovik.squire.screens.account.details.AccountDetails
import com.privovik.squire.screens.account.details.AccountDetailsFragment
import com.privovik.squire.screens.account.disabled.AccountDisabledFragment
import com.privovik.squire.screens.appointment_details.AppointmentDetails
import com.privovik.squire.screens.appointment_details.AppointmentDetailsFragment
import com.privovik.squire.screens.appointment_list.AppointmentList
import com.privovik.squire.screens.appointment_list.AppointmentListFragment
import com.privovik.squire.screens.appointment_lookup.AppointmentLookup
import com.privovik.squire.screens.appointment_lookup.AppointmentLookupFragment
import com.privovik.squire.screens.auth_flow.auth_home.AuthHome
import com.privovik.squire.screens.auth_flow.auth_home.AuthHomeFragment
import com.privovik.squire.screens.booking_flow_v3.cart.view.BookingCartBackgroundView
import com.privovik.squire.utils.mvu.FlowNavigation
import com.launchdarkly.sdk.android.I_2
import com.stripe.android.analytics.Session
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountContract
import converter.JsonConverterFactory
import descriptors.ClassContextDescriptor
import descriptors.DescriptorImpl
import descriptors.OpenKind
import hashing.DescriptorHashes
import json.MoshiErrors
import java.io.File
import java.util.UUID
import kotlin.reflect.KType
import kotlin.text.v_2
import kotlinx.serialization.descriptors.SerialDescriptor
import metadata.ApplicationMetadata
import navigation.ComponentAlias
import navigation.Router
import retrofit2.T_2
import serializers.ClassBoundSerializer
import toothpick.Scope

/**
 * Lazily computes a value from [source]; [kind] selects which one.
 */
class DependencyProvider(
    val source: Any,
    val kind: Int
) : Function0<Any?> {

    /**
     * The result is recomputed on every call; a source whose type does not match the kind's cast
     * throws ClassCastException.
     */
    override fun invoke(): Any? {
        // Any kind outside 0–28, negative values included, falls through to the AuthHomeFragment
        // branch at the end.
        return when (kind) {
            0 -> (source as CollectBankAccountContract.Args).d()
            1 -> {
                val gen = (source as CheckSumGenerator)
                // Fall back to the native salt when none was configured
                if (gen.salt.isEmpty()) v_2.l(NativeLib().getSalt()) else gen.salt
            }
            2 -> {
                // Resolves the application scope at call time, so the lookup reflects whatever
                // scope the ScopeProvider hands out then.
                val appScope = (source as ScopeProvider).invoke() as Scope
                // The instance is looked up by type plus the FlowNavigation canonical name as
                // qualifier; the Router lookup in kind 24 uses the same qualifier.
                val instance: ComponentAlias =
                    appScope.getInstance(ComponentAlias::class.java, FlowNavigation::class.java.canonicalName)
                instance
            }
            3 -> (source as FlowContainerFragment).getContainerId()
            4 -> {
                val prefs = (source as SharedPreferences)
                // The edit extension applies the change asynchronously by default, so the flag may
                // not be on disk when invoke returns.
                prefs.edit {
                    putBoolean("low_memory_for_transition", true)
                }
                Unit
            }
            5 -> {
                val scoped = (source as SquireAppNavigator).host
                scoped.getScope().getInstance(SharedPreferences::class.java) as SharedPreferences
            }
            6 -> {
                // Both factories are added and the client and base URL are set before builder.b()
                // runs, so the built object picks up this configuration.
                val builder = T_2()
                val adapterFactory = TryAdapterFactory()
                builder.d.add(adapterFactory)
                val provider = source as ForceUpdateApiProvider
                val adapter = JsonConverterFactory(provider.moshi, 1)
                builder.c.add(adapter)
                builder.a = provider.httpClient
                builder.a(provider.baseUrl)
                builder.b()
            }
            7 -> {
                val mode = (source as ReservationMode)
                // True only for the two reservation variants; every other ReservationMode gives
                // false.
                mode is ReservationMode.ReservationWithoutPaymentInfo ||
                    mode is ReservationMode.ReservationWithPaymentInfo
            }
            8 -> {
                val local = (source as h0_2)
                val stripeSession = local.b("STRIPE_ANALYTICS_LOCAL_SESSION") as Session?
                if (stripeSession != null) {
                    when (stripeSession) {
                        is Session.Owner -> {
                            // An owning session starts a fresh analytics session id
                            val random = UUID.randomUUID()
                            com.stripe.android.core.networking.d_2.h = random
                            // The same UUID goes to the static field and back under the same key,
                            // so later reads of the session see the new id.
                            local.e(Session.Owner(random.toString()), "STRIPE_ANALYTICS_LOCAL_SESSION")
                        }
                        is Session.Observer -> {
                        }
                    }
                }
                Unit
            }
            9 -> {
                val factory = OpenKind
                // An empty descriptor array is passed, so the built descriptor has no element
                // descriptors of its own.
                val descriptors = arrayOf<SerialDescriptor>()
                val serializer = (source as ClassBoundSerializer)
                val base = ApplicationMetadata.buildDescriptor("Vc.b", factory, descriptors, TargetAction(serializer, 9))
                // The base descriptor is wrapped together with the serializer's baseClass.
                ClassContextDescriptor(base, serializer.baseClass)
            }
            // Only the first element is read; an empty list throws IndexOutOfBoundsException.
            10 -> ((source as ArrayList<*>)[0] as KType).classifier
            11 -> {
                val dependencies = (source as CurrentPersonalAppRepository)
                dependencies.moshi.b(
                    CurrentPersonalAppRepository.PersonalAppDao::class.java,
                    MoshiErrors.noAnnotations,
                    null
                )
            }
            12 -> {
                val descriptor = (source as DescriptorImpl)
                DescriptorHashes.computeHash(descriptor, descriptor.parameterDescriptors)
            }
            13 -> {
                val wrapper = (source as androidx.room.coroutines.a_2)
                // The object returned for wrapper.d must be an AndroidSQLiteConnection, otherwise
                // the cast throws.
                val connection = wrapper.c.a(wrapper.d) as AndroidSQLiteConnection
                androidx.room.coroutines.b_2(connection)
            }
            14 -> {
                val helper = (source as FrameworkSQLiteOpenHelper)
                // With a name and helper.f set, the file lives under noBackupFilesDir: a name
                // "app.db" becomes "<noBackupFilesDir>/app.db". Otherwise helper.d is passed as
                // is, null included.
                val openHelper: SQLiteOpenHelper = if (helper.d != null && helper.f) {
                    FrameworkSQLiteOpenHelper.OpenHelper(
                        helper.c,
                        File(helper.c.noBackupFilesDir, helper.d).absolutePath,
                        FrameworkSQLiteOpenHelper.b_2(null),
                        helper.e,
                        helper.g
                    )
                } else {
                    FrameworkSQLiteOpenHelper.OpenHelper(
                        helper.c,
                        helper.d,
                        FrameworkSQLiteOpenHelper.b_2(null),
                        helper.e,
                        helper.g
                    )
                }
                // Write-ahead logging is set on the new helper before it is returned, so it is in
                // place before callers open the database.
                openHelper.setWriteAheadLoggingEnabled(helper.n)
                openHelper
            }
            15 -> {
                // Inset of the system bars (type mask 7), 0 when unknown
                var inset = 0
                val rootInsets = W_2.a(source as BookingCartBackgroundView)
                if (rootInsets != null) {
                    val systemBars = rootInsets.a.g(7)
                    if (systemBars != null) {
                        inset = systemBars.d
                    }
                }
                // The bottom-edge field d of the insets is returned as an Int.
                inset
            }
            // Returns the source itself, only checked to be an Upd.
            16 -> source as Upd
            // The provider is queried on each call instead of holding a client reference here.
            17 -> (source as LaunchDarklyInitializableRemoteConfig).clientProvider.get() as I_2
            18 -> {
                val lazyState = (source as PermissionsGuardedFlowFragment).viewModelLazy as Lazy<*>
                // Reading value initializes the view model on first access and returns the same
                // instance afterwards.
                lazyState.value as PermissionsGuardedFlowViewModel
            }
            19 -> {
                val fragment = (source as EnvironmentSwitcherFragment)
                // Returns Unit after dispatch; the screen reacts through its own message handling.
                fragment.dispatch(EnvironmentSwitcher.Msg.OnBackClicked)
                Unit
            }
            20 -> {
                val provider = (source as BrandInfoProvider)
                val env = provider.environment.get()
                // The Demo environment gets a fixed literal ID; every other environment reads the
                // string resource.
                if (env is Environment.Demo) {
                    "00000000-0000-0000-0000-000000000000"
                } else {
                    provider.context.getString(R.string.sgwFacilityId)
                }
            }
            21 -> {
                val impl = (source as GeoLocationProviderImpl)
                com.google.android.gms.internal.location.e_2(impl.application)
            }
            // A token is fetched from tokenSource on each invocation.
            22 -> (source as TokenRefreshApiProvider).tokenSource.getToken()
            23 -> {
                val f = (source as AccountDetailsFragment)
                f.dispatch(AccountDetails.Msg.UserActions.OnCloseClicked())
                Unit
            }
            24 -> {
                val fragment = (source as AccountDisabledFragment)
                // The Router comes from the fragment's own scope rather than the application scope
                // used in kind 2.
                fragment.getScope().getInstance(Router::class.java, FlowNavigation::class.java.canonicalName) as Router
            }
            25 -> {
                val binding = (source as FragmentAppointmentDetailsBinding)
                // Both the image and the pin are made visible together; nothing here hides them
                // again.
                binding.shopLocationImage.setVisibility(View.VISIBLE)
                binding.shopLocationPin.setVisibility(View.VISIBLE)
                Unit
            }
            26 -> {
                val f = (source as AppointmentDetailsFragment)
                f.dispatch(AppointmentDetails.Msg.ViewClickedMsg.Back.instance)
                Unit
            }
            27 -> {
                val f = (source as AppointmentListFragment)
                f.dispatch(AppointmentList.Msg.OnBackClicked())
                Unit
            }
            28 -> {
                val f = (source as AppointmentLookupFragment)
                f.dispatch(AppointmentLookup.Msg.Close())
                Unit
            }
            else -> {
                val f = (source as AuthHomeFragment)
                f.dispatch(AuthHome.Msg.Close())
                Unit
            }
        }
    }
}
