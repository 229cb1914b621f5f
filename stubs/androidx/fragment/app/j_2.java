// Stand-in for an AndroidX fragment that may have no view yet; X is set while it has none.
package androidx.fragment.app;

public class j_2 extends n_2 {
    public boolean X;
}
