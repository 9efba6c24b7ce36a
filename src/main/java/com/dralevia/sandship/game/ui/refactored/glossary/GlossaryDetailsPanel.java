/*
 * Shows details for one component id in a fixed-size panel, where a single growing cell above a
 * row of navigation buttons holds either a grid view for printed tiles or a default view with
 * stats, an item widget and a production display. Both views are built once in the constructor and
 * only swapped in and out of that cell. A NavigationHistory of ids is the shared state:
 * setComponentID, navigateTo and the back, home and forward buttons move it, and each then calls
 * update(), which reads the current id and refreshes every child widget and button state from it.
 * Bookmarks are stored on the player through the Sandship API.
 */
package com.dralevia.sandship.game.ui.refactored.glossary;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.LayeredDrawable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.utils.NavigationHistory;
import com.dralevia.sandship.game.ui.widgets.coloredgrid.ByteArrayColoredGridWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class GlossaryDetailsPanel extends TableWithPrefSize<GlossaryDetailsPanel> implements EventListener {

    /**
     * Source of the current id; update() takes its id only from history.current(), so every change
     * of view has to go through this history.
     */
    NavigationHistory<ComponentID> history = new NavigationHistory<>();
    private WidgetsLibrary.StatsWidget statsWidget;
    private ItemsLibrary.GlossaryDetailItemWidget itemWidget;
    private ByteArrayColoredGridWidget coloredGridWidget;
    private Table defaultViewTable;
    private Table topSection;
    private Table itemWidgetTable;
    private Table printedTileViewTable;
    /**
     * Indices that pick a button inside navigationButtonsWidget, used both to attach click
     * listeners and to set checked states.
     */
    private int BACK = 0;
    private int HOME = 1;
    private int FAVORITES = 2;
    private int FORWARD = 3;
    private ButtonsLibrary.NavigationButtonsWidget navigationButtonsWidget;
    /**
     * The one cell whose actor is swapped between defaultViewTable and printedTileViewTable.
     */
    private Cell actorCell;
    private ItemProductionDisplayWidget itemProductionDisplayWidget;

    public GlossaryDetailsPanel() {
        this.setTransform(true);
        Sandship.API().Events().registerEventListener(this);

        this.setPrefSize(764, 858);
        Drawable back = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.MainUIColour.BROWN);
        Drawable stroke = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20, Palette.MainUIColour.LIGHT_BROWN);
        this.setBackground(new LayeredDrawable(back, stroke));
        this.pad(24).padBottom(13);

        this.top();
        //DEFAULT VIEW
        constructDefaultViewTable();

        //PRINTED TILE VIEW
        constructPrintedTileViewTable();

        //LETS ADD INITIAL AN EMPTY CELL
        Cell cell = add();
        // Growing lets the swapped-in view take all the space left above the navigation row.
        cell.grow();
        actorCell = cell;
        row();

        navigationButtonsWidget = ButtonsLibrary.NavigationButtonsWidget.GLOSSARY_DETAIL_NAVIGATION();
        add(navigationButtonsWidget).growX();
        navigationButtonsWidget.addListener(BACK, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                navigateBack();
            }
        });
        navigationButtonsWidget.addListener(HOME, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                navigateHome();
            }
        });
        navigationButtonsWidget.addListener(FAVORITES, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                toggleBookmark();
            }
        });
        navigationButtonsWidget.addListener(FORWARD, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                navigateForward();
            }
        });

        // Sizes the panel to its preferred size once all rows exist.
        this.pack();
    }

    private void constructDefaultViewTable() {
        defaultViewTable = new Table();
        topSection = new Table();
        Drawable topSectionBackground = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK);
        topSection.setBackground(topSectionBackground);
        Cell topSectionCell = defaultViewTable.add(topSection);
        topSectionCell.growX();
        topSectionCell.padBottom(24);

        // STATS WIDGET
        statsWidget = WidgetsLibrary.StatsWidget.ID(null);
        // Clearing the stats widget's own background lets the translucent top-section background
        // show through.
        statsWidget.setBackground((Drawable) null);
        Cell statsWidgetCell = topSection.add(statsWidget);
        statsWidgetCell.growX();

        // ITEM WIDGET
        itemWidgetTable = new Table(); // wrapper table holding the item widget
        // The wrapper stays in place in topSection; update() clears and refills it, so the item
        // widget can change without rebuilding the row.
        topSection.add(itemWidgetTable);

        // FULL WIDTH ROW
        defaultViewTable.row();

        itemProductionDisplayWidget = new ItemProductionDisplayWidget();
        Cell itemProductionDisplayWidgetCell = defaultViewTable.add(itemProductionDisplayWidget);
        itemProductionDisplayWidgetCell.growX();
    }

    private void constructPrintedTileViewTable() {
        printedTileViewTable = new Table();
        Drawable printedTileTopSectionBackground = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK);
        printedTileViewTable.setBackground(printedTileTopSectionBackground);
        coloredGridWidget = new ByteArrayColoredGridWidget();
        Cell coloredGridWidgetCell = printedTileViewTable.add(coloredGridWidget);
        coloredGridWidgetCell.grow();
        // Cell.pad takes top, left, bottom, right: no top padding, 24 on the left, and 8 on the
        // bottom and right.
        coloredGridWidgetCell.pad(0, 24, 8 ,8);
    }

    public void setComponentID(ComponentID id) {
        // Records the id with set, not go as navigateTo does. update() repeats the view choice
        // below for every navigation path.
        history.set(id);

        if(isPrintedTile(id)){
            ColoredTileMetaData metaData = (ColoredTileMetaData) id.getMetaData();
            byte[] byteArray = metaData.getByteArray();
            coloredGridWidget.setByteArray(byteArray);
            actorCell.setActor(printedTileViewTable);

        } else {
            actorCell.setActor(defaultViewTable);
        }

        update();
    }

    public boolean isPrintedTile(ComponentID id) {
        // Only ids whose metadata is ColoredTileMetaData count as printed tiles and get the grid
        // view, fed from the metadata's byte array.
        return id.getMetaData() != null && id.getMetaData() instanceof ColoredTileMetaData;
    }

    private void update() {
        ComponentID id = history.current();

        if(isPrintedTile(id)){
            ColoredTileMetaData metaData = (ColoredTileMetaData) id.getMetaData();
            coloredGridWidget.setByteArray(metaData.getByteArray());
            actorCell.setActor(printedTileViewTable);
        } else {
            actorCell.setActor(defaultViewTable);
        }

        // LETS DECIDE IFF WE ARE SHOWING MODEL OR REFERENCED SUBSTANCE
        EngineComponent component = Sandship.API().Components().engineReference(id);
        if(component.modelComponent instanceof MaterialModel) {
            MaterialModel materialModel = (MaterialModel) component.modelComponent;
            // Cleared before the category check so a previous item widget does not stay visible
            // when the new id is a collectible material.
            itemWidgetTable.clear();
            // Collectible materials leave the wrapper empty; other materials get a fresh item
            // widget for this id.
            if(!materialModel.getMaterialCategory().equals(MaterialCategory.COLLECTIBLE)) {
                itemWidget = ItemsLibrary.GLOSSARY_DETAIL_ITEM(id);
                itemWidgetTable.add(itemWidget);
                itemWidget.update(id);
            }
        } else {
            // Any non-material model always gets a new item widget built and updated for the id.
            itemWidget = ItemsLibrary.GLOSSARY_DETAIL_ITEM(id);
            itemWidgetTable.clear();
            itemWidgetTable.add(itemWidget);
            itemWidget.update(id);
        }
        statsWidget.setComponentID(id);

        itemProductionDisplayWidget.setComponentID(id);
        // Button checked states follow the history after every refresh; for example, BACK is
        // checked only while there is an entry to go back to.
        navigationButtonsWidget.setChecked(BACK, history.hasBack());
        // home button is checked while not at the home entry
        navigationButtonsWidget.setChecked(HOME, !history.isHome());
        // FAVORITES mirrors whether the current id is bookmarked, so the update() at the end of
        // toggleBookmark flips it.
        navigationButtonsWidget.setChecked(FAVORITES, isBookmarked());
        navigationButtonsWidget.setChecked(FORWARD, history.hasForward());
    }
    private void navigateHome() {
        // Each navigation step moves the history first and then refreshes, so update() sees the
        // new current id.
        history.home();
        update();
    }

    private void navigateBack() {
        history.back();
        update();
    }

    private void navigateForward() {
        history.forward();
        update();
    }

    public void navigateTo(ComponentID id) {
        history.go(id);
        update();
    }

    public void setComponentIDAndUpdateHistory(ComponentID id) {
        // The first id seeds the history with set; after that an id is pushed with go only if it
        // differs from the current one and is neither SUBSTANCE nor COINS. For example, with A
        // current, passing B navigates to B, passing B again does nothing, and passing COINS is
        // ignored, so repeats add no history entries.
        if(history.isEmpty()) {
            setComponentID(id);
        } else if(!history.current().equals(id) && !id.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE) && !id.equals(ComponentIDLibrary.EngineComponents.COINS)) {
            navigateTo(id);
        }
    }

    private void toggleBookmark() {
        // Flips the player's bookmark for the current id, then refreshes so the FAVORITES button
        // matches.
        if(isBookmarked()) {
            Sandship.API().Player().removeBookmark(history.current());
        } else {
            Sandship.API().Player().addBookmark(history.current());
        }
        update();
    }

    public boolean isBookmarked() {
        // Asks the player API about the current history entry, not about a passed id.
        return Sandship.API().Player().isBookmarked(history.current());
    }
}
