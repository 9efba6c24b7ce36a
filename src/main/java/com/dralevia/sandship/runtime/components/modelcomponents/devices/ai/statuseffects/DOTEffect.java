/*
 * Status effect that deals damage at an interval. Each tick advances both the inherited duration
 * counter and a local interval counter, and doDamage reports when the interval is reached.
 * resetAttackProgress restarts only the interval, while reset clears both counters. set copies the
 * editable damage and interval; the counter is runtime only.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

@ComponentProperty(isAbstract = true)
public class  DOTEffect extends StatusEffect {

    @EditorProperty(description = "Damage Of Time", name = "Damage")
    private int damage;
    @EditorProperty(description = "Interval Per Damage", name = "IntervalPerDamage")
    private int intervalPerDamage;

    /**
     * Transient, so Java serialization skips it, and set never copies it. Only tick, reset and
     * resetAttackProgress change it.
     */
    private transient int currentIntervalPerDamage;

    public int getDamage() {
        return damage;
    }

    @Override
    public void tick() {
        super.tick();
        currentIntervalPerDamage++;
    }

    /**
     * Stays true once reached until resetAttackProgress or reset zeroes the counter. With
     * intervalPerDamage 3, ticks one and two give false and tick three gives true. An interval of
     * 0 is already true before any tick.
     */
    public boolean doDamage() {
        return currentIntervalPerDamage >= intervalPerDamage;
    }

    @Override
    public <T extends Component> T copy() {
        return (T)new DOTEffect();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);

        DOTEffect otherEffect = (DOTEffect)other;
        this.intervalPerDamage = otherEffect.intervalPerDamage;
        this.damage = otherEffect.damage;

        return (T)this;
    }

    @Override
    public void reset() {
        super.reset();
        resetAttackProgress();
    }

    public void resetAttackProgress() {
        this.currentIntervalPerDamage = 0;
    }


    @Override
    public <T extends Component> T init() {
        return (T)this;
    }
}
