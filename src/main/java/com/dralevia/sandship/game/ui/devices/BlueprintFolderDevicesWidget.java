/*
 * Builds a blueprint-folder tile for the device list, using the no-argument ItemWidget path so
 * that no engine component is needed. The tile draws its own blueprint icon in place of the
 * stacked ItemWidget layers. It reports a ComponentID that the tile creates itself and keeps for
 * its whole life.
 */
package com.dralevia.sandship.game.ui.devices;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class BlueprintFolderDevicesWidget extends DeviceItemWidget {

    /**
     * Created once per tile and returned by both getters, so comparisons against it identify this
     * folder tile.
     */
    private ComponentID dummyComponentID = new ComponentID();

    public ComponentID getDummyComponentID() {
        return dummyComponentID;
    }

    /**
     * The no-argument super constructor skips rebuild, so deviceEC stays null and only the content
     * built here is shown.
     */
    public BlueprintFolderDevicesWidget() {
        backgroundOpacity = 1f;
        Table iconTable = new Table();

        iconTable.setBackground(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
        Image image = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_BLUEPRINT));

        image.setScaling(Scaling.fit);
        iconTable.add(image);

        // Fixes the icon cell at 108 by 108 inside the 147 by 147 preferred tile size.
        add(iconTable).size(108);
    }

    /**
     * Overrides DeviceItemWidget.getObject, which would read deviceEC, left null by this tile's
     * constructor.
     */
    @Override
    public ComponentID getObject() {
        return dummyComponentID;
    }
}
