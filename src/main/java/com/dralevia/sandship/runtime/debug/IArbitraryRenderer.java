package com.dralevia.sandship.runtime.debug;

import com.badlogic.gdx.graphics.Color;

/**
 * Debug drawing grouped by target: world, building and ui. Each group has rect, line and text
 * taking a Color. Some rect overloads add a fill flag.
 */
public interface IArbitraryRenderer {
    void worldRect(float x, float y, float width, float height, Color color);

    void worldRect(float x, float y, float width, float height, Color color, boolean fill);

    void worldLine(float worldX, float worldY, float toWorldX, float toWorldY, Color color);

    void worldText(CharSequence text, float worldX, float worldY, Color color);

    void buildingRect(float worldX, float worldY, float width, float height, Color color);

    void buildingRect(float worldX, float worldY, float width, float height, Color color, boolean fill);

    void buildingLine(float worldX, float worldY, float toWorldX, float toWorldY, Color color);

    void buildingText(CharSequence text, float worldX, float worldY, Color color);

    void uiRect(float x, float y, float width, float height, Color color);

    void uiLine(float worldX, float worldY, float toWorldX, float toWorldY, Color color);

    void uiText(CharSequence text, float worldX, float worldY, Color color);

    void render();
}
