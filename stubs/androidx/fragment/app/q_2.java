// Stand-in for AndroidX's fragment activity.
package androidx.fragment.app;

import androidx.activity.h_2;

public class q_2 extends h_2 {
}
