/*
 * Manages on-screen jam alerts, holding at most one DeviceJamWidget per device in a map keyed by
 * the device model. showJamAlert adds a widget to the shared group, replaces any older one for
 * that device and plays a global UI alert sound. hideJamAlert drops the map entry and fades the
 * widget out before it removes itself. The transition methods show or hide only the widgets still
 * in the map, so alerts that are fading out are left alone.
 */
package com.dralevia.sandship.game.ui.devices;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.events.device.DeviceJamEvent;

public class DeviceJamController {
    private final WidgetGroup widgetGroup;
    /**
     * Holds only live alerts; entries leave it as soon as hiding begins.
     */
    private ObjectMap<NetworkItemModel, DeviceJamWidget> deviceJamWidgetsMap = new ObjectMap<>();

    public DeviceJamController(WidgetGroup widgetGroup) {
        this.widgetGroup = widgetGroup;
    }

    /**
     * Each event builds a fresh widget even when the same device already has one, so text and
     * parameters always come from the newest event.
     */
    public void showJamAlert(DeviceJamEvent deviceJamEvent) {
        final DeviceJamWidget deviceJamWidget = new DeviceJamWidget();
        deviceJamWidget.setHiding(false);
        deviceJamWidget.setFromEvent(deviceJamEvent);
        // Added at index 0 and then moved to the front, so the new alert ends up drawn above its
        // siblings.
        widgetGroup.addActorAt(0, deviceJamWidget);
        deviceJamWidget.toFront();

        // Replaces any earlier entry for the same device and removes its widget from the group.
        DeviceJamWidget previousWidget = deviceJamWidgetsMap.put(deviceJamEvent.getDevice(), deviceJamWidget);
        if (previousWidget != null) {
            previousWidget.remove();
        }

        // play device jam sound
        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_ALERT);
    }

    /**
     * Removing the entry first means later show calls for this device start clean, and transition
     * callbacks no longer reach this widget while it fades.
     */
    public void hideJamAlert(NetworkItemModel device) {
        DeviceJamWidget deviceJamWidget = deviceJamWidgetsMap.remove(device);

        // Set before the fade so act stops moving the widget and it fades out where it stands.
        deviceJamWidget.setHiding(true);

        // Fades over 0.2 seconds, then detaches the widget from its parent.
        deviceJamWidget.addAction(Actions.sequence(
                Actions.fadeOut(0.2f),
                Actions.removeActor()
        ));
    }

    public void insideTransitionEnded() {
        for (DeviceJamWidget deviceJamWidget : deviceJamWidgetsMap.values()) {
            deviceJamWidget.insideTransitionEnded();
        }
    }

    public void outsideTransitionStarted() {
        for (DeviceJamWidget deviceJamWidget : deviceJamWidgetsMap.values()) {
            deviceJamWidget.outsideTransitionStarted();
        }
    }

    public DeviceJamWidget getWidgetForDevice(NetworkItemModel device) {
        return deviceJamWidgetsMap.get(device);
    }
}
