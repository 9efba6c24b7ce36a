/*
 * Lombok data POST packet whose three collections start empty, with throughputs keyed by string
 * and temporary material amounts held as floats per ComponentID.
 */
package com.dralevia.sandship.runtime.net.http.packets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import lombok.Data;

/**
 * Carries building throughputs, temporary materials and jobs in order to synchronize user data.
 */
@Data
public class SynchronizationPacket extends HttpPacket {

    private ObjectMap<String, TransportNetworkThroughput> buildingThroughputs = new ObjectMap<>();
    private ObjectMap<ComponentID, Float> temporaryMaterials = new ObjectMap<>();
    /**
     * Job entries reuse the JobData type nested in UserGameDataPacket.
     */
    private Array<UserGameDataPacket.JobData> jobs = new Array<>();

    @Override
    public String getHttpMethod() {
        return "POST";
    }

}
