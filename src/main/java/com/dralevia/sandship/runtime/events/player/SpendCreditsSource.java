/*
 * Holds string keys naming what credits were spent on, one constant per spending reason. Each
 * value equals its constant name, so it can be compared or logged as is.
 */
package com.dralevia.sandship.runtime.events.player;

public class SpendCreditsSource {
    public static final String BUILDING_PURCHASE = "BUILDING_PURCHASE";
    public static final String DEVICE_UPGRADE = "DEVICE_UPGRADE";
    public static final String MATERIAL_CAP_UPGRADE = "MATERIAL_CAP_UPGRADE";
    public static final String BUILDING_UPGRADE = "BUILDING_UPGRADE";
    public static final String SHIP_UPGRADE = "SHIP_UPGRADE";
    public static final String RESEARCH = "RESEARCH";
    public static final String DEVICE_PLACE = "DEVICE_PLACE";
    public static final String GUILD_CREATE = "GUILD_CREATE";
}
