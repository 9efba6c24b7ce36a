/*
 * Holds editor-set tuning values for consumables: three float coefficients, an output probability
 * list, a rarity weight matrix, a crafting cooldown expiry object and a preferred collectible
 * bonus. The getters hand out the live fields. set overwrites this instance with another one's
 * values. The lists are rebuilt rather than shared, so a blank instance from copy can be filled
 * without linking it to its source.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.settings;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.billing.refactor.ItemWithCoolDownExpiry;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class ConsumableConfigModel extends ModelComponent {

    @EditorProperty(description = "mCoefficient", name = "mCoefficient")
    private float mCoefficient = 20f;

    @EditorProperty(description = "bCoefficient", name = "bCoefficient")
    private float bCoefficient = 200f;

    @EditorProperty(description = "pCoefficient", name = "pCoefficient")
    private float pCoefficient = 1.3f;


    @Deprecated
    private float[] outputBaseProbabilities = new float[4];

    @Deprecated
    private float[][] outputRarityWeightMatrix = new float[4][4];

    @EditorProperty(description = "OutputProbabilities", name = "outputProbabilities")
    private Array<Float> outputProbabilities = new Array<>();

    @EditorProperty(description = "RarityWeightMatrix", name = "rarityWeightMatrix")
    private Array<Array<Float>> rarityWeightMatrix = new Array<>();

    @EditorProperty(description = "crafting limit and recharge time", name = "craftingExpiry")
    private ItemWithCoolDownExpiry itemWithCoolDownExpiry = new ItemWithCoolDownExpiry();;

    /**
     * There is no initializer, so this is 0 until set copies in a value.
     */
    @EditorProperty(description = "basePreferredCollectibleBonus", name = "basePreferredCollectibleBonus")
    private float basePreferredCollectibleBonus;
    public ConsumableConfigModel() {

    }

    public float getMCoefficient() {
        return mCoefficient;
    }

    public float getBCoefficient() {
        return bCoefficient;
    }

    public float getPCoefficient() {
        return pCoefficient;
    }

    public float getBasePreferredCollectibleBonus() {
        return basePreferredCollectibleBonus;
    }


    /**
     * Returns the internal list itself, so a caller's changes alter this model; the same holds for
     * the matrix getter below.
     */
    public Array<Float> getOutputProbabilities() {
        return outputProbabilities;
    }

    public Array<Array<Float>> getRarityWeightMatrix() {
        return rarityWeightMatrix;
    }
    public ItemWithCoolDownExpiry getItemWithCoolDownExpiry() {
        return itemWithCoolDownExpiry;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a new instance holding only default values, not this instance's data; the other
        // settings classes pair it with set, as in copy().set(source).
        return (T) new ConsumableConfigModel();
    }

    @Override
    public <T extends Component> T set(final T component) {
        super.set(component);

        compatibleModelCheck(component, this);

        // The cast throws ClassCastException if the component is some other Component type.
        ConsumableConfigModel that = (ConsumableConfigModel) component;
        mCoefficient = that.mCoefficient;
        bCoefficient = that.bCoefficient;
        pCoefficient = that.pCoefficient;

        // Clearing first means an earlier set's values are replaced, not appended to.
        outputProbabilities.clear();
        outputProbabilities.addAll(that.outputProbabilities);

        // Each row is copied into a new Array, so later edits to a source row do not show up here.
        // The immutable Float boxes themselves can be shared. For example, a source with 4 rows of
        // 4 weights gives 4 new rows of 4 here.
        rarityWeightMatrix.clear();
        for (int i = 0; i < that.rarityWeightMatrix.size; i++) {
            Array<Float> pool = new Array<>();
            pool.addAll(that.rarityWeightMatrix.get(i));
            rarityWeightMatrix.add(pool);

        }
        // This is assigned by reference, so this model and the source then share one expiry
        // object.
        itemWithCoolDownExpiry = that.itemWithCoolDownExpiry;
        basePreferredCollectibleBonus = that.basePreferredCollectibleBonus;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {

        return (T) this;
    }
}
