/*
 * Shows and edits the properties of one building: a name row whose text field can be focused for
 * editing, a panel with stats, description and a stash button, and a boosters panel listing active
 * consumables. The constructor lays the name row and properties panel out in a fixed-width left
 * column and the boosters panel to their right. updateFromData passes one building component to
 * each of the three widgets, and each widget keeps it for its later clicks. A
 * ConsumableDeactivatedEvent re-runs the update for the ship's currently selected building. A
 * click anywhere on the page that is not stopped below ends name editing.
 */
package com.dralevia.sandship.game.ui.refactored.buildinginfo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.input.KeyboardHandledTextField;
import com.dralevia.sandship.game.input.KeyboardType;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.BuildingConsumableTarget;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.consumables.ConsumableDeactivatedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingThroughputModifier;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class BuildingPropertiesPage extends Table implements Navigation.IPage, BuildingInfoTabSelectionListener, EventListener {

    private final InternationalString title = new InternationalString(I18NKeys.PROPERTIES);

    private BuildingNameEditWidget nameRow;
    private BuildingPropertiesWidget propertiesWidget;
    private BuildingBoostersWidget boosterWidget;

    public BuildingPropertiesWidget getPropertiesWidget() {
        return propertiesWidget;
    }

    public BuildingPropertiesPage () {
        // Registering with the event system is what lets onConsumableDeactivatedEvent below be
        // called.
        Sandship.API().Events().registerEventListener(this);

        final Table leftContainer = new Table();
        nameRow = BuildingNameEditWidget.MAKE();

        leftContainer.add(nameRow).growX();
        leftContainer.row();

        propertiesWidget = BuildingPropertiesWidget.MAKE();
        leftContainer.add(propertiesWidget).padTop(10f).grow();

        // The left column is fixed at 590 wide and fills the height, while the boosters panel
        // takes the remaining width.
        add(leftContainer).pad(29f, 25f, 29f, 0f).width(590f).growY();

        boosterWidget = BuildingBoostersWidget.MAKE();
        add(boosterWidget).pad(29f, 24f, 29f, 25f).grow();

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The name field's own listener calls event.stop(), so a click on the field starts
                // editing without being ended here. Clicks elsewhere on the page end any edit in
                // progress.
                if(!event.isStopped()) {
                    nameRow.finishNameEdit();
                }
            }
        });

    }

    /**
     * Only widgets added for boosters count as children; the empty filler cell added after them
     * holds no actor. So this is true before the first update and whenever no consumable matched
     * the building.
     */
    public boolean areBoostersEmpty() {
        return !boosterWidget.boostersTable.hasChildren();
    }

    @EventHandler
    public void onConsumableDeactivatedEvent (ConsumableDeactivatedEvent event) {
        final IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        // With no building selected the event is ignored and the page keeps showing its last data.
        if(selectedBuildingController != null) {
            updateFromData(selectedBuildingController.getBuilding());
        }
    }

    @Override
    public void build() {

    }

    @Override
    public InternationalString getPageTitle() {
        return title;
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_PROPERTIES;
    }

    @Override
    public Actor getActor() {
        return this;
    }

    @Override
    public void onSelect() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void resetToEmpty() {

    }

    /**
     * Both width queries return 0 whatever width is passed in.
     */
    @Override
    public float getClosestWidthForInterp(float width) {
        return 0;
    }

    @Override
    public float getCurrentDynamicWidth() {
        return 0;
    }

    @Override
    public void updateFromData(EngineComponent<BuildingModel, BuildingView> building) {
        // An analytics event is sent on every refresh, including the ones triggered by consumable
        // deactivation.
        Sandship.API().safeAnalyticsEvent("updateFromData BuildingPropertiesPage");

        // Each widget stores this component, so later name edits, stash clicks and booster lookups
        // act on the building from the most recent call.
        nameRow.updateFromData(building);
        propertiesWidget.updateFromData(building);
        boosterWidget.updateFromData(building);
    }

    /**
     * Returns the field's live text, which includes anything typed since the last updateFromData.
     */
    public String getNameTextFieldValue () {
        return this.nameRow.nameTextField.getText();
    }

    public Button getStashButton() {
        return this.propertiesWidget.stashButton;
    }

    private static class BuildingNameEditWidget extends Table {

        private EngineComponent<BuildingModel, BuildingView> buildingEC;

        private boolean isEditingName;
        private KeyboardHandledTextField nameTextField;

        private BuildingNameEditWidget () {
            // A 50% opaque black rounded background, drawn behind the name field and edit icon.
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));

            TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();
            textFieldStyle.font = Sandship.API().UIResources().getFont(BaseLabel.FontStyle.NEW_SIZE_30);
            textFieldStyle.fontColor = Color.WHITE;
            textFieldStyle.cursor = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_TEXT_CURSOR);
            // Starts empty; the text is filled by updateFromData.
            nameTextField = new KeyboardHandledTextField("", textFieldStyle, Sandship.API().Platform().Keyboard(), KeyboardType.TEXT);

            nameTextField.setAlignment(Align.bottomLeft);
            // Typed input is capped at 25 characters.
            nameTextField.setMaxLength(25);

            nameTextField.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Stopping the event keeps the page-level listener from ending the edit that
                    // this click starts.
                    event.stop();
                    startNameEdit();
                }
            });

            add(nameTextField).padLeft(18f).growX();

            Image editIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EDIT, Palette.Opacity.OPACITY_70));
            editIcon.setScaling(Scaling.fit);

            add(editIcon).size(56);
        }

        private void updateFromData (EngineComponent<BuildingModel, BuildingView> building) {
            this.buildingEC = building;
            BuildingModel buildingModel = building.getModelComponent();

            // A custom name wins; otherwise the model's localized display name is shown as plain
            // text.
            if(buildingModel.hasCustomName()) {
                nameTextField.setText(buildingModel.getBuildingName());
            } else {
                nameTextField.setText(buildingModel.getDisplayName().toString());
            }
        }

        private void startNameEdit () {
            Sandship.API().safeAnalyticsEvent("start editing building name");

            isEditingName = true;
            // Needs the widget to be on a stage, since getStage() is dereferenced directly.
            getStage().setKeyboardFocus(nameTextField);
        }

        private void finishNameEdit () {
            // The flag makes repeated calls harmless: only the first click after an edit started
            // clears focus and sends the analytics event.
            if(isEditingName) {
                Sandship.API().safeAnalyticsEvent("finish editing building name");

                // Clearing focus on the stage removes it from whatever actor holds it, not only
                // the name field.
                getStage().setKeyboardFocus(null);
                isEditingName = false;
            }
        }

        private static BuildingNameEditWidget MAKE () {
            return new BuildingNameEditWidget();
        }
    }

    private static class BuildingPropertiesWidget extends Table {

        private EngineComponent<BuildingModel, BuildingView> buildingEC;

        private Table statsTable;

        private BuildingPropertiesStatsWidget levelRow;
        private BuildingPropertiesStatsWidget insideSizeRow;
        private InternationalLabel descriptionLabel;
        private InternationalLabel defaultBoosterLabel;
        private final ButtonsLibrary.TextButton stashButton;

        private BuildingPropertiesWidget () {
            // Every cell of this table, including the stats area and the stash area, is spaced 24
            // apart by default.
            defaults().space(24f);

            top();
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_60, Palette.MainUIColour.BLACK));

            statsTable = new Table();
            statsTable.top();
            statsTable.pad(20f);

            // Both rows are built once and then re-added to statsTable on each update instead of
            // being recreated.
            levelRow = BuildingPropertiesStatsWidget.LEVEL();
            insideSizeRow = BuildingPropertiesStatsWidget.INSIDE_SIZE();

            // The placeholder argument is replaced by the building description in updateFromData.
            descriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--DESC--");
            descriptionLabel.setWrap(true);
            descriptionLabel.setAlignment(Align.left);

            defaultBoosterLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.BUILDING_DEFAULT_BOOSTER_DESC, "0", "--BOOSTER DESC--");
            // Markup is switched on in the data of the font this label's style refers to, so
            // LibGDX colour tags in the booster text are parsed rather than drawn as text.
            defaultBoosterLabel.getStyle().font.getData().markupEnabled = true;
            defaultBoosterLabel.setWrap(true);
            defaultBoosterLabel.setAlignment(Align.left);

            add(statsTable).grow();
            row();

            stashButton = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.STASH_BUILD);
            stashButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    Sandship.API().safeAnalyticsEvent("stash building");

                    Sandship.API().UIController().Dialogs().hideCurrentPopup();
                    stashButton.disable();

                    Sandship.API().Ship().removeBuilding(buildingEC);

                    Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.BUILDINGS);
                    Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE);
                    Sandship.API().UIController().UserInterface().getHud().getLeftPanel().show();

                    Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.BUILDING_STASH);
                }
            });

            Table stashTable = new Table();
            stashTable.bottom().right();
            stashTable.add(stashButton).pad(14f, 30f, 26f, 32f).height(72f).growX();
            add(stashTable).grow();
        }

        private void updateFromData (EngineComponent<BuildingModel, BuildingView> building) {
            // Re-enables the button that a previous stash click disabled.
            stashButton.enable();
            this.buildingEC = building;
            BuildingModel buildingModel = building.getModelComponent();

            // Rows are rebuilt from scratch each time, always in the order level, inside size, oil
            // booster line, description, with optional rows left out.
            statsTable.clearChildren();

            // The level row appears only when maxLevel is not 1. For example, maxLevel 3 at level
            // 2 shows 2, while a maxLevel of 1 hides the row.
            if(buildingModel.getBuildingStats().maxLevel != 1) {
                levelRow.updateSingleParam(buildingModel.getLevel());
                statsTable.add(levelRow).growX();
            }

            if(buildingModel.getBuildingStats().getBuildingType() != BuildingType.PUZZLE) {
                // Width and height are cast to int, which truncates. An inside size of 4.0 by 3.0
                // shows as 4 and 3.
                insideSizeRow.updateDuoParam((int) buildingModel.getInsideSize().getWidth(), (int) buildingModel.getInsideSize().getHeight());
                statsTable.row();
                statsTable.add(insideSizeRow).padTop(24f).growX();
            }

            // if oil building
            if(buildingModel.getComponentID().equals(ComponentIDLibrary.ModelComponents.OILBUILDINGMODEL)) {
                BuildingThroughputModifier buildingThroughputModifier = null;

                for(BuildingModifier buildingModifier : buildingModel.getModifiers()) {
                    if(buildingModifier instanceof BuildingThroughputModifier) {
                        buildingThroughputModifier = (BuildingThroughputModifier) buildingModifier;
                        break;
                    }
                }

                int multiplierValue;

                if(buildingThroughputModifier == null) {
                    multiplierValue = 10;
                } else {
                    // The multiplier becomes a whole-number percentage above 1. For example, 1.25
                    // gives round(25.0) = 25, 1.0 gives 0, and 0.9 gives -10. When there is no
                    // such modifier, the value 10 is shown.
                    multiplierValue = Math.round((buildingThroughputModifier.getMultiplier() - 1f) * 100f);
                }

                // Parameter 0 is the percentage and parameter 1 is the text it applies to.
                defaultBoosterLabel.updateParamObject(multiplierValue, 0);

                defaultBoosterLabel.updateParamObject("Oil production", 1);
                statsTable.row();
                statsTable.add(defaultBoosterLabel).padTop(24f).growX();
            }

            // The description row is always added, last, with extra top padding.
            descriptionLabel.updateParamObject(buildingModel.getDescription(), 0);
            statsTable.row();
            statsTable.add(descriptionLabel).padTop(35f).growX();
        }

        private static BuildingPropertiesWidget MAKE () {
            return new BuildingPropertiesWidget();
        }

        /**
         * One stat line: a title clipped with an ellipsis to 200 wide on the left, and a coloured
         * value label pushed to the right edge.
         */
        private static class BuildingPropertiesStatsWidget extends Table {

            private InternationalLabel valueLabel;

            private BuildingPropertiesStatsWidget (I18NKeys textKey, I18NKeys valueKey, Palette.MainUIColour valueColour) {
                padTop(4f);

                Label titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, textKey);
                titleLabel.setAlignment(Align.bottomLeft);
                titleLabel.setEllipsis(true);
                add(titleLabel).width(200f);
                // The value label is created with two placeholder parameters, both 0. The level
                // row only ever overwrites the first of them.
                valueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, valueColour, valueKey, 0, 0);
                valueLabel.setAlignment(Align.bottom);
                add(valueLabel).expandX().right();
            }

            private void updateSingleParam (int value) {
                valueLabel.updateParamObject(value, 0);
            }

            private void updateDuoParam (int value1, int value2) {
                // The two values fill parameters 0 and 1 of the size format key, which are width
                // and height.
                valueLabel.updateParamObject(value1, 0);
                valueLabel.updateParamObject(value2, 1);
            }

            private static BuildingPropertiesStatsWidget LEVEL () {
                return new BuildingPropertiesStatsWidget(I18NKeys.BUILDING_INFO_LEVEL, I18NKeys.TEXT_VALUE, Palette.MainUIColour.GREEN);
            }

            private static BuildingPropertiesStatsWidget INSIDE_SIZE () {
                return new BuildingPropertiesStatsWidget(I18NKeys.BUILDING_INFO_INSIDE_SIZE, I18NKeys.SIZE_X_STRING, Palette.MainUIColour.DARK_ORANGE);
            }
        }

    }

    private static class BuildingBoostersWidget extends Table {

        private Table innerTable;
        private final InternationalLabel titleLabel;
        private final InternationalLabel emptyLabel;
        private Table boostersTable;
        private final ScrollPane scrollPane;
        private final ButtonsLibrary.CraftingButton addBoosterButton;

        private BuildingBoostersWidget () {
            top();
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_60, Palette.MainUIColour.BLACK));

            innerTable = new Table();

            titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.BUILDING_INFO_BOOSTERS, 0, 0);
            emptyLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE, I18NKeys.NO_ACTIVE_BOOSTERS);

            boostersTable = new Table();
            boostersTable.defaults().space(14f);

            // Scrolling is vertical only and the scrollbars are hidden, so a long booster list
            // scrolls without a visible bar.
            scrollPane = new ScrollPane(boostersTable);
            scrollPane.setScrollingDisabled(true, false);
            scrollPane.setScrollbarsVisible(false);


            addBoosterButton = ButtonsLibrary.CraftingButton.ADD_BOOSTER();
            addBoosterButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    Sandship.API().UIController().Dialogs().hideCurrent();
                    Sandship.API().UIController().UserInterface().getHud().hideAll();

                    Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().selectWareHouse();
                    Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.CONSUMABLES);
                    Sandship.API().UIController().UserInterface().getHud().getLeftPanel().show();
                }
            });

            add(innerTable).grow();
        }

        private void reBuildInnerTable (boolean isEmpty, boolean smallList) {
            // clear() empties innerTable each time, so the title, list or empty label, and button
            // are re-added from scratch.
            innerTable.clear();

            titleLabel.setAlignment(Align.center);
            // This runs on every rebuild, each time after the title text has been updated.
            titleLabel.toUpperCase();
            innerTable.add(titleLabel).top().expandY().pad(13f);
            innerTable.row();

            if(!isEmpty) {
                // With the add button shown the list gets 682 height, and without it 792. An empty
                // building gets a 666-high message and a growing filler cell instead of the list.
                if(smallList) {
                    innerTable.add(scrollPane).height(682f).growX();
                } else {
                    innerTable.add(scrollPane).height(792f).growX();
                }
            } else {
                innerTable.add(emptyLabel).height(666f).center();
                innerTable.row();
                innerTable.add().grow();
            }

            if(smallList) {
                innerTable.row();
                innerTable.add(addBoosterButton).pad(14f, 30f, 26f, 32f).grow();
            }
            // Invalidating the hierarchy and laying out at once makes the new cell sizes take
            // effect before the next draw.
            invalidateHierarchy();
            layout();
        }

        private void updateFromData (EngineComponent<BuildingModel, BuildingView> building) {

            // Puzzle buildings hide the panel and return early, so the booster list and title keep
            // whatever the last non-puzzle building left in them.
            if(building.getModelComponent().getBuildingStats().getBuildingType() == BuildingType.PUZZLE) {
                innerTable.setVisible(false);
                return;
            } else {
                innerTable.setVisible(true);
            }

            boostersTable.clear();

            boolean smallList;
            Sandship.API().Player();
            final String buildingUniqueID = building.getModelComponent().getUniqueID();

            for(BuildingConsumableModel buildingConsumableModel : building.getModelComponent().getActiveBuildingConsumables()) {
                final Array params = buildingConsumableModel.getParams();
                final BuildingConsumableTarget buildingConsumableTarget = (BuildingConsumableTarget) Sandship.API().ConsumableCompatibility().obtainTargetFromParams(buildingConsumableModel, params);

                // Only consumables whose target names this building's unique ID get a widget. The
                // cast assumes every active consumable resolves to a building target.
                if(buildingConsumableTarget.getBuildingUniqueID().equals(buildingUniqueID)) {
                    BuildingBoosterWidget boosterWidget = BuildingBoosterWidget.MAKE(buildingConsumableModel);

                    boostersTable.add(boosterWidget).growX().top().row();
                }
            }

            // An empty expanding cell after the widgets pushes them to the top of the scroll area.
            boostersTable.add().expandY();

            // The count comes from the full active list, not from the widgets that passed the ID
            // filter above.
            final int nActiveBoosters = building.modelComponent.getActiveBuildingConsumables().size;

            // Title parameter 0 is the active count and parameter 1 is the building's consumable
            // limit. For example, 2 and 3 for two active boosters out of a limit of 3.
            titleLabel.updateParamObject(nActiveBoosters, 0);
            titleLabel.updateParamObject(building.getModelComponent().getBuildingStats().getConsumableLimit(), 1);

            // True when no booster widget was added, or when fewer are active than the limit
            // allows. With a limit of 3 and 3 shown, it is false and the list gets the taller
            // height with no add button.
            boolean canApplyConsumables = !boostersTable.hasChildren() || (nActiveBoosters < building.modelComponent.getBuildingStats().getConsumableLimit());
            // the add booster button takes space, so the list gets shorter when it is shown
            smallList = canApplyConsumables;

            // Emptiness is judged on the unfiltered active list. If consumables are active but
            // none target this building, the scroll pane is still shown, with no entries.
            final boolean isEmpty = building.modelComponent.getActiveBuildingConsumables().isEmpty();
            
            reBuildInnerTable(isEmpty, smallList);
        }

        private static BuildingBoostersWidget MAKE () {
            return new BuildingBoostersWidget();
        }
    }

}
