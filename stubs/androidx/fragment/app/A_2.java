// Stand-in for AndroidX's record of a launch for a result: the fragment's key and the request code.
package androidx.fragment.app;

public final class A_2 {
    public final String a;
    public final int b;

    public A_2(String a, int b) {
        this.a = a;
        this.b = b;
    }
}
