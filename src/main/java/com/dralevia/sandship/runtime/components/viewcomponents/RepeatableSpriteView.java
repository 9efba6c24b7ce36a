/*
 * Tiles a sprite across the view's transform area, stretching the tiles so a whole number of them
 * fills the width and height exactly. An optional second sprite fills alternating cells in a
 * checkerboard. An optional flip rule mirrors tiles based on the rounded origin and the cell
 * index. inject loads both sprite resources and sets the size's aspect ratio from the main sprite;
 * set() carries every setting between views.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.RepeatableSpriteModel;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.Resources;
import com.dralevia.sandship.runtime.resources.SpriteResource;
import com.dralevia.sandship.runtime.utilities.NumberUtils;

/**
 * This view is meant to utilize the logic of repeatable sprite model but in a more viewey fashion.
 */
@ViewCompatibility(compatibleRootModelClass = RepeatableSpriteModel.class)
public class RepeatableSpriteView extends ManipulatableView<RepeatableSpriteModel> implements Injectable {

    /**
     * Passed to roundIfWithinTolerance before the int cast when turning the width and height
     * ratios into tile counts.
     */
    public static final transient float FLOAT_TOLERANCE = 0.001f;

    @EditorProperty(name = "Sprite", description = "Sprite for this view")
    public SpriteResource spriteResource = new SpriteResource();

    @EditorProperty(name = "Checkers Variation", description = "Checkers sprite variation if it's enabled")
    public SpriteResource checkersSpriteResource = new SpriteResource();

    @EditorProperty(name = "Checkers Enabled", description = "Are we rendering checkers pattern?")
    public boolean checkersEnabled = false;

    @EditorProperty(name = "Flip checkered", description = "Checkered pattern enabled")
    public boolean flipCheckered; //flips the flip of the checkered sprite every other checkered sprite

    /**
     * Nominal tile size; the drawn tile is stretched so the tile count divides the view size
     * evenly.
     */
    @EditorProperty(name = "Sprite Width", description = "Sprite width")
    public float spriteWidth = 1;

    @EditorProperty(name = "Sprite Height", description = "Sprite height")
    public float spriteHeight = 1;


    /**
     * Left and bottom offsets shift each tile's position down and left, while the right and top
     * offsets below are added to each tile's drawn size.
     */
    @EditorProperty(name = "Left Offset", description = "Left Offset")
    public float leftOffset = 0f;

    @EditorProperty(name = "Bottom Offset", description = "Bottom Offset")
    public float bottomOffset = 0f;

    @EditorProperty(name = "Top Offset", description = "Top Offset")
    public float heightOffset = 0f;

    @EditorProperty(name = "Right Offset", description = "Right Offset")
    public float widthOffset = 0f;

    public SpriteResource getSpriteResource() {
        return spriteResource;
    }

    public void setSpriteResource(SpriteResource spriteResource) {
        this.spriteResource = spriteResource;
    }

    public SpriteResource getCheckersSpriteResource() {
        return checkersSpriteResource;
    }

    public void setCheckersSpriteResource(SpriteResource checkersSpriteResource) {
        this.checkersSpriteResource = checkersSpriteResource;
    }

    public boolean isCheckersEnabled() {
        return checkersEnabled;
    }

    public void setCheckersEnabled(boolean checkersEnabled) {
        this.checkersEnabled = checkersEnabled;
    }

    public float getSpriteWidth() {
        return spriteWidth;
    }

    public void setSpriteWidth(float spriteWidth) {
        this.spriteWidth = spriteWidth;
    }

    public float getSpriteHeight() {
        return spriteHeight;
    }

    public void setSpriteHeight(float spriteHeight) {
        this.spriteHeight = spriteHeight;
    }

    public float getLeftOffset() {
        return leftOffset;
    }

    public void setLeftOffset(float leftOffset) {
        this.leftOffset = leftOffset;
    }

    public float getBottomOffset() {
        return bottomOffset;
    }

    public void setBottomOffset(float bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public float getHeightOffset() {
        return heightOffset;
    }

    public void setHeightOffset(float heightOffset) {
        this.heightOffset = heightOffset;
    }

    public float getWidthOffset() {
        return widthOffset;
    }

    public void setWidthOffset(float widthOffset) {
        this.widthOffset = widthOffset;
    }

    public boolean isFlipCheckered() {
        return flipCheckered;
    }

    public void setFlipCheckered(boolean flipCheckered) {
        this.flipCheckered = flipCheckered;
    }

    @Override
    public void render(RenderingInterface ri, RepeatableSpriteModel object) {
        if (visible) {
            Transform transform = getTransform();
            float x = transform.position.getX();
            float y = transform.position.getY();

            float width = transform.size.getWidth();
            float height = transform.size.getHeight();

            // The int cast truncates: with width 2.5 and spriteWidth 1, if the ratio comes back as
            // 2.5 the count is 2 and trueWidth below becomes 1.25.
            int horizontalCount = (int) NumberUtils.roundIfWithinTolerance(width / spriteWidth, FLOAT_TOLERANCE);
            int verticalCount = (int) NumberUtils.roundIfWithinTolerance(height / spriteHeight, FLOAT_TOLERANCE);

            // A count of 0, when the view is smaller than one tile, makes this division infinite,
            // but the loops below then do not run and nothing is drawn.
            float trueWidth = width / horizontalCount;
            float trueHeight = height / verticalCount;

            for (int j = 0; j < horizontalCount; j++) {
                for (int i = 0; i < verticalCount; i++) {
                    float xx = j * trueWidth + x - leftOffset;
                    float yy = i * trueHeight + y - bottomOffset;

                    // The sprite from the resource is resized, moved and possibly flipped right
                    // before each ri.render call.
                    Sprite sprite = spriteResource.getResource();
                    // Cells whose row and column parity differ, such as (0,1) and (1,0), use the
                    // checkers sprite.
                    if (checkersEnabled && ((i % 2) != (j % 2))) {
                        sprite = checkersSpriteResource.getResource();
                    }

                    sprite.setSize(trueWidth + widthOffset, trueHeight + heightOffset);
                    sprite.setPosition(xx, yy);

                    // Flips x when the rounded origin x plus the column is odd and flips y when
                    // the rounded origin y plus the row is even; origin (2,3) with j=1, i=0 gives
                    // 3 and 3, so x flips and y does not. When disabled, the sprite's current flip
                    // state is left alone.
                    if (flipCheckered) {
                        sprite.setFlip((Math.round(x) + j) % 2 != 0, (Math.round(y) + i) % 2 == 0);
                    }

                    ri.render(this, sprite);
                }
            }
        }

        // The parent render runs even when this view is hidden, after any tiles.
        super.render(ri, object);
    }

    @Override
    public void inject(Resources resources, boolean trueReload) {
        super.inject(resources, trueReload);
        spriteResource.inject(resources);

        Sprite sprite = spriteResource.getResource();
        // Aspect is width over height of the main sprite, so a 64 by 32 sprite gives 2; the
        // checkers sprite does not affect it.
        float aspect = sprite.getWidth() / sprite.getHeight();

        getSize().setAspectRatio(aspect);

        checkersSpriteResource.inject(resources);
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new RepeatableSpriteView();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        RepeatableSpriteView casted = (RepeatableSpriteView) other;

        // Resources are taken through copy() rather than by assigning the other view's objects.
        this.spriteResource = casted.spriteResource.copy();
        this.checkersSpriteResource = casted.checkersSpriteResource.copy();

        this.spriteWidth = casted.spriteWidth;
        this.spriteHeight = casted.spriteHeight;
        this.checkersEnabled = casted.checkersEnabled;
        this.flipCheckered = casted.flipCheckered;
        this.leftOffset = casted.leftOffset;
        this.heightOffset = casted.heightOffset;
        this.widthOffset = casted.widthOffset;
        this.bottomOffset = casted.bottomOffset;
        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        // Returns itself with no setup.
        return (T) this;
    }
}
