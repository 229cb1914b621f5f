/*
 * A single class that plays several unrelated callback roles, chosen by the int kind given at
 * construction, with payload holding the object that role works on. then runs a stored reCAPTCHA
 * action once a client task resolves. b makes a binder call on a client: a one-way telemetry
 * parcel for kind 9, and a config request carrying a result stub for any other kind. e hands an
 * activity result to a fragment, and a checks a flag on a fragment payload. The Context
 * constructor and getInstance hold a PreferenceStore, which clearStore wipes. Each callback method
 * and clearStore casts payload to its own type, so a handler built for one role fails with
 * ClassCastException in another.
 */
package app.binder;

import app.captcha.ConfigFetchException;
import app.captcha.RecaptchaConfigHolder;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import androidx.fragment.app.A_2;
import androidx.fragment.app.D_2;
import androidx.fragment.app.n_2;
import androidx.lifecycle.p_2;

import app.telemetry.NotificationTelemetryClient;
import app.telemetry.NotificationTelemetryProxy;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

import app.config.PhenotypeConfig;

import app.ipc.BinderProxy;

import app.support.FragmentRegistry;

import app.common.Checks;
import app.common.ParcelablePayload;

import app.client.ClientConnection;
import app.client.ClientRequest;
import app.client.ConfigRequest;
import app.client.TaskResultStub;

import app.phenotype.PhenotypeContext;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class CallbackHandler implements Continuation, p_2, androidx.activity.result.b_2, com.google.android.gms.common.api.internal.j_2 {

    /**
     * Shared handler created lazily by getInstance; it stays null until the first call.
     */
    public static CallbackHandler instance;
    /**
     * Chooses the role: 0 from the Context constructor, 1 from the boolean one, 3 from the
     * reCAPTCHA one, and 9 selects the telemetry branch of b. Other kinds come from the int
     * constructors.
     */
    public final int kind;
    /**
     * Its type depends on the constructor and kind. It is not final, so callers may replace it
     * after construction.
     */
    public Object payload;

    public CallbackHandler(Object obj, int kind) {
        this.kind = kind;
        this.payload = obj;
    }

    /**
     * Opens and loads the store before returning, so a handler from getInstance is ready for
     * clearStore.
     */
    public CallbackHandler(Context context) {
        this.kind = 0;
        PreferenceStore storeInstance = PreferenceStore.of(context);
        this.payload = storeInstance;
        storeInstance.open();
        storeInstance.load();
    }

    /**
     * The holder is only null-checked and is not kept; then needs only the action.
     */
    public CallbackHandler(RecaptchaConfigHolder recaptchaConfigHolder, RecaptchaAction recaptchaAction) {
        this.kind = 3;
        this.payload = recaptchaAction;
        Objects.requireNonNull(recaptchaConfigHolder);
    }

    /**
     * Only kind 12 gets a payload, a counter starting at 0. Any other kind leaves payload null
     * until a caller sets it.
     */
    public CallbackHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 12:
                this.payload = new AtomicInteger(0);
                return;
            default:
                return;
        }
    }

    /**
     * Kind 1 keeps a mutable flag as payload, starting at initialValue.
     */
    public CallbackHandler(boolean initialValue) {
        this.kind = 1;
        this.payload = new AtomicBoolean(initialValue);
    }

    /**
     * Builds the shared handler from the application context rather than the one passed in. Later
     * calls return the same object, whatever context they pass.
     */
    public static synchronized CallbackHandler getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        CallbackHandler callbackHandler;
        synchronized (CallbackHandler.class) {
            callbackHandler = instance;
            if (callbackHandler == null) {
                callbackHandler = new CallbackHandler(applicationContext);
                instance = callbackHandler;
            }
        }
        return callbackHandler;
    }

    /**
     * Does nothing for a null result. For a non-null result, the payload is cast to a fragment,
     * and the call throws IllegalStateException when its X flag is set.
     */
    @Override
    public final void a(Object result) {
        if (result != null) {
            androidx.fragment.app.j_2 fragment = (androidx.fragment.app.j_2) this.payload;
            if (fragment.X) {
                throw new IllegalStateException("Fragment " + fragment + " did not return a View from onCreateView() or this was called before onCreateView().");
            }
        }
    }

    /**
     * arg1 is the client to call and arg2 is the task source to complete. Kind 9 sends telemetry;
     * any other kind requests config.
     */
    @Override
    public final void b(Object arg1, Object arg2) {
        try {
            switch (this.kind) {
                case 9:
                    TaskCompletionSource<Void> taskCompletionSource = (TaskCompletionSource) arg2;
                    {
                        NotificationTelemetryClient client = (NotificationTelemetryClient) arg1;
                        // The proxy supplies both the interface token written first and the remote
                        // binder used below.
                        NotificationTelemetryProxy proxy = (NotificationTelemetryProxy) client.i();
                        Parcel parcel = Parcel.obtain();
                        parcel.writeInterfaceToken(proxy.descriptor);
                        ParcelablePayload parcelable = (ParcelablePayload) this.payload;
                        // A leading 1 marks the parcelable as present before its fields are
                        // written.
                        parcel.writeInt(1);
                        parcelable.writeToParcel(parcel, 0);
                        try {
                            // A one-way call has no reply parcel, so the task is completed once
                            // the send returns, not when the remote side has handled it.
                            proxy.remote.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, null, IBinder.FLAG_ONEWAY);
                        } finally {
                            // Recycling in finally returns the parcel even when transact throws.
                            parcel.recycle();
                        }
                    }
                    // Reached only if transact did not throw. An exception instead leaves through
                    // sneakyThrow, and the task is never completed.
                    taskCompletionSource.setResult(null);
                    break;
                default:
                    com.google.android.gms.common.internal.a_2 gmsClient = (ClientRequest) arg1;
                    TaskCompletionSource<?> taskCompletionSource2 = (TaskCompletionSource) arg2;
                    ConfigRequest configRequest = (ConfigRequest) this.payload;
                    // The stub wraps the task source so the remote side can complete it through
                    // the binder written next. On this path the method never sets a result itself.
                    TaskResultStub taskResultStub = new TaskResultStub(taskCompletionSource2);
                    BinderProxy connection = (ClientConnection) gmsClient.i();
                    Parcel parcel = connection.newParcel();
                    parcel.writeStrongBinder(taskResultStub);
                    parcel.writeString(configRequest.tag);
                    connection.transactCall(parcel, 2);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Holds both this handler's monitor and the store's lock, so the clear cannot interleave with
     * other code that takes that lock.
     */
    public synchronized void clearStore() {
        PreferenceStore store = (PreferenceStore) this.payload;
        store.lock.lock();
        try {
            store.prefs.edit().clear().apply();
        } finally {
            store.lock.unlock();
        }
    }

    /**
     * Takes the first pending launch record from the payload's queue C and looks its key up among
     * the active fragments. It then forwards the record's request code and the result's code and
     * data to that fragment. With no pending record or no matching fragment, it only logs a
     * warning and drops the result.
     */
    @Override
    public final void e(Object result) {
        int resultCode;

        androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2) result;
        D_2 manager = (D_2) this.payload;
        // pollFirst removes the record before the lookup, so the record is used up even when no
        // fragment matches.
        A_2 launchedInfo = manager.C.pollFirst();
        if (launchedInfo == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }

        FragmentRegistry fragmentRegistry = manager.c;
        String key = launchedInfo.a;
        n_2 fragment = fragmentRegistry.findActiveFragment(key);
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + key);
            return;
        }

        // Example: a record whose b is 5 and a result whose a is -1 lead to the call u(5, -1,
        // data).
        int requestCode = launchedInfo.b;
        resultCode = activityResult.a;
        fragment.u(requestCode, resultCode, activityResult.b);
    }

    public Object requireContext() {
        if (PhenotypeContext.instance == null) {
            PhenotypeContext.instance = new PhenotypeConfig();
        }
        synchronized (PhenotypeContext.lock) {
            throw new IllegalStateException("Must call PhenotypeContext.setContext() first");
        }
    }

    /**
     * On success, runs the stored action on the resolved client and returns that new task. On
     * failure, logs the exception. A ConfigFetchException is turned into a successful task instead
     * of a failure; any other exception becomes a failed task carrying the same exception.
     */
    @Override
    public final Object then(Task task) {
        if (task.isSuccessful()) {
            return ((RecaptchaTasksClient) task.getResult()).executeTask((RecaptchaAction) this.payload);
        }
        Exception exception = task.getException();
        Checks.logException(exception);

        if (exception instanceof ConfigFetchException) {
            if (Log.isLoggable("RecaptchaHandler", Log.INFO)) {
                Log.i("RecaptchaHandler", "Ignoring error related to fetching recaptcha config - " + exception.getMessage());
            }
            return Tasks.forResult("");
        }
        return Tasks.forException(exception);
    }

    // Rethrows checked binder exceptions unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
