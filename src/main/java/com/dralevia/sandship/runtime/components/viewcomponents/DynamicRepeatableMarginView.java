/*
 * Lays out a repeating pattern of an item view separated by margin views along a length, using
 * editor-set size bounds for items and gaps. The inner Marginator turns a length and those bounds
 * into an item count, an item size and a gap size, and stores them in its fields for a caller to
 * read. set gives this view its own copies of the other view's item and margin sub-views and
 * copies the five bounds. gatherAllAutoRenderableChildrenWithTagNested exposes both sub-views and
 * their nested children to tag searches, and rendering only defers to the superclass.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class DynamicRepeatableMarginView extends ViewComponent<BasicModel> {

    @EditorProperty(description = "Item", name = "item")
    public ViewComponent item = new ViewComponent();

    @EditorProperty(description = "Margin", name = "margin")
    public ViewComponent margin = new ViewComponent();

    @EditorProperty(description = "the minimum size of the item", name = "Item min Size")
    public float minItemSize = 0;

    @EditorProperty(description = "the biggest main item can stretch", name = "Item Max Size")
    public float maxItemSize = 10;

    @EditorProperty(description = "the smallest margin gap can be", name = "Margin Min Size")
    public float minMarginSize = 0;

    @EditorProperty(description = "the biggest margin gap can be", name = "Margin Max Size")
    public float maxMarginSize = 10;

    //offset margin size
    @EditorProperty(description = "margin offset from normal", name = "Margin Offset")
    public float marginOffset = 0;



    public ViewComponent getItem() {
        return item;
    }

    public ViewComponent getMargin() {
        return margin;
    }

    public float getMinItemSize() {
        return minItemSize;
    }

    public float getMaxItemSize() {
        return maxItemSize;
    }

    public float getMinMarginSize() {
        return minMarginSize;
    }

    public float getMaxMarginSize() {
        return maxMarginSize;
    }

    public float getMarginOffset() {
        return marginOffset;
    }

    /**
     * Marked transient, so the layout helper is runtime-only state and is not carried by
     * serialization.
     */
    protected transient Marginator marginator = new Marginator();

    // Picks an item count, item size (a) and gap size (b) that fill the given length within the size bounds
    public class Marginator {
        /**
         * Item size from the most recent marginate call; both values averaged into it are first
         * clamped to the item bounds.
         */
        float a;
        /**
         * Gap size from the most recent call: the length the items leave over, spread across cnt -
         * 1 gaps, and not clamped to the gap bounds.
         */
        float b;
        /**
         * Item count from the most recent call.
         */
        int cnt;

        /**
         * With n items of size i and gaps of size g, n*i + (n-1)*g = length gives n = (length + g)
         * / (i + g), so the four bound combinations give candidate counts and the count is the
         * midpoint of the whole numbers between them. Example: length 100, items 10..20 and gaps
         * 0..10 give candidates 10, 5.5, 5 and 3.67, so the range is 4..10 and the count is 7;
         * item sizes 14.29 and 5.71 clamp to 10..14.29, so the item is 12.14 and the gap is (100 -
         * 85) / 6 = 2.5.
         */
        public void marginate(float length, float minItem, float maxItem, float minGap, float maxGap) {

            float magicMinDev = length + minGap;
            float magicMaxDev = length + maxGap;
            float magicMinMin, magicMinMax, magicMaxMin, magicMaxMax;

            magicMinMin = magicMinDev / (minItem + minGap);
            magicMinMax = magicMaxDev / (minItem + maxGap);

            magicMaxMin = magicMinDev / (maxItem + minGap);
            magicMaxMax = magicMaxDev / (maxItem + maxGap);

            float min = Math.min(Math.min(magicMinMin, magicMinMax), Math.min(magicMaxMin, magicMaxMax));
            float max = Math.max(Math.max(magicMinMin, magicMinMax), Math.max(magicMaxMin, magicMaxMax));

            min = (float) Math.ceil(min);
            max = (float) Math.floor(max);

            int count = (int) Math.floor((min + max) * 0.5f);
            cnt = count;

            float potential_itemA = (length - (minGap * (count - 1))) / count;
            float potential_itemB = (length - (maxGap * (count - 1))) / count;

            float low = Math.min(potential_itemA, potential_itemB);
            float high = Math.max(potential_itemA, potential_itemB);

            if (low < minItem) {
                low = minItem;
            }
            if (high > maxItem) {
                high = maxItem;
            }
            if (low < minItem) low = minItem;
            if (low > maxItem) low = maxItem;

            if (high < minItem) high = minItem;
            if (high > maxItem) high = maxItem;
            float itemSize = (low + high) / 2;
            this.a = itemSize;

            // With one item or fewer there is no gap between items, so the gap is zero instead of
            // dividing by cnt - 1.
            if (cnt > 1) {
                b = (length - (itemSize * count)) / (cnt - 1);
            } else {
                b = 0;
            }
        }
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a blank instance with default bounds and sub-views; state is copied in
        // afterwards through set.
        return (T) new DynamicRepeatableMarginView();
    }

    @Override
    public void render(RenderingInterface ri, BasicModel rootModel) {
        super.render(ri, rootModel);

    }

    protected transient BasicModel renderModel = new BasicModel();

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        DynamicRepeatableMarginView view = (DynamicRepeatableMarginView) other;
        // copy makes a fresh instance of each sub-view's own type and set then fills it, so this
        // view never holds the source's item or margin objects.
        this.item = (ViewComponent) view.item.copy();
        this.margin = (ViewComponent) view.margin.copy();

        this.item.set(view.item);
        this.margin.set(view.margin);

        this.minItemSize = view.minItemSize;
        this.maxItemSize = view.maxItemSize;
        this.maxMarginSize = view.maxMarginSize;
        this.minMarginSize = view.minMarginSize;
        this.marginOffset = view.marginOffset;


        return (T) this;
    }

    @Override
    public void gatherAllAutoRenderableChildrenWithTagNested(Array<ViewComponent> components, long tag) {
        super.gatherAllAutoRenderableChildrenWithTagNested(components, tag);
        // Each sub-view is added itself when it carries the tag and is then searched for tagged
        // descendants, after the superclass has gathered its own.
        if (item.getTags().hasTag(tag)) components.add(this.item);
        if (margin.getTags().hasTag(tag)) components.add(this.margin);
        item.gatherAllAutoRenderableChildrenWithTagNested(components, tag);
        margin.gatherAllAutoRenderableChildrenWithTagNested(components, tag);

    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }


}
