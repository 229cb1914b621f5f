// Stand-in for Play services' listener that serves as both connection callbacks and failure
// listener.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.k_2;
import com.google.android.gms.common.api.l_2;

public interface p_2 extends k_2, l_2 {
}
