/*
 * Debug console command that requests the server's debug log for one contract slot and prints it.
 * execute requires exactly 'debug' followed by a slot from 1 to 4, then sends a
 * DEBUG_CONTRACT_SLOT packet with that slot. When the server responds, a task on the render thread
 * logs the returned 'contract' value as a warning. If that value is null or empty, it logs a
 * no-logs notice instead.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

public class ContractCommand extends BasicCommand {

    private static final Logger logger = LoggerFactory.getLogger(ContractCommand.class);

    public ContractCommand(Commands commands, String name) {
        super(commands, name);
        Array<String> arguments = new Array<>();
        arguments.add("debug");
        commandArguments.put(1, arguments);
    }

    @Override
    public boolean execute(String[] args) {
        // Both words are required, as in 'contract debug 2'.
        if(args.length != 2) {
            showUsage();
            return false;
        }

        if(validArgs(args)) {
            requestContracts(Integer.parseInt(args[1]));
        } else {
            showUsage();
            return false;
        }

        return true;
    }

    private void requestContracts(int slot) {
        sendContractPacket(slot);
    }

    void sendContractPacket(int slot) {
        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.DEBUG_CONTRACT_SLOT);
        ObjectMap<String, Object> data = packet.getEncodedData();
        data.put("slot", slot);
        packet.setEncodedData(data);
        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {

            @Override
            public void onResponse(final DebugPacket responsePacket) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // A null value and an empty string both mean the slot has no logs yet.
                        if(responsePacket.getEncodedData().get("contract") == null || "".equals(responsePacket.getEncodedData().get("contract"))) {
                            logger.warn("You have no logs for this contract slot yet");
                        } else {
                            logger.warn(responsePacket.getEncodedData().get("contract").toString());
                        }
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(packet);
    }

    /**
     * Suggests words from commandArguments for the last typed word, each prefixed by all earlier
     * words. For 'contract de' the index is 1, the 'debug' entry contains 'de', and the result is
     * 'contract debug'. Matching uses contains rather than a prefix, and more than three words
     * gives no suggestions.
     */
    @Override
    protected Array<String> tabComplete(String[] arguments) {
        if(arguments.length > 3) {
            return new Array<>();
        }
        int index = arguments.length - 1;
        String word = arguments[arguments.length - 1];

        Array<String> words = commandArguments.get(index);

        int idx = arguments.length - 1;
        String[] newArguments = new String[idx];
        System.arraycopy(arguments, 0, newArguments, 0, idx);
        String first = "";
        for(String el : newArguments) {
            first += el + " ";
        }

        Array<String> result = new Array<>();

        if(words == null) return new Array<>();
        for (String wrd : words) {
            if(wrd.contains(word)) {
                result.add(first + wrd);
            }
        }
        return result;
    }

    /**
     * 'debug' is matched case-insensitively, and the slot must parse as an int from 1 to 4. So
     * 'contract debug 5' and 'contract debug x' both fail and show the usage text.
     */
    private boolean validArgs(String[] args) {
        int id = 0;

        if(!args[0].equalsIgnoreCase("debug")){
            return false;
        }

        String strIndex = args[1];

        try {
            id = Integer.parseInt(strIndex);
            if(id < 1 || id > 4) {
                return false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public String getShortHelpString() {
        return "shows debug variables for a specified contract slot";
    }

    @Override
    public String getUsageExample() {
        return "contract [debug] [slot]";
    }

}
