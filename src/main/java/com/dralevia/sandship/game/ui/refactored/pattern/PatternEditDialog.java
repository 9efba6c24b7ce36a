/*
 * Wraps a tile-pattern editor widget in a popup dialog for the game context. The caller hands over
 * a device through setDevice, which passes it straight to the widget, and each time the dialog
 * begins to show, the widget's onShow runs after the base popup setup. Its size is fixed at 1307
 * by 980 stage units, which are turned into fractions of the current stage.
 */
package com.dralevia.sandship.game.ui.refactored.pattern;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.game.ui.widgets.devicemenu.TilePatternEditorWidget;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.ui.UIContext;

public class PatternEditDialog extends PopUpDialog {

    private TilePatternEditorWidget tilePatternEditorWidget;

    public TilePatternEditorWidget getTilePatternEditorWidget() {
        return tilePatternEditorWidget;
    }

    public PatternEditDialog () {
        tilePatternEditorWidget = new TilePatternEditorWidget();
        content.add(tilePatternEditorWidget).grow();
    }

    public void setDevice(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> engineComponent) {
        tilePatternEditorWidget.setDevice(engineComponent);
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.EDIT_PATTERN;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected void build() {

    }

    @Override
    public void beginShow(DialogSystem dialogSystem, WidgetGroup existingDialog) {
        super.beginShow(dialogSystem, existingDialog);
        // This runs after super.beginShow, so the widget prepares itself only once the base popup
        // has started showing.
        tilePatternEditorWidget.onShow();
    }

    @Override
    protected float getWidthPercent() {
        // This gives the share of stage width that 1307 units fills; on a 1920-wide stage it is
        // about 0.68, and the share grows as the stage narrows.
        return 1307f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return 980f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
