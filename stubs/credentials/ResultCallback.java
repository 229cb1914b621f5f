// Stand-in for the credential manager's callback as clearing the state answers it.
package credentials;

public interface ResultCallback {
    void onResult(Object result);
}
