/*
 * The three categories getResourceType sorts a material into, with WAREHOUSE as the fallback.
 */
package com.dralevia.sandship.runtime.events.jam;

public enum ResourceType {

    WAREHOUSE,
    COIN,
    SUBSTANCE
}
