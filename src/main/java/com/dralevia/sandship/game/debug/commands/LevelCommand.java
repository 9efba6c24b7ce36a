/*
 * Debug command that raises the player one level through the server and applies the result
 * locally. execute accepts a single word, upgrade or upgrade_with_animation. updateLevel then
 * sends two debug packets: one that fills coins up to the player's cap and one that requests the
 * level-up. Each response listener moves its work onto the application thread with postRunnable.
 * There the level, unlocked buildings, contract slot, level rewards and coin balance are updated
 * from the server's user data, and an ExperienceChangeEvent reports the change.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.SlotData;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.utilities.exp.ExperienceLevelCalculator;
import com.dralevia.sandship.runtime.utilities.exp.LevelUpRewardUtil;

public class LevelCommand extends BasicCommand {

    private static final Logger logger = LoggerFactory.getLogger(LevelCommand.class);


    public LevelCommand(Commands commands, String command) {
        super(commands, command);

        Array<String> list1 = new Array<>();
        list1.add("upgrade");

        // Only "upgrade" is offered for completion at position 1; the animated variant must be
        // typed in full.
        commandArguments.put(1, list1);
    }

    @Override
    public boolean execute(String[] args) {

        // Exactly one argument is accepted; any other count shows usage.
        if (!(args.length == 1)) {
            showUsage();
            return false;
        }

        // if first param is "upgrade"
        if (validArgs(args)) {
            // upgrade level

            updateLevel();

            return true;
        }

        // Both words are matched case-insensitively, so "UPGRADE" also works.
        if (validArgsWithAnimation(args)) {
            updateLevel(true);

            return true;
        }

        showUsage();
        return false;
    }


    void updateLevel() {
        updateLevel(false);
    }

    /**
     * Nothing here changes player state directly; all updates happen in the listeners once the
     * replies arrive.
     */
    void updateLevel(boolean withAnimation) {
        DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.LEVEL_UP);
        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket response) {
                // postRunnable runs the block on the application thread, so player, contract and
                // warehouse objects are changed there rather than where the HTTP reply is
                // delivered.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        UserGameDataPacket userGameDataPacket = response.getUserGameDataPacket();
                        IPlayerController playerController = Sandship.API().Player();
                        // The new level is taken from the server's user data instead of
                        // incrementing the local level.
                        int newLevel = userGameDataPacket.getUserData().getLevel();

                        playerController.setLevel(newLevel);
                        // Buildings are unlocked for getLevelForUI(), which is read after setLevel
                        // has stored the new level.
                        playerController.unlockBuildingsForLevel(playerController.getLevelForUI());

                        // slotData is optional in the reply. When present, it updates the
                        // remaining amount for its contract slot and, if the server added a
                        // contract, inserts that contract at the same slot.
                        if (response.getEncodedData().get("slotData") != null) {
                            SlotData slotData = (SlotData) response.getEncodedData().get("slotData");
                            int slot = slotData.getSlotIndex();
                            Sandship.API().Player().getContractProvider().updateContractRemainingAmount(slot, slotData.getAvailableAmount());
                            if (slotData.getAddedContractData() != null) {
                                Sandship.API().Player().getContractProvider().addContractFromData(slotData.getAddedContractData(), slot);
                            }
                        }

                        ObjectIntMap<ComponentID> reward = new ObjectIntMap<>();
                        // Rewards for the new level are filled into a fresh map, and each resource
                        // amount is put into the permanent warehouse.
                        LevelUpRewardUtil.getResourcesForLevel(newLevel, reward);

                        for (ObjectIntMap.Entry<ComponentID> entry : reward) {
                            Sandship.API().Player().getWarehouse().putPermMaterial(entry.key, entry.value);
                        }

                        ExperienceChangeEvent experienceChangeEvent = Sandship.API().Events().obtainFreeEvent(ExperienceChangeEvent.class);
                        int expFrom = playerController.getExperience();
                        // The event runs from the current experience to
                        // getRequiredExpForNextLevel(newLevel + 1). It is marked as a level-up and
                        // is animated only for the upgrade_with_animation form.
                        int expTo = ExperienceLevelCalculator.getInstance().getRequiredExpForNextLevel(newLevel + 1);

                        experienceChangeEvent.set(expFrom, expTo, newLevel);
                        experienceChangeEvent.setLevelup(true);
                        experienceChangeEvent.setWithAnimation(withAnimation);

                        Sandship.API().Events().fireEvent(experienceChangeEvent);
                    }
                });
            }
        });

        DebugPacket debugPacket2 = new DebugPacket();
        debugPacket2.set(DebugPacket.ADD_COINS);
        ObjectMap<String, Object> encodedData = debugPacket2.getEncodedData();
        // Requests the player's current coins cap as the amount. The reply then sets permanent
        // coins to the server's value rather than adding locally.
        int targetAmount = Sandship.API().Player().getCoinsCap();
        encodedData.put("amount", targetAmount);
        debugPacket2.setEncodedData(encodedData);
        debugPacket2.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse (DebugPacket response) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run () {
                        UserGameDataPacket userGameDataPacket = response.getUserGameDataPacket();
                        WarehouseProvider warehouseProvider = Sandship.API().Player().getWarehouse();
                        warehouseProvider.setCoins(userGameDataPacket.getUserData().getCoins(WarehouseType.PERMANENT), WarehouseType.PERMANENT);
                    }
                });


            }
        });

        // The coins packet is dispatched before the level-up packet; each listener runs on its own
        // whenever its reply arrives.
        HttpDispatch.getInstance().dispatch(debugPacket2);

        HttpDispatch.getInstance().dispatch(debugPacket);
    }


    private boolean validArgs(String[] args) {
        return args[0].equalsIgnoreCase("upgrade");
    }

    private boolean validArgsWithAnimation(String[] args) {
        return args[0].equalsIgnoreCase("upgrade_with_animation");
    }


    @Override
    protected Array<String> tabComplete(String[] args) {

        // More than four words give no suggestions.
        if (args.length > 4) {
            return new Array<>();
        }

        // Candidates come from commandArguments at index args.length - 1. They are kept when they
        // contain the last word anywhere, not only as a prefix, and each is prefixed with the
        // earlier words joined by spaces. For {"level", "pg"}, index 1 yields "upgrade", which
        // contains "pg", giving "level upgrade". An index with no candidates gives an empty
        // result.
        int argumentNum = args.length - 1;
        String lastWord = args[args.length - 1];

        Array<String> argumentArr = commandArguments.get(argumentNum);

        String[] previousArgs = new String[args.length - 1];
        System.arraycopy(args, 0, previousArgs, 0, args.length - 1);

        String constructedOld = "";
        for (String previous : previousArgs) {
            constructedOld += previous + " ";
        }

        Array<String> outString = new Array<>();

        if (argumentArr != null) {
            for (String string : argumentArr) {
                if (string.contains(lastWord)) {
                    outString.add(constructedOld + string);
                }
            }
        }

        return outString;
    }

    @Override
    public String getShortHelpString() {
        return "upgrade level";
    }

    @Override
    public String getUsageExample() {
        return "level [upgrade]";
    }
}
