// Stand-in for Play services' connection failure listener of a client.
package com.google.android.gms.common.api;

public interface l_2 {
}
