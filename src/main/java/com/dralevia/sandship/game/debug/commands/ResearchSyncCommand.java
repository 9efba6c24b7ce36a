/*
 * Debug console command that sends a research sync request to the server when it is given the word
 * sync. Before dispatching, it collects the reference object of every model component pool and
 * every engine component pool into one map keyed by component id. The reply is handled on the
 * libGDX application thread, where the newVersion entry is read from the response data.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentPool;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

import java.util.HashMap;
import java.util.Iterator;

public class ResearchSyncCommand extends BasicCommand {

    public ResearchSyncCommand(Commands commands, String name) {
        super(commands, name);
    }

    @Override
    public boolean execute(String[] args) {
        // Any argument count other than one logs the usage text and fails; a single word other
        // than the exact, case-sensitive "sync" fails without a message.
        if (args.length != 1) {
            logger.warn(getUsageExample());
            return false;
        }

        if (args[0].equals("sync")) {
            DebugPacket packet = new DebugPacket();
            packet.set(DebugPacket.RESEARCH_SYNC_COMMAND);


            HashMap<ComponentID, Object> references = new HashMap<>();

            // The raw Iterator cast lets ObjectMap's entry iterator be read as entries of
            // ComponentID to ComponentPool.
            Iterator<ObjectMap.Entry<ComponentID, ComponentPool>> poolIterator = (Iterator) Sandship.API().Components().getModelComponentPool().iterator();

            while (poolIterator.hasNext()) {
                ObjectMap.Entry<ComponentID, ComponentPool> nextEntry = poolIterator.next();
                Object component = nextEntry.value.getReference();
                references.put(nextEntry.key, component);
            }

            // Engine pools are read after model pools, so when both contain the same id the
            // HashMap keeps the engine reference.
            poolIterator = (Iterator) Sandship.API().Components().getEngineComponentPool().iterator();

            while (poolIterator.hasNext()) {
                ObjectMap.Entry<ComponentID, ComponentPool> nextEntry = poolIterator.next();
                Object component = nextEntry.value.getReference();
                references.put(nextEntry.key, component);
            }



            packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
                @Override
                public void onResponse(DebugPacket responsePacket) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            final String newVersion = (String) responsePacket.getEncodedData().get("newVersion");
                        }
                    });
                }
            });

            HttpDispatch.getInstance().dispatch(packet);
            return true;
        }

        return false;
    }

    @Override
    public String getShortHelpString() {
        return "Syncs latest researches for this user";
    }

    @Override
    public String getUsageExample() {
        return "research [sync]";
    }
}
