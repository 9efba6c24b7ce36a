/*
 * Contract for storing raw data for each external component type under a version string, and for
 * getting back the stored component and version for a type.
 */
package com.dralevia.sandship.runtime.components;

import com.dralevia.sandship.runtime.enums.ExternalComponentType;

public interface ExternalVersionedComponentService {
    void save(ExternalComponentType key, String version, byte[] data);

    Component getLatestVersionComponentOfType(ExternalComponentType key);

    String getVersion(ExternalComponentType key);
}
