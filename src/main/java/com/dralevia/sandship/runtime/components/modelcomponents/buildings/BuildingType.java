/*
 * Building categories, each giving a warmup time, a simulation time after warmup and tag lists
 * that decide which devices it accepts. allowsDevice matches a device's Tags against the include
 * and exclude lists; isCustom tests membership in a fixed subset of the constants.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.buildings;

import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.tags.TagsLibrary;

public enum BuildingType {
    COMMON(60f, 240f, new long[]{
        TagsLibrary.BUILDING_DEVICE,
    }, new long[]{
    }),
    SANDBOX(60f, 240f, new long[]{
        TagsLibrary.BUILDING_DEVICE,
    }, new long[]{

    }),
    PUZZLE(60f, 240f, new long[]{
        TagsLibrary.BUILDING_DEVICE,
        TagsLibrary.PUZZLE_DEVICE
    }, new long[]{
        TagsLibrary.IMPORTER_DEVICE
    }),

    DECORATION(60f, 240f, new long[]{
        TagsLibrary.DECORATION_DEVICE,
    }, new long[]{
    }),

    /**
     * Only DEFENCE runs 120 seconds after warmup; every other type runs 240.
     */
    DEFENCE(60f, 120f, new long[]{
        TagsLibrary.BUILDING_DEVICE,
        TagsLibrary.DEFENCE_DEVICE,
    }, new long[]{
        TagsLibrary.IMPORTER_DEVICE
    }),

    WINTER(60f, 240f, new long[]{
        TagsLibrary.BUILDING_DEVICE,
    }, new long[]{

    }),

    EVENT(60f, 240f, new long[]{
        TagsLibrary.BUILDING_DEVICE,
    }, new long[]{

    }),
    ;

    /**
     * COMMON is the one constant left out, so isCustom(COMMON) returns false.
     */
    private static BuildingType[] CUSTOM_BUILDINGS = new BuildingType[]{
        DEFENCE, PUZZLE, SANDBOX, DECORATION, WINTER, EVENT
    };

    private long[] includeTags;
    private long[] excludeTags;
    private float simulationTimeAfterWarmupSeconds;

    private float warmupTimeSeconds;

    public float getSimulationTimeAfterWarmupSeconds() {
        return simulationTimeAfterWarmupSeconds;
    }

    public float getWarmupTimeSeconds() {
        return warmupTimeSeconds;
    }

    BuildingType(float warmupTimeSeconds, float simulationTimeAfterWarmupSeconds, long[] includeTags, long[] excludeTags) {
        this.includeTags = includeTags;
        this.excludeTags = excludeTags;
        this.simulationTimeAfterWarmupSeconds = simulationTimeAfterWarmupSeconds;
        this.warmupTimeSeconds = warmupTimeSeconds;
    }

    /**
     * A device passes when it has at least one include tag and no exclude tag; for example, PUZZLE
     * accepts a PUZZLE_DEVICE unless it also carries IMPORTER_DEVICE.
     */
    public boolean allowsDevice(Tags tags) {
        for (long include : includeTags) {
            if (tags.hasTag(include)) {
                // Exclusions are checked only after the first include match, and the method
                // returns straight away, so later include tags are never examined.
                for (long exclude : excludeTags) {
                    if (tags.hasTag(exclude)) return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Compares by identity, so a null argument returns false.
     */
    public static boolean isCustom(BuildingType buildingType) {
        for (int i = 0; i < CUSTOM_BUILDINGS.length; i++) {
            if (CUSTOM_BUILDINGS[i] == buildingType) {
                return true;
            }
        }
        return false;
    }
}
