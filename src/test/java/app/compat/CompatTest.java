/*
 * Robolectric tests of the compat helpers. The permission check rejects null and returns 0 or -1.
 * The two receiver registration paths differ in how much of the flags argument they pass on.
 */
package app.compat;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public final class CompatTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void checkSelfPermission() {
        NullPointerException thrown = assertThrows(NullPointerException.class, () -> PermissionCompat.checkSelfPermission(app, null));
        assertEquals("permission must be non-null", thrown.getMessage());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED; only CAMERA was
        // granted.
        assertEquals(0, PermissionCompat.checkSelfPermission(app, Manifest.permission.CAMERA));
        assertEquals(-1, PermissionCompat.checkSelfPermission(app, Manifest.permission.RECORD_AUDIO));
    }

    static final class Receiver extends BroadcastReceiver {
        int received;

        @Override
        public void onReceive(Context context, Intent intent) {
            received++;
        }
    }

    /**
     * Robolectric keeps registrations in order, so the last element is the receiver registered
     * most recently.
     */
    ShadowApplication.Wrapper lastRegistered() {
        List<ShadowApplication.Wrapper> registered = shadowOf(app).getRegisteredReceivers();
        return registered.get(registered.size() - 1);
    }

    @Test
    public void notExportedReceiverNeedsTheDynamicPermission() {
        // Flag 4 is Context.RECEIVER_NOT_EXPORTED. With it, registration requires the package's
        // own DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION: without that permission the call throws
        // the quoted message. Once it is granted, the receiver is registered under that permission
        // and still gets a broadcast sent by this app.
        String permission = app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        Receiver receiver = new Receiver();
        IntentFilter filter = new IntentFilter("com.zensatec.anime.PRUEBA");
        RuntimeException thrown = assertThrows(RuntimeException.class, () -> ReceiverCompat.registerReceiver(app, receiver, filter, null, null, 4));
        assertEquals("Permission " + permission + " is required by your application to receive broadcasts, please add it to your manifest", thrown.getMessage());

        shadowOf(app).grantPermissions(permission);
        ReceiverCompat.registerReceiver(app, receiver, filter, null, null, 4);
        assertEquals(permission, lastRegistered().broadcastPermission);
        app.sendBroadcast(new Intent("com.zensatec.anime.PRUEBA"));
        // Idling the main looper delivers the queued broadcast, so exactly one onReceive has run
        // by the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.received);
    }

    @Test
    public void otherFlagsPassOnlyTheFirstBit() {
        // 3 is RECEIVER_VISIBLE_TO_INSTANT_APPS (1) plus RECEIVER_EXPORTED (2). ReceiverCompat
        // must hand on only the 1 bit, while ReceiverRegistrar passes all of 3 through.
        ReceiverCompat.registerReceiver(app, new Receiver(), new IntentFilter("a"), null, null, 3);
        assertEquals(1, lastRegistered().flags);
        ReceiverRegistrar.registerReceiver(app, new Receiver(), new IntentFilter("b"), null, null, 3);
        assertEquals(3, lastRegistered().flags);
    }
}
