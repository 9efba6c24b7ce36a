/*
 * Names five attack kinds: melee, ranged, area, multi-ranged and self-destruct.
 */
package com.dralevia.sandship.runtime.transport.ai;

public enum AttackType {
    MELEE,
    RANGED,
    AREA,
    MULTI_RANGED,
    SELF_DESTRUCT
}
