/*
 * Contract for a guide's visual: the guide writes the render position, scale and alpha, then calls
 * draw passing itself as parent.
 */
package com.dralevia.sandship.game.guides;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.dralevia.sandship.runtime.components.properties.Position;

public interface GuideDrawable<T extends BaseGuide> {

    Position getRenderPosition();

    void setScale(float scale);

    void setAlpha(float alpha);

    void draw(Batch batch, float parentAlpha, T parent);

    void debugDraw(ShapeRenderer shapes, T parent);
}
