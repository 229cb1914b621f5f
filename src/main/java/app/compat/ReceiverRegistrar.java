/*
 * Registers a receiver by forwarding every argument to Context, including all flag bits.
 * ReceiverCompat, by contrast, filters the flags or swaps in a derived permission.
 */
package app.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public abstract class ReceiverRegistrar {
    public static Intent registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, String receiverPermission, Handler handler, int flags) {
        return context.registerReceiver(broadcastReceiver, intentFilter, receiverPermission, handler, flags);
    }
}
