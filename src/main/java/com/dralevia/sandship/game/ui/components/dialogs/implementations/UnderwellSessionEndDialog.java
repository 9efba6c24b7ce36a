/*
 * Builds and fills the popup shown when an Underwell session ends. It shows a survival-time bar
 * with tips for the required and achieved times, a list of killed enemies with their total, and a
 * bonuses list. It also compares substance input and everstone output with the session's best
 * rates, and offers an OK button that can save the building as a blueprint. The constructor lays
 * out every widget once; setData then fills them from a TransportNetworkThroughput, the latest
 * Underwell config and the selected building. setData must run before OK is pressed, because the
 * save path uses the building controller it stores. Subclasses supply isWin(), which picks tip and
 * value colours and decides whether the save option appears.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.transport.BuildingModifierController;
import com.dralevia.sandship.runtime.transport.ThroughputType;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.UnderwellSessionData;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.NumberUtils;

/**
 * Subclasses decide the outcome through isWin(), which the nested widgets read while this
 * constructor runs, so their win or loss colours and the save checkbox are fixed when the dialog
 * is built.
 */
public abstract class UnderwellSessionEndDialog extends PopUpDialog {
    private TimeRecordWidget timeRecordWidget;
    private EnemiesKilledWidget enemiesKilledWidget;
    private BonusesWidget bonusesWidget;
    private NextChallengeTimerWidget nextChallengeTimerWidget;
    private SubstanceEverstoneWidget substanceEverstoneWidget;
    /**
     * Session statistics from the last setData call; the substance and everstone differences are
     * measured against its best rates.
     */
    private UnderwellSessionData data;

    /**
     * Controller of the building that was selected when setData ran; the OK button builds its
     * blueprint from it, so it is null until setData has been called.
     */
    private IBuildingController buildingController;

    public UnderwellSessionEndDialog() {
        // Content is a vertical stack of four rows: time record, kills and bonuses side by side,
        // the challenge banner with the rates, then the save and OK bar.
        content.pad(24);
        content.defaults().space(18);

        timeRecordWidget = new TimeRecordWidget();

        content.add(timeRecordWidget).growX();
        content.row();

        Table middleTable = new Table();
        middleTable.pad(7, 17, 9, 17);
        middleTable.defaults().space(50);
        // Semi-transparent black rounded backing shared by the kills and bonuses columns, each 381
        // wide with 50 between them.
        middleTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));
        content.add(middleTable).growX().height(301);

        enemiesKilledWidget = new EnemiesKilledWidget();
        bonusesWidget = new BonusesWidget();
        middleTable.add(enemiesKilledWidget).growY().width(381);
        middleTable.add(bonusesWidget).growY().width(381);

        content.row();

        Table lowerTable = new Table();

        nextChallengeTimerWidget = new NextChallengeTimerWidget();

        lowerTable.add(nextChallengeTimerWidget).padLeft(47).padRight(47).growX().height(64);
        lowerTable.row();

        substanceEverstoneWidget = new SubstanceEverstoneWidget();
        lowerTable.add(substanceEverstoneWidget).growX();

        content.add(lowerTable).growX().height(270);


        content.row();

        RecordBlueprintSaveWidget recordBlueprintSaveWidget = new RecordBlueprintSaveWidget();

        // The save bar is not kept in a field; its click handler reads the dialog's state directly
        // when pressed.
        content.add(recordBlueprintSaveWidget).width(536).height(92).right();
    }


    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    /**
     * Rows are cleared first so that a second call replaces the lists instead of appending to
     * them. setValues throws if the survived time is larger than the total simulation time.
     */
    public void setData(TransportNetworkThroughput throughput) {

        this.data = throughput.getUnderwellSessionData();

        // The config supplies the total simulation time and the win-condition time used for the
        // time bar.
        UnderwellConfig underwellConfig = (UnderwellConfig) Sandship.API().ExternalComponents().getLatestVersionComponentOfType(ExternalComponentType.UNDERWELL_CONFIG);

        enemiesKilledWidget.rowsContainer.clearRows();
        // The kill total is reset separately because clearRows only removes the row actors, not
        // the running sum.
        enemiesKilledWidget.reset();

        for (ObjectMap.Entry<ComponentID, Integer> entry : data.getEnemiesKilled()) {
            ComponentID enemy = entry.key;
            // Each enemy ID is resolved to its engine model so the row can show its display name;
            // the entry value is the kill count.
            NetworkItemModel deviceModelComponent = (NetworkItemModel) Sandship.API().Components().engineReference(enemy).modelComponent;
            enemiesKilledWidget.addKilledEnemy(deviceModelComponent.displayName, entry.value);
        }

        bonusesWidget.rowsContainer.clearRows();

        buildingController = Sandship.API().Ship().getSelectedBuildingController();
        // Counts resonator devices in the building's transport network; the default of 0 makes a
        // network without resonators show 0.
        int resonatorUses = buildingController.getBuilding().modelComponent.getTransportNetwork().getDeviceCountMap().get(ComponentIDLibrary.ModelComponents.RESONATORDEVICEMODEL, 0);

        bonusesWidget.addRow(I18NKeys.UNDERWELL_RESONATOR_BONUS, I18NKeys.INTEGER_FORMATTING_VALUE, resonatorUses);

        // Scaled by 1000 into the millisecond longs the time widget and its tips take; config
        // values 600 and 450 with 512.3 survived give 600000, 450000 and 512300, and the casts
        // truncate toward zero.
        long max = (long) (underwellConfig.getTotalSimulationTime() * 1000);
        long req = (long) (underwellConfig.getWinConditionTime() * 1000);
        long cu = (long) (data.getTimeSurvived() * 1000);

        timeRecordWidget.setValues(max, req, cu);

        // The network's modifier multipliers scale each base velocity, so the rates shown include
        // boosts.
        BuildingModifierController modifiersController = buildingController.getBuilding().modelComponent.getTransportNetwork().getModifiersController();

        // substance input is accumulated as a negative amount
        float inputAmount = 0f;
        // Only SUBSTANCE entries change the total. For example, a base velocity of 4 with a boost
        // of 1.5 subtracts 6, leaving inputAmount at -6; the widget later shows its absolute
        // value.
        for (ResourceVelocityProvider resourceVelocityProvider : throughput.getComponentsPerSecondIn()) {

            float boost = modifiersController.getMultiplierForMaterial(ThroughputType.INPUT, resourceVelocityProvider.getResource());

            if (resourceVelocityProvider.getResource().equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
                inputAmount -= resourceVelocityProvider.getBaseVelocityVisual() * boost;
            }
        }

        // The signed difference goes to a DifferenceLabel that colours a non-negative input
        // difference red and a negative one green.
        float inputDiff = inputAmount - data.getBestSubstanceRate();

        float outputAmount = 0f;
        // Both everstone kinds are summed into one production rate, each scaled by its own output
        // multiplier; for example, 2 everstone at boost 1 plus 1 yellow everstone at boost 2 gives
        // 4.
        for (ResourceVelocityProvider resourceVelocityProvider : throughput.getComponentsPerSecondOut()) {
            float boost = modifiersController.getMultiplierForMaterial(ThroughputType.OUTPUT, resourceVelocityProvider.getResource());
            if (resourceVelocityProvider.getResource().equals(ComponentIDLibrary.EngineComponents.EVERSTONEEC)
               || resourceVelocityProvider.getResource().equals(ComponentIDLibrary.EngineComponents.YELLOWEVERSTONEEC)) {
                outputAmount += resourceVelocityProvider.getBaseVelocityVisual() * boost;
            }
        }

        // Positive when this run's production beats the session's best everstone rate, which the
        // production DifferenceLabel draws in green.
        float outputDiff = outputAmount - data.getBestEverstoneRate();

        substanceEverstoneWidget.setInputValue(inputAmount);
        substanceEverstoneWidget.setInputDiff(inputDiff);
        substanceEverstoneWidget.setProiductionValue(outputAmount);
        substanceEverstoneWidget.setProiductionDiff(outputDiff);
    }

    @Override
    protected float getWidthPercent() {
        // The fixed 816-wide dialog is expressed as a fraction of the stage width; getWidth
        // returns a float, so the division is not integer, e.g. 816 / 1920 = 0.425.
        return 816 / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        // For example, 967 / 1080 is about 0.895; the result exceeds 1 when the stage is shorter
        // than 967.
        return 967 / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    protected void build() {

    }

    /**
     * Chooses the green or red current-time tip, the production value colour, whether the
     * blueprint checkbox is shown, and whether OK tries to save.
     */
    protected abstract boolean isWin();

    /**
     * Progress bar with min and max labels and two tips marking the required and achieved times.
     * The bar is fed by a remaining-time provider that reads the X of an invisible actor animated
     * from 0 to the achieved time.
     */
    private class TimeRecordWidget extends TableWithPrefSize<TimeRecordWidget> {

        private final InternationalLabel minLabel;
        private final InternationalLabel maxLabel;
        private long max;
        private long required;
        private long current;
        private final WidgetsLibrary.ProgressWidget progressWidget;
        private final Actor progressAnimatorActor;
        private final WidgetsLibrary.TimeTipWidget currentTip;
        private final WidgetsLibrary.TimeTipWidget requiredTip;

        public TimeRecordWidget() {

            bottom();
            setPrefHeightOnly(114);

            Table labelsTableWrapper = new Table();
            // The min label keeps its initial 0; only the max label is updated in setValues.
            minLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.TIMER_LONG_SHORTENED, 0L);
            maxLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.TIMER_LONG_SHORTENED, 0L);

            labelsTableWrapper.add(minLabel).expandX().left();
            labelsTableWrapper.add(maxLabel).expandX().right();
            add(labelsTableWrapper).growX();

            row();

            progressWidget = WidgetsLibrary.ProgressWidget.SQUARE(Palette.MainUIColour.DARK_GREEN);

            add(progressWidget).growX().padLeft(41).padRight(41);

            // Placeholder of 36 out of 100, shown until setValues replaces the max and the
            // provider.
            progressWidget.setMaxAmount(100);
            progressWidget.setValue(36);

            // Lays the widget out now so the progress widget has a height for placing the tips
            // above it; layout can run here before the tips exist, which is why the layout
            // override checks requiredTip for null.
            pack();

            currentTip = isWin() ? WidgetsLibrary.TimeTipWidget.GREEN() : WidgetsLibrary.TimeTipWidget.RED();
            currentTip.setY(progressWidget.getHeight());

            requiredTip = WidgetsLibrary.TimeTipWidget.ORANGE();
            requiredTip.setY(progressWidget.getHeight());

            // Added as free actors rather than cells, so their positions come from setX and setY
            // in animate instead of from the table layout.
            addActor(requiredTip);
            addActor(currentTip);

            // Its content is never used; only its X coordinate serves as the animated millisecond
            // value.
            progressAnimatorActor = new Group();
            progressWidget.addActor(progressAnimatorActor);

        }

        /**
         * Requires max to be positive and no smaller than required or current, otherwise a
         * GdxRuntimeException is thrown; (600000, 450000, 500000) passes, while (600000, 450000,
         * 700000) throws.
         */
        public void setValues(long max, long required, long current) {
            if (max <= 0 || max < required || max < current) {
                throw new GdxRuntimeException("set max to positive and the largest value");
            }

            this.max = max;
            maxLabel.updateParamObject(max, 0);

            this.required = required;
            this.current = current;

            progressWidget.setMaxAmount(max);
            // Reports max minus the animator's X, so as X moves from 0 to current the remaining
            // time falls from max to max minus current; for example, 600000 - 512300 = 87700 once
            // the animation ends.
            progressWidget.updateFromProvider(new WidgetsLibrary.RemainingTimeProvider() {
                @Override
                public long getRemainingTime() {
                    return (long) (max - progressAnimatorActor.getX());
                }

                @Override
                public long getMaxTime() {
                    return max;
                }
            });

            requiredTip.setMillis(required);
            currentTip.setMillis(current);

            // Starts the reveal right away; each later layout pass runs it again.
            animate();


        }

        /**
         * Restarts the reveal from scratch. Clearing the actions first stops sequences from
         * overlapping when it is called again from layout. Each tip sits at its value's fraction
         * of the bar width.
         */
        private void animate() {
            requiredTip.clearActions();
            currentTip.clearActions();
            progressAnimatorActor.clearActions();

            // For example, a bar at x 41 with width 734 and a current time of 300000 out of 600000
            // puts the tip at 41 + 367 = 408.
            float x = progressWidget.getX() + progressWidget.getWidth() * current * 1f / max;
            currentTip.setX(x);
            currentTip.getColor().a = 0f;
            currentTip.setScale(0.01f);
            // Transform must be on for setScale to affect how the tip is drawn; it is turned off
            // again once the tip reaches full size.
            currentTip.setTransform(true);
            float reqPosX = progressWidget.getX() + progressWidget.getWidth() * required * 1f / max;
            requiredTip.setX(reqPosX);
            requiredTip.getColor().a = 0f;
            requiredTip.setScale(0.01f);
            requiredTip.setTransform(true);
            // The required tip fades and grows in over 0.2 s, then queues the current tip's
            // sequence, which waits a further second, so the current tip appears about 1.2 s after
            // the start.
            requiredTip.addAction(Actions.sequence(
                Actions.parallel(
                    Actions.fadeIn(0.2f),
                    Actions.scaleTo(1,1,0.2f)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        requiredTip.setTransform(false);
                    }
                }),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        currentTip.addAction(Actions.sequence(
                            Actions.delay(1f),
                            Actions.parallel(
                                Actions.fadeIn(0.2f),
                                Actions.scaleTo(1, 1, 0.2f)
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    currentTip.setTransform(false);
                                }
                            })
                        ));
                    }
                })
            ));

            // The zero-duration moveTo snaps the animator back to 0 before each run; after 0.3 s
            // it eases to current over 0.8 s with circleOut, starting fast and then slowing.
            progressAnimatorActor.addAction(Actions.sequence(
                Actions.moveTo(0, 0, 0f),
                Actions.delay(0.3f),
                Actions.moveTo(current, 0f, 0.8f, Interpolation.circleOut)
            ));
        }

        @Override
        public void layout() {
            super.layout();
            if (requiredTip != null) {
                animate();
            }
        }
    }

    /**
     * Titled column of formatted key and value rows; setData clears it and refills it.
     */
    private class BonusesWidget extends Table {

        InternationalLabel title;
        RowsContainerWidget rowsContainer;

        public BonusesWidget() {
            top();
            add(title = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.UNDERWELL_BONUSES));
            row();
            add(rowsContainer = new RowsContainerWidget()).grow();
        }

        public void addRow(I18NKeys key1, I18NKeys valueLabel, Object value) {
            rowsContainer.addRow(key1, valueLabel, value);
        }
    }

    /**
     * Titled column with one row per enemy, a grey separator and a total row; totalAmount is the
     * running sum of the values passed to addKilledEnemy.
     */
    private class EnemiesKilledWidget extends Table {

        InternationalLabel title;
        RowsContainerWidget rowsContainer;
        int totalAmount;
        private final InternationalLabel totalValueLabel;

        public EnemiesKilledWidget() {
            top();

            add(title = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.UNDERWELL_ENEMIES_KILLED));
            row();
            add(rowsContainer = new RowsContainerWidget()).grow();
            row();
            add(new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_50, Palette.MainUIColour.GREY))).growX().height(5);
            row();

            Table totalRow = new Table();
            // A separate local label for the total row, distinct from the title field; it is
            // upper-cased before being added.
            InternationalLabel title = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.UNDERWELL_STAT_TOTAL);
            title.toUpperCase();
            totalRow.add(title).growX().left();
            totalValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            totalRow.add(totalValueLabel);
            add(totalRow).growX();
        }

        /**
         * The total label is refreshed on every call; kills of 3 and then 5 leave a total of 8.
         */
        public void addKilledEnemy(InternationalString enemyName, int value) {
            rowsContainer.addRow(I18NKeys.TEXT_VALUE, enemyName, I18NKeys.INTEGER_FORMATTING_VALUE, value);
            totalAmount += value;

            updateTotalAmount();
        }

        @Override
        public void reset() {

            totalAmount = 0;
            totalValueLabel.updateParamObject(0, 0);
        }

        private void updateTotalAmount() {
            totalValueLabel.updateParamObject(totalAmount, 0);
        }
    }

    /**
     * Vertical list where each row is a nested table holding a fixed-width white key label and an
     * orange value label, with 14 spacing between rows.
     */
    private class RowsContainerWidget extends Table {
        public RowsContainerWidget() {
            top();

            defaults().space(14);
        }

        public void addRow(I18NKeys key1, I18NKeys valueLabel, Object value) {
            Table rowTable = new Table();

            Label keyLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, key1);
            rowTable.add(keyLabel).width(301).expandX().left();
            // Key text is limited to 301 wide and ends with "." when it does not fit.
            keyLabel.setEllipsis(".");

            rowTable.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE, valueLabel, value));

            add(rowTable).growX();

            row();
        }

        /**
         * Same row as the other overload, but the key label formats a text key with the enemy name
         * as its parameter.
         */
        public void addRow(I18NKeys key1, InternationalString enemyName, I18NKeys valueLabel, Object value) {
            Table rowTable = new Table();

            Label keyLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, key1, enemyName);
            rowTable.add(keyLabel).width(301).expandX().left();
            keyLabel.setEllipsis(".");

            rowTable.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE, valueLabel, value));

            add(rowTable).growX();

            row();
        }

        /**
         * clearChildren removes the row tables and their cells, so the next addRow starts at the
         * top again.
         */
        public void clearRows() {
            clearChildren();
        }
    }

    /**
     * Bottom bar with the OK button; on a win it also shows a pre-checked checkbox offering to
     * save the building as a blueprint.
     */
    private class RecordBlueprintSaveWidget extends Table {
        RecordBlueprintSaveWidget() {
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));

            // Created in every case so the click handler can refer to it, but added to the bar
            // only on a win.
            WidgetsLibrary.CheckChangeIndicatorWidget saveBluePrintCheckWidget = WidgetsLibrary.CheckChangeIndicatorWidget.MAKE();
            if (isWin()) {
                saveBluePrintCheckWidget.setPrefSize(40, 40);
                saveBluePrintCheckWidget.setChecked(true);
                add(saveBluePrintCheckWidget).pad(14).right();
                InternationalLabel saveLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.UNDERWELL_SAVE_AS_BLUEPRINT);
                saveLabel.setAlignment(Align.right);
                add(saveLabel).pad(17);
            }


            Actor button = ButtonsLibrary.TextButton.OK_GREEN();
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Saves only when the session is a win, the box is checked and the player has
                    // blueprints unlocked; the blueprint gets a generated unique name and is built
                    // from the controller stored by setData, then every popup is hidden. Any other
                    // case closes the dialog the same way the close icon does.
                    if (isWin() && saveBluePrintCheckWidget.checked && Sandship.API().Player().areBlueprintsUnlocked()) {

                        Sandship.API().Ship().getSelectedBuildingController();

                        String name = Sandship.API().Player().getBlueprintProvider().generateUniqueBlueprintName();
                        UserGameDataPacket.BlueprintData blueprint = Sandship.API().Blueprints().createBlueprint(name, null, buildingController);

                        Sandship.API().Blueprints().saveBlueprint(blueprint);
                        Sandship.API().UIController().Dialogs().hideAllPopups();
                    } else {
                        closeIconClicked();
                    }
                }
            });

            // grow lets the button fill whatever width the optional checkbox and label leave.
            add(button).grow().right();
        }
    }

    /**
     * Two rows split by a grey line, one for substance input and one for everstone production,
     * each with a large value above a coloured difference.
     */
    private class SubstanceEverstoneWidget extends Table {

        private final InternationalLabel inputValueLabel;
        private final DifferenceLabel inputDiffValueLabel;
        private final InternationalLabel productionValueLabel;
        private final DifferenceLabel productionDiffValueLabel;

        public SubstanceEverstoneWidget() {

            pad(5, 18, 5, 18);

            defaults().space(3);

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));

            Table inputTableWrapper = new Table();

            inputTableWrapper.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.UNDERWELL_SUBSTANCE_INPUT)).expandX().left();

            Table description = new Table();

            inputTableWrapper.add(description);

            inputValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.UNDERWELL_STAT_ROW_SECONDS_VALUE, 0f);
            // With false, a non-negative input difference is drawn red and a negative one green.
            inputDiffValueLabel = new DifferenceLabel(false, BaseLabel.FontStyle.NEW_SIZE_34);


            description.add(inputValueLabel).right().expandX();
            description.row();
            description.add(inputDiffValueLabel).right().expandX();

            add(inputTableWrapper).growX();

            row();

            add(new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_50, Palette.MainUIColour.GREY))).growX().height(5);

            row();

            Table produtionTableWrapper = new Table();

            produtionTableWrapper.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.UNDERWELL_EVERSTONE_PRODUCTION_RATE_ACHIEVED)).expandX().left();
            Table description2 = new Table();
            produtionTableWrapper.right();
            produtionTableWrapper.add(description2);

            // The production colour is fixed from isWin when the widget is built.
            productionValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, isWin() ? Palette.MainUIColour.GREEN : Palette.MainUIColour.RED, I18NKeys.UNDERWELL_STAT_ROW_SECONDS_VALUE, 0f);
            description2.add(productionValueLabel).right().expandX();
            description2.row();
            // With true, a non-negative production difference is drawn green and a negative one
            // red.
            productionDiffValueLabel = new DifferenceLabel(true, BaseLabel.FontStyle.NEW_SIZE_34);
            description2.add(productionDiffValueLabel).right().expandX();

            add(produtionTableWrapper).growX();
        }

        public void setInputValue(float inputValue) {

            // The absolute value removes the minus sign that the accumulated input carries; the
            // number is then passed through floorToDecimalPlaces with 2 places.
            inputValueLabel.updateParamObject(NumberUtils.floorToDecimalPlaces(Math.abs(inputValue), 2), 0);
        }

        public void setInputDiff(float floatDiff) {
            // The difference keeps its sign so DifferenceLabel can choose the prefix and colour.
            inputDiffValueLabel.setValue(NumberUtils.floorToDecimalPlaces(floatDiff, 2));
        }

        public void setProiductionValue(float productionValue) {

            productionValueLabel.updateParamObject(NumberUtils.floorToDecimalPlaces(Math.abs(productionValue), 2), 0);
        }

        public void setProiductionDiff(float floatDiff) {
            productionDiffValueLabel.setValue(NumberUtils.floorToDecimalPlaces(floatDiff, 2));
        }
    }

    /**
     * Shows a signed number in parentheses, coloured by its sign; greenIsPlus chooses which sign
     * counts as the good one.
     */
    private class DifferenceLabel extends Table {
        StringBuilder stringBuilder = new StringBuilder();
        private boolean greenIsPlus;

        private final InternationalLabel label;

        public DifferenceLabel(boolean greenIsPlus, BaseLabel.FontStyle fontStyle) {
            this.greenIsPlus = greenIsPlus;
            // Starts with empty text until the first setValue call.
            label = new InternationalLabel(fontStyle, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "");
            add(label).grow();
        }

        public void setValue(float value) {
            // The same builder is reused and emptied at the start of each call before the new text
            // is composed.
            stringBuilder.setLength(0);
            stringBuilder.append("(");
            Palette.MainUIColour color;
            // Zero counts as non-negative and gets the plus sign and colour; 1.5 becomes "(+1.5)",
            // while -0.25 becomes "(-0.25)", with the minus coming from the number itself.
            if (value >= 0) {
                stringBuilder.append("+");
                color = greenIsPlus ? Palette.MainUIColour.GREEN : Palette.MainUIColour.RED;
            } else {
                color = greenIsPlus ? Palette.MainUIColour.RED : Palette.MainUIColour.GREEN;
            }

            stringBuilder.append(value);
            stringBuilder.append(")");

            label.updateParamObject(stringBuilder, 0);
            label.setFontColor(color);
        }
    }

    /**
     * Fixed banner with an orange top-rounded background and one line of black text; it keeps no
     * timer state of its own.
     */
    private class NextChallengeTimerWidget extends Table {
        public NextChallengeTimerWidget() {

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_20_TOP, Palette.Opacity.OPACITY_70, Palette.MainUIColour.DARK_ORANGE));

            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.BLACK, I18NKeys.UNDERWELL_SESSION_NEW_CHALLENGE_TEXT);
            // The label's alpha is set to the 50 opacity value, so the black text is drawn
            // half-transparent over the orange background.
            label.getColor().a = Palette.Opacity.OPACITY_50.getOpacity();
            add(label);
        }
    }
}
