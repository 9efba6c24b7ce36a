/*
 * Passes when every element of a reported float array is at least the target element at the same
 * index, and keeps no running total.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.progress;

import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;

public class HaveProgressFloatArray extends SubQuestProgress<FloatArray> {


    public HaveProgressFloatArray(FloatArray target, ProgressTargetType progressTargetType) {
        super(target, progressTargetType);
        // An Array trigger is always turned into a FloatArray, even with one element, so progress
        // receives the array type it expects.
        alwaysUserArrayWhenProgressing = true;
    }

    @Override
    public boolean progress(FloatArray value) {
        // With target [2, 5], value [3, 4] fails at index 1 and value [2, 6] passes; arrays of
        // different sizes throw instead of returning.
        if (value.size == target.size) {
            for (int i = 0; i < value.size; i++) {
                if (target.get(i) > value.get(i)) {
                    return false;
                }
            }
        } else {
            throw new GdxRuntimeException("Progress and target should have the same size.");
        }
        return true;
    }
}
