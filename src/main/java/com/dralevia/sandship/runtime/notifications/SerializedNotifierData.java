package com.dralevia.sandship.runtime.notifications;

import com.badlogic.gdx.utils.Array;

/**
 * The saved state of a set of notifiers: the ids already seen and those not seen yet.
 */
public class SerializedNotifierData<T> {

    private Array<T> seenArray = new Array<>();
    private Array<T> unSeenArray = new Array<>();

    public Array<T> getSeenArray() {
        return seenArray;
    }

    public Array<T> getUnSeenArray() {
        return unSeenArray;
    }

    public void clear() {
        seenArray.clear();
        unSeenArray.clear();
    }
}
