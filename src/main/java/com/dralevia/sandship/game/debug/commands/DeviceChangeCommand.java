/*
 * Debug console command that changes a field of a device component both in the running game and on
 * the server. The constructor captures the device names and two field names as tab-completion
 * choices. execute takes exactly a component, a field and a value and passes them to
 * sendDeviceChangeRequest. That method fills a DebugPacket, applies the change locally through
 * updateDevice and then dispatches the packet; the response only logs the change on the libGDX
 * application thread. updateDevice finds the device by name and writes the field by reflection
 * through the components API.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

import java.lang.reflect.Field;

public class DeviceChangeCommand extends BasicCommand {


    private static final Logger logger = LoggerFactory.getLogger(DeviceChangeCommand.class);

    public DeviceChangeCommand(Commands commands, String name) {
        super(commands, name);

        Array<String> devices = new Array<>();
        // Device names are read once, here, so devices that become available later are not offered
        // for completion by this command object.
        Array<ComponentID> availableDevices = Sandship.API().Components().getComponentIDLibrary().getAvailableDevices();

        for (int i = 0; i < availableDevices.size; i++) {
            ComponentID componentID = availableDevices.get(i);
            devices.add(componentID.getIdName());
        }

        Array<String> fields = new Array<>();
        fields.add("velocity");
        fields.add("capacity");


        commandArguments.put(1, devices);
        // Index 1 holds device names and index 2 holds field names, matching the token index that
        // tabComplete computes as token count minus one.
        commandArguments.put(2, fields);

    }
    @Override
    public boolean execute(String[] strings) {

        if (strings.length != 3) {
            showUsage();
            return false;
        }

        // The three tokens are passed on unchecked; an unknown device or field shows up only as an
        // error log from updateDevice.
        String componentID = strings[0];
        String field = strings[1];
        String value = strings[2];

        sendDeviceChangeRequest(componentID, field, value);

        return true;
    }

    private void sendDeviceChangeRequest(String componentID, String field, String value) {
        DebugPacket packet = new DebugPacket();
        // debug request: device change
        packet.set(DebugPacket.DEVICE_COMPONENT_MANIPULATION);

        ObjectMap<String, Object> requestData = packet.getEncodedData();
        requestData.put("component", componentID);
        requestData.put("field", field);
        requestData.put("value", value);
        packet.setEncodedData(requestData);


        // The local update runs before dispatch and does not wait for the server's answer. The
        // packet is still sent when updateDevice finds no device or field, because its early
        // return leaves only updateDevice.
        updateDevice(componentID, field, value);

        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket packet) {
                // Log on the main thread
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        logger.info("Updated component: "+componentID+" with field: "+field+"="+value);
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(packet);
    }

    private void updateDevice(String componentName, String fieldName, String fieldValue) {

        // First find the component's ID
        ComponentID componentID = null;
        Array<ComponentID> availableDevices = Sandship.API().Components().getComponentIDLibrary().getAvailableDevices();
        for (int i = 0; i < availableDevices.size; i++) {
            ComponentID device = availableDevices.get(i);

            // The loop has no break, so when several devices share a name ignoring case, the last
            // one in the library wins.
            if (device.getIdName().equalsIgnoreCase(componentName)) {
                componentID = device;
            }
        }

        if (componentID == null) {
            logger.error("No available device named: " + componentName);
            return;
        }

        EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);


        // Get field reflection
        Field field = null;
        try {
            // Class.getField finds only public fields, inherited ones included, so a non-public
            // field name ends in NoSuchFieldException, which is printed and logged.
            field = engineComponent.modelComponent.getClass().getField(fieldName);

            Sandship.API().Components().updateField(engineComponent, field, fieldValue, false, true, false);


        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            logger.error("Exception when updating component", e);
        }


    }

    @Override
    protected Array<String> tabComplete(String[] strings) {

        // Beyond four tokens nothing is suggested.
        if (strings.length > 4) {
            return new Array<>();
        }

        int argumentToAutoComplete = strings.length - 1;
        String choice = strings[strings.length - 1];

        Array<String> options = commandArguments.get(argumentToAutoComplete);
        if (options == null) {
            return new Array<>();
        }

        String[] command = new String[strings.length - 1];
        System.arraycopy(strings, 0, command, 0, strings.length - 1);

        String actualCommand = "";
        for (String s : command) {
            actualCommand += s + " ";
        }

        Array<String> validOptions = new Array<>();
        for (String option : options) {
            // Matching uses contains: for tokens {"a", "b", "city"} index 2 selects the field
            // names and yields "a b capacity".
            if (option.contains(choice)) {
                validOptions.add(actualCommand+option);
            }
        }

        return validOptions;
    }

    @Override
    public String getShortHelpString() {
        return "changes device properties in memory and server";
    }

    @Override
    public String getUsageExample() {
        return "devicechange velocity 1";
    }
}
