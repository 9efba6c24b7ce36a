/*
 * Passes when every element of a reported int array is at least the target element at the same
 * index, and keeps no running total.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.progress;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntArray;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;

public class HaveProgressIntArray extends SubQuestProgress<IntArray> {

    public HaveProgressIntArray(IntArray target, ProgressTargetType progressTargetType) {
        super(target, progressTargetType);
    }

    @Override
    public boolean progress(IntArray value) {
        // With target [1, 3], value [1, 2] returns false at index 1 and value [4, 3] returns true;
        // a size mismatch throws.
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
