/*
 * A popup dialog that lets the player choose the filter for a smart transport device: a material
 * picked from a scrollable grid of icons, or a temperature threshold entered through a number pad.
 * setDevice must be called before the dialog is shown. It reads the device's current filter and
 * rebuilds the grid from materials that pass the materials filter, the player's unlocks (skipped
 * in sandbox and puzzle buildings) and the node's transport type. build() restores the earlier
 * choice once per opening, guarded by justOpened, which beginHide resets. OK builds a new
 * component or temperature filter, stores it on the device model and fires a DeviceIOUpdateEvent.
 */
package com.dralevia.sandship.game.ui.widgets.devicemenu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.containers.DynContainer;
import com.dralevia.sandship.game.ui.refactored.filters.MaterialsFilter;
import com.dralevia.sandship.game.ui.refactored.pages.market.NumPadDialog;
import com.dralevia.sandship.game.ui.refactored.sorters.TypeSorter;
import com.dralevia.sandship.game.ui.widgets.filters.ComponentIDFilters;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.device.DeviceIOUpdateEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.transport.SmartDeviceComponentFilter;
import com.dralevia.sandship.runtime.transport.SmartDeviceFilter;
import com.dralevia.sandship.runtime.transport.SmartDeviceTemperatureFilter;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.interfaces.SmartFilterable;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class SmartDeviceFilterDialog<T extends NetworkItemModel> extends PopUpDialog implements EventListener {

    /**
     * Reference stage width that the layout sizes were designed for; getWidthPercent scales the
     * design width by stageWidth / 1920.
     */
    private static final float UI_BASE_WIDTH = 1920f;

    private EngineComponent<T, DeviceViewComponent> device;
    private EngineComponent<BuildingModel, BuildingView> focusedBuilding;
    private TransportNode <T> node;

    /**
     * Materials shown in the grid; cleared and refilled on every setDevice call, then sorted by
     * type before icons are made.
     */
    private Array<ComponentID> availableMaterials = new Array<>();

    private DynContainer<ItemsLibrary.MaterialSelectorItemWidget> widgetContainer;
    /**
     * Icon side in pixels, also used for grid slots, the scroll target and the width calculation;
     * starts at 104 and becomes 176 after the first player data sync.
     */
    private int widgetSide = 104;
    private int widgetSpace = 34;
    private int widgetPadding = 17;

    /**
     * Currently highlighted icon, read by OK when isMaterialFilter is true; set to null when the
     * number pad closes.
     */
    private ItemsLibrary.MaterialSelectorItemWidget selectedWidget;

    private int innerHorizontalPadding = 20;
    private int containerHorizontalPadding = 14;
    private ScrollPane scrollPane;
    private SelectTemperatureWidget selectTemperatureWidget;

    /**
     * Filter loaded from the device in setDevice, used by build() to restore the earlier choice,
     * and replaced by a new instance when OK is pressed.
     */
    private SmartDeviceFilter deviceFilter;

    /**
     * True until the number pad closes; while true each build() restores the device's stored
     * filter, and beginHide sets it back so the next opening restores again.
     */
    private boolean justOpened = true;
    /**
     * Chooses which filter OK builds: set by highlightWidget, cleared when the number pad closes.
     */
    private boolean isMaterialFilter = false;

    private final ButtonsLibrary.TextButton okButton;

    public SmartDeviceFilterDialog () {
        Table mainTable = new Table();
        mainTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        mainTable.top();
        content.add(mainTable).pad(24, innerHorizontalPadding, 25, innerHorizontalPadding).grow();

        InternationalLabel byMaterial = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.SMART_DEVICE_BY_MATERIAL);
        byMaterial.setAlignment(Align.bottom);
        mainTable.add(byMaterial).padTop(11);
        mainTable.row();

        widgetContainer = new DynContainer<ItemsLibrary.MaterialSelectorItemWidget>(widgetPadding, widgetSpace, widgetSide, widgetSide);

        // Height is capped at the grid's height so a short grid does not leave an empty scroll
        // area, while the preferred height asks for the whole grid and the fixed 338-high
        // container decides how much is visible.
        scrollPane = new ScrollPane(widgetContainer) {
            @Override
            public float getHeight() {
                return Math.min(widgetContainer.getHeight(), super.getHeight());
            }

            @Override
            public float getPrefHeight() {
                return widgetContainer.getHeight();
            }
        };

        Table containerTable = new Table();
        containerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

        containerTable.add(scrollPane).growX().expandY().top();
        mainTable.add(containerTable).growX().top().pad(10, containerHorizontalPadding, 0, containerHorizontalPadding).height(338);
        mainTable.row();

        InternationalLabel byTemperature = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.SMART_DEVICE_BY_TEMPERATURE);
        byTemperature.setAlignment(Align.bottom);
        mainTable.add(byTemperature).padTop(10);
        mainTable.row();
        selectTemperatureWidget = SelectTemperatureWidget.MAKE();

        // Closing the number pad switches to temperature mode: the material highlight and
        // selection are dropped so OK builds a temperature filter, and justOpened is cleared so
        // build() does not put the old filter back over this choice.
        selectTemperatureWidget.setNumPadClosedListener(new SelectTemperatureWidget.NumPadClosedListener() {
            @Override
            public void onClose() {
                justOpened = false;
                isMaterialFilter = false;
                hideHighlightOnSelected();
                selectedWidget = null;
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });
        mainTable.add(selectTemperatureWidget).padTop(24);
        mainTable.row();

        okButton = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.DIALOG_OK);
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The mode flag decides the filter type; in material mode selectedWidget must be
                // non-null.
                if (isMaterialFilter) {
                    ComponentID componentID = selectedWidget.getComponentID();
                    deviceFilter = new SmartDeviceComponentFilter();
                    // The local variable shadows the field only to get typed access to the
                    // instance just stored in it.
                    SmartDeviceComponentFilter deviceFilter = (SmartDeviceComponentFilter) SmartDeviceFilterDialog.this.deviceFilter;
                    deviceFilter.setTargetComponentID(componentID);
                } else {
                    boolean greaterSelected = selectTemperatureWidget.isGreaterSelected();
                    int temperature = selectTemperatureWidget.getTemperature();
                    deviceFilter = new SmartDeviceTemperatureFilter();
                    SmartDeviceTemperatureFilter deviceFilter = (SmartDeviceTemperatureFilter) SmartDeviceFilterDialog.this.deviceFilter;
                    // "Greater" keeps temperatures from the value up to Integer.MAX_VALUE; "less"
                    // keeps 0 up to the value. For example, less than 300 gives min 0 and max 300.
                    if (greaterSelected) {
                        deviceFilter.setMinTemp(temperature);
                        deviceFilter.setMaxTemp(Integer.MAX_VALUE);
                    } else {
                        deviceFilter.setMinTemp(0);
                        deviceFilter.setMaxTemp(temperature);
                    }
                }
                ((SmartFilterable) device.getModelComponent()).setDeviceFilter(deviceFilter);

                // The event is taken from the pool, filled with the device and its building, then
                // fired so listeners can refresh the device's inputs and outputs.
                DeviceIOUpdateEvent deviceIOUpdateEvent = Sandship.API().Events().obtainFreeEvent(DeviceIOUpdateEvent.class);
                deviceIOUpdateEvent.set(device, focusedBuilding);
                Sandship.API().Events().fireEvent(deviceIOUpdateEvent);

                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });
        mainTable.add(okButton).size(360, 92).padBottom(20).padTop(44);

        // The sorter is created here although its field is declared further down, next to
        // buildForAvailableMaterials.
        typeSorter = new TypeSorter();

        // Registration lets onPlayerDataSync receive the first player data sync.
        Sandship.API().Events().registerEventListener(this);
    }

    public ButtonsLibrary.TextButton getOkButton() {
        return okButton;
    }

    /**
     * Stores the targets and the current filter, then empties the grid and material list before
     * rebuilding, so icons from an earlier device do not remain.
     */
    public void setDevice (TransportNode <T> node, EngineComponent<T, DeviceViewComponent> device, EngineComponent<BuildingModel, BuildingView> focusedBuilding) {
        this.node = node;
        this.device = device;
        this.deviceFilter = ((SmartFilterable) device.getModelComponent()).getDeviceFilter();
        this.focusedBuilding = focusedBuilding;
        widgetContainer.removeAll();
        availableMaterials.clear();
        init();
    }

    private void init() {
        Array<ComponentID> allMaterials = Sandship.API().Components().getAllMaterials();

        // Sandbox and puzzle buildings show every material regardless of unlocks.
        boolean ignoreUnlocks = focusedBuilding.modelComponent.buildingStats.getBuildingType().equals(BuildingType.SANDBOX) || focusedBuilding.modelComponent.buildingStats.getBuildingType().equals(BuildingType.PUZZLE);

        // A material must pass all three checks, in this order, to be listed.
        for (ComponentID componentID : allMaterials) {
            if (!MaterialsFilter.Filter().accept(componentID)) continue;
            if (!ignoreUnlocks && !Sandship.API().Player().isMaterialUnlocked(componentID)) continue;
            if (!ComponentIDFilters.transportTypeFilter.canAccept((TransportNode) node, componentID)) continue;
            availableMaterials.add(componentID);
        }
        buildForAvailableMaterials();
    }

    private TypeSorter typeSorter;

    /**
     * After the icons are added, the first one is highlighted, which also puts the dialog in
     * material mode and greys out the temperature widget.
     */
    private void buildForAvailableMaterials() {
        typeSorter.sort(availableMaterials);
        for (int i = 0; i < availableMaterials.size; i++) {
            ComponentID componentID = availableMaterials.get(i);
            addMaterial(componentID);
        }

        highlightWidget(widgetContainer.getFirstItem());
    }

    private void addMaterial(ComponentID componentID) {
        // create widget
        ItemsLibrary.MaterialSelectorItemWidget materialItem = ItemsLibrary.MATERIAL_ICON_ITEM(widgetSide, componentID);
        // Each icon selects itself on click; the listener captures its own widget.
        materialItem.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                highlightWidget(materialItem);
            }
        });
        widgetContainer.add(materialItem);
    }

    /**
     * Only one icon is highlighted at a time: the previous one is cleared before the new one is
     * marked and stored. Any material choice disables the temperature widget and scrolls the grid.
     */
    private void highlightWidget(ItemsLibrary.MaterialSelectorItemWidget materialItem) {
        hideHighlightOnSelected();
        materialItem.highlight();
        selectedWidget = materialItem;

        isMaterialFilter = true;
        selectTemperatureWidget.disable();
        navigate();
    }

    /**
     * Clearing actions cancels a pending scroll, so rapid clicks only scroll to the last
     * selection; the scroll runs after 0.2 seconds and reads the widget position then.
     */
    private void navigate() {
        clearActions();
        addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The target rectangle ends widgetSide + widgetPadding above the widget's y. For
                // example, with y 500, pane height 338, side 104 and padding 17, it spans 283 to
                // 621, so the selected row sits at the top of the view.
                scrollPane.scrollTo(0, selectedWidget.getY() - scrollPane.getHeight() + widgetSide + widgetPadding, scrollPane.getWidth(), scrollPane.getHeight());
            }
        })));
    }

    private void hideHighlightOnSelected() {
        if (selectedWidget != null) {
            selectedWidget.hideHighlight();
        }
    }

    /**
     * With the starting values, spaceConsumed is 14*2 + 20*2 = 68 and the design width is 690; the
     * grid width is never below five icons, 104*5 + 34*4 + 17*2 = 690. On a 1920-wide stage where
     * the grid's closest fit is 690, this returns 758 / 1920, about 0.395.
     */
    @Override
    protected float getWidthPercent() {
        float stageWidth = Sandship.API().UIController().UserInterface().getStage().getWidth();

        float spaceConsumed = containerHorizontalPadding * 2 + innerHorizontalPadding * 2;
        float ui_design_width = 758f - spaceConsumed;
        float dialogScreenWidth = stageWidth * (ui_design_width / UI_BASE_WIDTH);

        float closestWidth = widgetContainer.getClosestWidthTo(dialogScreenWidth);

        float minPrefferedWidth = widgetSide * 5 + widgetSpace * 4 + widgetPadding * 2;
        float goodWidth = Math.max(minPrefferedWidth, closestWidth);

        return (goodWidth + spaceConsumed) / stageWidth;
    }

    @Override
    protected float getHeightPercent() {
        return 856.f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.SMART_DEVICE_MATERIAL_FILTER;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    /**
     * Runs only while justOpened is true. A component filter re-highlights its material if that
     * material is still in the grid, and keeps material mode even when it is not. A temperature
     * filter turns material mode off and drops the highlight. With no filter, the temperature
     * widget is reset and the first icon is selected.
     */
    @Override
    protected void build() {
        if (justOpened) {
            if (deviceFilter != null) {
                selectTemperatureWidget.updateState(deviceFilter);
                if (deviceFilter instanceof SmartDeviceComponentFilter) {
                    ComponentID targetComponentID = ((SmartDeviceComponentFilter) deviceFilter).getTargetComponentID();
                    ItemsLibrary.MaterialSelectorItemWidget widget = getWidgetByID(targetComponentID);
                    if (widget != null) {
                        highlightWidget(widget);
                    }
                    isMaterialFilter = true;
                } else {
                    isMaterialFilter = false;
                    hideHighlightOnSelected();
                }
            } else {
                selectTemperatureWidget.setDefaultState();
                highlightWidget(widgetContainer.getFirstItem());
            }
        }
    }

    @Override
    public void beginHide() {
        // Resets the flag so the next opening restores the device's stored filter again.
        super.beginHide();
        justOpened = true;
    }

    /**
     * Linear search through the grid's actors, each cast to an icon widget; returns null when no
     * icon has the given ID.
     */
    private ItemsLibrary.MaterialSelectorItemWidget getWidgetByID(ComponentID targetComponentID) {
        for (Object item : widgetContainer.getActors()) {
            ItemsLibrary.MaterialSelectorItemWidget actor = (ItemsLibrary.MaterialSelectorItemWidget) item;
            if (targetComponentID.equals(actor.getComponentID())) {
                return actor;
            }
        }
        return null;
    }


    /**
     * Handles only the first player data sync, at highest priority: the side becomes 193 - 17 =
     * 176, and the grid's slot size is updated to match.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class, priority = EventPriority.HIGHEST)
    public void onPlayerDataSync (PlayerDataSyncEvent event) {
        widgetSide = 193 - widgetPadding;
        widgetContainer.setDynContainerSize(widgetSide, widgetSide);
    }


    /**
     * A row with a greater/less sign button, a box showing the value, and a number-pad button that
     * sets the value.
     */
    private static class SelectTemperatureWidget extends Table {
        private NumPadClosedListener numPadClosedListener;

        /**
         * Last value entered or restored; disable() hides the label but keeps this value.
         */
        private int temperature;

        public int getTemperature() {
            return temperature;
        }

        public void setNumPadClosedListener(NumPadClosedListener numPadClosedListener) {
            this.numPadClosedListener = numPadClosedListener;
        }

        private ButtonsLibrary.SignButton signButton;
        private Table numberTable;
        private InternationalLabel temperatureLabel;

        /**
         * Every cell is spaced 54 from its left neighbour; the number pad accepts 0 to
         * Integer.MAX_VALUE and opens at 0. Setting a value updates the box, and closing calls the
         * owner's listener if one is set.
         */
        private SelectTemperatureWidget() {
            defaults().spaceLeft(54);
            signButton = ButtonsLibrary.SignButton.MAKE();
            add(signButton);
            numberTable = new Table();
            numberTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20));
            temperatureLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.BLACK, I18NKeys.DEVICE_PROPERTIES_TEMPERATURE, 0);
            temperatureLabel.getColor().a = 0.7f;
            numberTable.add(temperatureLabel);
            add(numberTable).size(220, 74).expandY();

            ButtonsLibrary.NumPadButton numPadButton = ButtonsLibrary.NumPadButton.MAKE();
            numPadButton.setRange(0, Integer.MAX_VALUE);

            numPadButton.setResultListener(new NumPadDialog.NumPadListener() {
                @Override
                public void set(int value) {
                    setTemperatureValue(value);
                }

                @Override
                public void close() {
                    if (numPadClosedListener != null) {
                        numPadClosedListener.onClose();
                    }
                }

                @Override
                public int getDefaultValue() {
                    return 0;
                }
            });
            add(numPadButton);
        }

        public boolean isGreaterSelected() {
            return signButton.isGreaterSelected();
        }

        /**
         * Default is "greater" with the value box greyed and hidden.
         */
        private void setDefaultState() {
            signButton.selectGreater();
            disable();
        }

        /**
         * Any non-temperature filter resets to the default state. Otherwise a filter with a
         * maximum selects "less", and the filter's temperature, cast to int, is shown.
         */
        private void updateState(SmartDeviceFilter deviceFilter) {
            if (!(deviceFilter instanceof SmartDeviceTemperatureFilter)) {
                setDefaultState();
                return;
            }
            SmartDeviceTemperatureFilter temperatureFilter = (SmartDeviceTemperatureFilter)deviceFilter;

            if (temperatureFilter.hasMaxTemperature()) {
                signButton.selectLess();
            } else {
                signButton.selectGreater();
            }

            int temperature = (int) temperatureFilter.getTemperatureToFilter();
            setTemperatureValue(temperature);
        }

        /**
         * Showing a value also restores the full-opacity background, which reverses disable().
         */
        private void setTemperatureValue(int temperature) {
            this.temperature = temperature;
            temperatureLabel.updateParamObject(temperature, 0);
            temperatureLabel.setVisible(true);
            numberTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20));
        }

        /**
         * Hides the value and dims the box background to 40% opacity; the stored temperature is
         * left unchanged.
         */
        private void disable() {
            temperatureLabel.setVisible(false);
            numberTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_40));
        }

        private static SelectTemperatureWidget MAKE() {
            return new SelectTemperatureWidget();
        }

        private interface NumPadClosedListener {
            void onClose ();
        }
    }
}
