/*
 * Shows a pop-up for one building with three tabbed pages: upgrade, properties and color
 * customization. The constructor adds the pages to a pager, builds one header per page and wires a
 * tab menu whose clicks swap the header and the pager page. setBuilding stores the building's
 * engine component and picks a starting tab, hiding tabs the building cannot use. Selecting a page
 * passes the building to pages that implement BuildingInfoTabSelectionListener. On hide, if the
 * properties tab was the last one chosen, the name typed there is sent to the building controller
 * when it differs from the current name.
 */
package com.dralevia.sandship.game.ui.refactored.buildinginfo;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class BuildingInfoDialog extends PopUpDialog {

    /**
     * These three indices are static, so all instances share them; they start at 0 and each
     * constructor overwrites them with the positions the pager returns, which titleArray and every
     * tab call then use.
     */
    public static int UPGRADE = 0;
    public static int PROPERTIES = 0;
    public static int CUSTOMIZE_COLOR = 0;

    private static final Logger logger = LoggerFactory.getLogger(BuildingInfoDialog.class);

    private EngineComponent<BuildingModel, BuildingView> buildingEC;

    private BuildingInfoPager pager = new BuildingInfoPager();
    /**
     * True while the properties tab is the chosen one; beginHide reads it to decide whether to
     * save the name field.
     */
    private boolean checkForName = false;

    /**
     * Holds one header per page, indexed by the pager positions in UPGRADE, PROPERTIES and
     * CUSTOMIZE_COLOR; the size 3 matches the three pages added in the constructor.
     */
    private final WidgetsLibrary.HeaderWidget[] titleArray = new WidgetsLibrary.HeaderWidget[3];


    private BuildingUpgradePage buildingUpgradePage = new BuildingUpgradePage();
    private BuildingPropertiesPage buildingPropertiesPage = new BuildingPropertiesPage();
    private BuildingCustomizeColorPage buildingCustomizeColorPage = new BuildingCustomizeColorPage();


    private final MenusLibrary.TabbedMenuWidget tabbedMenuWidget;

    public BuildingInfoDialog() {
        // The pages must be added before initPageTitles runs, because the headers are stored at
        // the indices returned here.
        UPGRADE = pager.addPage(buildingUpgradePage);
        PROPERTIES = pager.addPage(buildingPropertiesPage);
        CUSTOMIZE_COLOR = pager.addPage(buildingCustomizeColorPage);

        initPageTitles();

        tabbedMenuWidget = MenusLibrary.TabbedMenuWidget.BUILDING_INFO_ICONS(pager);
        tabbedMenuWidget.setSize(tabbedMenuWidget.getPrefWidth(), tabbedMenuWidget.getPrefHeight());

        // checkForName is updated on every click, but selectPage runs only when the clicked index
        // differs from the pager's current page.
        tabbedMenuWidget.setOnSelectListener(new Navigation.SelectListener() {
            @Override
            public void onSelect(int index) {
                checkForName = index == PROPERTIES;
                if(pager.getSelectedIndex() != index) {
                    selectPage(index);
                }
            }
        });

        addActor(tabbedMenuWidget);

        content.add(pager).grow();
    }

    public BuildingPropertiesPage getBuildingPropertiesPage() {
        return buildingPropertiesPage;
    }

    public BuildingCustomizeColorPage getBuildingCustomizeColorPage() {
        return buildingCustomizeColorPage;
    }

    /**
     * Needs buildingEC to be set, since the upgrade header and listener pages read it. The upgrade
     * header's parameter 1 gets the next level: a building at level 2 shows 3. The tab menu is
     * refreshed after the pager changes so its highlight follows the new page.
     */
    private void selectPage(int index) {
        Navigation.IPage page = pager.getPageForIndex(index);

        headerWidgetCell.setActor(titleArray[index]);
        if(index == UPGRADE) {
            titleArray[index].updateTitleParam((buildingEC.getModelComponent().getLevel() + 1),1);
        }
        updateCloseIconPlace();

        pager.selectPage(index);
        tabbedMenuWidget.update(pager);

        // Only pages implementing the interface get the building data; any other page keeps
        // whatever it already shows.
        if(page instanceof BuildingInfoTabSelectionListener) {
            BuildingInfoTabSelectionListener selectionListener = (BuildingInfoTabSelectionListener) page;
            selectionListener.updateFromData(buildingEC);
        }
    }

    /**
     * An out-of-range preselectTab is logged and rejected before buildingEC is assigned, so the
     * dialog keeps its previous building. The name is written after selectTab, filling parameter 0
     * of the upgrade header.
     */
    public void setBuilding(EngineComponent<BuildingModel, BuildingView> comp, int preselectTab) {

        if (tabbedMenuWidget.isTabIndexInvalid(preselectTab)) {
            logger.error("Trying to select wrong tab with index: " + preselectTab + " for building " + comp.getComponentID().getIdName());
            return;
        }

        this.buildingEC = comp;

        selectTab(preselectTab);

        InternationalString buildingName = buildingEC.getModelComponent().getDisplayName();

        updateBuildingName(buildingName);
    }

    private void updateBuildingName(InternationalString buildingName) {
        // Parameter 0 of the upgrade header holds the building's display name; the other headers
        // take no parameters.
        titleArray[UPGRADE].updateTitleParam(buildingName, 0);
    }

    /**
     * Needs buildingEC to be set. The upgrade tab is shown only for buildings able to upgrade, and
     * the color tab only for building types that are not custom; then the requested or fallback
     * tab is selected.
     */
    public void selectTab(int index) {

        checkForName = index == PROPERTIES;

        if (buildingEC.getModelComponent().isAbleToUpgrade()) {
            tabbedMenuWidget.showTab(UPGRADE);
        } else {
            tabbedMenuWidget.hideTab(UPGRADE);
        }

        if (BuildingType.isCustom(buildingEC.getModelComponent().getBuildingStats().getBuildingType())) {
            tabbedMenuWidget.hideTab(CUSTOMIZE_COLOR);
        } else {
            tabbedMenuWidget.showTab(CUSTOMIZE_COLOR);
        }

        // fall back to the next visible tab when the requested one is hidden
        if (tabbedMenuWidget.isTabHidden(index)) {
            index = tabbedMenuWidget.getNextAvailableTabIndex(index);
        }

        // An invalid index here is logged as all tabs hidden, and the current page stays as it
        // was.
        if (tabbedMenuWidget.isTabIndexInvalid(index)) {
            logger.error("All tabs are hidden for building " + buildingEC.getComponentID().getIdName());
            return;
        } else {
            selectPage(index);
        }
    }

    @Override
    public void beginShow(DialogSystem dialogSystem, WidgetGroup stage) {
        super.beginShow(dialogSystem, stage);

        // Puts the tab menu just left of the pop-up, overlapping its left edge by 7 units. Its top
        // edge sits 106 units below popUp's y plus the cell's preferred height.
        tabbedMenuWidget.setPosition(popUp.getX() - tabbedMenuWidget.getWidth() + 7, popUp.getY() + getCell(popUp).getPrefHeight() - tabbedMenuWidget.getHeight() + -106);

        Sandship.API().safeAnalyticsEvent("beginShow BuildingInfoDialog");
    }

    @Override
    public void beginHide() {
        super.beginHide();

        // The field is compared with the custom name when one exists, otherwise with the display
        // name as a string. For example, a building with no custom name whose field still shows
        // its display name triggers no controller call.
        if(checkForName) {
            BuildingModel buildingModel = buildingEC.getModelComponent();

            String buildingName = buildingModel.hasCustomName() ? buildingModel.getBuildingName() : buildingModel.getDisplayName().toString();
            String textFieldValue = buildingPropertiesPage.getNameTextFieldValue();
            if (buildingName.equals(textFieldValue)) {
                return;
            }

            Sandship.API().Ship().getBuildingController(buildingEC).setBuildingName(textFieldValue);
        }
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.TEXT_VALUE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected float getWidthPercent() {
        // Keeps the dialog at a fixed 1367 by 1000 units by turning those sizes into fractions of
        // the stage: a 2734-wide stage gives a width percent of 0.5.
        return 1367f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return 1000f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    /**
     * Left empty; the layout is built in the constructor.
     */
    @Override
    protected void build() {

    }

    @Override
    protected void closeIconClicked() {
        super.closeIconClicked();
        Sandship.API().safeAnalyticsEvent("closeIconClicked BuildingInfoDialog");

    }

    @Override
    protected void onOutOfBoundsClicked() {
        super.onOutOfBoundsClicked();
        Sandship.API().safeAnalyticsEvent("onOutOfBoundsClicked BuildingInfoDialog");
    }

    /**
     * All three headers use the same font, color and background. The upgrade label takes extra
     * arguments, and its parameters are filled later by selectPage and updateBuildingName. Calling
     * this again replaces all three headers.
     */
    public void initPageTitles() {
        this.titleArray[UPGRADE] = WidgetsLibrary.HeaderWidget.MAKE(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, buildingUpgradePage.getPageTitle(), "BUILDING", 1),
                UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.DIALOG_HEADER);
        this.titleArray[PROPERTIES] = WidgetsLibrary.HeaderWidget.MAKE(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, buildingPropertiesPage.getPageTitle()),
                UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.DIALOG_HEADER);
        this.titleArray[CUSTOMIZE_COLOR] = WidgetsLibrary.HeaderWidget.MAKE(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, buildingCustomizeColorPage.getPageTitle()),
                UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.DIALOG_HEADER);
    }
}
