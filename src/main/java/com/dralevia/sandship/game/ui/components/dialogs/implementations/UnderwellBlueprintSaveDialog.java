/*
 * Shows a popup that offers to save the selected Underwell building as a blueprint. It draws an
 * info line and an orange question on a dark rounded panel, with a cancel button and a
 * save-and-exit button below. Cancel takes the same path as the close icon. Save-and-exit builds a
 * blueprint from the ship's selected building controller under a generated unique name, saves it,
 * and hides every open popup. The width and height are fixed at 848 by 570 units, given as shares
 * of the stage size.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class UnderwellBlueprintSaveDialog extends PopUpDialog {

    public UnderwellBlueprintSaveDialog() {

        // The header is drawn without its own background, and padTop moves the title down 14
        // units.
        headerWidget.disableBackground();
        headerWidgetCell.padTop(14);

        content.pad(32);
        content.defaults().space(32f);

        Table table = new Table();
        table.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

        Label label1 = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.UNDERWELL_SAVE_THROUGHPUT_INFO);
        label1.setAlignment(Align.center);

        Label label2 = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.UNDERWELL_SAVE_THROUGHPUT_QUESTION);
        label2.setAlignment(Align.center);


        // The info line has 24 units of padding above and below it and 29 at the sides; the
        // question only has the side padding, so it sits right under the info line.
        table.add(label1).growX().pad(24f, 29, 24f, 29);
        table.row();
        table.add(label2).growX().padLeft(29).padRight(29).align(Align.center);

        // The text panel keeps a fixed 282-unit height, and the button row below takes the rest.
        content.add(table).growX().height(282f);
        content.row();

        Table table2 = new Table();

        Actor saveAndExit = ButtonsLibrary.TextButton.SAVE_AND_EXIT_GREEN();
        Actor cancelButton = ButtonsLibrary.TextButton.CANCEL_BLUE();

        // Cancel is on the left with an 87-unit gap before save-and-exit, and both buttons grow to
        // share the row evenly.
        table2.add(cancelButton).grow().padRight(87f);
        table2.add(saveAndExit).grow();

        content.add(table2).grow().height(117f);



        cancelButton.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Uses the dialog's own close-icon handling, so cancelling behaves the same as
                // tapping the close icon.
                closeIconClicked();
            }
        });

        saveAndExit.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
                // The provider generates a unique name, so a new blueprint gets its own name and
                // does not take one that is already in use.
                String blueprintName = Sandship.API().Player().getBlueprintProvider().generateUniqueBlueprintName();

                UserGameDataPacket.BlueprintData blueprintData = Sandship.API().Blueprints().createBlueprint(blueprintName, null, selectedBuildingController);


                Sandship.API().Blueprints().saveBlueprint(blueprintData);
                // Hides all popups, not only this one, so any dialog that opened this one closes
                // too.
                Sandship.API().UIController().Dialogs().hideAllPopups();
            }
        });

    }

    @Override
    protected void build() {

    }


    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.UNDERWELL_SAVE_THROUGHPUT;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected float getWidthPercent () {
        // For example, a 1696-wide stage gives 848 / 1696 = 0.5, so the dialog keeps 848 units at
        // any stage width.
        return 848f /Sandship.API().UIController().UserInterface().getStage().getWidth();
    }
    @Override
    protected float getHeightPercent () {
        return 570f /Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
