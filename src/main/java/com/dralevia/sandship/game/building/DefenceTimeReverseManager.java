/*
 * Records spawn, move and death events for defence devices, each stamped with a time and a
 * position. Events are stored per device under an int key and also in one combined list in call
 * order. Per-device timelines share the same event objects as the combined list, so
 * configureTimelineFor's rescaling also changes their times. That method maps the combined times
 * onto 0..duration, shapes them with an interpolation and can mirror them for reverse playback.
 * clear empties both stores.
 */
package com.dralevia.sandship.game.building;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SimpleAttackDefenceUnit;

/*
 * Responsible to translate topologic timeline to time-based events.
 */
public class DefenceTimeReverseManager {

    private IntMap<DefenceDeviceTimeline> deviceData = new IntMap<>();
    private Array<DefenceTimeEventObject> wholeTimeline = new Array<>();

    public IntMap<DefenceDeviceTimeline> getDeviceData() {
        return deviceData;
    }

    public void onSpawn(float time, NetworkItemModel model, ComponentID deviceID) {

        DefenceDeviceTimeline deviceTimeline = new DefenceDeviceTimeline();
        deviceTimeline.setDeviceID(deviceID);


        DefenceTimeEventObject defenceTimeEvent = new DefenceTimeEventObject();
        defenceTimeEvent.setType(DefenceTimeEventObject.DefenceTimeEventAction.SPAWN);
        defenceTimeEvent.setTime(time);
        defenceTimeEvent.getPosition().setFrom(model.getPosition());
        deviceTimeline.registerSpawn(defenceTimeEvent);

        // A second spawn with the same key replaces the earlier timeline in the map, while the
        // earlier events stay in the combined list.
        deviceData.put(getID(model), deviceTimeline);
        wholeTimeline.add(defenceTimeEvent);
    }

    public void onMove(float time, NetworkItemModel model) {
        // Precondition: onSpawn has already registered this key, because the timeline is used
        // without a null check.
        DefenceDeviceTimeline deviceTimeline = deviceData.get(getID(model));
        DefenceTimeEventObject defenceTimeEvent = new DefenceTimeEventObject();
        defenceTimeEvent.setType(DefenceTimeEventObject.DefenceTimeEventAction.MOVE);
        defenceTimeEvent.setTime(time);
        defenceTimeEvent.getPosition().setFrom(model.getPosition());
        deviceTimeline.registerMove(defenceTimeEvent);
        wholeTimeline.add(defenceTimeEvent);
    }

    public void onDeath(float time, NetworkItemModel model) {
        DefenceDeviceTimeline deviceTimeline = deviceData.get(getID(model));
        DefenceTimeEventObject defenceTimeEvent = new DefenceTimeEventObject();
        defenceTimeEvent.setType(DefenceTimeEventObject.DefenceTimeEventAction.DEATH);
        defenceTimeEvent.setTime(time);
        defenceTimeEvent.getPosition().setFrom(model.getPosition());

        // A death for an unknown key is dropped and is not added to the combined list either.
        if(deviceTimeline != null) {
            deviceTimeline.registerDeath(defenceTimeEvent);
            wholeTimeline.add(defenceTimeEvent);
        }
    }

    private int getID (NetworkItemModel model) {
        int id;
        if (model instanceof SimpleAttackDefenceUnit) {
            id = ((SimpleAttackDefenceUnit) model).getId();
        } else {
            // fallback
            id = ((int) model.getPosition().getX() << 0) | ((int) model.getPosition().getY() << 16);
        }
        return id;
    }

    public void clear() {
        deviceData.clear();
        wholeTimeline.clear();
    }

    public void configureTimelineFor(float duration, Interpolation interpolation, boolean reversed) {
        // With nothing recorded there is nothing to rescale, and this return also keeps first()
        // from being called on an empty array.
        if(wholeTimeline.isEmpty()) return;

        // The first and last entries give the span, which matches the true range when events were
        // recorded in ascending time.
        float from = wholeTimeline.first().getTime();
        float to = wholeTimeline.get(wholeTimeline.size - 1).getTime();

        float delta = to - from;

        for (DefenceTimeEventObject object : wholeTimeline) {
            // Normalises to 0..duration, e.g. from=2, to=6, duration=1 maps an event at 4 to 0.5;
            // if all times are equal, every event maps to 0.
            float newTime = delta == 0 ? 0 : (object.getTime() - from) / delta * duration;

            // The interpolation takes the fraction newTime/duration and maps it back onto
            // 0..duration; a linear curve leaves 0.5 at 0.5.
            newTime = interpolation.apply(0, duration, newTime / duration);
            object.setTime(newTime);
        }

        if(reversed) {
            // Reversing the order and mirroring each time to duration − t keeps the list running
            // forward from 0, e.g. with duration 1, 0.25 becomes 0.75.
            wholeTimeline.reverse();

            for (DefenceTimeEventObject defenceTimeEventObject : wholeTimeline) {
                defenceTimeEventObject.setTime(-defenceTimeEventObject.getTime() + duration);
            }
        }
    }
}
