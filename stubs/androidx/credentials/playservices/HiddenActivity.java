// Stand-in for the credential manager's hidden activity, which hosts Play services' sign-in UI.
package androidx.credentials.playservices;

import android.app.Activity;

/**
 * Empty: unlike the library's, it never starts Play services' sign-in.
 */
public class HiddenActivity extends Activity {
}
