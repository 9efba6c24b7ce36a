/*
 * Extends SimplePopupDialog by replacing the popup's children with a fixed-height header widget,
 * then letting the subclass add its content below it. On show it records whether the left panel
 * was open and hides it when hideWarehouse is set and the warehouse is not expanded. On hide it
 * shows the panel again if it was open and the warehouse is not expanded. The close icon is
 * re-centred vertically on the header row.
 */
package com.dralevia.sandship.game.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public abstract class PopUpDialog extends SimplePopupDialog {

    protected boolean hideWarehouse = true;
    private boolean isWarehouseOpen = false;

    protected final Cell headerWidgetCell;
    protected WidgetsLibrary.HeaderWidget headerWidget;

    public PopUpDialog() {

        // Clears what the superclass constructor put in the popup, so the header becomes its first
        // row.
        popUp.clearChildren();

        // getTitleKey and getHeaderBackgroundDescriptor run during construction, before subclass
        // fields are initialized.
        headerWidget = WidgetsLibrary.HeaderWidget.MAKE(getTitleKey(), getHeaderBackgroundDescriptor());
        headerWidget.setTouchable(Touchable.enabled);
        headerWidget.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });

        // Kept so updateCloseIconPlace can read the header's laid-out height.
        headerWidgetCell = popUp.add(headerWidget)
                .height(89)
                .growX();

        popUp.row();

        addContent();
    }

    @Override
    protected void updateCloseIconPlace () {
        super.updateCloseIconPlace();

        // Centres the icon on the header row and adds 2. For example, popup y 100, height 500,
        // header 89 and icon 40 give 100 + 500 - 44.5 - 20 + 2 = 537.5.
        closeIcon.setY(popUp.getY() + popUp.getHeight() - headerWidgetCell.getActorHeight() / 2f - closeIcon.getHeight() / 2f + 2f);
    }

    @Override
    public void beginShow(DialogSystem dialogSystem, WidgetGroup targetGroup) {
        super.beginShow(dialogSystem, targetGroup);

        // Runs after super.beginShow, so the panel's earlier state is read after the popup has
        // been shown.
        hideLeftPanel();
    }

    protected void hideLeftPanel() {

        // Saved for beginHide; it is read even when hideWarehouse is false.
        isWarehouseOpen = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().isShown();

        if (hideWarehouse) {
            if(!Sandship.API().UIController().UserInterface().getHud().getLeftPanel().isWarehouseExpanded()) {
                Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
            }
        }
    }

    @Override
    public void beginHide() {
        super.beginHide();

        // With hideWarehouse false the panel was never hidden, but this still calls show when it
        // was open and the warehouse is not expanded.
        if (isWarehouseOpen) {
            if(!Sandship.API().UIController().UserInterface().getHud().getLeftPanel().isWarehouseExpanded()) {
                Sandship.API().UIController().UserInterface().getHud().getLeftPanel().show();
            }
        }
    }

    protected UIResourceDescriptor getHeaderBackgroundDescriptor() {
        return UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.DIALOG_HEADER;
    }

}
