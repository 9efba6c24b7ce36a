/*
 * Periodically compares the client's warehouse materials with the server's and reports mismatches
 * as a log warning and a message dialog. start schedules synchronizeUser every ten seconds; it
 * snapshots temporary and permanent amounts into the client maps, then sends a debug sync packet
 * whose response is handed to checkMaterials on the application thread. Temporary differences are
 * smoothed through two windowed means per material and judged against current production
 * throughput, while permanent ones are flagged on any difference. The client maps and the string
 * builder are reset each round, while the windowed means persist across rounds.
 */
package com.dralevia.sandship.game.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.WindowedMean;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.utilities.data.immutable.ImmutableObjectFloatMap;

import java.util.Iterator;

public class MaterialSyncTester {

    private final Logger logger = LoggerFactory.getLogger(MaterialSyncTester.class);

    private final int intervalSeconds = 10;
    private final float okIntervalSeconds = 1.5f;
    private final int samplesCount = 5;

    /**
     * Server/client differences of temporary materials, sampled every 10 seconds.<br>
     * The mean of each full current window is fed into the average window.<br>
     */
    private ObjectMap<ComponentID, WindowedMean> currentDiffMap = new ObjectMap<>();
    /**
     * Holds the means of completed current windows; a temporary material is judged only once five
     * of these exist, so with one sample every ten seconds it needs at least 25 rounds, about 250
     * seconds of steady production, before it can be reported.
     */
    private ObjectMap<ComponentID, WindowedMean> averageDiffMap = new ObjectMap<>();

    /**
     * Client snapshots taken just before each request and read back when its response arrives; a
     * material absent here counts as 0.
     */
    private ObjectFloatMap<ComponentID> tempClientMap = new ObjectFloatMap<>();
    private ObjectFloatMap<ComponentID> permClientMap = new ObjectFloatMap<>();

    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * Summed positive velocities per resource from executing, contributing buildings, rebuilt at
     * the start of every check.
     */
    private ObjectFloatMap<ComponentID> throughputs = new ObjectFloatMap<>();

    private Timer timer = new Timer();

    private InternationalString dialogMessageTitle = new InternationalString(I18NKeys.DIALOG_OK);
    private InternationalLabel dialogDescriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--description--");


    MaterialSyncTester() {
    }

    public void start() {
        // libGDX Timer values are in seconds: the first run comes after 10 seconds, then one every
        // 10 seconds.
        timer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                synchronizeUser();
            }
        }, 10, 10);
    }

    //basically, send request to server.

    private void synchronizeUser() {
        // The flush comes before both the snapshot and the request, so each is taken after pending
        // game events are flushed.
        Sandship.API().GameEvents().flushNow();

        /* gather current materials */
        tempClientMap.clear();
        ImmutableObjectFloatMap<ComponentID> tempAvailableMaterials = Sandship.API().Player().getWarehouse().getAvailableResources(WarehouseType.TEMPORARY);
        for(ComponentID componentID : tempAvailableMaterials) {
            tempClientMap.put(componentID, tempAvailableMaterials.getAmount(componentID));
        }

        permClientMap.clear();
        ImmutableObjectFloatMap<ComponentID> permAvailableMaterials = Sandship.API().Player().getWarehouse().getAvailableResources(WarehouseType.PERMANENT);
        for(ComponentID componentID : permAvailableMaterials) {
            permClientMap.put(componentID, permAvailableMaterials.getAmount(componentID));
        }

        final long time = System.currentTimeMillis();
        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.DEBUG_SYNC);
        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(final DebugPacket response) {
                // postRunnable moves checkMaterials, and the dialog it may open, onto the libGDX
                // application thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        long simTime = (long) response.getEncodedData().get("simTime");
                        long simTimeDelta = simTime - time;
                        checkMaterials(response, simTimeDelta);
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(packet);

    }

    private void checkMaterials(DebugPacket response, long simTimeDelta) {

        boolean temporaryNotSynced = false;
        boolean permanentNotSynced = false;

        // Runs first so that materials with no current production have their windows reset before
        // this round's sample is added.
        collectThroughputs();

        stringBuilder.setLength(0);
        stringBuilder.append("Not synced materials are: ");

        ObjectMap<ComponentID, Float> serverTempMap = (ObjectMap<ComponentID, Float>) response.getEncodedData().get("temporaryMaterials");

        //TEST TEMPORARY
        for (ObjectMap.Entry<ComponentID, Float> entry : serverTempMap) {
            ComponentID id = entry.key;
            float serverValue = entry.value;
            float clientValue = tempClientMap.get(id, 0f);
            float throughput = throughputs.get(id, 0f);

            //calc server material delta value.
            int valueDiff = (int) (serverValue - clientValue);
            // The difference above is cast to int, truncating toward zero: server 10.7 against
            // client 10.2 gives 0. Both windows are created together the first time a material
            // appears, so the get calls below find them.
            if(!currentDiffMap.containsKey(id)) {
                currentDiffMap.put(id, new WindowedMean(samplesCount));
                averageDiffMap.put(id, new WindowedMean(samplesCount));
            }
            currentDiffMap.get(id).addValue(valueDiff);

            // Every five samples the current window's mean moves into the average window and the
            // current window restarts, so the average holds means of consecutive five-sample
            // blocks.
            if(currentDiffMap.get(id).hasEnoughData()) {
                averageDiffMap.get(id).addValue(currentDiffMap.get(id).getMean());
                currentDiffMap.get(id).clear();

                if(averageDiffMap.get(id).hasEnoughData()) {
                    // The limit is one and a half times the summed velocity: with a throughput of
                    // 2, an average difference of -4 has magnitude 4, above 3, and is reported. A
                    // material with no throughput never reaches here, as collectThroughputs clears
                    // its windows each round before they can fill.
                    if (Math.abs(averageDiffMap.get(id).getMean()) > throughput * 1.5f) {

                        temporaryNotSynced = true;
                        //print this
                        constructStringForNotSyncedResource(id, serverValue, clientValue);
                    }
                }
            }
        }
        if(temporaryNotSynced) {
            stringBuilder.append("in temporary; ");
        }

        // Permanent materials skip the averaging: any nonzero difference is reported in the same
        // round. Only materials the server lists are checked, with a missing client entry read as
        // 0.
        ObjectMap<ComponentID, Float> serverPermMap = (ObjectMap<ComponentID, Float>) response.getEncodedData().get("permanentMaterials");

        //TEST PERMANENT
        for (ObjectMap.Entry<ComponentID, Float> entry : serverPermMap) {
            ComponentID id = entry.key;
            float serverValue = entry.value;
            float clientValue = permClientMap.get(id, 0f);


            //calc server material delta value.
            float valueDiff = Math.abs(serverValue - clientValue);

            if(valueDiff > 0) {
                permanentNotSynced = true;
                //print this
                constructStringForNotSyncedResource(id, serverValue, clientValue);
            }
        }

        if(permanentNotSynced) {
            stringBuilder.append("in permanent; ");
        }

        // The label text is updated even when a dialog is already open, but a new dialog is opened
        // only if none is shown.
        if(temporaryNotSynced || permanentNotSynced) {
            String messageOutput = stringBuilder.toString();
            logger.warn(messageOutput);

            dialogDescriptionLabel.updateParamObject(messageOutput, 0);
            //display dialog
            if (!Sandship.API().UIController().Dialogs().isMessageDialogShown()) {
                Sandship.API().UIController().Dialogs().showMessageDialog(dialogMessageTitle, dialogDescriptionLabel);
            }
        }
    }


    /**
     * Appends one entry per mismatched material; the group suffix, temporary or permanent, follows
     * all entries of that group.
     */
    private void constructStringForNotSyncedResource(ComponentID id, float serverAmount, float clientAmount) {
        stringBuilder.append(id.getIdName()).append(": ");
        stringBuilder.append(serverAmount).append(" on server, ");
        stringBuilder.append(clientAmount).append(" on client; ");
    }

    private void collectThroughputs() {
        throughputs.clear();

        // Only controllers that have a throughput, are executing and contribute add to the sums;
        // zero or negative velocities are skipped, so consumption never lowers a total.
        Iterator<IBuildingController> iterator = Sandship.API().Ship().getBuildingControllers().iterator();
        while(iterator.hasNext()) {
            IBuildingController controller = iterator.next();
            if(controller.getThroughput() != null) {
                if(controller.isExecuting() && controller.getThroughput().doesContribute()) {
                    Iterator<ResourceVelocityProvider> velocityProviderIterator = controller.getThroughput().getResourceVelocities().iterator();
                    while(velocityProviderIterator.hasNext()) {
                        ResourceVelocityProvider resourceVelocityProvider = velocityProviderIterator.next();
                        if(resourceVelocityProvider.getVelocity() > 0f) {
                            throughputs.getAndIncrement(resourceVelocityProvider.getResource(), 0f, resourceVelocityProvider.getVelocity());
                        }
                    }
                }
            }
        }

        // Resets both windows of any tracked material without positive throughput, so its
        // averaging starts over once production resumes.
        Iterator<ComponentID> mapIterator = currentDiffMap.keys().iterator();

        while(mapIterator.hasNext()) {
            ComponentID componentID = mapIterator.next();
            if(throughputs.get(componentID, 0f) <= 0f) {
                //clear
                averageDiffMap.get(componentID).clear();
                currentDiffMap.get(componentID).clear();
            }
        }

    }

    /**
     * Clearing removes every task on this tester's own timer; passing true then schedules a fresh
     * run with the full 10-second initial delay.
     */
    public void toggleTimer(boolean value) {
        timer.clear();
        if(value) {
            start();
        }
    }
}
