// Stand-in for Play services' client telemetry options.
package telemetryoptions;

public final class TelemetryOptions {
}
