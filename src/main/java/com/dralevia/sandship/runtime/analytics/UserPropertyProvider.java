/*
 * Supplies a user property's current value, or null to leave it unchanged.
 */
package com.dralevia.sandship.runtime.analytics;

public interface UserPropertyProvider {

    Object provideLatestObject();
}
