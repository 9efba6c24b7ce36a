/*
 * Builds a fixed informational popup at construction: a dark rounded box holding two centred,
 * wrapped text blocks about booster crafting, with a button below it that closes the popup.
 * Nothing here depends on a model, so build has nothing to do.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class CraftBoosterInfoMessageDialog  extends PopUpDialog {
    private Table internalContent;

    private final ButtonsLibrary.TextButton gotItButton;

    public ButtonsLibrary.TextButton getGotItButton() {
        return gotItButton;
    }

    {

        // Removes the header's own background so it sits directly on the popup.
        headerWidget.disableBackground();


        internalContent = new Table();
        // 30% opaque black rounded box, inset from the popup edges by the 34-unit content padding
        // on the left, right and bottom.
        internalContent.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

        // The 55-unit vertical padding keeps the text away from the box's top and bottom edges.
        internalContent.padTop(55f).padLeft(34f).padRight(34f).padBottom(55f);

        {
            content.padLeft(34f).padRight(34f).padBottom(34f);
            content.add(internalContent).grow().row();
        }

        {
            Label label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE, I18NKeys.BOOSTER_CRAFTING_INFO);
            label.setAlignment(Align.center);
            label.setWrap(true);
            // grow together with row stacks the two text blocks vertically, each taking a share of
            // the box and wrapping to its width.
            internalContent.add(label).center().grow().row();
        }
        {
            Label label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE, I18NKeys.BOOSTER_CRAFTING_INFO_2);
            label.setAlignment(Align.center);
            label.setWrap(true);
            internalContent.add(label).center().grow().row();
        }

        Table gotItTable = new Table();
        gotItButton = ButtonsLibrary.TextButton.DARK_BLUE_R_20(I18NKeys.GOT_IT, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
        gotItButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });
        // The width is a Value worked out at layout time, so it follows a third of the content
        // width; content 1196 units wide gives a button about 395 wide.
        gotItTable.add(gotItButton).width(Value.percentWidth(0.33f, content)).height(92f).center().padTop(29f);

        content.add(gotItTable);
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.BOOSTER_CRAFTING;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected float getWidthPercent() {
        // Fixed 1196 by 800 units given as stage fractions; a 1920-wide stage gives a width
        // fraction of about 0.623.
        return  1196f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return  800f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    protected void build() {
    }
}
