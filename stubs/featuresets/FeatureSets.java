// Stand-in for Play services' feature lists.
package featuresets;

import feature.ApiFeature;

public final class FeatureSets {
    public static final ApiFeature[] TELEMETRY_FEATURES = {new ApiFeature("CLIENT_TELEMETRY")};
}
