/*
 * Draws a bobbing highlight above a target view: a background circle with a sign sprite centred
 * inside it. Each render reads the target's transform, derives a scale from its height on screen
 * and a bob offset from render time, and writes both into the circle's transform and a reusable
 * dummy model. The sign is then sized and placed from the circle's transform, so the circle must
 * be laid out first. Nothing is drawn beyond the base view until setTarget supplies a target, and
 * reset clears it again.
 */
package com.dralevia.sandship.runtime.ui;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.Resources;
import com.dralevia.sandship.runtime.resources.SpriteResource;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class CampHighlightView extends ViewComponent<BasicModel> {

    /**
     * Set only through setTarget and cleared by reset; while null, render stops right after the
     * base render.
     */
    private transient ViewComponent target;
    /**
     * Reused every frame as the anchor position and as the model passed to both sub-views, so no
     * model is allocated per frame.
     */
    private transient BasicModel dummyModel = new BasicModel();

    private transient float aspect = 1.11f;

    /**
     * Ratio of sign size to background size, and also the factor on the sign's small extra upward
     * shift.
     */
    private transient float bgToSignAsp = 0.47457627118f;
    private transient float scale = 1.0f;

    @EditorProperty(description = "background circle", name = "Background Circle")
    private SpriteView backgroundCircleView = new SpriteView();

    @EditorProperty(description = "sign asset", name = "Sign Asset")
    private SpriteView signView = new SpriteView();

    public ViewComponent getTarget () {
        return target;
    }

    public SpriteView getSignView () {
        return signView;
    }

    @Override
    public void render (RenderingInterface ri, BasicModel model) {
        // The base render runs even when there is no target; only the highlight is skipped.
        super.render(ri, model);
        if (target == null) {
            return;
        }

        Size targetSize = target.getTransform().size;
        Position targetPosition = target.getTransform().position;

        //dinamic sizing
        scale = -1f * targetPosition.getY()/15f + 1.7f;

        //dinamic bob
        float magnitude = Math.abs(MathUtils.sin(getRenderTime() * 2f)/10f);

        // After these three steps the anchor is (x + w/2, y + h - magnitude), the top-centre of
        // the target lowered by the bob.
        dummyModel.getPosition().set(targetPosition.getX(), targetPosition.getY());
        dummyModel.getPosition().add(targetSize.getWidth(), targetSize.getHeight());
        dummyModel.getPosition().sub(targetSize.getWidth() / 2f, magnitude);

        backgroundCircleView.getTransform().setSize(scale, scale * aspect);

        backgroundCircleView.getTransform().position.setFrom(dummyModel.getPosition());
        // Subtracting half the width centres the circle on the anchor; the bob is subtracted a
        // second time, so the circle moves by twice the magnitude.
        backgroundCircleView.getTransform().position.sub(scale / 2f, magnitude);

        backgroundCircleView.render(ri, dummyModel);

        Size bgSize = backgroundCircleView.getTransform().size;

        Size signSize = signView.getTransform().size;
        // With scale 1.5 the sign is about 0.712 square and the circle is 1.5 by 1.665.
        signView.getTransform().setSize(scale * bgToSignAsp, scale * bgToSignAsp);

        //set position
        signView.getTransform().position.setFrom(backgroundCircleView.getTransform().position);
        // Half the width and height difference centres the sign in the circle, and bgToSignAsp *
        // 0.1015625 (about 0.048) lifts it slightly above centre.
        signView.getTransform().position.add(bgSize.getWidth()/2f - signSize.getWidth()/2f, (bgSize.getHeight()  - signSize.getHeight()) / 2f + bgToSignAsp * 0.1015625f);

        signView.render(ri, dummyModel);

    }

    /**
     * Convenience overload for callers without a model; the dummy model's position is overwritten
     * inside render anyway.
     */
    public void render (RenderingInterface ri) {
        render(ri, dummyModel);
    }

    public void setTarget (ViewComponent target) {
        this.target = target;
    }


    /**
     * The resource name is changed before the resources are injected, so the injection works on
     * the new name.
     */
    public void setSignSpriteName (String spriteName, Resources resources) {
        signView.getSpriteResource().setResourceName(spriteName);
        signView.getSpriteResource().inject(resources);
    }

    @Override
    public <T extends Component> T set (T sourceComponent) {
        super.set(sourceComponent);
        compatibleModelCheck(sourceComponent, this);
        // The cast is reached only after compatibleModelCheck has run on the source.
        CampHighlightView castedView = (CampHighlightView) sourceComponent;

        backgroundCircleView.set(castedView.backgroundCircleView);
        signView.set(castedView.signView);

        // copy the resource so this view's sign can be changed on its own
        SpriteResource copyResource = castedView.signView.getSpriteResource().copy();
        signView.setSpriteResource(copyResource);

        return (T)this;
    }

    @Override
    public <T extends Component> T copy () {
        // Returns a blank view; callers copy state across with set.
        return (T) new CampHighlightView();
    }

    @Override
    public void reset () {
        super.reset();
        target = null;
        // The target and scale are cleared, but both sub-views keep their sprites and transforms.
        scale = 1.0f;
    }

    @Override
    public <T extends Component> T init () {
        // nothing to init
        return (T)this;
    }
}
