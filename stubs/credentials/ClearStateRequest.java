// Stand-in for the credential manager's clear-state request, which carries nothing.
package credentials;

public final class ClearStateRequest {
}
