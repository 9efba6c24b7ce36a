/*
 * Shows an upgrade countdown bar that floats above one building and follows it on screen.
 * setServerTime checks the model for a running upgrade and either points the timer at live model
 * values or drops it, then rebuilds. Every act call converts the building's world position and
 * size into UI space to size the bar and to center the table above the building's top edge.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingStats;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventListener;

public class BuildingStatusWidget extends Table implements EventListener {


    /**
     * Starts true so the constructor's first rebuild already includes the timer before
     * setServerTime has been called.
     */
    private boolean upgrading = true;
    /**
     * Scratch vector reused for every world-to-UI conversion in act, so no vectors are allocated
     * per frame.
     */
    private Vector3 temp = new Vector3();
    private final EngineComponent<BuildingModel, BuildingView> buildingEC;
    private WidgetsLibrary.TimerWithProgressWidget timeProgressWidget;

    public BuildingStatusWidget(EngineComponent<BuildingModel, BuildingView> buildingEC) {
        this.buildingEC = buildingEC;

        timeProgressWidget = WidgetsLibrary.TimerWithProgressWidget.BASIC();

        rebuild();

        defaults().pad(0f);

        Sandship.API().Events().registerEventListener(this);
    }

    private void rebuild() {
        // clearChildren empties cells and children but, unlike clear, keeps the table's defaults,
        // listeners and actions.
        clearChildren();
        if(upgrading) {
            add(timeProgressWidget).padTop(3).growX();
        }
        pack();
    }

    public void setServerTime () {
        if (buildingEC.getModelComponent().getMillisecondsLeftUpgrade() > 0) {
            upgrading = true;
            // The provider reads the model on each query, so the timer follows the remaining time
            // without setServerTime being called again.
            timeProgressWidget.updateFromProvider(new WidgetsLibrary.RemainingTimeProvider() {
                @Override
                public long getRemainingTime() {
                    return buildingEC.modelComponent.getMillisecondsLeftUpgrade();
                }

                @Override
                public long getMaxTime() {
                    BuildingModel building = buildingEC.getModelComponent();
                    BuildingStats buildingStats = building.buildingStats;
                    if (buildingStats.hasUpgradeTimeForLevel(building.getLevel() + 1)) {
                        // Full duration of the next level's upgrade in milliseconds, for example
                        // 120 s gives 120000; 0 is returned when that level has no upgrade time.
                        return buildingStats.getBuildingUpgradeTimeSeconds(building.getLevel() + 1) * 1000;
                    } else {
                        return 0;
                    }
                }
            });
        } else {
            upgrading = false;
            // Detaches the timer now; rebuild will not re-add it while upgrading is false.
            timeProgressWidget.remove();
        }

        rebuild();
    }

    @Override
    public void act(float delta) {
        Position position = buildingEC.modelComponent.getPosition();
        Size outsideSize = buildingEC.modelComponent.getOutsideSize();
        temp.set(position.getX(), position.getY() + outsideSize.getHeight(), 0f);
        SpaceUtils.worldToUISpace(temp);

        float x = temp.x;
        // The right end is 20% of the building's width short of its right edge, so the bar spans
        // the left 80% of the building in UI pixels.
        temp.set(position.getX() + outsideSize.getWidth() - outsideSize.getWidth() * 0.2f, position.getY() + outsideSize.getHeight(), 0f);
        SpaceUtils.worldToUISpace(temp);
        float width = temp.x - x;
        temp.set(0,0,0);
        SpaceUtils.worldToUISpace(temp);

        float v = temp.x;
        temp.set(1,0,0);
        SpaceUtils.worldToUISpace(temp);
        // UI length of one world unit scaled by 16/100; if a world unit spans 50 UI pixels the bar
        // is 8 pixels tall.
        float height = (temp.x - v) * 16 / 100f;
        timeProgressWidget.setPrefSize(width, height);

        // Anchor point is the building's horizontal center, 0.4 world units above its top.
        temp.set(position.getX() + outsideSize.getWidth() / 2F,
                position.getY() + outsideSize.getHeight() + 0.4f, 0f);
        SpaceUtils.worldToUISpace(temp);

        // getWidth is the size from the last layout, so the table is centered on the anchor with
        // its bottom edge at the anchor's height.
        setPosition(temp.x - getWidth() / 2f, temp.y);
        super.act(delta);
    }


}
