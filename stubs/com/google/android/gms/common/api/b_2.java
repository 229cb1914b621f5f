// Stand-in for Play services' API options.
package com.google.android.gms.common.api;

public interface b_2 {
}
