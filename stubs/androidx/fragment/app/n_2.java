// Stand-in for AndroidX's fragment; u() is its activity result, which fragments override.
package androidx.fragment.app;

import android.content.Intent;

public class n_2 {
    public void u(int requestCode, int resultCode, Intent data) {
    }
}
