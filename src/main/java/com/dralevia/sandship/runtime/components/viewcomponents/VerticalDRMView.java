/*
 * Draws a repeated item stacked vertically, with optional margin pieces between copies.
 * pseudoHeight is extra height each copy draws beyond its slot. The slot layout comes from
 * marginator, fed the transform height and minimum item size, each reduced by pseudoHeight. Copies
 * are drawn from the highest index down, and the parent render runs only when the stack was laid
 * out.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class VerticalDRMView extends DynamicRepeatableMarginView {

    /**
     * Extra height added to every drawn item on top of its computed slot size; defaults to 1.
     */
    @EditorProperty(description = "the pseudo height of kind of 3d wall till the highest point", name = "Pseudo Height")
    public float pseudoHeight = 1f;

    public float getPseudoHeight () {
        return pseudoHeight;
    }

    @Override
    public void render(RenderingInterface ri, BasicModel model) {
        Transform transform = getTransform();
        // With no item, or a minimum item size not above pseudoHeight, the method returns before
        // drawing anything, including the parent render.
        if (item == null) return;
        boolean showMargin = margin != null;
        if (minItemSize <= pseudoHeight) return;
        // pseudoHeight is removed from both the available height and the minimum item size, then
        // added back to each item's drawn height.
        marginator.marginate(transform.size.getHeight() - pseudoHeight, minItemSize - pseudoHeight, maxItemSize, minMarginSize, maxMarginSize);

        // offset = i*(a+b); with a=2 and b=0.5, index 2 sits at offset 5. Each item's height
        // a+pseudoHeight can reach into the next slot up, and drawing index i after i+1 places it
        // over that overlap.
        for (int i = marginator.cnt - 1; i >= 0; i--) {
            // Only the first copy drawn, the highest index, is flagged for update.
            boolean shouldUpdate = i == marginator.cnt - 1;
            float offset = i * (marginator.a + marginator.b);
            item.getTransform().position.set(transform.position.getX(), transform.position.getY() + offset);
            item.getTransform().size.set(transform.size.getWidth(), marginator.a + pseudoHeight);
            item.setShouldUpdate(shouldUpdate);
            ri.render(item, renderModel);

            // Margins go only between items. Index 0 gets none, nor does any index when b is zero
            // or no margin is set. Each margin sits b below the item's offset, shifted by
            // pseudoHeight and marginOffset.
            if (showMargin && marginator.b > 0f && i > 0) {
                margin.getTransform().position.set(transform.position.getX(), transform.position.getY() + offset - marginator.b +
                        pseudoHeight + marginOffset);
                margin.getTransform().size.set(transform.size.getWidth(), marginator.b);
                margin.setShouldUpdate(shouldUpdate);
                ri.render(margin, renderModel);
            }
        }
        super.render(ri, model);
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        // The cast throws ClassCastException unless other is a VerticalDRMView.
        pseudoHeight = ((VerticalDRMView)other).pseudoHeight;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new VerticalDRMView();
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
