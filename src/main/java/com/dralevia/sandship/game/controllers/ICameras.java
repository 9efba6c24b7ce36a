package com.dralevia.sandship.game.controllers;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.tween.TweenCompletionListener;

/**
 * This holds three camera controllers: world, building and UI.
 */
public interface ICameras {
    void update(float delta);

    ICameraController WorldCameraController();

    ICameraController BuildingCameraController();

    ICameraController UICameraController();

    void transitionToOutsideBuilding ();

    void transitionToInsideBuilding();

    /**
     * These overloads add explicit zoom levels, timings and a final height to the plain
     * transitions.
     */
    void transitionToOutsideBuilding (float insideZoomTime, float outsideZoom, float outsideFadeDelay, float outsideFadeTime, float outsideZoomDelay, float outsideZoomTime, float maxHeight);

    void transitionToInsideBuilding (float outsideZoomTime, float outsideZoom, float insideAlphaDelay, float insideAlphaTime, float insideZoomDelay, float insideZoomTime, float finalHeight);

    /**
     * The first overload takes an explicit target rectangle as minX, maxX, minY and maxY. The
     * second uses the selected building's default view.
     */
    void transitionToInsideBuildingWithTargetRect (float outsideZoomTime, float outsideZoom, float insideAlphaDelay, float insideAlphaTime, float insideZoomDelay, float insideZoomTime, float minX, float maxX, float minY, float maxY);
    void transitionToInsideBuildingWithTargetRect (float outsideZoomTime, float outsideZoom, float insideAlphaDelay, float insideAlphaTime, float insideZoomDelay, float insideZoomTime);

    void setBuildingView (EngineComponent<BuildingModel, BuildingView> buildingView);

    void cancelTransitions ();

    /**
     * Unlike the camera controller's version, this takes no rectangle.
     */
    void setToShowRectangle (float time, TweenCompletionListener listener);
}
