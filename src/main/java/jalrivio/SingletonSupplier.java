/*
 * Maps an integer code, fixed at construction, to one value returned from invoke. Codes 0 to 28
 * each pick a branch: some return constants or fresh objects, some look up SQLiteDatabase methods
 * by reflection, and several read another class's static field first. Any other code falls to the
 * default branch and yields null. The instance holds nothing but the code, so invoke can be called
 * again and again, and branches that build objects return a new one on each call.
 */
package jalrivio;

import types.TypeToken;

import locals.ViewModelSingleton;
import locals.ClockSingleton;
import locals.EmptyListProvider;
import locals.DefaultConfigProvider;

import app.theme.PreferenceDefaults;
import app.theme.ThemeKt;

import defaults.ImageLoaderDefaults;
import defaults.NavigationDefaults;
import defaults.ThemeDefaults;
import defaults.ColorDefaults;
import defaults.DimenDefaults;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import androidx.compose.runtime.Z0_2;
import androidx.room.Y_2;

import com.privovik.common.presentation.fragments.CollapsingToolbarFragment;
import com.privovik.common.presentation.fragments.HoldBackground;
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.WrapContentHeightBottomSheetAppearance;
import com.privovik.common.trymonad.adapter.KeyedErrorMessage;
import com.privovik.common.trymonad.adapter.TryCallKt;
import com.privovik.common.utils.ExtensionsKt;
import com.privovik.features.permissions.AndroidPermissionsManager;
import com.privovik.features.permissions.PermissionState;
import com.privovik.mvu.v2.DispatchersHolderImpl;
import com.privovik.mvu.v2.Effekt;
import com.privovik.resources.Text;
import com.privovik.splash.SplashFragment;
import com.privovik.squire.android.main.MainActivity;
import com.privovik.squire.screens.account.deletion.AccountDeletionFlowFragment;
import com.privovik.squire.screens.account.deletion.typeselection.AccountDeletionTypeSelectionFragment;
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartCustomTipView;
import com.squareup.moshi.A_2;

import functions.Action;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.i_2;

import kotlinx.coroutines.F0_2;
import kotlinx.coroutines.O_2;
import kotlinx.coroutines.internal.n_2;

import typefactory.TypeFactory;

public final class SingletonSupplier implements Action {
    /**
     * Chooses the branch that invoke runs; being final, it is set only by the constructor.
     */
    public final int $ruleAction;

    public SingletonSupplier(int ruleAction) {
        this.$ruleAction = ruleAction;
    }

    @Override
    public final Object invoke() {
        // Starts false and changes only in case 22, when the JUnit4 runner class loads.
        boolean junitPresent = false;
        // Result slot for case 15; case 14 uses method2 instead.
        Method method;
        Method method2;
        // Several branches read a static field only so that its class is initialized before returning.
        switch (this.$ruleAction) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                // A new ResText is built on each call for one fixed resource id.
                return new Text.ResText(2131951999, null, 2, null);
            case 2: {
                Z0_2 local = ViewModelSingleton.local;
                return EmptyListProvider.DEFAULT;
            }
            case 3: {
                Z0_2 local = ClockSingleton.local;
                return DefaultConfigProvider.DEFAULT;
            }
            case 4:
                return PreferenceDefaults.FIRST_DEFAULT;
            case 5:
                return PreferenceDefaults.SECOND_DEFAULT;
            case 6:
                return PreferenceDefaults.THIRD_DEFAULT;
            case 7: {
                Z0_2 local = ThemeKt.colorsLocal;
                return Boolean.FALSE;
            }
            case 8:
                return ColorDefaults.DEFAULT;
            case 9:
                return NavigationDefaults.DEFAULT;
            case 10:
                return ImageLoaderDefaults.DEFAULT;
            case 11:
                return ThemeDefaults.DEFAULT;
            case 12:
                return DimenDefaults.DEFAULT;
            case 13: {
                Y_2.a_2 value = Y_2.l;
                return Boolean.TRUE;
            }
            case 14: {
                androidx.sqlite.db.framework.b_2.a_2 companion = androidx.sqlite.db.framework.b_2.d;
                try {
                    // getThreadSession is looked up by name with no parameters, and setAccessible
                    // lets it be invoked whatever its declared access.
                    method2 = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", new Class[0]);
                    method2.setAccessible(true);
                } catch (Throwable ignored) {
                    method2 = null;
                }
                return method2;
            }
            case 15:
                try {
                    androidx.sqlite.db.framework.b_2.d.getClass();
                    // The value held by b_2.g is cast to Method; if it is null, or its return type
                    // is null, this branch returns null without looking further.
                    Method threadSessionMethod = (Method) ((i_2) androidx.sqlite.db.framework.b_2.g).getValue();
                    Class<?> returnType;
                    if (threadSessionMethod == null || (returnType = threadSessionMethod.getReturnType()) == null) {
                        method = null;
                    } else {
                        // The four parameter types must match the declared beginTransaction
                        // signature exactly; a method taking only int and
                        // SQLiteTransactionListener, for example, would not be found, and the
                        // NoSuchMethodException leads to null.
                        Class[] clsArr = new Class[4];
                        clsArr[0] = int.class;
                        clsArr[1] = SQLiteTransactionListener.class;
                        clsArr[2] = int.class;
                        clsArr[3] = CancellationSignal.class;
                        method = returnType.getDeclaredMethod("beginTransaction", clsArr);
                    }
                } catch (Throwable ignored) {
                    method = null;
                }
                return method;
            case 16: {
                int value = CartCustomTipView.ZERO;
                return Unit.INSTANCE;
            }
            case 17:
                // Case 17 returns null with no other effect.
                return null;
            case 18: {
                SingletonSupplier action = CollapsingToolbarFragment.MenuItem.Progress.action;
                return Unit.INSTANCE;
            }
            case 19: {
                int value = HoldBackground.DEFAULT_VALUE;
                return Unit.INSTANCE;
            }
            case 20: {
                i_2 moshi = TryCallKt.moshi;
                // A new A_2 is returned on each call, distinct from the object held by
                // TryCallKt.moshi.
                com.squareup.moshi.x_2 newBuilder = new com.squareup.moshi.x_2();
                return new A_2(newBuilder);
            }
            case 21: {
                i_2 moshi = TryCallKt.moshi;
                // The type token describes a List of KeyedErrorMessage, so the result is whatever
                // the object held by TryCallKt.moshi returns from a for that type.
                TypeToken keyedErrorMessageListType = TypeFactory.parameterized(List.class, KeyedErrorMessage.class);
                return ((A_2) TryCallKt.moshi.getValue()).a(keyedErrorMessageListType);
            }
            case 22: {
                Pattern pattern = ExtensionsKt.pattern;
                try {
                    // Class.forName initializes the class as well as loading it; only
                    // ClassNotFoundException is caught, so other loading errors reach the caller.
                    Class.forName("org.junit.runners.JUnit4");
                    junitPresent = true;
                } catch (ClassNotFoundException ignored) {
                }
                // Autoboxed to a Boolean, true only when the JUnit4 runner is on the classpath.
                return junitPresent;
            }
            case 23: {
                List states = AndroidPermissionsManager.UNKNOWN_CHECK_STATES;
                return PermissionState.UNKNOWN;
            }
            case 24: {
                Object companion = DispatchersHolderImpl.Companion;
                Tc.b_2 main = O_2.a;
                Rc.d_2 work = n_2.a;
                Rc.d_2 default2 = work.k;
                Tc.a_2 RethrowError = Tc.a_2.e;
                Tc.b_2 background = O_2.a;
                F0_2 unconfined = O_2.b;
                // Arguments go in constructor order: work, its k field, Tc.a_2.e, O_2.a and O_2.b.
                return new DispatchersHolderImpl(work, default2, RethrowError, background, unconfined);
            }
            case 25: {
                Effekt.Companion companion = Effekt.Companion.INSTANCE;
                DispatchersHolderImpl.Companion.getClass();
                i_2 dispatchersHolder = (i_2) DispatchersHolderImpl.defaultHolder;
                // Returns the value held by defaultHolder rather than building a holder as case 24
                // does.
                return (DispatchersHolderImpl) dispatchersHolder.getValue();
            }
            case 26: {
                SplashFragment.Companion companion = SplashFragment.Companion;
                return Boolean.FALSE;
            }
            case 27: {
                kotlin.reflect.x_2[] properties = MainActivity.delegatedProperties;
                // Returns null after the class is touched.
                return null;
            }
            case 28: {
                AccountDeletionFlowFragment.Companion companion = AccountDeletionFlowFragment.Companion;
                // Each call makes a new appearance object with the arguments null and 1 as they
                // stand.
                return new WrapContentHeightBottomSheetAppearance(null, 1, null);
            }
            // Reached by any code outside 0 to 28, negative ones included, and always returns
            // null.
            default: {
                AccountDeletionTypeSelectionFragment.Companion companion = AccountDeletionTypeSelectionFragment.Companion;
                return null;
            }
        }
    }
}
