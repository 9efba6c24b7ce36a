/*
 * Lombok data holder for the server's version string and its beta, maintenance and forced-update
 * flags.
 */
package com.dralevia.sandship.runtime.net.http;

import lombok.Data;

@Data
public class ServerVersion {

    private String version;
    private boolean isBetaVersion;
    private boolean isInMaintenance;

    private boolean needsForceUpdate;
}
