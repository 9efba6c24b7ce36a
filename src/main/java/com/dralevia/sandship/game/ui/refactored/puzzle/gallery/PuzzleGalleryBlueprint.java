/*
 * Shows a puzzle as a building preview inside a scene2d table. MAKE builds a stationary preview
 * widget over the puzzle-building engine component; updateFromData loads a puzzle into that same
 * component and sets the widget's zoom and target to frame it.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.API;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.buildings.TNPreviewWidget;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class PuzzleGalleryBlueprint extends Table {

    /**
     * The same component instance goes to the preview widget and to loadPuzzleIntoBuilding, so the
     * widget previews whatever puzzle was last loaded into it.
     */
    private EngineComponent<BuildingModel, BuildingView> buildingEC = Sandship.API().Components().engineFor(ComponentIDLibrary.EngineComponents.PUZZLEBUILDINGEC);
    private TNPreviewWidget tnPreviewWidget;

    private PuzzleGalleryBlueprint() {
        tnPreviewWidget = TNPreviewWidget.TNPreviewByBuilding(buildingEC, ViewComponent.STATIONARY, 0, 0, 1);

        add(tnPreviewWidget).grow();
    }

    void updateFromData(PuzzleRequest.PuzzleData data, float width, float height) {
        // Without player-controller access nothing is loaded and the widget keeps its previous
        // target and zoom.
        if(!API.canAccessplayerController) return;

        Sandship.API().Player().loadPuzzleIntoBuilding(data, buildingEC, false);

        // zoom is derived from the puzzle height; the preview is then centered on the puzzle
        float minZoomFitWidth = width/height * 4;

        // Example: an 800x400 panel gives 800/400*4 = 8, and a puzzle 8 wide and 4 high gives zoom
        // 4/4 + 0.3 = 1.3.
        float zoomBasedOnHeight = data.getSize().getHeight() /4f + 0.3f;

        float newLength = minZoomFitWidth * zoomBasedOnHeight;

        float widthDiff = newLength - data.getSize().getWidth();

        // Same example: span 8*1.3 = 10.4, spare width 10.4 - 8 = 2.4, so targetX is -1.2 and the
        // spare splits evenly on both sides.
        float targetX = - widthDiff / 2f;


        // The vertical span is 4 * zoom; the example gives 5.2 - 4 = 1.2, so targetY is -0.6.
        float heightDiff = 4 * zoomBasedOnHeight - data.getSize().getHeight();
        float targetY = - heightDiff / 2f;

        tnPreviewWidget.setTargetX(targetX);
        tnPreviewWidget.setTargetY(targetY);
        tnPreviewWidget.setZoom(zoomBasedOnHeight);
    }

    public static PuzzleGalleryBlueprint MAKE() {
        return new PuzzleGalleryBlueprint();
    }
}
