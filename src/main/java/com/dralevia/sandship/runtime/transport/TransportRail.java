/*
 * A poolable rail that splits the alpha range 0 to 1 into capacity equal slots, links them into a
 * chain, and maps an alpha position to the slot that covers it. Pooling keeps the slot array and
 * clears only each slot's material on reset.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;

public class TransportRail implements Pool.Poolable {

    private int capacity;
    private float interval;
    private TransportSlot[] slots;

    public TransportSlot[] getSlots() {
        return slots;
    }

    public void setSlots(TransportSlot[] slots) {
        this.slots = slots;
    }

    public int getCapacity() {
        return capacity;
    }

    public float getInterval() {
        return interval;
    }

    public TransportRail(int capacity) {
        this.capacity = capacity;
        // With capacity 4 the interval is 0.25, so slot 2 spans alpha 0.5 to 0.75.
        this.interval = 1f / capacity;

        // slots
        slots = new TransportSlot[capacity];
        for (int i = 0; i < slots.length; i++) {
            // The slots are built without a model, so they register with no device, and only the
            // last slot is marked as the end.
            TransportSlot slot = new TransportSlot(null, true, i, i * interval,
                    (i + 1) * interval, i == slots.length - 1);
            slots[i] = slot;
        }

        // The first slot has no prev and the last slot has no next.
        for (int i = 0; i < slots.length; i++) {
            if (i > 0) {
                slots[i].prev = slots[i - 1];
            }
            if (i < slots.length - 1) {
                slots[i].next = slots[i + 1];
            }
        }
    }

    @Override
    public void reset() {
        // Only the material is cleared; transport type, underground flag and links keep their
        // values between uses.
        for (TransportSlot slot : this.slots) {
            slot.setMaterialComponent(null);
        }
    }

    public int getTargetSlotIndexFromAlpha(float alpha) {
        // With capacity 4, alpha 0.6 gives index 2, alpha 1.0 gives 4, which is clamped to 3, and
        // a negative alpha is clamped to 0.
        return MathUtils.clamp((int) (alpha * capacity), 0, capacity - 1);
    }

    public TransportSlot getTargetSlotFromAlpha(float alpha) {
        return slots[getTargetSlotIndexFromAlpha(alpha)];
    }
}
