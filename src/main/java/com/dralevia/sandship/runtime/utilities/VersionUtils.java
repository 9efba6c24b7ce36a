/*
 * Parses dotted version strings into major, minor and patch integers and tests whether one version
 * is at least another, using only major and minor. Callers share the single instance held in a
 * static field.
 */
package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.utils.Array;

public class VersionUtils {

    private static VersionUtils instance = new VersionUtils();

    private Array<Integer> getVersion(String version) {
        Array<Integer> result = new Array<>();
        result.setSize(3);
        String[] split = version.split("\\.");

        int major = Integer.parseInt(split[0]);
        int minor = Integer.parseInt(split[1]);
        int patch = Integer.parseInt(split[2]);

        result.set(0, major);
        result.set(1, minor);
        result.set(2, patch);
        return result;
    }

    public static VersionUtils getInstance() {
        return instance;
    }

    /**
     * Patch is ignored: "1.2.0" against "1.2.9" is true, "1.1.9" against "1.2.0" is false. Either
     * string with fewer than three numeric parts makes getVersion throw.
     */
    public boolean compareVersionForVisit(String version, String compare) {
        Array<Integer> v2 = getVersion(version);
        Array<Integer> v1 = getVersion(compare);

        // check major and then minor
        return v2.get(0) > v1.get(0) || v2.get(0) == v1.get(0) && v2.get(1) >= v1.get(1);


    }
}
