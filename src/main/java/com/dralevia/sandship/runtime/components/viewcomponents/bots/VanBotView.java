/*
 * Draws a bot as a skeletal animation with a bobbing, fading ground shadow. renderShadow adds a
 * time-based bob to the model's Z, writing it into the model, and advances a fade while the bot
 * sleeps. render then reads that Z to lift the body and uses the same fade for its alpha, so the
 * two passes share both position and fade state. The animation helpers switch between carrying and
 * not carrying a container, and init and reset return the skeleton to the empty idle loop.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.bots;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.dralevia.sandship.runtime.bots.BotState;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.FakeZRenderer;
import com.dralevia.sandship.runtime.components.viewcomponents.ManipulatableView;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = BotModel.class)
public class VanBotView extends ManipulatableView<BotModel> implements FakeZRenderer<BotModel> {

    @EditorProperty(description = "Transporter-van bot animation", name = "Animation")
    private SkeletonView skeleton = new SkeletonView();

    /**
     * Fade progress while sleeping, starting at 0 (fully shown) and climbing to 1 or a little past
     * it (hidden); it returns to 0 whenever the bot is not sleeping.
     */
    private transient float sleepyAlphaDiff = 0;

    @Override
    public float getShadowStrength(RenderingInterface renderingInterface) {
        return renderingInterface.getEnvironmentModel().getGlobalIllumination();
    }

    @Override
    public void renderShadow(RenderingInterface ri, BotModel model) {

        float z = model.getPosition().getZ();

        // A bob of up to 0.1 units, a sine of render time with a period of about 2.73 time units;
        // randomSeed offsets its phase.
        float fakeZOffset = MathUtils.sin((ViewComponent.getRenderTime(ViewComponent.DEFAULT) + randomSeed) * 2.3f) * 0.1f;

        // The bobbed Z is stored on the model, so render and getRenderBox also see it.
        model.getPosition().setZ(z + fakeZOffset);

        skeleton.setShadow(true);
        Position position = model.getPosition();

        // Z of 3 or more counts as fully raised; the shadow height grows by up to 0.4, and the
        // shadow fades along circleIn.
        float fakeZ = MathUtils.clamp(position.getZ() / 3f, 0f, 1f);
        float sizeIncrease = 0.4f * fakeZ;

        float shadowOpacity = Interpolation.circleIn.apply(0.0f, 1.0f, 1.0f - fakeZ);

        // a sleeping bot fades out and is then hidden
        if (model.getBotState() == BotState.SLEEPING) {
            if (sleepyAlphaDiff < 1f) {
                // The fade grows by 3.5 per second, so the bot fades out in about 0.29 seconds.
                // Meanwhile the shadow alpha drops by the same amount below its height-based
                // opacity.
                sleepyAlphaDiff += Gdx.graphics.getDeltaTime() * 3.5f;
                skeleton.setAlpha(shadowOpacity - sleepyAlphaDiff);
                skeleton.setEmissiveAlpha(shadowOpacity - sleepyAlphaDiff);
            } else {
                skeleton.setAlpha(0);
                skeleton.setEmissiveAlpha(0);
                // Once the fade is complete, the whole view is hidden, not just made transparent.
                setVisible(false);
            }
        } else {
            // A bot that is no longer sleeping restarts the fade, which gives render full alpha
            // again.
            sleepyAlphaDiff = 0;
            skeleton.setAlpha(shadowOpacity);
            skeleton.setEmissiveAlpha(shadowOpacity);
        }

        model.getSize().getWidth();
        float height = sizeIncrease + model.getSize().getHeight();

        // The shadow sits half its enlarged height below the model position and ignores Z, so it
        // stays on the ground.
        skeleton.getTransform().position.set(position.getX(), position.getY() - height / 2f);

        ri.render(skeleton, model);

    }


    @Override
    public void render(RenderingInterface ri, BotModel model) {
        Position position = model.getPosition();


        skeleton.setShadow(false);
        // Body alpha follows the same sleep fade as the shadow: halfway through the fade,
        // sleepyAlphaDiff 0.5 gives alpha 0.5.
        float alpha = 1 - sleepyAlphaDiff;
        skeleton.setAlpha(alpha);
        skeleton.setEmissiveAlpha(alpha);


        float width = model.getSize().getWidth();
        float height = model.getSize().getHeight();

        skeleton.getTransform().setSize(width, height);


        // Raised by Z, which includes the bob written in renderShadow.
        skeleton.getTransform().position.set(position.getX(), position.getY() - height / 2f + position.getZ());


        ri.render(skeleton, model);

        super.render(ri, model);
    }

    /**
     * Plays container-receiving once, then queues the looping idle-with-container animation to
     * follow it.
     */
    public void setReceiveContainerAnimation() {
        skeleton.setAnimation("container-receiving", false, false);
        skeleton.addAnimation("idle-with-container", true);
    }

    public void setDefaultAnimation() {
        // Skipped until the skeleton has animation data loaded.
        if (skeleton.getState().getData() != null) {
            skeleton.setAnimation("idle-without-container", true, false);
        }
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        compatibleModelCheck(other, this);

        VanBotView view = (VanBotView)other;

        this.skeleton.set(view.skeleton);

        return (T)this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T)new VanBotView();
    }

    @Override
    public <T extends Component> T init() {
        setDefaultAnimation();
        return (T)this;
    }

    @Override
    public void reset() {
        super.reset();
        setDefaultAnimation();
    }

    /**
     * Centered on x, placed half the height below y and lifted by Z, with the size taken from the
     * view rather than the model.
     */
    public void getRenderBox(BotModel model, Rectangle rectangle) {
        Position position = model.getPosition();

        float width = getSize().getWidth();
        float height = getSize().getHeight();

        rectangle.set(position.getX() - width /2f, position.getY() - height / 2f + position.getZ(), width, height);
    }

    /**
     * Scales the view size by 1.3, then doubles it for the rectangle, and ignores Z. For a 1 by 1
     * view the box spans x-1.3 to x+1.3 and y-0.65 to y+1.95.
     */
    public void getClickBox(BotModel model, Rectangle rectangle) {
        Position position = model.getPosition();

        float width = getSize().getWidth() * 1.3f;
        float height = getSize().getHeight() * 1.3f;

        rectangle.set(position.getX() - width, position.getY() - height / 2f, width + width, height + height);
    }
}
