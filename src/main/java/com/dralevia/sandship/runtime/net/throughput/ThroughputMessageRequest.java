/*
 * Lombok-generated request for a throughput calculation, holding the user ID, that user's building
 * data, the user's unlock data and the Underwell configuration sent along with them.
 */
package com.dralevia.sandship.runtime.net.throughput;

import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import lombok.Data;

@Data
public class ThroughputMessageRequest {
    private String userID;

    private UserGameDataPacket.BuildingData buildingData;

    private UserGameDataPacket.UserTnUnlockData userTnUnlockData;

    private UnderwellConfig underwellConfig;
}
