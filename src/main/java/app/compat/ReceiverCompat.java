package app.compat;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;

import platform.AppOpsCompat23;
import platform.AppOpsCompat29;

import strings.StringConcat;

import util.ObjectUtils;

/**
 * Registers a receiver while honouring the not-exported flag.
 */
public abstract class ReceiverCompat {
    public static Intent registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, String receiverPermission, Handler handler, int flags) {
        // Flag bit 4 with no permission means the receiver must be guarded by the app's own
        // dynamic permission.
        if ((flags & 4) != 0 && receiverPermission == null) {
            String str = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            int myPid = android.os.Process.myPid();
            int myUid = android.os.Process.myUid();
            String packageName = context.getPackageName();
            // A -1 result leaves permissionResult at -1, so registration throws.
            int checkPermission = context.checkPermission(str, myPid, myUid);
            // 0 granted, -1 permission denied, -2 app op denied
            int permissionResult = -1;
            check: {
                if (checkPermission != -1) {
                    String op = AppOpsCompat23.permissionToOp(str);
                    // A permission with no app op counts as granted once the plain check passed.
                    if (op != null) {
                        if (packageName == null) {
                            String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                            // With no package for the uid the result stays -1 and registration
                            // throws.
                            if (packagesForUid == null || packagesForUid.length <= 0) {
                                break check;
                            }
                            packageName = packagesForUid[0];
                        }
                        int callerUid = android.os.Process.myUid();
                        String callerPackageName = context.getPackageName();
                        int mode;
                        // On API 29+ both the binder caller and this app must pass the op; any
                        // non-zero mode means denied.
                        if (callerUid == myUid && ObjectUtils.areEqual(callerPackageName, packageName)) {
                            if (Build.VERSION.SDK_INT >= 29) {
                                AppOpsManager appOpsManager = AppOpsCompat29.getAppOpsManager(context);
                                mode = AppOpsCompat29.checkOpNoThrow(appOpsManager, op, Binder.getCallingUid(), packageName);
                                if (mode == 0) {
                                    mode = AppOpsCompat29.checkOpNoThrow(appOpsManager, op, myUid, AppOpsCompat29.getOpPackageName(context));
                                }
                            } else {
                                mode = AppOpsCompat23.noteProxyOpNoThrow(AppOpsCompat23.getSystemService(context, AppOpsManager.class), op, packageName);
                            }
                        } else {
                            mode = AppOpsCompat23.noteProxyOpNoThrow(AppOpsCompat23.getSystemService(context, AppOpsManager.class), op, packageName);
                        }
                        // Any op mode other than 0 is reported as -2.
                        permissionResult = mode != 0 ? -2 : 0;
                    } else {
                        permissionResult = 0;
                    }
                }
            }
            if (permissionResult != 0) {
                throw new RuntimeException(StringConcat.concat("Permission ", str, " is required by your application to receive broadcasts, please add it to your manifest"));
            }
            // Registered with the dynamic permission; the flags are not passed on this path.
            return context.registerReceiver(broadcastReceiver, intentFilter, str, handler);
        }
        // Only flag bit 1 is forwarded; bit 4 is dropped.
        return context.registerReceiver(broadcastReceiver, intentFilter, receiverPermission, handler, flags & 1);
    }

    public static ComponentName startForegroundService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
