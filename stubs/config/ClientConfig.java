// Stand-in for Play services' client settings.
package config;

public final class ClientConfig {
}
