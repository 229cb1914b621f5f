/*
 * Robolectric tests of CallbackHandler, one payload kind per test: a reCAPTCHA token continuation,
 * a one-way telemetry call and a two-way config call to a bound service, routing a result to a
 * stored entry, a check on the argument to a, a shared preferences store, and a config lookup. For
 * the service calls, Robolectric hands back a local Binder for the bind intent, so the test reads
 * the exact parcel the client wrote. Static state the tests depend on, CallbackHandler.instance
 * and PhenotypeContext.instance, is cleared first where it matters.
 */
package app.binder;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import androidx.fragment.app.A_2;
import androidx.fragment.app.D_2;
import androidx.fragment.app.j_2;
import androidx.fragment.app.n_2;

import app.captcha.ConfigFetchException;
import app.captcha.RecaptchaConfigHolder;
import app.client.ClientRequest;
import app.client.ConfigRequest;
import app.common.ParcelablePayload;
import app.ipc.BinderProxy;
import app.phenotype.PhenotypeContext;
import app.telemetry.NotificationTelemetryClient;
import app.telemetry.NotificationTelemetryProxy;
import app.telemetry.TelemetryClient;
import app.telemetry.TelemetryServiceProxy;

import com.google.android.gms.common.internal.a_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

import config.ClientConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public final class CallbackHandlerTest {
    /**
     * The Robolectric application serves both as the Context for the clients and as the target of
     * the bind shadow.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void recaptchaTokenTaskAndItsFailures() throws Exception {
        // The fake client returns the token task only for the exact action the handler was built
        // with. So assertSame shows that the handler passes that action on and returns the
        // client's task unchanged.
        RecaptchaAction action = new RecaptchaAction("login");
        CallbackHandler handler = new CallbackHandler(new RecaptchaConfigHolder(), action);
        Task<String> token = Tasks.forResult("token");
        RecaptchaTasksClient client = asked -> asked == action ? token : null;
        assertSame(token, handler.then(Tasks.forResult(client)));

        // A ConfigFetchException becomes a task whose result is the empty string. Any other
        // failure comes back in a task that carries the very same exception object, which is why
        // the check is assertSame and not equals.
        Task<?> empty = (Task<?>) handler.then(Tasks.forException(new ConfigFetchException("sin config")));
        assertEquals("", empty.getResult());
        IllegalStateException other = new IllegalStateException("otro");
        assertSame(other, ((Task<?>) handler.then(Tasks.forException(other))).getException());
    }

    /** The service's side of a binder call, as the host binds it for the client's action. */
    static final class Remote extends Binder {
        final String descriptor;
        /**
         * code and flags record how transact was called. The remaining fields are filled from the
         * parcel, and which ones depends on the code.
         */
        int code;
        int flags;
        int marker;
        Bundle fields;
        IBinder callback;
        String tag;

        Remote(String descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            this.flags = flags;
            // enforceInterface throws unless the parcel begins with this descriptor, which checks
            // that the proxy wrote its interface token before anything else.
            data.enforceInterface(descriptor);
            // Code 1 is read as the telemetry layout: an int, then a Bundle. Any other code is
            // read as the config layout: a callback binder, then a tag. That layout also writes a
            // no-exception reply, because the two-way caller reads the reply's exception header.
            if (code == 1) {
                marker = data.readInt();
                fields = data.readBundle(getClass().getClassLoader());
            } else {
                callback = data.readStrongBinder();
                tag = data.readString();
                reply.writeNoException();
            }
            return true;
        }
    }

    /**
     * Robolectric returns remote as the service binder for any bindService whose intent has this
     * action and the com.google.android.gms package. Clients built after this call therefore
     * connect to remote.
     */
    void bind(String action, Remote remote) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "Service"), remote);
    }

    @Test
    public void telemetryIsSentOneWayToTheBoundService() {
        Remote remote = new Remote("com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
        bind("com.google.android.gms.common.telemetry.notification.service.START", remote);
        NotificationTelemetryClient client = new NotificationTelemetryClient(app, Looper.getMainLooper(), 0, new ClientConfig(), null, null);
        // Idling the main looper runs the work queued on it while the client was built, so the
        // call below finds the service connected.
        shadowOf(Looper.getMainLooper()).idle();
        Bundle fields = new Bundle();
        fields.putString("evento", "mostrada");
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();

        new CallbackHandler(new ParcelablePayload(fields), 9).b(client, source);
        assertEquals(1, remote.code);
        // The call must be one-way. remote never touches source, so the source's success comes
        // from the calling side once the call has been sent.
        assertEquals(IBinder.FLAG_ONEWAY, remote.flags);
        assertEquals(1, remote.marker);
        assertEquals("mostrada", remote.fields.getString("evento"));
        assertTrue(source.getTask().isSuccessful());
    }

    @Test
    public void configRequestCompletesWhenTheServiceCallsBack() throws Exception {
        Remote remote = new Remote("app.client.IConfigService");
        bind("app.client.config.START", remote);
        // ClientRequest uses app.client.config.START and app.client.IConfigService, the strings
        // from its k and j, so it binds to this remote and passes its interface check.
        ClientRequest client = new ClientRequest(app, Looper.getMainLooper(), 0, new ClientConfig(), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();

        new CallbackHandler(new ConfigRequest("flags"), 0).b(client, source);
        // The service receives code 2 and the tag, but the task stays pending. Calling
        // FIRST_CALL_TRANSACTION on the callback binder the service received is what completes the
        // task. That binder ignores the empty data parcel and the null reply.
        assertEquals(2, remote.code);
        assertEquals("flags", remote.tag);
        assertFalse(source.getTask().isSuccessful());
        remote.callback.transact(IBinder.FIRST_CALL_TRANSACTION, Parcel.obtain(), null, 0);
        assertTrue(source.getTask().isSuccessful());
    }

    @Test
    public void activityResultGoesToTheFragmentThatLaunched() {
        D_2 manager = new D_2();
        Object[] got = new Object[3];
        // The entry stored under f1 records the three arguments its u receives. The record added
        // to manager.C names f1 and 42, so the entry must get 42, the result code and the very
        // same Intent.
        manager.c.active.put("f1", new n_2() {
            @Override
            public void u(int requestCode, int resultCode, Intent data) {
                got[0] = requestCode;
                got[1] = resultCode;
                got[2] = data;
            }
        });
        CallbackHandler handler = new CallbackHandler(manager, 0);
        Intent data = new Intent("resultado");
        manager.C.add(new A_2("f1", 42));
        handler.e(new androidx.activity.result.a_2(Activity.RESULT_OK, data));
        assertEquals(42, got[0]);
        assertEquals(Activity.RESULT_OK, got[1]);
        assertSame(data, got[2]);

        // got[0] is cleared so that a later delivery would show up. The second call runs with
        // nothing queued in C, and the third names a key with no stored entry, so neither reaches
        // f1. The test expects two FragmentManager log lines, one per undelivered result, and the
        // second one names the unknown key.
        got[0] = null;
        handler.e(new androidx.activity.result.a_2(Activity.RESULT_OK, data));
        manager.C.add(new A_2("ido", 7));
        handler.e(new androidx.activity.result.a_2(Activity.RESULT_OK, data));
        assertNull(got[0]);
        assertEquals(2, ShadowLog.getLogsForTag("FragmentManager").size());
        assertEquals("Activity result delivered for unknown Fragment ido", ShadowLog.getLogsForTag("FragmentManager").get(1).msg);
    }

    @Test
    public void observingAFragmentWithoutViewThrows() {
        j_2 fragment = new j_2();
        CallbackHandler handler = new CallbackHandler(fragment, 0);
        fragment.X = true;
        // With X set, a null argument passes, while a non-null one throws an IllegalStateException
        // whose message begins with the fragment's toString. Once X is cleared, the same non-null
        // call passes.
        handler.a(null);
        IllegalStateException thrown = assertThrows(IllegalStateException.class, () -> handler.a(new Object()));
        assertTrue(thrown.getMessage().startsWith("Fragment " + fragment + " did not return a View"));
        fragment.X = false;
        handler.a(new Object());
    }

    @Test
    public void sharedHandlerKeepsTheApplicationStore() {
        // instance is static and is cleared first. Otherwise a handler left behind by another test
        // would be returned, and the context check below would not hold.
        CallbackHandler.instance = null;
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        CallbackHandler shared = CallbackHandler.getInstance(activity);
        assertSame(shared, CallbackHandler.getInstance(activity));
        PreferenceStore store = (PreferenceStore) shared.payload;
        // getInstance is handed an Activity, yet the store keeps the Application as its context.
        assertSame(app, store.context);
        // commit writes synchronously, so the entry is there before clearStore runs; the empty map
        // afterwards shows that clearStore removed it.
        store.prefs.edit().putString("clave", "valor").commit();
        shared.clearStore();
        assertTrue(store.prefs.getAll().isEmpty());
    }

    @Test
    public void requireContextThrowsAfterCreatingTheConfig() {
        // Cleared so that this call is the one that creates the config. The assertions show that
        // the config object is created even though the missing-context check then throws.
        PhenotypeContext.instance = null;
        IllegalStateException thrown = assertThrows(IllegalStateException.class, () -> new CallbackHandler(0).requireContext());
        assertEquals("Must call PhenotypeContext.setContext() first", thrown.getMessage());
        assertNotNull(PhenotypeContext.instance);
    }

    /**
     * Requires three things of a client's c. Null gives null. A fresh remote Binder gets a new
     * proxy of the expected type carrying the client's descriptor. A binder that already has a
     * local interface attached under that descriptor gives back that same interface object.
     */
    static void assertMakesProxies(a_2 client, Class<? extends BinderProxy> proxyType) {
        assertNull(client.c(null));
        Binder local = new Binder();
        BinderProxy proxy = (BinderProxy) client.c(new Binder());
        local.attachInterface(proxy, client.j());
        assertSame(proxy, client.c(local));
        assertSame(proxyType, proxy.getClass());
        assertEquals(client.j(), proxy.descriptor);
    }

    @Test
    public void telemetryClientsWrapTheirBinders() {
        assertMakesProxies(new NotificationTelemetryClient(app, Looper.getMainLooper(), 0, new ClientConfig(), null, null), NotificationTelemetryProxy.class);
        TelemetryClient telemetry = new TelemetryClient(app, Looper.getMainLooper(), new ClientConfig(), null, null, null);
        assertMakesProxies(telemetry, TelemetryServiceProxy.class);
        assertThrows(NullPointerException.class, telemetry::g);
    }
}
