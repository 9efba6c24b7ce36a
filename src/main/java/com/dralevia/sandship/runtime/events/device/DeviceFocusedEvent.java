package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.events.Cancellable;

/**
 * The device that gained focus and its building. A higher-priority listener can cancel it, so the
 * lower-priority ones (camera, properties panel) do not react to the focus.
 */
public class DeviceFocusedEvent extends BaseDeviceEvent implements Cancellable {

    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void murder() {
        cancelled = true;
    }

    @Override
    public void reset() {
        super.reset();
        cancelled = false;
    }
}
