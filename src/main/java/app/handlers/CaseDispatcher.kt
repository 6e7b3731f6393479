/*
 * Maps an integer kind, fixed at construction, to one small action on a single untyped argument,
 * so one function class can serve many unrelated callbacks. Each call casts the argument to the
 * type its kind expects, then returns a value read from it, builds a message or calculator, runs a
 * database statement, or performs a side effect and returns Unit. An argument of the wrong type
 * for the chosen kind fails at the cast. Kinds 21 to 23 read or clear search storage through a
 * prepared statement that is closed on every path, and kind 20 launches a Google sign-in activity.
 */
package app.handlers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.room.util.a_2
import auth.AuthApis
import com.privovik.alerts.AlertShower
import com.privovik.alerts.data.Alert
import com.privovik.common.Money
import com.privovik.common.data.environment.Environment
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetWrapContentCalculator
import com.privovik.common.presentation.fragments.bottom_sheet.views.calculators.ZeroLayoutCalculator
import com.privovik.common.utils.hide
import com.privovik.features.permissions.Permissions
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.android.main.Main
import com.privovik.squire.data.GoogleSignInService
import com.privovik.squire.data.features.search.storage.RecentSearchEntity
import com.privovik.squire.data.features.search.storage.location.LocationFilterEntity
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.screens.account.deletion.AccountDeletionFlow
import com.privovik.surveys.data.popup.SurveyCampaignPopUpMessage
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.internal.ApiExceptionMapper
import com.google.android.gms.common.internal.Preconditions
import kotlin.text.x_2
import kotlin.text.z
import signin.SignInClient
import signinhelper.SignInIntents
import sqlite.SqlConnection

/**
 * kind selects the branch of invoke; any value other than 0 to 28 takes the last branch, which
 * returns the navigator from AccountDeletionFlow deps.
 */
class CaseDispatcher(val kind: Int) : (Any?) -> Any? {

    /**
     * The service is not stored; this constructor only fixes kind to 20, the sign-in branch.
     */
    constructor(service: GoogleSignInService) : this(20)

    override fun invoke(o: Any?): Any? = when (kind) {
        // Kinds 0 and 1 only check the argument's type and return Unit; null throws for kind 0 but
        // passes for kind 1, since Money? is nullable.
        0 -> {
            o as Boolean
            Unit
        }
        1 -> {
            o as Money?
            Unit
        }
        2 -> {
            val alert = o as Alert
            // A null animator is skipped; otherwise the running animation is ended.
            alert.animator?.end()
            Unit
        }
        3 -> withEffects(o as AlertShower.State, AlertShower.Effects.SubscribeToInputs)
        // Kinds 4 to 6 make no cast, so any argument, including null, gives Unit.
        4 -> Unit
        5 -> Unit
        6 -> Unit
        7 -> (o as Environment).name
        8 -> {
            (o as View).hide()
            Unit
        }
        9 -> {
            val view = o as View
            // Hidden children take no space in the wrap-content measurement
            if (view.visibility == View.GONE) ZeroLayoutCalculator
            else SquireBottomSheetWrapContentCalculator.calculatorFor(view)
        }
        10 -> o as String
        11 -> (o as Permissions.Deps).navigator
        12 -> (o as Main.Deps).popUpMessages
        13 -> (o as Main.Deps).navigator
        14 -> (o as Main.Deps).navigator
        15 -> (o as Main.Deps).navigator
        16 -> (o as Main.Deps).popUpMessages
        17 -> Main.Msg.ShowCampaignPopUpMessage(o as SurveyCampaignPopUpMessage)
        18 -> (o as Main.Deps).popUpApprovals
        19 -> {
            o as Main.State
            // The state is only type-checked; the result is whatever Main.start() returns,
            // independent of it.
            Main.start()
        }
        20 -> {
            // Builds sign-in options with two scopes and a server client id read from a string
            // resource, then starts the sign-in intent for a result with request code 99, which
            // the activity's result handling has to match.
            val activity = o as Activity
            val builder = GoogleSignInOptions.Builder()
            val scopes = builder.a
            scopes.add(GoogleSignInOptions.v)
            scopes.add(GoogleSignInOptions.u)
            val serverClientId = activity.getString(2131952084)
            // Requests an ID token for the server client id
            builder.d = true
            // An empty resource string fails here, before the options are built.
            Preconditions.checkNotEmpty(serverClientId)
            val currentClientId = builder.e
            // The same id or no earlier id passes; an earlier, different id on the builder is
            // rejected.
            Preconditions.checkArgument(
                currentClientId == null || currentClientId == serverClientId,
                "two different server client ids provided"
            )
            builder.e = serverClientId
            val options = Preconditions.checkNotNull(builder.build())
            val client = SignInClient(activity, AuthApis.googleSignInApi, options, ApiExceptionMapper())
            client.initialize()
            val applicationContext: Context = client.applicationContext
            val implementationType = client.getImplementationType()
            // mode is the implementation type minus one: type 3 gives mode 2, the fallback intent
            // with the APPAUTH action; type 4 gives mode 3, a plain sign-in intent; any other
            // nonzero type gets the NO_IMPL action, and type 0 throws before an intent is made.
            val mode = implementationType - 1
            if (implementationType == 0) {
                throw NullPointerException()
            }
            val intent: Intent
            if (mode != 2) {
                if (mode != 3) {
                    val apiOptions = client.apiOptions as GoogleSignInOptions
                    SignInIntents.log.d("getNoImplementationSignInIntent()")
                    intent = SignInIntents.createSignInIntent(applicationContext, apiOptions)
                    intent.action = "com.google.android.gms.auth.NO_IMPL"
                } else {
                    intent = SignInIntents.createSignInIntent(applicationContext, client.apiOptions as GoogleSignInOptions)
                }
            } else {
                val apiOptions = client.apiOptions as GoogleSignInOptions
                SignInIntents.log.d("getFallbackSignInIntent()")
                intent = SignInIntents.createSignInIntent(applicationContext, apiOptions)
                intent.action = "com.google.android.gms.auth.APPAUTH_SIGN_IN"
            }
            activity.startActivityForResult(intent, 99)
            Unit
        }
        21 -> {
            // Returns every recent_search row, newest addedAtTs first; an empty table gives an
            // empty list.
            val connection = o as SqlConnection
            val statement = connection.prepare("SELECT * FROM recent_search ORDER BY addedAtTs DESC")
            try {
                // Each column index is resolved once by name before the loop and reused for every
                // row.
                val sourceObjectIdIndex = a_2.d(statement, "sourceObjectId")
                val shopIdIndex = a_2.d(statement, "shopId")
                val searchTextIndex = a_2.d(statement, "searchText")
                val addedAtTsIndex = a_2.d(statement, "addedAtTs")
                val typeAsStringIndex = a_2.d(statement, "typeAsString")
                val list = ArrayList<RecentSearchEntity>()
                while (statement.step()) {
                    val sourceObjectId = statement.getText(sourceObjectIdIndex)
                    // shopId is the only column read as nullable here.
                    val shopId = if (statement.isNull(shopIdIndex)) null else statement.getText(shopIdIndex)
                    val searchText = statement.getText(searchTextIndex)
                    val addedAtTs = statement.getLong(addedAtTsIndex)
                    val typeAsString = statement.getText(typeAsStringIndex)
                    list.add(RecentSearchEntity(sourceObjectId, shopId, searchText, addedAtTs, typeAsString))
                }
                list
            } finally {
                // Closing in finally releases the statement even when reading a row throws.
                statement.close()
            }
        }
        22 -> {
            val connection = o as SqlConnection
            // Deletes every recent search; a single step executes the statement.
            val statement = connection.prepare("DELETE FROM recent_search")
            try {
                statement.step()
            } finally {
                statement.close()
            }
            Unit
        }
        23 -> {
            val connection = o as SqlConnection
            // Reads at most one location filter; result stays null when the table has no rows.
            val statement = connection.prepare("SELECT * FROM location_filter LIMIT 1")
            var result: LocationFilterEntity? = null
            try {
                val idIndex = a_2.d(statement, "id")
                val sourceObjectIdIndex = a_2.d(statement, "sourceObjectId")
                val shopIdIndex = a_2.d(statement, "shopId")
                val searchTextIndex = a_2.d(statement, "searchText")
                val addedAtTsIndex = a_2.d(statement, "addedAtTs")
                val typeAsStringIndex = a_2.d(statement, "typeAsString")
                val latitudeIndex = a_2.d(statement, "latitude")
                val longitudeIndex = a_2.d(statement, "longitude")
                if (statement.step()) {
                    val id = statement.getText(idIndex)
                    // The embedded recent search is absent when all of its columns are null
                    val entity: RecentSearchEntity? =
                        if (statement.isNull(sourceObjectIdIndex) && statement.isNull(shopIdIndex) &&
                            statement.isNull(searchTextIndex) && statement.isNull(addedAtTsIndex) &&
                            statement.isNull(typeAsStringIndex)
                        ) {
                            null
                        } else {
                            val sourceObjectId = statement.getText(sourceObjectIdIndex)
                            val shopId = if (statement.isNull(shopIdIndex)) null else statement.getText(shopIdIndex)
                            val searchText = statement.getText(searchTextIndex)
                            val addedAtTs = statement.getLong(addedAtTsIndex)
                            val typeAsString = statement.getText(typeAsStringIndex)
                            RecentSearchEntity(sourceObjectId, shopId, searchText, addedAtTs, typeAsString)
                        }
                    var location: LocationFilterEntity.Location? = null
                    // A location is built when at least one coordinate column is non-null; with
                    // both null the filter has no location.
                    if (!statement.isNull(latitudeIndex) || !statement.isNull(longitudeIndex)) {
                        val latitude = statement.getDouble(latitudeIndex)
                        val longitude = statement.getDouble(longitudeIndex)
                        location = LocationFilterEntity.Location(latitude, longitude)
                    }
                    // The id is always set, while the embedded search and location may each be
                    // null.
                    result = LocationFilterEntity(id, entity, location)
                }
            } finally {
                statement.close()
            }
            result
        }
        // Kinds 24 to 26 pass the string to helpers from kotlin.text; kind 24 negates its Boolean
        // result and kind 25 turns its result into a String.
        24 -> !x_2.E(o as String)
        25 -> x_2.Y(o as String).toString()
        26 -> z.e0(o as String)
        27 -> (o as Char).isLetter()
        28 -> (o as Service).id
        else -> (o as AccountDeletionFlow.Deps).navigator
    }

}
