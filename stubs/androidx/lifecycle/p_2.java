// Stand-in for AndroidX's observer of a live value.
package androidx.lifecycle;

public interface p_2 {
    void a(Object value);
}
