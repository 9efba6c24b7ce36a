/*
 * One test loads a returning user at ship level 3 with two buildings laid out the same, starts
 * both and waits until each outputs raw iron. It then checks that the ship's total raw iron
 * throughput equals the two buildings' rates added together. The helpers device and
 * emptyBuildingBeside are imported from two other test classes.
 */
package com.dralevia.sandship.game.ship;

import static com.dralevia.sandship.GuestSession.until;
import static com.dralevia.sandship.game.factory.BlueprintJobTest.emptyBuildingBeside;
import static com.dralevia.sandship.game.factory.FactoryJobsTest.device;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary.EngineComponents;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShipControllerTest {
    /** Two started buildings that both make raw iron: the ship's total throughput holds the rates of both. */
    @Test
    public void theTotalThroughputCountsEveryBuildingMakingAResource() throws Exception {
        Session session = GuestSession.returning(user -> {
            user.setShipLevel(3);
            // The first building's synthesizer and exporter joined by belts, and a second building beside it laid out the same.
            UserGameDataPacket.BuildingData first = user.getBuildings().first();
            // Four conveyors, from (2,7) to (5,7), on row 7.
            for (int x = 2; x < 6; x++) {
                first.getDevices().add(device(EngineComponents.CONVEYOREC, x, 7));
            }
            UserGameDataPacket.BuildingData second = emptyBuildingBeside(first);
            // The belts are added above before this copy, so the second building gets them too.
            for (UserGameDataPacket.BuildingDeviceData each : first.getDevices()) {
                UserGameDataPacket.BuildingDeviceData copy = device(each.getEngineComponent(), (int) each.getPosition().getX(), (int) each.getPosition().getY());
                // Orientation and substance device are copied over so the second layout matches
                // the first.
                copy.setOrientation(each.getOrientation());
                copy.setSubstanceDeviceECID(each.getSubstanceDeviceECID());
                second.getDevices().add(copy);
            }
            user.getBuildings().add(second);
        });
        try {
            Array<IBuildingController> buildings = Sandship.API().Ship().getBuildingControllers();
            assertEquals(2, buildings.size);
            for (IBuildingController building : buildings) {
                building.startExecution();
            }
            // Both must be positive first, or the total could be compared while only one building
            // is running.
            until(session, () -> rawIron(buildings.get(0).getThroughput()) > 0 && rawIron(buildings.get(1).getThroughput()) > 0);

            assertEquals(rawIron(buildings.get(0).getThroughput()) + rawIron(buildings.get(1).getThroughput()),
                    rawIron(Sandship.API().Ship().getTotalThroughput(true)), 0.0001f);
        } finally {
            session.stop();
        }
    }

    /**
     * Sums the output velocity of raw iron only.
     */
    private static float rawIron(TransportNetworkThroughput throughput) {
        return throughput.getSumIOutputResourceVelocity(EngineComponents.MATERIALIRONRAWEC);
    }
}
