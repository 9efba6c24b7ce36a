/*
 * Base of every timed status effect. tick counts up a runtime counter, and finished reports when
 * that counter reaches the editable duration. set copies the editable duration and device-only
 * flag from a compatible model. reset returns the runtime state (counter, attack source, tile
 * attachment, reference flag) to defaults so the object can be reused. Subclasses override
 * getEffectType to report their kind; here it returns null.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

@ComponentProperty(isAbstract = true)
public class StatusEffect extends ModelComponent {

    @EditorProperty(description = "duration ticks", name = "durationTicks")
    private int durationTicks = 0;

    /**
     * Transient, so Java serialization skips it, and set never copies it; only tick and reset
     * change it.
     */
    private transient int currentDurationTicks;

    @EditorProperty(description = "device only", name = "DeviceOnly")
    private boolean deviceOnly = false;

    public boolean isDeviceOnly() {
        return deviceOnly;
    }

    private transient boolean attachedToTile = false;

    /**
     * Starts as true, and reset puts it back to true, so only an explicit setter call leaves it
     * false.
     */
    private transient boolean referenceObject = true;

    public boolean isAttachedToTile() {
        return attachedToTile;
    }

    public void setAttachedToTile(boolean attachedToTile) {
        this.attachedToTile = attachedToTile;
    }

    public boolean isReferenceObject() {
        return referenceObject;
    }

    public void setReferenceObject(boolean referenceObject) {
        this.referenceObject = referenceObject;
    }

    private transient AttackSource attackSource;

    public AttackSource getAttackSource() {
        return attackSource;
    }

    public void setAttackSource(AttackSource attackSource) {
        this.attackSource = attackSource;
    }


    public void tick() {
        currentDurationTicks++;
    }

    /**
     * With durationTicks at its default 0, this is true before any tick. With 5, it becomes true
     * on the fifth tick and stays true until reset.
     */
    public boolean finished() {
        return currentDurationTicks >= durationTicks;
    }

    @Override
    public <T extends Component> T copy() {
        return (T)new StatusEffect();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);

        StatusEffect otherEffect = (StatusEffect)other;
        this.durationTicks = otherEffect.durationTicks;
        this.deviceOnly = otherEffect.deviceOnly;

        return (T)this;
    }

    @Override
    public void reset() {
        super.reset();
        this.currentDurationTicks = 0;
        // Clearing the source means a reused effect no longer points at the device that applied it
        // last time.
        this.attackSource = null;
        this.attachedToTile = false;
        this.referenceObject = true;
    }

    public StatusEffectType getEffectType() {
        return null;
    }

    @Override
    public <T extends Component> T init() {
        return (T)this;
    }
}
