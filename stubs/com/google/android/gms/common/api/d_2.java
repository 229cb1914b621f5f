// Stand-in for Play services' client key, which tells one API's clients from another's.
package com.google.android.gms.common.api;

public final class d_2 {
}
