/*
 * Builds a 147 by 147 tile for an engine component, stacking four layers over a white square
 * background: icon, price and name texts, the number held in storage, and the building level.
 * Content differs by model type: buildings get a fitted icon and a level but no name, while
 * network items get a filled icon and their display name. The component constructor builds the
 * layers at once, while the no-argument constructor leaves deviceEC null and skips rebuild, so
 * subclasses using it must build their own content. The background is drawn with backgroundOpacity
 * in place of the parent alpha.
 */
package com.dralevia.sandship.game.ui.devices;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UIResources;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public abstract class ItemWidget<U extends ModelComponent, V extends ViewComponent> extends Table {
    private UIResources uiResources;

    public boolean canClick = true;
    public boolean canDrag = true;

    protected EngineComponent<U,V> deviceEC;

    /**
     * Passed as the alpha when drawing the background, so by default it draws at 0.2 whatever the
     * parent's alpha is.
     */
    protected float backgroundOpacity = 0.2f;

    public ItemWidget() {

    }

    /**
     * rebuild reads deviceEC right away, so the component must be non-null here.
     */
    public ItemWidget(EngineComponent<U, V> deviceEC) {
        this.deviceEC = deviceEC;
        rebuild();
    }

    /**
     * Clears the old children first, so repeated calls replace the layers instead of piling up new
     * ones.
     */
    public void rebuild() {
        clearChildren();
        uiResources = Sandship.API().UIResources();

        setBackground(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE));

        Table textsTable = getTextsTable();
        Table iconTable = getIconTable();
        Table storageTable = getStorageTable();
        Table levelTable = getLevelTable();

        // Stack order sets draw order, with the level table drawn last and so above the icon,
        // texts and storage count.
        Stack stack = new Stack();
        stack.add(iconTable);
        stack.add(textsTable);
        stack.add(storageTable);
        stack.add(levelTable);
        add(stack).grow().pad(3f);
    }

    private Table getIconTable() {
        Table iconTable = new Table();

        // Models that are neither buildings nor network items leave uiIcon null, which is then
        // passed to getDrawable as is.
        UIResourceDescriptor uiIcon = deviceEC.getModelComponent() instanceof BuildingModel ? ((BuildingModel) deviceEC.modelComponent).uiIcon : null;
        if (deviceEC.getModelComponent() instanceof NetworkItemModel) {
            uiIcon = ((NetworkItemModel)(deviceEC.modelComponent)).uiIcon;
        }

        Image icon = new Image(uiResources.getDrawable(uiIcon));
        // Network item icons fill the cell, possibly cropping, while building icons fit inside it
        // whole.
        if(deviceEC.getModelComponent() instanceof NetworkItemModel) {
            icon.setScaling(Scaling.fill);
        } else {
            icon.setScaling(Scaling.fit);
        }

        iconTable.add(icon).grow();

        return iconTable;
    }

    private Table getStorageTable() {
        Table table = new Table();
        // Filling the parent lets the bottom-left alignment place the count in the tile's corner.
        table.setFillParent(true);
        int amountOfDeviceInStorage = Sandship.API().Player().getDeviceDataProvider().getAmountOfDeviceInStorage(deviceEC.getComponentID());
        // A count of zero or less leaves the table empty, so nothing is drawn for this layer.
        if(amountOfDeviceInStorage > 0) {
            InternationalLabel ofDevices = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.ORANGE, I18NKeys.TEXT_VALUE, amountOfDeviceInStorage);
            table.bottom();
            table.left();
            table.padRight(10f);
            table.add(ofDevices);
        }
        return table;
    }

    private Table getTextsTable() {
        // this table is top
        Table textTable = new Table();
        textTable.top();

        // this table is left
        Table infoTable = new Table();
        infoTable.left();

        Image icon = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
        infoTable.add(icon).size(24);

        // The price label is always built with the value 0; nothing here updates it.
        InternationalLabel price = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
        infoTable.add(price);
        textTable.add(infoTable).left().row();

        // Buildings get no name row; their level is shown by getLevelTable instead.
        if(!(deviceEC.modelComponent instanceof BuildingModel)) {
            if(deviceEC.modelComponent instanceof NetworkItemModel){
                InternationalString deviceNameString = ((NetworkItemModel) deviceEC.modelComponent).displayName;
                textTable.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, deviceNameString)).left();
            } else {
                // Models that are neither buildings nor network items get this fixed fallback
                // text.
                textTable.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.DUMMYKEY, "404 NAME NOT FOUND")).left();
            }
        }

        return textTable;
    }

    private Table getLevelTable() {
        Table levelTable = new Table();
        levelTable.bottom().right();

        // Only buildings get a level label, green and 34 size, in the bottom-right corner.
        if(deviceEC.modelComponent instanceof BuildingModel) {
            int buildingLevel = ((BuildingModel) deviceEC.modelComponent).getLevel();
            levelTable.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.GREEN, I18NKeys.LEVEL,
                    Integer.toString(buildingLevel))).padRight(10);
        }

        return levelTable;
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // Replaces parentAlpha with backgroundOpacity, so a fade on a parent does not fade this
        // background.
        super.drawBackground(batch, backgroundOpacity, x, y);
    }

    /**
     * The fixed preferred size makes every tile 147 by 147, whatever its content.
     */
    @Override
    public float getPrefHeight() {
        return 147;
    }

    @Override
    public float getPrefWidth() {
        return 147;
    }
}
