// Stand-in for AndroidX's fragment manager: the launches waiting for a result, oldest first, and
// its active fragments.
package androidx.fragment.app;

import app.support.FragmentRegistry;

import java.util.ArrayDeque;

public class D_2 {
    public final ArrayDeque<A_2> C = new ArrayDeque<>();
    public final FragmentRegistry c = new FragmentRegistry();
}
