/*
 * Scene2d drawable that paints a background over its full bounds, then a glow over an inset strip
 * of its upper half. Both drawables are resolved once, in the constructor, from the game's UI
 * resources. setPressed sets a flag that the next draw reads to shift the glow.
 */
package com.dralevia.sandship.game.ui.widgets.drawables;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class BackgroundWithGlow extends BaseDrawable {


    private Drawable background;
    private Drawable glow;

    private int pressedOffsetX = 2;
    private int pressedOffsetY = 2;

    private boolean isPressed;

    public void setPressed(boolean isPressed) {
        this.isPressed = isPressed;
    }

    public BackgroundWithGlow(UIResourceDescriptor background, UIResourceDescriptor glow) {
        this.background = Sandship.API().UIResources().getDrawable(background);
        this.glow = Sandship.API().UIResources().getDrawable(glow);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        super.draw(batch, x, y, width, height);

        float glowOffsetX = isPressed ? pressedOffsetX : 0;
        float glowOffsetY = isPressed ? pressedOffsetY : 0;

        background.draw(batch, x, y, width, height);
        int padding = 8;
        // With height 40, the glow starts 20 up, is 12 tall and ends 8 below the top; when
        // pressed, x and y each gain 2.
        glow.draw(batch, x + glowOffsetX + padding, y + glowOffsetY + height / 2, width - padding * 2, height / 2 - padding);
    }
}
