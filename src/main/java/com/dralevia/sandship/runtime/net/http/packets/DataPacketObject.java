package com.dralevia.sandship.runtime.net.http.packets;

import java.io.Serializable;

/**
 * A helper POJO that helps mapping network data objects to in-game sandship data objects.
 */
public class DataPacketObject implements Serializable {
    // Serial number of this needs manual declaration, as this will be serialized.
    // Every time the class changes, it needs an update of this field.
    private static final long serialVersionUID = -1920393110143326867L;
}
