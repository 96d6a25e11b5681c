// Stands in for Google Play services' telemetry logging client (compile-only: nothing logs telemetry).
package telemetry;

import common.ApiClient;

public abstract class TelemetryClient extends ApiClient {
}
