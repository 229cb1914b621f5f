// Stand-in for Play services' remote call: run with the client and the task source to complete.
package com.google.android.gms.common.api.internal;

public interface j_2 {
    void b(Object client, Object taskCompletionSource);
}
