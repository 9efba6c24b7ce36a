/*
 * Holds a device whose displayed colour comes from an editor-configured list of possible colours.
 * init picks the first listed colour as the active one, reset clears it, and set copies the
 * possible colours but not the active choice. The device ignores rotation steps.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.enums.TrophyColor;

public class TrophyDeviceModel extends NetworkItemModel {
    /**
     * Created empty in the constructor and never replaced. set refills this same array instead of
     * assigning a new one.
     */
    @EditorProperty(name = "Possible Colors", description = "Possible Colors that the trophy can have")
    private Array<TrophyColor> trophyPossibleColors;

    private transient TrophyColor activeTrophyColor;

    public Array<TrophyColor> getTrophyPossibleColors() {
        return trophyPossibleColors;
    }

    public TrophyDeviceModel () {
        this.trophyPossibleColors = new Array<>();
    }

    public TrophyColor getActiveTrophyColor () {
        return activeTrophyColor;
    }

    @Override
    public <T extends Component> T init () {
        // An empty list leaves the active colour null, as it is after reset.
        if (!trophyPossibleColors.isEmpty()) {
            setActiveTrophyColor(trophyPossibleColors.first());
        }

        return super.init();
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        compatibleModelCheck(component, this);

        TrophyDeviceModel that = (TrophyDeviceModel)component;

        // Clearing before adding prevents duplicates when set is called more than once, and keeps
        // this array separate from the source's array.
        this.trophyPossibleColors.clear();
        for (TrophyColor c : that.trophyPossibleColors) {
            this.trophyPossibleColors.add(c);
        }


        return (T) this;
    }

    @Override
    public <T extends Component> T copy () {
        return (T)new TrophyDeviceModel();
    }

    public void setActiveTrophyColor (TrophyColor activeTrophyColor) {
        this.activeTrophyColor = activeTrophyColor;
    }

    @Override
    public void reset () {
        super.reset();
        this.activeTrophyColor = null;
    }

    @Override
    public void stepRotation (int currentStep) {
        // This one can't be rotated by definition
    }
}
