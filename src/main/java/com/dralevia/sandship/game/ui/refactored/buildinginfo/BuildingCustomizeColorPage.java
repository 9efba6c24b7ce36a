/*
 * Builds a two-panel page for recolouring a building: a preview panel with an apply button on the
 * left and a tabbed ink picker on the right. updateFromData loads a building into both panels,
 * marks its stored colours as selected and seeds the preview through the three colour setters.
 * After that, each call to setPrimaryColor, setSecondaryColor or setTertiaryColor records whether
 * the pick matches the building's stored colour and repaints the preview. It also recomputes the
 * coin price and chooses whether the bottom cell shows the apply button or an already-applied
 * message. The preview panel must be loaded first, because the setters read its model and
 * drawable.
 */
package com.dralevia.sandship.game.ui.refactored.buildinginfo;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.util.DynamicValueObtainer;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.BaseColorsPurchaseEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.rendering.BuildingViewComponentDrawable;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.color.BuildingColorCostUtil;

public class BuildingCustomizeColorPage extends Table implements Navigation.IPage, BuildingInfoTabSelectionListener {

    private BuildingPreviewWidget buildingPreviewWidget;
    private BuildingColorWidget buildingColorWidget;
    /**
     * Each flag is true when the last colour passed to the matching setter equals the one stored
     * on the building model. They start false; updateFromData runs all three setters, so all three
     * are set once a building is loaded.
     */
    private boolean isPrimaryColorInitial, isSecondaryColorInitial, isTertiaryColorInitial;
    // helping variable, for deciding how many colors were selected each time
    private int highlightedCounter = 0;

    public BuildingPreviewWidget getBuildingPreviewWidget() {
        return buildingPreviewWidget;
    }

    public BuildingColorWidget getBuildingColorWidget() {
        return buildingColorWidget;
    }

    /**
     * The preview panel has a fixed width of 590 and the picker takes the remaining width, with 24
     * units between them.
     */
    public BuildingCustomizeColorPage() {
        Table main = new Table();
        add(main).pad(29, 25, 29, 25).grow();
        main.defaults().space(24);

        buildingPreviewWidget = BuildingPreviewWidget.MAKE();
        main.add(buildingPreviewWidget).width(590).growY();

        buildingColorWidget = BuildingColorWidget.MAKE();
        main.add(buildingColorWidget).grow();
    }

    @Override
    public void updateFromData(EngineComponent<BuildingModel, BuildingView> data) {
        buildingPreviewWidget.updateFromData(data);
        buildingColorWidget.updateFromData(data);
        // The previous highlight is cleared on both pages before the building's stored colours are
        // pushed through the setters.
        buildingColorWidget.buildingMainColorPage.hideHighlightIfSelected();
        buildingColorWidget.buildingLightColorPage.hideHighlightIfSelected();
        BuildingModel buildingComponent = data.modelComponent;

        // These three calls count as picks and bump highlightedCounter, which is why the counter
        // is zeroed right after them.
        setPrimaryColor(buildingComponent.getPrimaryColor());
        setSecondaryColor(buildingComponent.getSecondaryColor());
        setTertiaryColor(buildingComponent.getTertiaryColor());

        // Starting from zero means the next single pick makes the counter 1, so the singular
        // already-applied label is chosen.
        highlightedCounter = 0;

        updateApplyCost();
    }

    @Override
    public void build() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void resetToEmpty() {

    }

    @Override
    public Actor getActor() {
        return this;
    }

    @Override
    public float getClosestWidthForInterp(float width) {
        return 0;
    }

    @Override
    public float getCurrentDynamicWidth() {
        return 0;
    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.CUSTOMIZE_BUILDING_COLOR);
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_PALLETE;
    }

    @Override
    public void onSelect() {
        buildingPreviewWidget.resetColors();
    }


    private static class BuildingPreviewWidget extends Table {
        private InternationalLabel previewLabel;
        private Image buildingIcon;
        private ButtonsLibrary.PriceButton applyButton;
        private BuildingViewComponentDrawable<BuildingModel, BuildingView> buildingDrawable;
        private BuildingModel buildingModel;

        /**
         * -1 means no colour chosen for that slot. The setters then write a fixed fallback value
         * into the dummy model instead of -1.
         */
        private int primaryColor = -1;
        private int secondaryColor = -1;
        private int tertiaryColor = -1;

        /**
         * Reused for every price calculation and filled by getColorsChangeCost. hasEnoughMaterial
         * reads it without recomputing, so it reflects the most recent getColorCost call.
         */
        private Cost tempCost = new Cost();

        private DynamicValueObtainer dynamicValueObtainer;
        private InternationalLabel alreadyAppliedColorLabel, alreadyAppliedColorsLabel;
        /**
         * A single layout cell whose actor is swapped between the apply button and the two
         * already-applied labels, so only one of them is shown at a time.
         */
        private final Cell bottomCell;

        private BuildingPreviewWidget() {
            this.top();
            this.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_60, Palette.MainUIColour.BLACK));

            previewLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.PREVIEW);
            previewLabel.toUpperCase();
            previewLabel.setAlignment(Align.bottom);
            add(previewLabel).expandX().pad(20, 37, 0, 37);
            row();

            buildingIcon = new Image();
            buildingIcon.setScaling(Scaling.fit);
            add(buildingIcon).pad(20).padTop(50).grow().prefHeight(350).maxHeight(350).top();
            row();
            applyButton = ButtonsLibrary.PriceButton.COIN_BUILDING_INFO(I18NKeys.APPLY);
            // Returns 0 while the button is disabled, so a disabled button always shows a zero
            // price even when colours differ.
            dynamicValueObtainer = new DynamicValueObtainer() {
                @Override
                public int getDynamicValue() {
                    if (applyButton.isDisabled()) {
                        return 0;
                    }
                    return getColorCost();
                }
            };
            applyButton.setObtainer(dynamicValueObtainer);

            alreadyAppliedColorLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.DARK_GREEN, I18NKeys.SELECTED_COLOR_IS_ALREADY_APPLIED);
            alreadyAppliedColorLabel.setAlignment(Align.center);

            alreadyAppliedColorsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.DARK_GREEN, I18NKeys.SELECTED_COLORS_ARE_ALREADY_APPLIED);
            alreadyAppliedColorsLabel.setAlignment(Align.center);

            // Keeps the cell that holds the apply button so the show methods can replace its actor
            // later.
            bottomCell = add(applyButton).growX().height(126).center();
            addListeners();
        }

        /**
         * Passes the configured colouring costs, the three chosen colours and the model's three
         * stored colours to the cost utility. That fills tempCost, and the coin amount is read
         * back from it. buildingModel must already be set by updateFromData.
         */
        private int getColorCost() {
            BuildingColorCostUtil.getColorsChangeCost(Sandship.API().Config().globalGameSettings.buildingColouringCosts, tempCost, primaryColor, secondaryColor, tertiaryColor, buildingModel.getPrimaryColor(), buildingModel.getSecondaryColor(), buildingModel.getTertiaryColor());
            return tempCost.getAmountOfCoins();
        }

        /**
         * Checks each component and amount listed in tempCost against the player's permanent
         * warehouse and returns false at the first one it cannot provide. An empty list returns
         * true.
         */
        private boolean hasEnoughMaterial() {
            final WarehouseProvider playerWarehouse = Sandship.API().Player().getWarehouse();
            for (final ObjectMap.Entry<ComponentID, Integer> componentIntegerEntry : tempCost.getNewComponentsRequired()) {
                if (!playerWarehouse.canProvideMaterial(componentIntegerEntry.key, componentIntegerEntry.value, WarehouseType.PERMANENT)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Stores the raw choice for pricing and dialogs, but paints the preview with a fallback
         * when the choice is -1. buildingDrawable must exist, so updateFromData has to run before
         * any setter.
         */
        public void setPrimaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
            buildingDrawable.getDummyModel().setPrimaryColor(primaryColor == -1 ? 30 : primaryColor);
        }

        public void setSecondaryColor(int secondaryColor) {
            this.secondaryColor = secondaryColor;
            buildingDrawable.getDummyModel().setSecondaryColor(secondaryColor == -1 ? 17 : secondaryColor);
        }

        public void setTertiaryColor(int tertiaryColor) {
            this.tertiaryColor = tertiaryColor;
            buildingDrawable.getDummyModel().setTertiaryColor(tertiaryColor == -1 ? 17 : tertiaryColor);
        }

        /**
         * Only the fields used for pricing and dialogs are cleared; the preview image is not
         * repainted.
         */
        public void resetColors() {
            primaryColor = -1;
            secondaryColor = -1;
            tertiaryColor = -1;
        }

        public void updateApplyCost() {
            applyButton.updatePriceValue(dynamicValueObtainer.getDynamicValue());
        }

        private void addListeners() {
            applyButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // A disabled button still receives clicks, so this check stops a dialog from
                    // opening for a disabled apply action.
                    if (applyButton.isDisabled()) {
                        return;
                    }
                    // Relies on tempCost from the last price update, then opens either the approve
                    // dialog or the not-enough-ink dialog with the three chosen colours.
                    if (hasEnoughMaterial()) {
                        Sandship.API().UIController().Dialogs().showApproveChangesDialog(primaryColor, secondaryColor, tertiaryColor);
                    } else {
                        Sandship.API().UIController().Dialogs().showNotEnoughInkDialog(primaryColor, secondaryColor, tertiaryColor);
                    }
                }
            });
        }

        private void updateFromData(EngineComponent<BuildingModel, BuildingView> data) {
            // A new drawable is built for each loaded building; the colour setters change its
            // dummy model, which is what the preview image shows.
            buildingDrawable = new BuildingViewComponentDrawable<>(Sandship.API().Render().getRenderingInterface(), data.modelComponent, data.viewComponent);
            buildingIcon.setDrawable(buildingDrawable);
            buildingModel = data.modelComponent;

        }

        public void showApplyButton() {
            bottomCell.setActor(applyButton);
        }

        public void showAlreadyAppliedColorLabel() {
            bottomCell.setActor(alreadyAppliedColorLabel);
        }

        public void showAlreadyAppliedColorsLabel() {
            bottomCell.setActor(alreadyAppliedColorsLabel);
        }

        private static BuildingPreviewWidget MAKE() {
            return new BuildingPreviewWidget();
        }

        public void disableApplyButton() {
            applyButton.setDisabled(true);
            // The displayed price is forced to 0 to match the obtainer, which returns 0 while the
            // button is disabled.
            applyButton.updatePriceValue(0);
        }

        public void enableApplyButton() {
            applyButton.setDisabled(false);
            // The button is enabled before the price is set, and the full cost is recomputed into
            // tempCost here.
            applyButton.updatePriceValue(getColorCost());
        }
    }


    public static class BuildingColorWidget extends Table implements EventListener {
        /**
         * Page indices returned by the pager. They are static, so every instance shares them, and
         * each construction assigns them again in the order the pages are added.
         */
        private static int EXTRA, LIGHT, MAIN_COLOR;
        private final InternationalLabel buildingColorLabel;
        private BuildingColorPager pager;
        private BuildingMainColorPage buildingMainColorPage;
        private BuildingLightColorPage buildingLightColorPage;
        private BuildingTertiaryColorPage buildingTertiaryColorPage;
        private ButtonsLibrary.GetMoreColorsButton getMoreColorsButton;

        private MenusLibrary.TabbedMenuWidget tabbedMenuWidget;
        private Table contentTable;


        public BuildingColorWidget() {
            // Registering here means onBaseColorsPurchaseEvent runs for this widget whenever a
            // base-colours purchase event is fired.
            Sandship.API().Events().registerEventListener(this);

            this.top();
            this.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_60, Palette.MainUIColour.BLACK));

            buildingColorLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.BUILDING_COLOR);
            buildingColorLabel.toUpperCase();
            buildingColorLabel.setAlignment(Align.bottom);

            pager = new BuildingColorPager();
            buildingMainColorPage = new BuildingMainColorPage();
            buildingLightColorPage = new BuildingLightColorPage();
            buildingTertiaryColorPage = new BuildingTertiaryColorPage();

            getMoreColorsButton = ButtonsLibrary.GetMoreColorsButton.MAKE();


            // The add order fixes the indices: main first, then tertiary (EXTRA), then light. Tabs
            // follow this order, and the tab numbering below depends on it.
            MAIN_COLOR = pager.addPage(buildingMainColorPage);
            EXTRA = pager.addPage(buildingTertiaryColorPage);
            LIGHT = pager.addPage(buildingLightColorPage);


            tabbedMenuWidget = MenusLibrary.TabbedMenuWidget.ICONS_WITHOUT_ARROW(pager);

            // Goes through selectPage so the tab strip is refreshed together with the pager.
            selectPage(MAIN_COLOR);

            // Tab taps only switch the pager page; the tab strip handles its own highlight.
            tabbedMenuWidget.setOnSelectListener(new Navigation.SelectListener() {
                @Override
                public void onSelect(int index) {
                    pager.selectPage(index);
                }
            });

            getMoreColorsButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    Sandship.API().UIController().Dialogs().showColorShopDialog();
                }
            });

            this.contentTable = new Table();
            contentTable.add(pager).grow();

            add(buildingColorLabel).expandX().pad(20, 37, 10, 37);
            row();
            add(tabbedMenuWidget).growX();
            row();
            add(contentTable).grow();
            row();
            add(getMoreColorsButton).growX().pad(26, 40, 26, 40).height(84);
        }

        private static BuildingColorWidget MAKE() {
            return new BuildingColorWidget();
        }

        private void selectPage(int pageIndex) {
            pager.selectPage(pageIndex);
            tabbedMenuWidget.update(pager);
        }

        public Navigation.IPage getSelectedPage() {
            return pager.getSelectedPage();
        }

        @EventHandler
        public void onBaseColorsPurchaseEvent(BaseColorsPurchaseEvent event) {
            initContainers();
        }

        /**
         * Clears and refills every page that is an AbstractBuildingColorPage, so the ink lists
         * reflect newly bought colours. Other page types are skipped.
         */
        public void initContainers() {
            for (int i = 0; i < pager.getPagesCount(); i++) {
                if (pager.getPageForIndex(i) instanceof AbstractBuildingColorPage) {
                    AbstractBuildingColorPage abstractColorPage = (AbstractBuildingColorPage) pager.getPageForIndex(i);
                    abstractColorPage.resetToEmpty();
                    abstractColorPage.updateContainers();
                }
            }
        }


        /**
         * For each colour slot the building's view supports, shows its tab and selects the ink
         * whose ink metadata id equals the model's stored colour. Slots the view lacks have their
         * tabs hidden. If no ink matches, nothing new is selected, but the page's containers are
         * still refreshed.
         */
        private void updateFromData(EngineComponent<BuildingModel, BuildingView> data) {

            final BuildingModel buildingModel = data.modelComponent;
            final BuildingView buildingView = data.getViewComponent();

            final boolean hasPrimaryColour = buildingView.hasPrimaryColour();
            final boolean hasSecondaryColour = buildingView.hasSecondaryColour();
            final boolean hasTertiaryColour = buildingView.hasTertiaryColour();
            final int primaryColor = buildingModel.getPrimaryColor();
            final int secondaryColour = buildingModel.getSecondaryColor();
            final int tertiaryColour = buildingModel.getTertiaryColor();
            // divides the tab width below
            int numberOfColours = 0;
            if (hasPrimaryColour) {
                numberOfColours++;
                tabbedMenuWidget.showTab(MAIN_COLOR);
                // Each entry's material metadata points to a material whose metadata is cast to
                // InkMetaData; the first id match wins and the search stops.
                for (ComponentID componentID : buildingMainColorPage.getDataObjects()) {
                    final MaterialMetaData metaData = componentID.getMetaData();
                    final InkMetaData inkMetaData = (InkMetaData) metaData.getMaterialID().getMetaData();
                    if(inkMetaData.getId() == primaryColor){
                        buildingMainColorPage.setSelectedWidget(componentID);
                        break;
                    }
                }
                buildingMainColorPage.updateContainers();
            } else {
                tabbedMenuWidget.hideTab(MAIN_COLOR);
            }
            if (hasSecondaryColour) {
                numberOfColours++;
                tabbedMenuWidget.showTab(LIGHT);
                for (ComponentID componentID : buildingLightColorPage.getDataObjects()) {
                    final MaterialMetaData metaData = componentID.getMetaData();
                    final InkMetaData inkMetaData = (InkMetaData) metaData.getMaterialID().getMetaData();
                    if(inkMetaData.getId() == secondaryColour){
                        buildingLightColorPage.setSelectedWidget(componentID);
                        break;
                    }
                }
                buildingLightColorPage.updateContainers();
            } else {
                tabbedMenuWidget.hideTab(LIGHT);
            }
            if (hasTertiaryColour) {
                numberOfColours++;
                tabbedMenuWidget.showTab(EXTRA);
                for (ComponentID componentID : buildingTertiaryColorPage.getDataObjects()) {
                    final MaterialMetaData metaData = componentID.getMetaData();
                    final InkMetaData inkMetaData = (InkMetaData) metaData.getMaterialID().getMetaData();
                    if(inkMetaData.getId() == tertiaryColour){
                        buildingTertiaryColorPage.setSelectedWidget(componentID);
                        break;
                    }
                }
                buildingTertiaryColorPage.updateContainers();
            } else {
                tabbedMenuWidget.hideTab(EXTRA);
            }
            // The 650 units are split across the visible tabs with integer division: three colours
            // give tabs 216 wide, two give 325 and one gives 650.
            tabbedMenuWidget.updateTabsWidth((650 / numberOfColours));
            for (int i = 0; i < tabbedMenuWidget.getIndexedTabs().size; i++) {
                // This cast chain expects each tab item to hold a Table as its second child, with
                // the colour tab button as that table's first child.
                ButtonsLibrary.BuildingColorTabButton cell = (ButtonsLibrary.BuildingColorTabButton) ((Table) tabbedMenuWidget.getItem(i).getChild(1)).getChild(0);
                // Numbers appear only when all three slots are shown; for example, with three
                // colours the first two tabs get 1 and 2 and the third is cleared. With two or
                // fewer, every tab is cleared.
                if (numberOfColours > 2 && i < 2) {
                    cell.setTabIndex(i + 1);
                } else {
                    cell.clearTabIndex();
                }
            }
            // The main tab is selected even if it was hidden above. The pages then receive the
            // stored colours whether or not their slot is shown.
            selectPage(MAIN_COLOR);
            buildingMainColorPage.setPrimaryColor(primaryColor);
            buildingLightColorPage.setSecondaryColor(secondaryColour);
            buildingTertiaryColorPage.setTertiaryColor(tertiaryColour);
        }

        public int getSelectedPageIndex() {
            return pager.getSelectedIndex();
        }

    }

    /**
     * Every call counts as one pick in highlightedCounter. The apply area is re-evaluated only
     * while the main tab is the selected page: with no highlighted ink the button is disabled,
     * otherwise updateApplyButton picks what to show.
     */
    public void setPrimaryColor(int primaryColor) {
        highlightedCounter++;
        isPrimaryColorInitial = primaryColor == buildingPreviewWidget.buildingModel.getPrimaryColor();
        if (buildingColorWidget.getSelectedPageIndex() == BuildingColorWidget.MAIN_COLOR) {
            if (!buildingColorWidget.buildingMainColorPage.hasHighlightedItem()) {
                buildingPreviewWidget.disableApplyButton();
            } else {
                updateApplyButton();
            }
        }
        // The preview and price are updated even when another tab is selected, so the shown cost
        // always covers all three chosen colours.
        buildingPreviewWidget.setPrimaryColor(primaryColor);
        updateApplyCost();
    }

    /**
     * Same flow as setPrimaryColor, but it compares against the stored secondary colour and reacts
     * only while the LIGHT tab is selected.
     */
    public void setSecondaryColor(int secondaryColor) {
        highlightedCounter++;
        isSecondaryColorInitial = secondaryColor == buildingPreviewWidget.buildingModel.getSecondaryColor();
        if (buildingColorWidget.getSelectedPageIndex() == BuildingColorWidget.LIGHT) {
            if (!buildingColorWidget.buildingLightColorPage.hasHighlightedItem()) {
                buildingPreviewWidget.disableApplyButton();
            } else {
                updateApplyButton();
            }
        }
        buildingPreviewWidget.setSecondaryColor(secondaryColor);
        updateApplyCost();
    }

    /**
     * Same flow as setPrimaryColor, but it compares against the stored tertiary colour and reacts
     * only while the EXTRA tab is selected.
     */
    public void setTertiaryColor(int tertiaryColor) {
        highlightedCounter++;
        isTertiaryColorInitial = tertiaryColor == buildingPreviewWidget.buildingModel.getTertiaryColor();
        if (buildingColorWidget.getSelectedPageIndex() == BuildingColorWidget.EXTRA) {
            if (!buildingColorWidget.buildingTertiaryColorPage.hasHighlightedItem()) {
                buildingPreviewWidget.disableApplyButton();
            } else {
                updateApplyButton();
            }
        }
        buildingPreviewWidget.setTertiaryColor(tertiaryColor);
        updateApplyCost();
    }

    /**
     * If any chosen colour differs from the model, the apply button goes into the bottom cell.
     * Otherwise a message replaces it: the singular label when exactly one pick was counted since
     * loading, the plural one otherwise. For example, two picks that both land back on stored
     * colours show the plural label.
     */
    private void updateApplyButton() {
        boolean allSelectedColorsInitial = isPrimaryColorInitial && isSecondaryColorInitial && isTertiaryColorInitial;
        boolean finalCondition = !allSelectedColorsInitial;
        if (finalCondition) {
            buildingPreviewWidget.showApplyButton();
        } else {
            if (highlightedCounter == 1) {
                buildingPreviewWidget.showAlreadyAppliedColorLabel();
            } else {
                buildingPreviewWidget.showAlreadyAppliedColorsLabel();
            }
        }
        // The button is enabled and re-priced in every case, including when a label has taken its
        // place in the cell.
        buildingPreviewWidget.enableApplyButton();
    }


    /**
     * Reads the price through the obtainer, so it shows 0 while the button is disabled and the
     * full coin cost otherwise.
     */
    public void updateApplyCost() {
        buildingPreviewWidget.updateApplyCost();
    }

    /**
     * Forwards to the picker widget, which rebuilds each colour page's ink list.
     */
    public void initContainers() {
        buildingColorWidget.initContainers();

    }
}
