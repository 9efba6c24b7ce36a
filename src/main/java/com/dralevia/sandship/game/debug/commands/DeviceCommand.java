/*
 * Debug console command that unlocks, gives or upgrades devices through the subcommands unlock,
 * give and upgrade. The constructor fills commandArguments with the subcommand names and with the
 * id name of every available device, and tabComplete filters those lists by the last typed token.
 * unlock and give send a DebugPacket through HttpDispatch and apply the server's reply later on
 * the libGDX application thread through Gdx.app.postRunnable. upgrade works locally on the
 * selected building's focused device. execute checks the subcommand with validArgs first and shows
 * usage when it is not known.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.DeviceUnlock;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.events.research.DeviceUnlockEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class DeviceCommand extends BasicCommand{

    private static final Logger logger = LoggerFactory.getLogger(DeviceCommand.class);

    public DeviceCommand(Commands commands, String command) {
        super(commands, command);
        Array<String> options = new Array<>();
        Array<String> deviceIds = new Array<>();

        options.add("unlock");
        options.add("give");
        options.add("upgrade");

        // collect all possible device ids

        Array<ComponentID> availableDevices = Sandship.API().Components().getComponentIDLibrary().getAvailableDevices();

        // Copies only the id names, in library order, so completion works on plain strings rather
        // than ComponentID objects.
        for (int i = 0; i < availableDevices.size; i++) {
            deviceIds.add(availableDevices.get(i).getIdName());
        }

        // Keys 1 and 2 are the levels tabComplete looks up as args.length - 1: level 1 holds the
        // subcommands and level 2 the device ids.
        commandArguments.put(1, options);
        commandArguments.put(2, deviceIds);
    }

    /**
     * Returns as soon as the packet is dispatched, and nothing is unlocked until the server
     * answers. The requested id travels as a string under "componentID".
     */
    void requestDeviceUnlock(String componentIDToUnlock) {
        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.UNLOCK_DEVICE);
        ObjectMap<String, Object> data = packet.getEncodedData();
        data.put("componentID", componentIDToUnlock);

        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket dataPacket) {

                // The HTTP response can arrive off the render thread, so firing events is deferred
                // to the application thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        // Now let s unlock the device
                        ObjectMap<ComponentID, Integer> devices = dataPacket.getUserGameDataPacket().getUserData().getDevices();
                        // Fires one level-0 DeviceUnlockEvent for every device in the returned
                        // user data, not only the requested one. The map's Integer values are not
                        // read.
                        for (ObjectMap.Entry<ComponentID, Integer> componentIntegerEntry : devices) {
                            DeviceUnlockEvent deviceUnlockEvent = Sandship.API().Events().obtainFreeEvent(DeviceUnlockEvent.class);
                            DeviceUnlock unlockReward = new DeviceUnlock();
                            unlockReward.setDeviceId(componentIntegerEntry.key);
                            unlockReward.setLevel(0);
                            deviceUnlockEvent.set(unlockReward);
                            Sandship.API().Events().fireEvent(deviceUnlockEvent);
                        }
                    }
                });
            }
        });

        // Dispatching comes after addListener so that the listener is in place when the reply
        // arrives.
        HttpDispatch.getInstance().dispatch(packet);
    }

    /**
     * Returns false with a warning when no building is selected or it has no focused device.
     * Otherwise it returns true as soon as the upgrade call is made.
     */
    boolean requestDeviceUpgrade() {

        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        if (selectedBuildingController == null) {
            logger.warn("No selected building");
            return false;
        }

        EngineComponent focusedDevice = selectedBuildingController.getFocusedDevice();
        if (focusedDevice == null) {
            logger.warn("No selected device");
            return false;
        }

        // Requires the focused device's modelComponent to be a NetworkItemModel, or the cast
        // throws ClassCastException.
        NetworkItemModel networkItemAdapterModel = (NetworkItemModel) focusedDevice.modelComponent;
        Position position = networkItemAdapterModel.getPosition();

        // The int casts truncate the float grid position toward zero, so an x of 3.7 becomes 3.
        selectedBuildingController.upgradeDeviceAt((int) position.getX(), (int) position.getY());

        return true;
    }

    /**
     * Sends GIVE_DEVICE with the id and count. On reply it copies the server's stored-device
     * amounts and trophies into local player data.
     */
    void giveDevice(String componentID, int amount) {

        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.GIVE_DEVICE);
        ObjectMap<String, Object> data = packet.getEncodedData();
        data.put("componentID", componentID);
        data.put("count", amount);

        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket dataPacket) {

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        UserGameDataPacket userGameDataPacket = dataPacket.getUserGameDataPacket();

                        // Stored amounts are overwritten with the server's values, not increased
                        // by amount, so the local counts end up equal to the server's.
                        for (ObjectMap.Entry<ComponentID, Integer> componentIntegerEntry : userGameDataPacket.getUserData().getStoredDevices()) {
                            Sandship.API().Player().getDeviceDataProvider().setDeviceStorageAmount(componentIntegerEntry.key, componentIntegerEntry.value);
                        }

                        for (ObjectMap.Entry<ComponentID, Integer> componentIntegerEntry : userGameDataPacket.getUserData().getTrophies()) {
                            Sandship.API().Player().setTrophy(componentIntegerEntry.key, componentIntegerEntry.value);
                        }
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(packet);

    }

    /**
     * unlock with fewer than two tokens, or give with fewer than three, matches no branch and
     * still returns true. For unlock and give, true means the request was sent, not that it
     * succeeded.
     */
    @Override
    public boolean execute(String[] args) {

        if(validArgs(args)) {
            if(args[0].equalsIgnoreCase("unlock") && args.length >=2) {
                requestDeviceUnlock(args[1]);
            } else if (args[0].equalsIgnoreCase("upgrade")) {
                return requestDeviceUpgrade();
            } else if (args[0].equalsIgnoreCase("give") && args.length >=3) {
                try {
                    // A non-numeric count is logged and returns false before any packet is built,
                    // for example "give X abc".
                    giveDevice(args[1], Integer.parseInt(args[2]));
                } catch (NumberFormatException e) {
                    logger.error("invalid number " + args[2]);
                    return false;
                }
            }
        } else {
            // invalid arguments, show the proper use of this command
            showUsage();
            return false;
        }
        return true;
    }

    /**
     * Only the first token is checked, ignoring case. An empty array is invalid.
     */
    private boolean validArgs(String[] args) {
        boolean valid = false;
        // a known subcommand is required: unlock, give or upgrade
        if(args.length > 0) {
            if(args[0].equalsIgnoreCase("unlock") || args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("upgrade")) {
                valid = true;
            }
        }

        return valid;
    }

    @Override
    protected Array<String> tabComplete(String[] args) {
        // use arguments to pick what options to show
        if(args.length > 4) {
            // no completions for this many arguments
            return new Array<>();
        }
        int level = args.length - 1;

        // The last token is the partial word being completed.
        String arg = args[args.length - 1];

        // figure out where on array
        Array<String> complete = commandArguments.get(level);
        if (complete == null) {
            return new Array<>();
        }

        // Earlier tokens are joined with trailing spaces so that each suggestion is a whole line.
        // For args ["give", "pla"], level is 1, start is "give " and the results are "give " plus
        // each option containing "pla".
        String start = "";
        for (int i = 0; i < args.length - 1; i++) {
            start += args[i] + " ";
        }
        Array<String> result = new Array<>();
        for (String s : complete) {
            // contains matches anywhere in the option and is case-sensitive.
            if (s.contains(arg)) result.add(start + s);
        }
        return result;
    }

    @Override
    public String getShortHelpString() {
        return "unlocks device";
    }

    @Override
    public String getUsageExample() {
        return "device [unlock] [componentID]";
    }
}
