/*
 * Builds a blueprint-folder tile that shows the missing-region image and carries a newly
 * constructed BlueprintData, which getObject hands back as the tile's selectable object.
 */
package com.dralevia.sandship.game.ui.devices;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.buildings.buildingselection.BlueprintSelection;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class BlueprintFolderBlueprintsWidget extends BlueprintSelection.TempBlueprintWidget {

    public BlueprintFolderBlueprintsWidget() {
        blueprintData = new UserGameDataPacket.BlueprintData();
        Image image = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
        add(image);
    }

    /**
     * Returns the same BlueprintData instance that the constructor created, so every call on one
     * tile yields one shared object.
     */
    @Override
    public UserGameDataPacket.BlueprintData getObject() {
        return blueprintData;
    }
}
