package unnamed;

/** Options of the telemetry client; it has none of its own here. */
public final class TelemetryOptions {
}
