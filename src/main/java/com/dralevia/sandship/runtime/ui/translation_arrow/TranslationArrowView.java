/*
 * Draws the arrow described by a TranslationArrowModel: a column of body bars stacked upward from
 * just above the device, topped by an arrow head. The model's single alpha is split into equal
 * segments, one per piece, so the pieces fade in one after another from the bottom up. Every piece
 * is centred horizontally on the device and widened by a glow margin on each side. Sizes and
 * positions are written into the sub-views' transforms each frame, and a dummy model is passed
 * when each sub-view renders.
 */
package com.dralevia.sandship.runtime.ui.translation_arrow;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.NinePatchView;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = TranslationArrowModel.class)
public class TranslationArrowView extends ViewComponent<TranslationArrowModel> {

    @EditorProperty(description = "arrow head", name = "Arrow Head")
    private SpriteView headView = new SpriteView();

    @EditorProperty(description = "arrow body", name = "Arrow Body")
    NinePatchView bodyView = new NinePatchView();
    private transient BasicModel dummyModel = new BasicModel();

    private final transient float glowWhichSympliIgnores = 0.125f;
    /**
     * One width per bar from the bottom up, so the model's bar count must not exceed three.
     */
    private final transient float[] bodyWidth = new float[]{0.51f, 0.56f, 0.64f};
    private final transient float bodyHeight = 0.25f;
    private final transient float arrowHeight = 0.828f;
    private final transient float arrowWidth = 1.06f;

    private final transient float gapBetweenParts = 0.22f;
    private final transient float gapBetweenBuilding = 0.15f;

    @Override
    public void render (RenderingInterface ri, TranslationArrowModel model) {
        float val = model.getAlpha();
        int barCount = model.getBarCount();
        // The head counts as one more segment, so with 3 bars the alpha is split into quarters.
        int totalCount = barCount + 1;
        if (model.isWarmingUp()) return;

        ri.setActiveBatchColor(Color.WHITE);


        Size size = model.getDeviceSize();


        float width = size.getWidth();
        float height = size.getHeight();


        Position pos = model.getDevicePosition();

        float x = pos.getX();
        // The first bar starts 0.15 - 0.125 = 0.025 above the device's top edge, because the glow
        // margin is taken out of the gap.
        float y = pos.getY() + height + (gapBetweenBuilding - glowWhichSympliIgnores);

        int i = 0;
        for (i = 0; i < barCount; i++) {
            // Example: bar 0 is 0.51 + 0.25 = 0.76 wide, centred with an offset of (width - 0.76)
            // / 2.
            float w = bodyWidth[i] + glowWhichSympliIgnores * 2;
            float alpha = getAlphaForIndex(val, i, totalCount);
            bodyView.getNpResource().getResource().getColor().a = alpha;
            // Bars are drawn 0.5 tall but spaced 0.47 apart, so neighbouring bars overlap slightly
            // through their glow.
            bodyView.getTransform().setSize(w, bodyHeight * 2);

            bodyView.getTransform().setPosition(x + (width - w) / 2f, y);
            bodyView.setAlpha(alpha);
            bodyView.getEmissiveAlphaContainer().set(alpha, 0, 0);

            // The alpha is written to the resource colour, the view and the emissive container
            // first, and only then resolved, so the render uses this bar's alpha.
            bodyView.resolveAlphas();
            bodyView.render(ri, dummyModel);

            y += gapBetweenParts + bodyHeight;
        }
        // i equals barCount after the loop, so the head uses the last alpha segment and appears
        // only once alpha passes 0.75.
        float alpha = getAlphaForIndex(val, i, totalCount);
        headView.setOriginCenter();
        headView.setAlpha(alpha);
        headView.setEmissiveAlpha(alpha);
        headView.resolveAlphas();
        headView.getTransform().setSize(arrowWidth + 2f * glowWhichSympliIgnores, arrowHeight + 2f * glowWhichSympliIgnores);
        headView.getTransform().setPosition(x + (width - (arrowWidth + glowWhichSympliIgnores * 2f)) / 2f, y);
        headView.render(ri, dummyModel);
    }

    private float getAlphaForIndex (float val, int i, int totalCount) {
        float unitSegment = 1f / (float) totalCount;
        // Example with val 0.6 and four segments: pieces 0 and 1 get 1, piece 2 gets 0.4, and the
        // head gets 0.
        return MathUtils.clamp((val - unitSegment * (float) i) / unitSegment, 0f, 1f);
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new TranslationArrowView();
    }

    @Override
    public <T extends Component> T set (T sourceComponent) {
        super.set(sourceComponent);
        compatibleModelCheck(sourceComponent, this);

        TranslationArrowView castedView = (TranslationArrowView) sourceComponent;
        headView.set(castedView.headView);
        // Only the two sub-views are copied; the size constants are final and identical in every
        // instance.
        bodyView.set(castedView.bodyView);
        return (T) this;
    }

    @Override
    public <T extends Component> T init () {
        return (T) this;
    }
}
