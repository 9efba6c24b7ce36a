/*
 * Checks that freeing a BuildingPingTask gives the task and both of its targets back to the
 * BotSystem pools, so the next obtain calls return those same objects.
 */
package com.dralevia.sandship.runtime.bots.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.BotTaskProvider;
import com.dralevia.sandship.runtime.bots.targets.BuildingTarget;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class BuildingPingTaskTest {

    @Test
    public void freeingAPingTaskReturnsItAndBothTargetsToTheirPools() {
        // Only the pools are used here, so the display hooks do nothing and no task provider is
        // made.
        BotSystem<Bot> system = new BotSystem<Bot>(Bot.class) {
            @Override
            public void hideAllBots(boolean instant) {
            }

            @Override
            public void showAllBots() {
            }

            @Override
            public BotTaskProvider<Bot> createTaskProvider() {
                return null;
            }
        };
        BuildingTarget first = system.obtainTarget(BuildingTarget.class);
        BuildingTarget second = system.obtainTarget(BuildingTarget.class);
        BuildingPingTask task = system.obtainTask(BuildingPingTask.class).set(first, second);

        task.free(system);

        // assertSame proves the freed instance is reused rather than a new one being made.
        assertSame(task, system.obtainTask(BuildingPingTask.class));
        // The two targets are compared as sets because the test does not depend on the order the
        // pool hands them back.
        assertEquals(new HashSet<>(Arrays.asList(first, second)),
                new HashSet<>(Arrays.asList(system.obtainTarget(BuildingTarget.class), system.obtainTarget(BuildingTarget.class))));
    }
}
