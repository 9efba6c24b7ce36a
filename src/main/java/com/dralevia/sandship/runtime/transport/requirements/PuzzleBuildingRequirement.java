/*
 * Abstract base that makes a puzzle requirement check also a data packet object.
 */
package com.dralevia.sandship.runtime.transport.requirements;

import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;

public abstract class PuzzleBuildingRequirement extends DataPacketObject implements IPuzzleRequirement {

}
