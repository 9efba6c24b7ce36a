/*
 * Shows a printed tile as a coloured grid built from the byte array in its id's metadata, with
 * navigation buttons that reflect the history and bookmark state. init builds the view once in the
 * constructor, and update redraws the grid for the current history id.
 */
package com.dralevia.sandship.game.ui.refactored.glossary;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.widgets.coloredgrid.ByteArrayColoredGridWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class PrintedTileDetailsPanel extends AbstractDetailsPanel {

    private ByteArrayColoredGridWidget coloredGridWidget;
    private Table view;

    public PrintedTileDetailsPanel () {
        setPrefSize(764, 866);
        setSize(getPrefWidth(), getPrefHeight());
        init();
    }

    @Override
    protected void update() {
        // The current id must carry ColoredTileMetaData, otherwise the cast throws; the static
        // isPrintedTile tests exactly this.
        ComponentID current = getHistory().current();
        ColoredTileMetaData metaData = (ColoredTileMetaData) current.getMetaData();

        byte[] byteArray = metaData.getByteArray();
        coloredGridWidget.setByteArray(byteArray);

        getNavigationButtonsWidget().setChecked(getBACK(), getHistory().hasBack());
        // HOME is checked whenever the history is not already at its home entry.
        getNavigationButtonsWidget().setChecked(getHOME(), !getHistory().isHome());
        getNavigationButtonsWidget().setChecked(getFAVORITES(), isBookmarked());
        getNavigationButtonsWidget().setChecked(getFORWARD(), getHistory().hasForward());
    }

    private void init() {
        view = new Table();
        view.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        coloredGridWidget = new ByteArrayColoredGridWidget();
        view.add(coloredGridWidget).grow().pad(0, 24, 8, 8);
        content.setActor(view);
    }

    /**
     * The instanceof test alone already returns false for null, so the null check does not change
     * the result.
     */
    public static final boolean isPrintedTile (ComponentID componentID) {
        return componentID.getMetaData() != null && componentID.getMetaData() instanceof ColoredTileMetaData;
    }
}
