// Stand-in for a credential base type of Play services: a credential and its type.
package com.google.android.gms.internal.firebase_auth_api;

public class u_2 {
    public final String a;

    public u_2(String type) {
        this.a = type;
    }
}
