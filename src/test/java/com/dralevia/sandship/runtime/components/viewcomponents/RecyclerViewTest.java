/*
 * Guards RecyclerView against reaching for a skeleton it no longer has. The test builds
 * SkeletonData with a root bone, twelve arrow slots and three door slots, puts it into one view's
 * private deviceView by reflection, copies that view into a second with set, then sets the second
 * again from a fresh view with nothing loaded. Slot connect and disconnect on the second view must
 * then finish without an exception.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecyclerModel;
import com.dralevia.sandship.runtime.resources.SkeletonResource;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SlotData;

import org.junit.Test;

import java.lang.reflect.Field;

public class RecyclerViewTest {

    /** Set again from a view whose skeleton is not loaded, a recycler keeps no door slots of the skeleton it had, so a slot connecting or disconnecting does not reach for the missing skeleton. */
    @Test
    public void setFromAnUnloadedViewDropsTheOldDoorSlots() throws Exception {
        SkeletonData data = new SkeletonData();
        BoneData root = new BoneData(0, "root", null);
        data.getBones().add(root);
        String[] doors = {"device-recycler-door-left", "device-recycler-door-middle", "device-recycler-door-right"};
        // Slots 0 to 11 are named device-recycler-arrow-0 to device-recycler-arrow-11, and slots
        // 12 to 14 take the three door names in order.
        for (int i = 0; i < 12 + doors.length; i++) {
            data.getSlots().add(new SlotData(i, i < 12 ? "device-recycler-arrow-" + i : doors[i - 12], root));
        }
        Skeleton skeleton = new Skeleton(data);
        RecyclerView loaded = new RecyclerView();
        // deviceView is private, so it is reached through reflection to give the view a loaded
        // skeleton.
        Field deviceView = RecyclerView.class.getDeclaredField("deviceView");
        deviceView.setAccessible(true);
        SkeletonView loadedSkeleton = (SkeletonView) deviceView.get(loaded);
        // The initializer of the anonymous subclass sets resource to the built skeleton, so no
        // file is read.
        loadedSkeleton.setSkeletonResource(new SkeletonResource("device-recycler") {
            {
                resource = skeleton;
            }
        });
        loadedSkeleton.getState().setData(new AnimationStateData(data));

        RecyclerView view = new RecyclerView();
        view.set(loaded);
        // Order matters: the first set gives view the door slots of the loaded skeleton, and this
        // second set must clear them.
        view.set(new RecyclerView());

        RecyclerModel model = new RecyclerModel();
        // No assertion follows; the test fails only if connecting or disconnecting throws.
        view.onSlotConnect(model);
        view.onSlotDisconnect(model);
    }
}
