/*
 * Popup that previews one device and hosts a pager, here filled with a single upgrade page. The
 * caller sets a building controller and calls setDevice. setDevice stores the device component,
 * sets the title from its display name, points the preview at it and selects tab 0. The upgrade
 * page's handler calls upgradeDevice, which checks the next upgrade's cost against the permanent
 * warehouse. It then either asks the building controller to upgrade at the device's position or
 * shows the not-enough-resources dialog. The controller reference is dropped when the dialog
 * finishes hiding.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.deviceupgarde.DeviceDialogPageContainer;
import com.dralevia.sandship.game.ui.refactored.deviceupgarde.DevicePreviewWidget;
import com.dralevia.sandship.game.ui.refactored.deviceupgarde.DeviceUpgradePage;
import com.dralevia.sandship.game.ui.refactored.deviceupgarde.DeviceUpgradePager;
import com.dralevia.sandship.game.ui.refactored.deviceupgarde.DeviceUpgradeTabSelectionListener;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.UIContext;

public class DeviceUpgradeDialog extends PopUpDialog implements EventListener {

    public final static int DEFAULT_TAB = 0;
    public static int INFORMATION;
    public static int UPGRADE;

    private DeviceUpgradePager pager;
    private DeviceUpgradePage deviceUpgradePage;
    private DeviceDialogPageContainer deviceDialogPageContainer;

    private DevicePreviewWidget devicePreviewTable;


    /**
     * Device being shown; set by setDevice and read by selectPage and upgradeDevice.
     */
    private EngineComponent<? extends NetworkItemModel, DeviceViewComponent> deviceEC;
    /**
     * Must be set through setBuildingController before an upgrade is confirmed. finalHideComplete
     * clears it, so it has to be set again each time the dialog is reused.
     */
    private IBuildingController buildingController;


    public DeviceUpgradePage getDeviceUpgradePage() {
        return deviceUpgradePage;
    }

    public DevicePreviewWidget getDevicePreviewTable() {
        return devicePreviewTable;
    }

    public void setBuildingController(IBuildingController buildingController) {
        this.buildingController = buildingController;
    }

    private static final Logger logger = LoggerFactory.getLogger(DeviceUpgradeDialog.class);

    public static final float DIALOG_WIDTH = 784f;
    public static final float DIALOG_HEIGHT = 936f;
    public static final float CONTENT_PAD_TOP = 12f;
    public static final float CONTENT_PAD_RIGHT = 18f;
    public static final float CONTENT_PAD_BOTTOM = 20f;
    public static final float CONTENT_PAD_LEFT = 18f;

    public DeviceUpgradeDialog() {

        // The same top padding is applied again above the page container, separating it from the
        // preview row.
        content.pad(CONTENT_PAD_TOP, CONTENT_PAD_RIGHT, CONTENT_PAD_BOTTOM, CONTENT_PAD_LEFT);

        initPreviewTable();
        content.row();
        initNavigationAndPages();


    }




    private void initPreviewTable() {
        devicePreviewTable = new DevicePreviewWidget();
        content.add(devicePreviewTable).growX();
    }



    private void initNavigationAndPages() {
        pager = new DeviceUpgradePager();


        deviceUpgradePage = new DeviceUpgradePage();
        // addPage returns the index the pager assigns to the page, and that index is kept in the
        // static UPGRADE so callers can select the page by index.
        UPGRADE = pager.addPage(deviceUpgradePage);


        deviceDialogPageContainer = new DeviceDialogPageContainer();
        content.add(deviceDialogPageContainer).grow().padTop(CONTENT_PAD_TOP);
        content.row();
        deviceDialogPageContainer.add(pager).grow();

        deviceUpgradePage.setUpgradeDeviceHandler(new Runnable() {
            @Override
            public void run() {
                upgradeDevice();
            }
        });
    }


    @Override
    protected void build() {

    }

    public void selectPage(int index) {
        Navigation.IPage pageForIndex = pager.getPageForIndex(index);
        pager.selectPage(index);

        // Pages that listen for tab selection are refreshed with the device's component ID, which
        // needs setDevice to have run first; other pages are only shown.
        if (pageForIndex instanceof DeviceUpgradeTabSelectionListener) {
            ((DeviceUpgradeTabSelectionListener) pageForIndex).updateFromData(deviceEC.getComponentID());
        }

    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.UPGRADE_DEVICE_NAME;
    }


    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }


    @Override
    protected float getWidthPercent() {
        // The fixed 784-pixel width is turned into a fraction of the stage, e.g. 784 / 1568 = 0.5
        // on a 1568-wide stage. The height works the same way with 936.
        return DIALOG_WIDTH / Sandship.API().UIController().UserInterface().getStage().getWidth() ;
    }

    @Override
    protected float getHeightPercent() {
        return DIALOG_HEIGHT /  Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    public void setDevice(EngineComponent<? extends  NetworkItemModel , DeviceViewComponent> deviceEC) {


        this.deviceEC = deviceEC;

        NetworkItemModel modelComponent = deviceEC.modelComponent;

        InternationalString displayName = modelComponent.getDisplayName();

        headerWidget.updateTitleParam(displayName, 0);

        modelComponent.hasUpgrade();
        devicePreviewTable.setDevice(deviceEC.getComponentID());


        selectPage(DEFAULT_TAB);
    }



    private void upgradeDevice() {
        if (deviceEC == null) throw new GdxRuntimeException("You haven't set device , can't upgrade");




        // The cost checked is that of the device the current one upgrades into, looked up through
        // its engine reference.
        Cost cost = ((NetworkItemModel) Sandship.API().Components()
                .engineReference(deviceEC.modelComponent.getNextUpgradeDevice()).getModelComponent()).getCost();


        if (Sandship.API().Player().getWarehouse().canAfford(cost, WarehouseType.PERMANENT)) {
            Position position = deviceEC.modelComponent.getPosition();
            // Coordinates are cast to int, which drops the fractional part, e.g. 12.7 becomes 12.
            buildingController.upgradeDeviceAt((int) position.getX(), (int) position.getY());


            // After the upgrade request every dialog is hidden, not just this one.
            Sandship.API().UIController().Dialogs().hideAll();
        }
        else {
            // The cost's coin amount and the full cost go to the not-enough-resources dialog; this
            // method does not hide the upgrade dialog in that case.
            Sandship.API().UIController().Dialogs().showNotEnoughResourcesDialog(cost.getAmountOfCoins(), cost);
        }

    }

    @Override
    protected void finalHideComplete() {
        super.finalHideComplete();
        buildingController = null;
    }
}
