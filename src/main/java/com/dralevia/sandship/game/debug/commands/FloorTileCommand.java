/*
 * Debug command for floor tiles with the subcommands apply, remove and generate. generate builds a
 * plastic plate ComponentID with random colored-tile metadata and stores it in the componentID
 * field. It then asks the server to add one unit, and on reply puts that unit in the permanent
 * warehouse. apply places the tile held in componentID at x, y on the selected building, and
 * remove clears the tile at x, y.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;

public class FloorTileCommand extends BasicCommand {

    private static final Logger logger = LoggerFactory.getLogger(FloorTileCommand.class);
    private static final String SUBCOMMAND_APPLY = "apply";
    private static final String SUBCOMMAND_REMOVE = "remove";
    private static final String SUBCOMMAND_GENERATE = "generate";


    /**
     * Shared between generate and apply. It is null until generate runs, and each generate
     * replaces it.
     */
    private ComponentID componentID;

    public FloorTileCommand(Commands commands, String command) {
        super(commands, command);
        Array<String> options = new Array<>();
        options.add(SUBCOMMAND_APPLY);
        options.add(SUBCOMMAND_REMOVE);
        options.add(SUBCOMMAND_GENERATE);

        commandArguments.put(1, options);
    }

    @Override
    public boolean execute(String[] strings) {
        if (strings.length < 1) {
            showUsage();
            return false;
        }

        String subCommand = strings[0];

        // The string switch is exact and case-sensitive, so "Apply" or an unknown word falls
        // through to the usage message below.
        switch (subCommand){
            case SUBCOMMAND_APPLY:
                // apply and remove need x and y. A missing or non-numeric value shows the usage
                // message.
                if (!hasCoordinates(strings)) {
                    showUsage();
                    return false;
                }
                // These parses cannot throw, because hasCoordinates has already parsed the same
                // two tokens.
                int x1 = Integer.parseInt(strings[1]);
                int y1 = Integer.parseInt(strings[2]);

                IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
                if (buildingController == null) {
                    logger.warn("You should have selected building");
                    return false;
                }

                // Passes whatever componentID holds at that moment, which is null if generate has
                // not run yet.
                buildingController.applyFloorTileToPosition(componentID, new Position(x1, y1));

                return true;
            case SUBCOMMAND_REMOVE:
                if (!hasCoordinates(strings)) {
                    showUsage();
                    return false;
                }
                int x2 = Integer.parseInt(strings[1]);
                int y2 = Integer.parseInt(strings[2]);

                IBuildingController buildingController2 = Sandship.API().Ship().getSelectedBuildingController();
                if (buildingController2 == null) {
                    logger.warn("You should have selected building");
                    return false;
                }

                buildingController2.removeFloorTileFromPosition(new Position(x2, y2));

                return true;

            case SUBCOMMAND_GENERATE:
                generateComponentIDWithMeta();
                return true;
        }

        showUsage();
        return false;
    }



    /**
     * Needs at least three tokens, with the second and third both integers. Extra tokens are
     * ignored. For example, ["apply", "3", "x"] is false.
     */
    private boolean hasCoordinates(String[] strings) {
        if (strings.length < 3) {
            return false;
        }
        try {
            Integer.parseInt(strings[1]);
            Integer.parseInt(strings[2]);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void generateComponentIDWithMeta() {

        // The field refers to the library constant itself, so the metadata set below is set on
        // that shared object.
        componentID = ComponentIDLibrary.EngineComponents.PLASTICPLATEEC;
        ColoredTileMetaData coloredTileMetaData = new ColoredTileMetaData((byte) 16, (byte) 16);

        // MathUtils.random(int, int) includes both ends, so the value is drawn from 0 to 128.
        byte colorID = (byte) MathUtils.random(0, 128);

        // The position passed is 0 to 4 inclusive on each axis.
        coloredTileMetaData.setColourID(MathUtils.random(0, 4), MathUtils.random(0, 4), colorID, null);

        componentID.setMetaData(coloredTileMetaData);

        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.ADD_MATERIAL);
        ObjectMap<String, Object> data = packet.getEncodedData();
        data.put("materialID", componentID);
        data.put("amount", 1);
        // Writes the map back to the packet after "materialID" and "amount" are added.
        packet.setEncodedData(data);

        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket dataPacket) {

                // The warehouse changes only after the server replies. The runnable reads the
                // componentID field when it runs, so it uses whatever generate stored last.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Sandship.API().Player().getWarehouse().putMaterial(componentID, 1, WarehouseType.PERMANENT);
                        logger.info("Successfully added printed material");
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(packet);
    }


    @Override
    public String getShortHelpString() {
        return "floor apply 10 10";
    }

    @Override
    public String getUsageExample() {
        return "floor apply 10 10";
    }
}
