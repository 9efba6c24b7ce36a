/*
 * Base for quest-step progress trackers, each holding a fixed target and a target type. Callers
 * pass raw trigger values to progressTriggerState. It unpacks a libGDX Array into an IntArray, a
 * FloatArray or a single boxed number, then hands the result to the subclass's progress check.
 * updateFromData is a hook for restoring saved progress and does nothing by default.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.progress;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntArray;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public abstract class SubQuestProgress<T> {

    /**
     * When true, an Array trigger stays an array even with one element instead of being unwrapped
     * to a single Integer or Float.
     */
    protected boolean alwaysUserArrayWhenProgressing = false;

    protected final T target;
    private final ProgressTargetType progressTargetType;

    public T getTarget() {
        return target;
    }

    public ProgressTargetType getProgressTargetType() {
        return progressTargetType;
    }

    public SubQuestProgress(T target, ProgressTargetType progressTargetType) {
        this.target = target;
        this.progressTargetType = progressTargetType;
    }

    /**
     * Non-Array triggers are cast straight to T, so the caller must pass a value of the subclass's
     * type.
     */
    public boolean progressTriggerState(Object triggerProgress) {
        if (triggerProgress instanceof Array) {
            return progress(convertArrayToFloatOrIntArray((Array) triggerProgress));
        } else {
            return progress((T) triggerProgress);
        }
    }

    /**
     * Rejects empty arrays, since the one-element path reads index 0.
     */
    private T convertArrayToFloatOrIntArray(Array param) {
        if (param.size == 0) {
            throw new GdxRuntimeException("Shouldn't have 0 size array");
        }

        // Integer is checked first, so a mixed array such as [1, 2.5f] yields IntArray [1], and
        // the float is dropped.
        if (containsInteger(param)) {
            IntArray integers = new IntArray(param.size);
            Object retObj = integers;
            for (Object o : param) {
                if (o instanceof Integer) {
                    integers.add((Integer) o);
                }
            }

            // Without the flag, [7] becomes Integer 7 and [3, 4] becomes IntArray [3, 4]; with the
            // flag, [7] stays IntArray [7].
            if (alwaysUserArrayWhenProgressing || integers.size > 1) {
                return (T)retObj;
            }

            return (T) new Integer(integers.get(0));
        } else if (containsFloat(param)) {
            FloatArray floats = new FloatArray(param.size);
            Object retObj = floats;
            for (Object o : param) {
                if (o instanceof Float) {
                    floats.add((Float) o);
                }
            }

            if (alwaysUserArrayWhenProgressing || floats.size > 1) {
                return (T)retObj;
            }

            return (T) new Float(floats.get(0));
        }
        // Reached when the array holds neither an Integer nor a Float.
        throw new GdxRuntimeException("Not supported type of array");
    }
    private boolean containsInteger(Array array){
        for(Object o : array){
            if(o instanceof Integer) return true;
        }
        return false;
    }

    private boolean containsFloat(Array array){
        for(Object o : array){
            if(o instanceof Float) return true;
        }
        return false;
    }

    public void updateFromData(UserGameDataPacket.SubQuestProgressData data) {
    }

    /**
     * Returns true once the target is met; some subclasses also update stored progress here.
     */
    protected abstract boolean progress(T value);
}
