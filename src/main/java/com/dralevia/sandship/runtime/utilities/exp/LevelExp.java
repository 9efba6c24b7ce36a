/*
 * Immutable pair of a level and the experience held toward the next one; Lombok generates getters
 * and value-based equals and hashCode.
 */
package com.dralevia.sandship.runtime.utilities.exp;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@EqualsAndHashCode
public class LevelExp {
    @Getter
    private final int level;
    @Getter
    private final int exp;

    public LevelExp(int level, int exp) {
        this.level = level;
        this.exp = exp;
    }
}
