// Stand-in for Play services' API settings.
package com.google.android.gms.common.api;

public interface i_2 {
}
