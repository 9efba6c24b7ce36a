/*
 * Builds a two-part bar: the left side holds a subclass-supplied title, uppercased and
 * left-aligned on a translucent rounded background, and the right side holds one padded cell.
 * While the owner is visible, that cell hosts the HUD's shared top UI bar. onShow attaches the bar
 * there and onHide returns it, so the two calls must be paired. The constructor calls the abstract
 * getTitleLabel, so an override runs before its subclass's own field initializers.
 */
package com.dralevia.sandship.game.ui.components.containers;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public abstract class StatusTable extends Table {
    private final Table parentWidget;
    /**
     * Empty right-side cell into which onShow attaches the HUD's top UI bar; it is kept so the
     * same cell can be reused on every show.
     */
    private final Cell dynamicCell;

    public StatusTable(Table parentWidget) {
        this.parentWidget = parentWidget;

        Table leftSide = new Table();
        leftSide.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_QUARTER_SQUIRCLE_R_20_RIGHT_BOTTOM, Palette.Opacity.OPACITY_20));
        leftSide.left();

        // Runs during construction; LeftPanelScreenDialog's anonymous subclass forwards this call
        // to the outer dialog.
        InternationalLabel label = getTitleLabel();
        label.setCase(BaseLabel.Case.UPPERCASE);
        label.setAlignment(Align.left);
        leftSide.add(label).left().expandX().padLeft(64).padRight(64);

        // Only the left side grows vertically, so its width follows the padded title while the
        // right side takes all remaining width.
        add(leftSide).growY();


        Table rightSide = new Table();
        add(rightSide).grow();

        // dynamic cell part
        dynamicCell = rightSide.add().grow().pad(12);

    }


    /**
     * Moves the HUD's single top UI bar into this table; onHide must follow to give it back.
     */
    public void onShow() {
        Sandship.API().UIController().UserInterface().getHud().getTopUIBar().attachTo(dynamicCell);
    }

    public void onHide() {
        Sandship.API().UIController().UserInterface().getHud().getTopUIBar().putBack();
    }

    @Deprecated
    public abstract Image getImageTitle();

    public abstract InternationalLabel getTitleLabel();

    public enum StatusResourceWidget {
        COINS, SUBSTANCE, CRYSTALS, WAREHOUSE, WORKERS, EXPERIENCE, SCIENTISTS
    }
}
