/*
 * Builds the on-screen options panel for one selected building: a title row with its name and
 * level, and a row of buttons that open the building info dialog with the color, properties or
 * upgrade constant, enter the building, or call the ship's forceStopBuildingUpgrade. show stores
 * the building, refreshes labels and the finish-now price, rebuilds the rows and centers the panel
 * at the bottom of the given container; hide just removes it. The constructor registers the widget
 * with the event system, and the annotated handlers rebuild the rows or refresh labels when the
 * shown building's upgrade state, level or name changes.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.buildinginfo.BuildingInfoDialog;
import com.dralevia.sandship.game.ui.refactored.util.DynamicValueObtainer;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.building.BuildingNameChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeCompleteEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeEvent;
import com.dralevia.sandship.runtime.events.player.JobCompleteEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.job.BuildingUpgradeJobTask;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.utilities.JobCompletePriceCalculator;

public class BuildingOptionsWidget extends Table implements EventListener, BuildingProvider {

    /**
     * Null until the first show call; rebuild, the click listeners and the finish-now price all
     * dereference it, so they rely on show having run.
     */
    private EngineComponent<BuildingModel, BuildingView> building;
    private ButtonsLibrary.HolographicButtonWithContainer infoButton = ButtonsLibrary.HolographicButtonWithContainer.BUILDING_INFO_BUTTON();
    private ButtonsLibrary.HolographicButtonWithContainer upgradeButton = ButtonsLibrary.HolographicButtonWithContainer.BUILDING_UPGRADE_BUTTON();
    private ButtonsLibrary.HolographicButtonWithContainer insideButton = ButtonsLibrary.HolographicButtonWithContainer.BUILDING_INSIDE_BUTTON();
    private ButtonsLibrary.HolographicFinishNowButton finishNowButton = ButtonsLibrary.HolographicFinishNowButton.BUILDING_FINISH_NOW_BUTTON();
    private ButtonsLibrary.HolographicButtonWithContainer colorButton = ButtonsLibrary.HolographicButtonWithContainer.BUILDING_COLOR_BUTTON();

    private InternationalLabel buildingNameLabel;
    private InternationalLabel buildingLevelLabel;

    /**
     * Price source for the finish-now button, recomputed from the current building every time it
     * is queried.
     */
    private DynamicValueObtainer finishNowObtainer;

    public ButtonsLibrary.HolographicButtonWithContainer getInfoButton () {
        return infoButton;
    }

    public ButtonsLibrary.HolographicButtonWithContainer getInsideButton () {
        return insideButton;
    }

    public BuildingOptionsWidget () {
        buildingNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--building name--");

        buildingNameLabel.setEllipsis(true);

        buildingLevelLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.LEVEL, 0);

        listeners();

        finishNowObtainer = new DynamicValueObtainer() {
            @Override
            public int getDynamicValue() {
                int buildingUpgradeTimeSeconds = building.getModelComponent().buildingStats.getBuildingUpgradeTimeSeconds(building.getModelComponent().getLevel() + 1);
                // Integer division drops partial seconds, for example 90500 ms left gives 90; the
                // total passed with it is the upgrade time of the next level, getLevel() + 1.
                int remainingSeconds = (int) (building.getModelComponent().getMillisecondsLeftUpgrade() / 1000L);
                return JobCompletePriceCalculator.calculateJobCompletePrice(remainingSeconds, buildingUpgradeTimeSeconds, Sandship.API().Player().getLevel(), Sandship.API().Player().getJobCompletePriceMultiplier());
            }
        };
        finishNowButton.setObtainer(finishNowObtainer);

        // Registration lets the @EventHandler methods below be invoked for events that pass their
        // filters.
        Sandship.API().Events().registerEventListener(this);
    }

    private void listeners () {
        colorButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().safeAnalyticsEvent("Building Color clicked");
                Sandship.API().UIController().Dialogs().showBuildingInfoDialog(building, BuildingInfoDialog.CUSTOMIZE_COLOR);
            }
        });
        infoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().safeAnalyticsEvent("Building Properties clicked");
                Sandship.API().UIController().Dialogs().showBuildingInfoDialog(building, BuildingInfoDialog.PROPERTIES);
            }
        });

        upgradeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().safeAnalyticsEvent("Building Upgrade clicked");
                Sandship.API().UIController().Dialogs().showBuildingInfoDialog(building, BuildingInfoDialog.UPGRADE);
            }
        });

        insideButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With no selected building controller the click is ignored; otherwise the game
                // switches to the INSIDE state and this panel removes itself.
                if(Sandship.API().Ship().getSelectedBuildingController() == null) return;
                Sandship.API().Game().setGameState(GameState.INSIDE);
                hide();
            }
        });

        finishNowButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().Ship().forceStopBuildingUpgrade(building);
            }
        });

    }

    public void rebuild () {
        // clear removes every cell, so each rebuild starts empty and re-adds only the pieces that
        // match the current state.
        clear();

        Table table = new Table();
        // The name is capped at 465 wide; the ellipsis set in the constructor shortens longer
        // names instead of widening the panel.
        table.add(buildingNameLabel).maxWidth(465);
        // The level label is left out for buildings whose maxLevel is 1.
        if (building.getModelComponent().getBuildingStats().maxLevel != 1) table.add(buildingLevelLabel).padLeft(30);
        add(table).colspan(3).center().growX().expandX();
        row();

        Table buttonsTable = new Table();
        // While visiting or in the intro camp, only the inside button is added.
        if (!Sandship.API().Ship().isVisiting() && !Sandship.API().Player().getCampProvider().isInIntroCamp()) {
            // Color and info need a selected building controller that is not outside the ship;
            // color is also left out for custom buildings.
            if (Sandship.API().Ship().getSelectedBuildingController() != null && !Sandship.API().Ship().getSelectedBuildingController().isOutsideOfShip()) {
                if (!Sandship.API().Ship().getSelectedBuildingController().isCustomBuilding()) {
                    buttonsTable.add(colorButton);
                }

                buttonsTable.add(infoButton);
            }

            // While upgrading, finish-now takes the place of upgrade, fixed to its preferred width
            // at build time; if neither upgrading nor able to upgrade, no upgrade button appears.
            if (building.getModelComponent().isUpgrading()) {
                buttonsTable.add(finishNowButton).width(finishNowButton.getPrefWidth());
            } else if (building.getModelComponent().isAbleToUpgrade()) {
                buttonsTable.add(upgradeButton);
            }
        }

        // Added outside every condition, so the inside button is present in all states.
        buttonsTable.add(insideButton);

        add(buttonsTable).growX();
    }

    public void show (WidgetGroup container, EngineComponent<BuildingModel, BuildingView> building) {
        // Stored first because updateBuildingName, the price obtainer and rebuild all read it.
        this.building = building;
        updateBuildingName(building);
        buildingLevelLabel.updateParamObject(building.modelComponent.getLevel(), 0);

        if (building.getModelComponent().isUpgrading()) {
            // Refreshed only while upgrading, the only case in which rebuild adds the finish-now
            // button.
            finishNowButton.updatePriceValue(finishNowObtainer.getDynamicValue());
        }

        rebuild();
        // pack must come before positioning so getWidth holds the rebuilt size; a 1080-wide
        // container and a 600-wide panel give x = 240, and y 0 puts the panel on the container's
        // bottom edge.
        pack();
        container.addActor(this);
        float x = (container.getWidth() - this.getWidth()) / 2f;
        setPosition(x, 0f);
    }

    public void hide () {
        remove();
    }

    @EventHandler (filter = BuildingCompleteFilter.class)
    public void onUpgradeEvent (JobCompleteEvent event) {
        // The cast holds because BuildingCompleteFilter passes only JobCompleteEvents whose task
        // is a BuildingUpgradeJobTask; the unique ID match limits the rebuild to the building on
        // show, and the null check covers events before the first show.
        if (building != null && ((BuildingUpgradeJobTask) event.getJobTask()).getJobTaskModel().getUniqueID().equals(building.modelComponent.getUniqueID())) {
            rebuild();
        }
    }

    @EventHandler (filter = BuildingSpecificFilter.class)
    public void onBuildingUpgradeCompletedEvent (BuildingUpgradeCompleteEvent event) {
        // Only the level text changes here; the button row is left as it is.
        buildingLevelLabel.updateParamObject(event.getBuildingLevel(), 0);
    }

    @EventHandler (filter = BuildingSpecificFilter.class)
    public void onBuildingUpgrade (BuildingUpgradeEvent event) {
        rebuild();
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onBuildingNameChange (BuildingNameChangeEvent event) {
        updateBuildingName(event.getBuilding());
    }

    private void updateBuildingName (EngineComponent<BuildingModel, BuildingView> component) {
        BuildingModel model = component.getModelComponent();

        // A custom name set on the model takes priority over the default display name.
        if (model.hasCustomName()) {
            buildingNameLabel.updateParamObject(model.getBuildingName(), 0);
        } else {
            buildingNameLabel.updateParamObject(model.getDisplayName(), 0);
        }
    }

    @Override
    public EngineComponent<BuildingModel, BuildingView> getBuilding () {
        return building;
    }

    /**
     * Passes only job-complete events for building upgrades, which is what makes the cast in
     * onUpgradeEvent valid; every other event returns false.
     */
    public static class BuildingCompleteFilter implements EventFilter {
        @Override
        public boolean shouldExecute (Event event) {
            if (event instanceof JobCompleteEvent) {
                return ((JobCompleteEvent) event).getJobTask() instanceof BuildingUpgradeJobTask;
            }
            return false;
        }
    }

}
