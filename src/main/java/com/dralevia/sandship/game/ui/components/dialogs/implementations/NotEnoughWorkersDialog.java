/*
 * Shown with the not-enough-workers title and description keys, this dialog targets the upgrading
 * building with the least time left and reports that time in whole seconds as its remaining time.
 * Each lookup rescans the ship's buildings into a reused array, sorts it by milliseconds left and
 * takes the first entry, so every result reflects the ship's current state. The finish listener
 * built in the constructor force-stops that building's upgrade when its current level is fully
 * activated, and otherwise opens the finish-segments dialog.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;

import java.util.Comparator;

public class NotEnoughWorkersDialog extends FinishPreviousDialog {

    /**
     * Orders buildings ascending by milliseconds left on their upgrade, so the soonest-finishing
     * one sorts first; for example, buildings with 5000 and 1200 ms left sort as 1200, then 5000.
     */
    private static Comparator<EngineComponent<BuildingModel, BuildingView>> comparator = new Comparator<EngineComponent<BuildingModel, BuildingView>>() {
        @Override
        public int compare(EngineComponent<BuildingModel, BuildingView> o1, EngineComponent<BuildingModel, BuildingView> o2) {
            return Long.compare(o1.getModelComponent().getMillisecondsLeftUpgrade(), o2.getModelComponent().getMillisecondsLeftUpgrade());
        }
    };
    /**
     * Scratch list that is cleared and refilled on every lookup, so its contents are only valid
     * until the next call to getBuildingWithMinMillisecondsLeftUpgrade.
     */
    private Array<EngineComponent<BuildingModel, BuildingView>> upgradingBuildingsArray = new Array<>();


    public NotEnoughWorkersDialog() {
        listener = new FinishNowListener() {
            @Override
            public void onFinish() {

                // Bails out when nothing is upgrading, because isBuildingCurrentLevelFullyActive
                // dereferences the lookup result without a null check.
                if (getBuildingWithMinMillisecondsLeftUpgrade() == null) return;
                if (isBuildingCurrentLevelFullyActive()) {
                    // just cancel upgrading process
                    Sandship.API().Ship().forceStopBuildingUpgrade(getBuildingWithMinMillisecondsLeftUpgrade());
                } else {
                    // need segments
                    Sandship.API().UIController().Dialogs().showFinishSegmentsDialog();
                }
            }

            @Override
            public void onDecline() {
                // no-op
            }
        };
    }

    @Override
    I18NKeys getDescriptionKey() {
        return I18NKeys.NOT_ENOUGH_WORKERS_DESC;
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.NOT_ENOUGH_WORKERS_TITLE;
    }

    /**
     * Precondition: at least one building is upgrading; with none, the lookup returns null and
     * this line throws a NullPointerException.
     */
    private boolean isBuildingCurrentLevelFullyActive () {
        return getBuildingWithMinMillisecondsLeftUpgrade().getModelComponent().isFullyActivated();
    }

    /**
     * Filters the ship's buildings down to those whose model reports isUpgrading, then sorts them
     * with the shared comparator.
     */
    private EngineComponent<BuildingModel, BuildingView> getBuildingWithMinMillisecondsLeftUpgrade() {
        if (upgradingBuildingsArray == null) return null;
        upgradingBuildingsArray.clear();

        Array<EngineComponent<BuildingModel, BuildingView>> buildings = Sandship.API().Ship().getShip().getModelComponent().getBuildings();

        for (int i = 0; i < buildings.size; i++) {
            if (buildings.get(i).getModelComponent().isUpgrading()) {
                upgradingBuildingsArray.add(buildings.get(i));
            }
        }
        upgradingBuildingsArray.sort(comparator);

        // Returns null when no building is upgrading; libGDX Array.first() throws on an empty
        // array.
        return upgradingBuildingsArray.size > 0 ? upgradingBuildingsArray.first() : null;
    }

    @Override
    public long getRemainingTime() {
        EngineComponent<BuildingModel, BuildingView> buildingWithMinMillisecondsLeftUpgrade = getBuildingWithMinMillisecondsLeftUpgrade();

        // With no building upgrading, the remaining time is reported as 0.
        if (buildingWithMinMillisecondsLeftUpgrade == null) return 0;

        // Converts milliseconds to seconds by integer division, truncating any remainder; for
        // example, 12999 ms left gives 12.
        return (int) (buildingWithMinMillisecondsLeftUpgrade.getModelComponent().getMillisecondsLeftUpgrade() / 1000);
    }

    @Override
    public long getMaxTime() {
        return 9998;
    }
}
