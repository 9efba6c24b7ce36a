/*
 * Collects string pairs for BrivinoUser.metadata: each named method stores its value under a fixed
 * key through addMetadata and returns the builder for chaining. A repeated key replaces the
 * earlier value. build returns the builder's own map, so later calls on the builder still change a
 * map already handed out.
 */
package com.brivino;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the metadata map that goes with a BrivinoUser.
 */
public class MetaDataBuilder {
    private final Map<String, String> metadata = new HashMap<>();

    public MetaDataBuilder platform(String platform) {
        return addMetadata("platform", platform);
    }

    public MetaDataBuilder appVersion(String appVersion) {
        return addMetadata("appVersion", appVersion);
    }

    public MetaDataBuilder country(String country) {
        return addMetadata("country", country);
    }

    public MetaDataBuilder device(String device) {
        return addMetadata("device", device);
    }

    public MetaDataBuilder locale(String locale) {
        return addMetadata("locale", locale);
    }

    public MetaDataBuilder username(String username) {
        return addMetadata("username", username);
    }

    public MetaDataBuilder addMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return metadata;
    }
}
