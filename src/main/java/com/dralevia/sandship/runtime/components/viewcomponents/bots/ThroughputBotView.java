/*
 * Draws a bot as one of five directional sprites plus an optional search light, and renders a
 * separate ground shadow for it. getForOrientation maps the model's heading to a sprite, a mirror
 * flag and a leftover rotation. renderShadow and render both call it, then tint, size and place
 * the same sprite instance, so each pass must set color, shadow flag and alpha afresh. render also
 * feeds the bot's speed and position to the audio object and hands the search light to the
 * renderer as a child. set copies the editor-configured sprites and light from another instance of
 * this view.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.bots;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.audio.AKGameObject;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.components.viewcomponents.FakeZRenderer;
import com.dralevia.sandship.runtime.components.viewcomponents.ManipulatableView;
import com.dralevia.sandship.runtime.components.viewcomponents.SearchLight;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = BotModel.class)
public class ThroughputBotView extends ManipulatableView<BotModel> implements FakeZRenderer<BotModel> {

    /**
     * Five sprites cover eight headings: right, up-left and down-left are also drawn mirrored for
     * the opposite heading, while up and down are never flipped.
     */
    @EditorProperty(description = "Bot facing right", name = "Right")
    private SpriteView right = new SpriteView();

    @EditorProperty(description = "Bot facing down", name = "Down")
    private SpriteView down = new SpriteView();

    @EditorProperty(description = "Bot facing up", name = "Up")
    private SpriteView up = new SpriteView();

    @EditorProperty(description = "Bot facing down left", name = "down left")
    private SpriteView downLeft = new SpriteView();

    @EditorProperty(description = "Bot facing up left", name = "Up left")
    private SpriteView upLeft = new SpriteView();

    @EditorProperty(description = "Search light container", name = "Search light")
    private InjectedComponent<SearchLight> searchLight = new InjectedComponent<>();

    /**
     * Audio emitter for this view, named after the class; transient, so Java serialization skips
     * it along with the rest of the runtime state.
     */
    private transient AKGameObject akGameObject = new AKGameObject(getClass().getSimpleName());

    public AKGameObject getAkGameObject() {
        return akGameObject;
    }

    /**
     * Converts a heading in radians to degrees, shifts it by 90 and wraps it into 0..360. It then
     * picks the sprite whose 45-degree sector lies within 22.5 degrees, sets its mirror flag, and
     * keeps only the remainder as sprite rotation. Example: orientation 0 gives 90, the up sprite
     * with rotation 0. Orientation 0.1 rad gives about 95.7, still up, but tilted about 5.7
     * degrees. A value exactly on a boundary, such as 22.5, goes to the earlier branch.
     */
    SpriteView getForOrientation(float orientation) {
        float degree = orientation * MathUtils.radiansToDegrees;
        degree += 90f;

        // Uses loops rather than a modulo; a value of exactly 360 is kept and matched by the
        // second test of the first branch.
        while (degree > 360.0f) {
            degree -= 360.0f;
        }
        while (degree < 0) {
            degree += 360;
        }
        // 8 directions are covered by 5 sprites, mirrored where needed

        SpriteView spriteView = null;

        if (MathUtils.isEqual(degree, 0, 22.5f) || MathUtils.isEqual(degree, 360, 22.5f)) {
            spriteView = right;
            right.setFlip(false, false);
        } else if (MathUtils.isEqual(degree, 45, 22.5f)) {
            spriteView = upLeft;
            upLeft.setFlip(true, false);
            degree -= 45;
        } else if (MathUtils.isEqual(degree, 90, 22.5f)) {
            spriteView = up;
            degree -= 90;
        } else if (MathUtils.isEqual(degree, 135, 22.5f)) {
            spriteView = upLeft;
            upLeft.setFlip(false, false);
            degree -= 135;
        } else if (MathUtils.isEqual(degree, 180, 22.5f)) {
            spriteView = right;
            right.setFlip(true, false);
            degree -= 180;
        } else if (MathUtils.isEqual(degree, 225, 22.5f)) {
            spriteView = downLeft;
            downLeft.setFlip(false, false);
            degree -= 225;
        } else if (MathUtils.isEqual(degree, 270, 22.5f)) {
            spriteView = down;
            degree -= 270;
        } else if (MathUtils.isEqual(degree, 315, 22.5f)) {
            spriteView = downLeft;
            downLeft.setFlip(true, false);
            degree -= 315;
        } else {
            degree = 0;
        }

        // The sector center has already been subtracted, so the rotation stays within 22.5 degrees
        // either way and the sprite only tilts slightly from its drawn direction.
        spriteView.getRotation().set(degree);

        return spriteView;
    }

    @Override
    public float getShadowStrength(RenderingInterface renderingInterface) {
        return renderingInterface.getEnvironmentModel().getGlobalIllumination();
    }

    @Override
    public void renderShadow(RenderingInterface ri, BotModel model) {
        SpriteView spriteView = getForOrientation(model.getOrientation());
        // The shadow pass reuses the sprite that render draws, so it switches the sprite to shadow
        // mode and tints it solid black here; render switches it back.
        spriteView.setShadow(true);
        spriteView.getSpriteResource().getResource().setColor(0, 0, 0, 1);

        Position position = model.getPosition();

        // Height above ground comes from the shadow offset, scaled so that an offset of 3 or more
        // counts as fully raised; the shadow grows by up to 0.4 units as the bot rises.
        float fakeZ = MathUtils.clamp(model.getShadowOffset() / 3f, 0f, 1f);
        float sizeIncrease = 0.4f * fakeZ;


        // circleIn fades the shadow sharply as the bot rises. An offset of 1.5 gives fakeZ 0.5 and
        // circleIn of about 0.134, so the alpha set below is about 0.067; on the ground it is 0.5.
        float shadowOpacity = Interpolation.circleIn.apply(0.0f, 1.0f, 1.0f - fakeZ);

        // Alpha is written to this view's container first and then copied onto the sprite, so
        // resolveAlphas works from the values just set.
        getAlphaContainer().set(0.5f * shadowOpacity, 0, 0);

        spriteView.getEmissiveAlphaContainer().set(getEmissiveAlphaContainer());
        spriteView.getAlphaContainer().set(getAlphaContainer());
        spriteView.resolveAlphas();

        float shadowSize = sizeIncrease + model.getSize().getWidth();
        spriteView.getTransform().setSize(shadowSize, shadowSize);
        float halfSize = shadowSize / 2f;
        spriteView.getRotationOrigin().set(halfSize, halfSize);


        // Unlike render, no shadow offset is added here, so the shadow stays on the ground while
        // the body is drawn raised above it.
        spriteView.getTransform().position.set(position.getX() - halfSize, position.getY() - halfSize);

        ri.render(spriteView, model);

    }

    @Override
    public void render(RenderingInterface ri, BotModel model) {
        Position position = model.getPosition();


        // The audio parameter bot_speed follows twice the linear velocity, and the emitter tracks
        // the model position every frame.
        SandshipRuntime.Audio.setRTPCValue("bot_speed", model.getLinearVelocity() * 2f, akGameObject);
        SandshipRuntime.Audio.setPosition(akGameObject, position.getX(), position.getY(), position.getZ());


        float orientation = model.getOrientation();
        SpriteView spriteView = getForOrientation(orientation);
        spriteView.setShadow(false);
        // Restores the white tint and clears the shadow flag that renderShadow left on the shared
        // sprite.
        spriteView.getSpriteResource().getResource().setColor(1, 1, 1, 1);


        getAlphaContainer().set(1f, 0, 0);
        spriteView.getEmissiveAlphaContainer().set(getEmissiveAlphaContainer());
        spriteView.getAlphaContainer().set(getAlphaContainer());

        spriteView.resolveAlphas();


        float spriteSize = model.getSize().getWidth();
        spriteView.getTransform().setSize(spriteSize, spriteSize);
        float halfSize = spriteSize / 2f;
        spriteView.getRotationOrigin().set(halfSize, halfSize);

        // Lifting the body by the shadow offset separates it from its ground shadow by the same
        // amount used to size and fade that shadow.
        spriteView.getTransform().position.set(position.getX() - halfSize, position.getY() - halfSize + model.getShadowOffset());

        ri.render(spriteView, model);

        SearchLight searchLightComponent = this.searchLight.getComponent();
        if (searchLightComponent != null) {
            // The light is anchored 0.1 units right of and above the bot center, at the same
            // raised height as the body, and its container transform is set to zero size.
            searchLightComponent.getTransform().setPosition(position.getX() + 0.1f, position.getY() + 0.1f + model.getShadowOffset());
            searchLightComponent.getTransform().setSize(0, 0);

            Transform lightTransform = searchLightComponent.getLight().getTransform();

            // The pivot sits at 56 percent of the light sprite's height on its left edge. The
            // rotation uses the same +90 shift as getForOrientation but no sector snapping, so the
            // beam turns smoothly with the heading.
            searchLightComponent.getLight().getRotationOrigin().set(0f, lightTransform.size.getHeight() * 0.56f);
            SpriteView light = searchLightComponent.getLight();
            light.getRotation().set(orientation * MathUtils.radiansToDegrees + 90f);
            // The model's light opacity drives both the alpha of the sprite tint and the view
            // alpha.
            light.getSpriteResource().getResource().setColor(1, 1, 1, model.getLightOpacity());
            light.setAlpha(model.getLightOpacity());

            ri.processChild(this, this.searchLight.getComponent());
        }

        super.render(ri, model);


    }


    /**
     * Copies the five directional sprites and the search light from another view; the cast
     * requires other to be a ThroughputBotView.
     */
    @Override
    public <T extends Component> T set(T other) {
        super.set(other);

        compatibleModelCheck(other, this);

        ThroughputBotView view = (ThroughputBotView)other;

        this.right.set(view.right);
        this.down.set(view.down);
        this.up.set(view.up);
        this.downLeft.set(view.downLeft);
        this.upLeft.set(view.upLeft);
        this.searchLight.setCopy(view.searchLight);

        return (T)this;
    }


    @Override
    public <T extends Component> T copy() {
        // Returns a fresh instance with default sprites; field values are carried over only
        // through set.
        return (T)new ThroughputBotView();
    }

    /**
     * Uses the view's own size rather than the model's, centered on the model position and raised
     * by its Z.
     */
    public void getRenderBox(BotModel model, Rectangle rectangle) {
        Position position = model.getPosition();

        float width = getSize().getWidth();
        float height = getSize().getHeight();

        rectangle.set(position.getX() - width / 2f, position.getY() - height / 2f + position.getZ(), width, height);
    }

    @Override
    public <T extends Component> T init() {
        return (T)this;
    }
}
