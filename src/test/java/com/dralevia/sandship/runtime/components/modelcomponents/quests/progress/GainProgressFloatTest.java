/*
 * Checks how GainProgressFloat.updateFromData treats the per-component float map in saved quest
 * progress. An empty map leaves the current amount alone, and a map with an entry replaces the
 * amount with that entry's value.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.progress;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import org.junit.Test;

public class GainProgressFloatTest {

    @Test
    public void savedDataWithAnEmptyComponentMapKeepsTheAmountAndAFilledOneSetsIt() {
        GainProgressFloat progress = new GainProgressFloat(10f, null);
        progress.setAmount(4f);
        UserGameDataPacket.SubQuestProgressData data = new UserGameDataPacket.SubQuestProgressData();
        ObjectMap<ComponentID, Float> componentProgress = new ObjectMap<>();
        data.setComponentIDFloatProgress(componentProgress);

        progress.updateFromData(data);
        assertEquals(4f, progress.getAmount(), 0f);

        // The new ComponentID entry of 7 replaces the kept amount of 4; the 10f given to the
        // constructor plays no part in either check.
        componentProgress.put(new ComponentID(), 7f);
        progress.updateFromData(data);
        assertEquals(7f, progress.getAmount(), 0f);
    }
}
