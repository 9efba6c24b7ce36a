/*
 * Reuses the payload of BaseDeviceEvent with no added state and serves as the selection signal.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.dralevia.sandship.runtime.events.device.BaseDeviceEvent;

public class PuzzleObstacleSelectedEvent extends BaseDeviceEvent {
}
