/*
 * Runs one of eleven unrelated actions on a single target object, chosen by the integer kind given
 * at construction. The run method casts target to whatever type its branch expects, so pairing a
 * kind with a target of another type throws ClassCastException when it runs. Kinds 0 through 9
 * each have their own branch, and any other value falls through to reporting a failed selector
 * launch. The branches share no state with one another beyond the target.
 */
package app.task

import android.Manifest
import android.os.Build
import android.os.CancellationSignal
import android.util.Log
import android.webkit.PermissionRequest
import androidx.activity.h_2
import androidx.fragment.app.q_2
import app.webview.GoogleAuthBridge
import app.webview.GoogleSignInCallback
import app.webview.PushNotificationBridge
import callbacks.SimpleCallback
import checks.Checks
import com.google.firebase.auth.FirebaseAuth
import com.zensatec.anime.R
import com.zensatec.anime.ZensatecActivity
import credentials.ClearStateRequest
import credentials.CredentialQuery
import credentials.ResultCallback
import errors.CredentialClearError
import errors.CredentialFetchError
import prefs.PrefsWriter
import providers.ProviderLookup
import selector.SelectorLauncher
import services.IntentTask
import signin.SignInOption
import work.DeferredTask

class DispatchRunnable(
    val target: Any,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val holder = target as TaskHolder
                // Wraps the holder itself in a DeferredTask with argument 5 and puts it on the
                // holder's own queue, so that work runs later instead of inside this call.
                holder.queue.enqueue(DeferredTask(holder, 5))
            }
            1 -> (target as q_2).invalidateOptionsMenu()
            2 -> h_2.a(target as h_2)
            3 -> {
                // Persists the queued entries as one separator-joined string
                val writer = target as PrefsWriter
                // Holds the queue's lock for the whole read, so other code that synchronizes on
                // the same queue cannot change it during the iteration.
                synchronized(writer.queue) {
                    val editor = writer.preferences.edit()
                    val key = writer.key
                    val builder = StringBuilder()
                    for (item in writer.queue) {
                        builder.append(item)
                        // Every item is followed by the separator, including the last one. For
                        // example, items "a" and "b" with separator "," give "a,b,", and an empty
                        // queue stores an empty string.
                        builder.append(writer.separator)
                    }
                    // apply updates the in-memory preferences at once and writes to disk
                    // asynchronously, without reporting a failure to this code.
                    editor.putString(key, builder.toString()).apply()
                }
            }
            4 -> with(target as IntentTask) {
                Log.w("FirebaseMessaging", "Service took too long to process intent: ${intent.action} finishing.")
                // Completes the pending result with null, so anything waiting on it is released
                // even though the intent was not fully processed.
                completion.trySetResult(null)
            }
            // Refuses the web page's permission request outright, granting no resources.
            5 -> (target as PermissionRequest).deny()
            6 -> with(target as ZensatecActivity) {
                val serverClientId = getString(R.string.default_web_client_id)
                // require throws IllegalArgumentException when the resource string is empty,
                // before any request object is built.
                require(serverClientId.isNotEmpty()) { "serverClientId should not be empty" }

                val googleIdOption = SignInOption(serverClientId)
                val options = ArrayList<SignInOption>()
                options.add(googleIdOption)
                // The query holds exactly one option, the one built from this server client ID.
                val credentialRequest = CredentialQuery(options.toList())
                val cancellationSignal = CancellationSignal()
                val executor = mainExecutor
                val callback = GoogleSignInCallback(this)
                val provider = ProviderLookup.findProvider(ProviderLookup(this, 2))
                // When no provider is found, the failure goes to the same callback a provider
                // would use, so there is a single error path.
                if (provider == null) {
                    callback.onError(
                        CredentialFetchError(
                            "androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION",
                            "getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added"
                        )
                    )
                } else {
                    provider.onGetCredential(this, credentialRequest, cancellationSignal, executor, callback)
                }
            }
            7 -> with(target as GoogleAuthBridge) {
                // Drops the stored Firebase user and token, then clears the credential state
                val auth = activity.auth
                val storage = auth.n
                Checks.checkNotNull(storage)
                val currentUser = auth.f
                if (currentUser != null) {
                    // The token entry is keyed by the user's uid, so the user has to be read
                    // before auth.f is set to null below.
                    val key = "com.google.firebase.auth.GET_TOKEN_RESPONSE." + currentUser.profile.uid
                    storage.preferences.edit().remove(key).apply()
                    auth.f = null
                }
                // The stored user record is removed whether or not a current user was present.
                storage.preferences.edit().remove("com.google.firebase.auth.FIREBASE_USER").apply()
                FirebaseAuth.d(auth, null)
                FirebaseAuth.b(auth, null)
                val refresher = auth.q
                // Removes any queued refresh task from the handler, so no scheduled refresh runs
                // after this clearing.
                if (refresher != null) {
                    val scheduler = refresher.scheduler
                    scheduler.handler.removeCallbacks(scheduler.refreshTask)
                }

                val credentialClient = activity.googleSignInCallback
                val request = ClearStateRequest()
                val cancellationSignal = CancellationSignal()
                val executor = activity.mainExecutor
                val callback = SimpleCallback(16)
                // Looks up the provider through the activity held by the sign-in callback, not
                // through this bridge.
                val provider = ProviderLookup.findProvider(ProviderLookup(credentialClient.activity, 2))
                if (provider == null) {
                    CredentialClearError(
                        "androidx.credentials.TYPE_CLEAR_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION",
                        "clearCredentialStateAsync no provider dependencies found - please ensure the desired provider dependencies are added"
                    )
                } else {
                    // Completion and errors are delivered to SimpleCallback with argument 16 on
                    // the activity's main executor.
                    provider.onClearCredential(request, cancellationSignal, executor, callback)
                }
            }
            8 -> with(target as PushNotificationBridge) {
                // Below Android 13 no runtime permission is requested, and the event is dispatched
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!activity.hasNotificationPermission()) {
                        // Request code 7102 identifies this request in the activity's permission
                        // result, and returning here skips the dispatch on this run.
                        activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 7102)
                        return@with
                    }
                }
                activity.dispatchPermissionEvent()
            }
            // Delivers a null result to the callback.
            9 -> (target as ResultCallback).onResult(null)
            else -> (target as SelectorLauncher).callback().onError(
                CredentialFetchError(
                    4,
                    "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."
                )
            )
        }
    }

}
