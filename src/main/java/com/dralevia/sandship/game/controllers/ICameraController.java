package com.dralevia.sandship.game.controllers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.tween.TweenCompletionListener;

public interface ICameraController {

    void setCameraParameters (float x, float y, float zoom);
    void setEnabled (boolean val);
    void update (float delta);

    OrthographicCamera getCamera();

    Vector3 getZoomData();

    void shake (float time, float frequency, float magnitude);

    void hardStopShake ();

    void setSoftBoundary (float softBoundaryX, float softBoundaryY, float zoomClamp, float duration);

    void changeCameraXPosition (float x, float duration);

    float getElevation ();

    void setTargetTile (float x, float y, float time);

    /**
     * This is the same as the overload above, with a threshold: a target closer to the camera
     * than diffThreshold is not moved to.
     */
    void setTargetTile (float x, float y, float diffThreshold, float time);

    /**
     * Max and min visible bounds each take left, right, bottom and top edges plus a duration.
     */
    void setMaxVisibleBounds(float left, float right, float bottom, float top, float duration);

    void setMinVisibleBounds(float left, float right, float bottom, float top, float duration);

    void setCentralizing (boolean val);

    void setTargetZoomLevel (float width, float time);

    void centralizeAroundPosition (Position targetPosition);

    Rectangle getHardWorldBounds (Rectangle rect);

    /**
     * Deprecated. The other movement calls take a target and a time instead of a path.
     */
    @Deprecated
    void followBSpline (Vector3[] path, float time);

    void moveToTarget (float x, float y, float zoomDelta, float time);

    void setToDefaultShipViewConfig (float time);

    void setToDefaultBuildingViewConfig (float time);

    void setToShowRectangle (float left, float right, float bottom, float top, float time);

    /**
     * This overload adds a TweenCompletionListener for when the move ends.
     */
    void setToShowRectangle (float left, float right, float bottom, float top, float time, TweenCompletionListener listener);

}
