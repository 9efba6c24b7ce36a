/*
 * Base Table for the grid widgets, holding the shared white-square cell drawable that subclasses
 * tint per cell, the pixel gap between cells, and a reused Color so drawing allocates nothing.
 */
package com.dralevia.sandship.game.ui.widgets.coloredgrid;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class AbstractColoredGridWidget extends Table {

    protected Drawable cellDrawable;
    protected int innerPadding = 3;
    protected Color tmp = new Color();

    public AbstractColoredGridWidget() {
        cellDrawable = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE);

    }
}
