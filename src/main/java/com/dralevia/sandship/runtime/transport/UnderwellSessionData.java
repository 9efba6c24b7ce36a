/*
 * Holds the results of one session: kills counted per component ID, whether the session was
 * defended, time survived, and best and previous values for time and the two rates. Lombok
 * generates getters, setters, equals, hashCode and toString.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class UnderwellSessionData {

    private ObjectMap<ComponentID, Integer> enemiesKilled = new ObjectMap<>();
    private boolean defended;
    private float timeSurvived;

    // meta data
    private float bestTimeSurvived;

    private float bestEverstoneRate;
    private float bestSubstanceRate;

    private float previousBestTime;

    private float previousEverstoneRate;
    private float previousSubstanceRate;

    /**
     * The kill map is cleared and refilled rather than replaced, so this object keeps its own map
     * instance; every other field is a plain copy.
     */
    public void setFrom(UnderwellSessionData sessionData) {
        this.enemiesKilled.clear();
        this.enemiesKilled.putAll(sessionData.enemiesKilled);

        this.defended = sessionData.defended;
        this.timeSurvived = sessionData.timeSurvived;
        this.bestTimeSurvived = sessionData.bestTimeSurvived;
        this.bestEverstoneRate = sessionData.bestEverstoneRate;
        this.bestSubstanceRate = sessionData.bestSubstanceRate;
        this.previousBestTime = sessionData.previousBestTime;
        this.previousEverstoneRate = sessionData.previousEverstoneRate;
        this.previousSubstanceRate = sessionData.previousSubstanceRate;
    }
}
