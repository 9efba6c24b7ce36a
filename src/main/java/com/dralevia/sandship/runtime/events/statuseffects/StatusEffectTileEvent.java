package com.dralevia.sandship.runtime.events.statuseffects;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.events.Event;
import lombok.Data;

/**
 * Event for transfer of {@link StatusEffect} to a coordinate {@link StatusEffectTileEvent#x} and
 * {@link StatusEffectTileEvent#y}.
 *
 * {@link StatusEffectTileEvent#attach} indicates if {@link StatusEffect} is attached to given position.
 */
@Data
public class StatusEffectTileEvent extends Event {
    private boolean attach;
    private int x;
    private int y;
    private StatusEffect statusEffect;

    /**
     * Sets all four fields together. x and y are stored as given with no bounds check, so the
     * caller must pass a valid tile position.
     */
    public void set(StatusEffect statusEffect, int x, int y, boolean attach) {
        this.statusEffect = statusEffect;
        this.x = x;
        this.y = y;
        this.attach = attach;
    }
}
