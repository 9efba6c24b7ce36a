/*
 * Holds three maps that link trigger keys (level numbers, research component ids, contract slot
 * numbers) to actions for subclasses to fill and run. The constructor registers the
 * free-consumable action under contract slot 2.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;

public abstract class AbstractGameEventCustomLogic {

    protected ObjectMap<Integer, ActionExecutor> levelActionMap;

    protected ObjectMap<ComponentID, ActionExecutor> researchCompleteActionMap;

    protected ObjectMap<Integer, ActionExecutor> contractSlotActionMap;

    public AbstractGameEventCustomLogic() {
        this.levelActionMap = new ObjectMap<>();
        this.researchCompleteActionMap = new ObjectMap<>();
        this.contractSlotActionMap = new ObjectMap<>();

        contractSlotActionMap.put(2, new FreeConsumableGiverExecutor());
    }


    /**
     * Awards the free consumer at most once: only when it has not been awarded yet and the UI
     * level is at least 3; otherwise it does nothing.
     */
    protected class FreeConsumableGiverExecutor implements ActionExecutor {
        @Override
        public void doAction() {
            if(!AbstractGameEventCustomLogic.this.getPlayerController().isFreeConsumerAwarded() && AbstractGameEventCustomLogic.this.getPlayerController().getLevelForUI() >= 3) {
                AbstractGameEventCustomLogic.this.getPlayerController().freeConsumerAwarded();

            }
        }
    }

    public interface ActionExecutor {
        void doAction();
    }


    public abstract IPlayerController getPlayerController();
}
