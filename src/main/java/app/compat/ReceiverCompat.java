/*
 * Registers broadcast receivers with a special rule for the not-exported flag. When
 * RECEIVER_NOT_EXPORTED is set and no permission is given, it derives a package-scoped permission
 * and confirms the app holds it: first through the permission check, then through the permission's
 * app op when it maps to one. If that fails it throws; if it passes, the receiver is registered
 * behind that permission. Every other call is forwarded with only the instant-apps visibility bit
 * kept, and startForegroundService forwards to the context unchanged.
 */
package app.compat;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;

import platform.AppOpsCompat23;
import platform.AppOpsCompat29;

import util.ObjectUtils;

public abstract class ReceiverCompat {
    public static Intent registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, String receiverPermission, Handler handler, int flags) {
        // RECEIVER_NOT_EXPORTED with no permission means the receiver must be guarded by the app's
        // own dynamic permission.
        if ((flags & Context.RECEIVER_NOT_EXPORTED) != 0 && receiverPermission == null) {
            // For a package named a.b the guard is a.b.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION,
            // so registration succeeds only if the app holds that exact name.
            String permission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            int myPid = android.os.Process.myPid();
            int myUid = android.os.Process.myUid();
            String packageName = context.getPackageName();
            // A denied check leaves permissionResult denied, so registration throws.
            int checkPermission = context.checkPermission(permission, myPid, myUid);
            // Granted, denied, or -2 when the app op is denied
            int permissionResult = PackageManager.PERMISSION_DENIED;
            // The labeled block lets the no-package case jump straight to the grant test with the
            // result still denied.
            check: {
                if (checkPermission != PackageManager.PERMISSION_DENIED) {
                    // A permission that maps to no app op is granted on the permission check
                    // alone, in the else branch below.
                    String op = AppOpsCompat23.permissionToOp(permission);
                    if (op != null) {
                        // When the context reports no package name, the first package registered
                        // for this uid takes its place.
                        if (packageName == null) {
                            String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                            // With no package for the uid the result stays denied and
                            // registration throws.
                            if (packagesForUid == null || packagesForUid.length <= 0) {
                                break check;
                            }
                            packageName = packagesForUid[0];
                        }
                        int callerUid = android.os.Process.myUid();
                        String callerPackageName = context.getPackageName();
                        int mode;
                        // On API 29+ both the binder caller and this app must pass the op; any
                        // mode but MODE_ALLOWED means denied.
                        if (callerUid == myUid && ObjectUtils.areEqual(callerPackageName, packageName)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                AppOpsManager appOpsManager = AppOpsCompat29.getAppOpsManager(context);
                                mode = AppOpsCompat29.checkOpNoThrow(appOpsManager, op, Binder.getCallingUid(), packageName);
                                if (mode == AppOpsManager.MODE_ALLOWED) {
                                    mode = AppOpsCompat29.checkOpNoThrow(appOpsManager, op, myUid, AppOpsCompat29.getOpPackageName(context));
                                }
                            } else {
                                // Before API 29, the mode comes from
                                // AppOpsCompat23.noteProxyOpNoThrow for the resolved package.
                                mode = AppOpsCompat23.noteProxyOpNoThrow(AppOpsCompat23.getSystemService(context, AppOpsManager.class), op, packageName);
                            }
                        } else {
                            // The same proxy-op path handles a uid or package mismatch on every
                            // API level.
                            mode = AppOpsCompat23.noteProxyOpNoThrow(AppOpsCompat23.getSystemService(context, AppOpsManager.class), op, packageName);
                        }
                        // Any op mode other than MODE_ALLOWED is reported as -2.
                        permissionResult = mode != AppOpsManager.MODE_ALLOWED ? -2 : PackageManager.PERMISSION_GRANTED;
                    } else {
                        permissionResult = PackageManager.PERMISSION_GRANTED;
                    }
                }
            }
            // Both PERMISSION_DENIED and -2 reach the throw, and the message points the developer
            // at the manifest.
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Permission " + permission + " is required by your application to receive broadcasts, please add it to your manifest");
            }
            // The four-argument overload registers without flags; the receiver is instead limited
            // to senders that hold the derived permission.
            return context.registerReceiver(broadcastReceiver, intentFilter, permission, handler);
        }
        // Only RECEIVER_VISIBLE_TO_INSTANT_APPS is forwarded; RECEIVER_NOT_EXPORTED is dropped.
        return context.registerReceiver(broadcastReceiver, intentFilter, receiverPermission, handler, flags & Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
    }

    public static ComponentName startForegroundService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
