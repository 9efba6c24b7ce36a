/*
 * A debug console command that manages puzzles through actions named in args[0]: save, load,
 * reset, update, delete, view and approve. Save checks each throughput material against the
 * component library and packs two named blueprints into a PuzzleData. Every other action builds a
 * DebugPacket carrying the puzzle name, dispatches it over HTTP, and handles the reply on the
 * libGDX application thread through Gdx.app.postRunnable, where it logs or prints the result.
 * Update first turns its field and value tokens into UpdateFieldValue records. That parsing, the
 * usage text and puzzle printing all reuse one shared StringBuilder.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.transport.requirements.PuzzleBuildingRequirement;
import com.dralevia.sandship.runtime.transport.requirements.puzzlerequirements.PuzzleThroughputRequirement;

import java.util.Locale;

import lombok.Data;

public class PuzzleCommand extends BasicCommand {

    private final static Logger logger = LoggerFactory.getLogger(PuzzleCommand.class);

    /**
     * Field tokens for the update action. They are lowercase so the switch in updatePuzzle, which
     * lowercases the user's token with Locale.ROOT, matches "PName" as well as "pname".
     */
    private static final String FIELD_NAME = "pname";
    private static final String FIELD_DESCRIPTION = "pdescription";
    private static final String FIELD_TITLE_LONG = "ptitlelong";
    private static final String FIELD_THROUGHPUT = "pthroughput";
    private static final String FIELD_REWARD = "preward";

    /**
     * Used case-insensitively by checkValidUpdateField to decide whether a token starts a new
     * field. Also joined by showUpdateUsage into the list of possible fields.
     */
    private static final String [] UPDATE_FIELDS = new String[]{FIELD_NAME, FIELD_DESCRIPTION, FIELD_TITLE_LONG, FIELD_THROUGHPUT, FIELD_REWARD};

    /**
     * Static, so every PuzzleCommand instance registers the same list under key 2.
     * setAvailablePuzzles clears and refills it in place.
     */
    static Array<String> availablePuzzles = new Array<>();

    /**
     * Scratch buffer shared by getUpdateFieldsFromArgs, showUpdateUsage and printPuzzleData. Each
     * of them clears it with setLength(0) before use, so none can rely on its contents surviving a
     * call to another. showUpdateUsage runs only after parsing has returned, so overwriting the
     * buffer there loses nothing.
     */
    private StringBuilder stringBuilderCache = new StringBuilder();

    public PuzzleCommand(Commands commandList, String commandName) {
        super(commandList, commandName);

        Array<String> puzzleOptions = new Array<>();
        puzzleOptions.add("save");
        puzzleOptions.add("load");
        puzzleOptions.add("reset");
        puzzleOptions.add("update");
        puzzleOptions.add("delete");
        puzzleOptions.add("view");
        puzzleOptions.add("approve");

        // Key 1 holds the action names that execute matches against args[0]. Key 2 holds the
        // puzzle-name list for the name that the actions read from args[1].
        commandArguments.put(1, puzzleOptions);
        commandArguments.put(2, availablePuzzles);
    }

    /**
     * Matches args[0] against the action names, ignoring case, and checks argument counts before
     * calling a helper. On bad input it shows usage and returns false. For the network actions,
     * true only means the packet was dispatched; the server's answer is logged later on the
     * application thread.
     */
    @Override
    public boolean execute(String[] args) {
        if (args.length == 0) {
            showUsage();
            return false;
        }

        String action = args[0];

        if (action.equalsIgnoreCase("save")) {
            // Save needs at least five tokens: action, puzzle, blueprint, solution blueprint, and
            // at least one more. For example "save p1 bpA bpB ore 2" has length 6.
            if (args.length <= 4) {
                showUsage();
                return false;
            }
            String puzzle = args[1];
            String blueprint = args[2];
            String basicBlueprint = args[3];

            ObjectMap<String, Float> throughputRequirements = new ObjectMap<>();
            boolean canRotate = true;

            int index = 4;
            int endIndex = args.length;

            // A trailing cantRotate token is kept out of the material/value pairs and clears
            // canRotate.
            if (args[args.length-1].equalsIgnoreCase("cantRotate")) {
                endIndex--;
                canRotate = false;
            }

            // Pairs are read only while two tokens remain before endIndex. For
            // [save,p1,bpA,bpB,ore,2.5,cantRotate], endIndex is 6, so the loop reads ore=2.5 once
            // and stops at index 6. With one odd leftover token the loop reads no pair from it.
            while (index < endIndex - 1) {
                String componentKey = args[index++];
                String throughputStr = args[index++];
                float throughput = 0f;

                try {
                    throughput = Float.parseFloat(throughputStr);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException exception) {
                    showUsage();
                    return false;
                }

                // Repeating a material key overwrites the earlier value, because ObjectMap.put
                // replaces it.
                throughputRequirements.put(componentKey, throughput);
            }
            return savePuzzle(puzzle, blueprint, basicBlueprint, canRotate, throughputRequirements);
        } else if (action.equalsIgnoreCase("load")) {
            if (args.length < 2) {
                showUsage();
                return false;
            }

            String puzzle = args[1];
            return loadPuzzle(puzzle);
        } else if (action.equalsIgnoreCase("reset")) {
            return resetUserPuzzles();
        } else if (action.equalsIgnoreCase("update")) {
            // Update needs at least four tokens: action, puzzle, one field and one value. The
            // parser then starts at index 2, the first field token.
            if (args.length <= 3) {
                showUpdateUsage();
                return false;
            }
            String puzzleToUpdate = args[1];

            int index = 2;

            Array<UpdateFieldValue> updateFieldValues = getUpdateFieldsFromArgs(args, index);

            // Null means the field/value tokens were malformed; getUpdateFieldsFromArgs lists the
            // cases.
            if (updateFieldValues == null) {
                showUpdateUsage();
                return false;
            }

            return updatePuzzle(puzzleToUpdate, updateFieldValues);
        } else if (action.equalsIgnoreCase("delete")) {
            if (args.length < 2) {
                showUsage();
                return false;
            }
            String puzzleToDelete = args[1];
            return deletePuzzle(puzzleToDelete);
        } else if (action.equalsIgnoreCase("view")) {
            if (args.length < 2) {
                showUsage();
                return false;
            }
            String puzzleName = args[1];
            return viewPuzzle(puzzleName);
        } else if (action.equalsIgnoreCase("approve")) {
            if (args.length < 2) {
                showUsage();
                return false;
            }
            String puzzleName = args[1];
            return approvePuzzle(puzzleName);
        }

        showUsage();

        return false;

    }

    /**
     * Checks every requirement key in a first pass before building anything, so an unknown
     * material returns false with no requirement created. A second pass then resolves each key to
     * its ComponentID. Each requirement uses the given value as minimum throughput and
     * Float.MAX_VALUE as maximum, so only the lower bound constrains. Both blueprints are then
     * looked up by name and packed into the puzzle data and its solution data. Defaults are filled
     * in: owner, name, title and description set to the blueprint name, 10 crystals and 1000
     * coins.
     */
    private boolean savePuzzle (String puzzle, String blueprint, String solutionBlueprint, boolean canRotate, ObjectMap<String, Float> throughputReqs) {
        Array<ComponentID> availableMaterials;

        for (ObjectMap.Entry<String, Float> throughputReq : throughputReqs) {
            boolean found = false;
            availableMaterials = Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials();
            for (int i = 0; i < availableMaterials.size; i++) {
                ComponentID componentID = availableMaterials.get(i);
                if (componentID.getIdName().equalsIgnoreCase(throughputReq.key)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                logger.error("ComponentID: " + throughputReq.key + " not found");
                return false;
            }
        }

        PuzzleRequest.PuzzleData puzzleData = new PuzzleRequest.PuzzleData();
        puzzleData.setPuzzleBuildingRequirements(new Array<>());

        for (ObjectMap.Entry<String, Float> throughputRequirementObjectMapEntry : throughputReqs) {
            ComponentID componentID = null;

            availableMaterials = Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials();
            for (int i = 0; i < availableMaterials.size; i++) {
                ComponentID tmpComponentID = availableMaterials.get(i);
                if (tmpComponentID.getIdName().equalsIgnoreCase(throughputRequirementObjectMapEntry.key)) {
                    componentID = tmpComponentID;
                    break;
                }
            }

            if (componentID == null) {
                logger.error("ComponentID: " + throughputRequirementObjectMapEntry.key + " not found");
                return false;
            }

            PuzzleThroughputRequirement requirement = new PuzzleThroughputRequirement();
            requirement.setMinThroughput(throughputRequirementObjectMapEntry.value);
            // Float.MAX_VALUE leaves the upper bound open; updatePuzzle sets the same bound.
            requirement.setMaxThroughput(Float.MAX_VALUE);
            requirement.setComponentID(componentID);


            puzzleData.getPuzzleBuildingRequirements().add(requirement);
        }

        UserGameDataPacket.BlueprintData blueprintData = Sandship.API().Player().getBlueprintProvider().getBlueprintWithName(blueprint);


        UserGameDataPacket.BlueprintData basicBlueprintData = Sandship.API().Player().getBlueprintProvider().getBlueprintWithName(solutionBlueprint);

        if (blueprintData == null || basicBlueprintData == null) {
            // When both blueprints are missing, only the first name is reported.
            logger.error("Blueprint: " + (blueprintData == null ? blueprint : solutionBlueprint) + " not found");
            return false;
        }

        Sandship.API().BuildingData().packIntoPreconfiguredBuildingData(blueprintData, puzzleData);
        Sandship.API().BuildingData().packIntoPreconfiguredBuildingData(basicBlueprintData, puzzleData.getPuzzleSolutionData());
        puzzleData.setOwnerMongoID(Sandship.API().Player().getUserDbId());
        puzzleData.setName(puzzle);
        // Title and description both start as the blueprint name; the update action's ptitlelong
        // and pdescription fields can replace them.
        puzzleData.setTitleLong(blueprint);
        puzzleData.setDescription(blueprint);
        puzzleData.setCrystalReward(10);
        puzzleData.setRewardResources(new ObjectMap<>());
        puzzleData.getRewardResources().put(ComponentIDLibrary.EngineComponents.COINS, 1000);

        return true;
    }

    /**
     * Sends LOAD_PUZZLE with the name. The reply is handled inside postRunnable so that
     * PuzzleProvider is touched on the libGDX application thread rather than in the HTTP callback.
     * A reply without "puzzle" is only logged as a warning.
     */
    private boolean loadPuzzle(String puzzle) {
        DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.LOAD_PUZZLE);
        ObjectMap<String, Object> encodedData = debugPacket.getEncodedData();
        encodedData.put("name", puzzle);
        debugPacket.setEncodedData(encodedData);

        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket packet) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PuzzleRequest.PuzzleData puzzleData = (PuzzleRequest.PuzzleData) packet.getEncodedData().get("puzzle");
                        if (puzzleData == null) {
                            logger.warn("No puzzle found with name - " + puzzle);
                            return;
                        }
                        Sandship.API().Player().getPuzzleProvider().loadPuzzleFromData(puzzleData);
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(debugPacket);

        return true;
    }

    /**
     * Rebuilds availablePuzzles from the map's values; the keys are ignored. A null value is
     * skipped, and each other value is added twice, plain and wrapped in double quotes. For
     * example, a value Big Loop becomes the entries Big Loop and "Big Loop".
     */
    private static void setAvailablePuzzles(ObjectMap<String, String> availablePuzzles) {
        PuzzleCommand.availablePuzzles.clear();
        for (ObjectMap.Entry<String, String> availablePuzzle : availablePuzzles) {
            String key = availablePuzzle.value;
            if (key == null) {
                continue;
            }
            PuzzleCommand.availablePuzzles.add(key);
            PuzzleCommand.availablePuzzles.add("\"" + availablePuzzle.value + "\"");
        }
    }

    /**
     * Sends RESET_USER_PUZZLES with no payload. On any reply it resets the local PuzzleProvider
     * without reading the reply's contents.
     */
    private boolean resetUserPuzzles() {
        DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.RESET_USER_PUZZLES);

        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket packet) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Sandship.API().Player().getPuzzleProvider().reset();
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(debugPacket);
        return true;
    }

    /**
     * Builds a PuzzleData that holds only the fields given, then sends it with the name under
     * UPDATE_PUZZLE. Numbers are parsed here, not during token parsing. A bad number or unknown
     * material returns false before any packet is built. For example "update p1 pthroughput ore
     * 2.5 pname Big Loop" sets one requirement of at least 2.5 and the name "Big Loop".
     */
    private boolean updatePuzzle(String puzzle, Array<UpdateFieldValue> updateFieldValues) {
        PuzzleRequest.PuzzleData puzzleData = new PuzzleRequest.PuzzleData();

        for (UpdateFieldValue fieldValue : updateFieldValues) {
            switch (fieldValue.name.toLowerCase(Locale.ROOT)) {
                case FIELD_NAME:
                    puzzleData.setName(fieldValue.value1);
                    break;
                case FIELD_DESCRIPTION:
                    puzzleData.setDescription(fieldValue.value1);
                    break;
                case FIELD_TITLE_LONG:
                    puzzleData.setTitleLong(fieldValue.value1);
                    break;
                case FIELD_THROUGHPUT:
                    ComponentID componentID = getMaterialComponentID(fieldValue.value1);

                    if (componentID == null) {
                        return false;
                    }

                    PuzzleThroughputRequirement puzzleThroughputRequirement = new PuzzleThroughputRequirement();
                    puzzleThroughputRequirement.setComponentID(componentID);
                    try {
                        // value2 was never checked as a number while parsing, so a non-numeric
                        // token such as "abc" first fails here.
                        float throughput = Float.parseFloat(fieldValue.value2);
                        puzzleThroughputRequirement.setMinThroughput(throughput);
                    } catch (NumberFormatException exception) {
                        showUpdateUsage();
                        return false;
                    }
                    puzzleThroughputRequirement.setMaxThroughput(Float.MAX_VALUE);

                    puzzleData.getPuzzleBuildingRequirements().add(puzzleThroughputRequirement);
                    break;

                case FIELD_REWARD:
                    ComponentID materialComponentID = getMaterialComponentID(fieldValue.value1);
                    if (materialComponentID == null) {
                        return false;
                    }
                    int amount;
                    try {
                        amount = Integer.parseInt(fieldValue.value2);
                    } catch (NumberFormatException exception) {
                        showUpdateUsage();
                        return false;
                    }
                    // The reward amount is an int, so "50" parses but "50.5" shows update usage. A
                    // repeated reward for the same material keeps the last amount.
                    puzzleData.getRewardResources().put(materialComponentID, amount);
            }
        }


        DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.UPDATE_PUZZLE);
        ObjectMap<String, Object> encodedData = debugPacket.getEncodedData();
        encodedData.put("name", puzzle);
        // The server is expected to answer with the updated data under the same "puzzleData" key,
        // read in the listener below.
        encodedData.put("puzzleData", puzzleData);
        debugPacket.setEncodedData(encodedData);

        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket packet) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PuzzleRequest.PuzzleData updatedData = (PuzzleRequest.PuzzleData) packet.getEncodedData().get("puzzleData");

                        if (updatedData == null) {
                            logger.warn("No puzzle found with name - " + puzzle);
                            return;
                        }

                        logger.warn("Updated puzzle successfully");

                        printPuzzleData(updatedData);
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(debugPacket);

        return true;
    }

    /**
     * Sends DELETE_PUZZLE with the name. An "id" in the reply is taken as proof the puzzle was
     * removed, and its absence as a missing puzzle.
     */
    private boolean deletePuzzle(String puzzle) {
        DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.DELETE_PUZZLE);
        ObjectMap<String, Object> encodedData = debugPacket.getEncodedData();

        encodedData.put("name", puzzle);
        debugPacket.setEncodedData(encodedData);

        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket packet) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String id = (String) packet.getEncodedData().get("id");
                        if (id == null) {
                            logger.warn("No puzzle found with name - " + puzzle);
                            return;
                        }

                        logger.warn("Deleted puzzle successfully. Name - " + puzzle);
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(debugPacket);

        return true;
    }

    /**
     * Sends VIEW_PUZZLE and prints the returned puzzle through printPuzzleData, or warns when the
     * reply has no "puzzle".
     */
    private boolean viewPuzzle(String puzzle) {
        DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.VIEW_PUZZLE);
        ObjectMap<String, Object> encodedData = debugPacket.getEncodedData();

        encodedData.put("name", puzzle);
        debugPacket.setEncodedData(encodedData);

        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket packet) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PuzzleRequest.PuzzleData puzzleData = (PuzzleRequest.PuzzleData) packet.getEncodedData().get("puzzle");
                        if (puzzleData == null) {
                            logger.warn("No puzzle found with name - " + puzzle);
                            return;
                        }
                        printPuzzleData(puzzleData);
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(debugPacket);

        return true;
    }

    /**
     * Sends APPROVE_PUZZLE and prints the puzzle from the reply. The printout includes its
     * Approved flag as returned by the server.
     */
    private boolean approvePuzzle(String puzzle) {
        DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.APPROVE_PUZZLE);
        ObjectMap<String, Object> encodedData = debugPacket.getEncodedData();

        encodedData.put("name", puzzle);
        debugPacket.setEncodedData(encodedData);

        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket packet) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PuzzleRequest.PuzzleData puzzleData = (PuzzleRequest.PuzzleData) packet.getEncodedData().get("puzzle");
                        if (puzzleData == null) {
                            logger.warn("No puzzle found with name - " + puzzle);
                            return;
                        }
                        printPuzzleData(puzzleData);
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(debugPacket);

        return true;
    }

    /**
     * Joins UPDATE_FIELDS with commas and cuts the last comma. This gives
     * "pname,pdescription,ptitlelong,pthroughput,preward". The array is non-empty, so subtracting
     * one from the length stays in range.
     */
    private void showUpdateUsage() {
        stringBuilderCache.setLength(0);

        for (String updateField : UPDATE_FIELDS) {
            stringBuilderCache.append(updateField).append(",");
        }

        stringBuilderCache.setLength(stringBuilderCache.length() - 1);
        logger.warn("Usage : puzzle update [field] [value] --- Possible fields : " + stringBuilderCache.toString());
    }

    /**
     * Because matching ignores case, any value word equal to a field name starts a new field. For
     * example "pname pdescription" leaves pname with no words, so parsing fails.
     */
    private boolean checkValidUpdateField(String updateField) {
        for (String fieldName : UPDATE_FIELDS) {
            if (fieldName.equalsIgnoreCase(updateField)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear, case-insensitive scan of the available materials, returning the first match. On no
     * match it logs an error and returns null, and callers then return false.
     */
    private ComponentID getMaterialComponentID(String materialIDName) {
        Array<ComponentID> availableMaterials = Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials();
        for (int i = 0; i < availableMaterials.size; i++) {
            ComponentID componentID  = availableMaterials.get(i);
            if (componentID.getIdName().equalsIgnoreCase(materialIDName)) {
                return componentID;
            }
        }
        logger.error("ComponentID: " + materialIDName + " not found");

        return null;
    }

    /**
     * Same scan as getMaterialComponentID but silent. The parser uses it so an unknown material
     * simply makes it return null.
     */
    private boolean isMaterialID(String materialIDName) {
        Array<ComponentID> availableMaterials = Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials();
        for (int i = 0; i < availableMaterials.size; i++) {
            ComponentID componentID  = availableMaterials.get(i);
            if (componentID.getIdName().equalsIgnoreCase(materialIDName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A small state machine over the tokens. A field name closes the previous field through
     * checkValidityAndUpdateValue and opens a new record. Text fields gather every following word,
     * separated by spaces. pthroughput and preward take exactly a material id and then one value.
     * It returns null when a value comes before any field, the first pair token is not a material,
     * a third pair token appears, or a field ends incomplete. For example
     * [update,p1,pname,Big,Loop,preward,ore,50] yields pname="Big Loop" and preward ore/50.
     */
    private Array<UpdateFieldValue> getUpdateFieldsFromArgs(String[] args, int startIndex) {
        stringBuilderCache.setLength(0);

        Array<UpdateFieldValue> updateFieldValues = new Array<>();

        UpdateFieldValue updateFieldValue = null;

        int index = startIndex;
        while (index < args.length) {
            String fieldName = args[index++];
            if (checkValidUpdateField(fieldName)) {
                if (updateFieldValue != null && !checkValidityAndUpdateValue(updateFieldValue, stringBuilderCache)) {
                    return null;
                }
                updateFieldValue = new UpdateFieldValue(fieldName);
                updateFieldValues.add(updateFieldValue);
                // Cleared only after the previous field has taken its text, so the new field
                // starts empty.
                stringBuilderCache.setLength(0);
            } else {
                if (updateFieldValue == null) {
                    return null;
                }

                if (!updateFieldValue.name.equalsIgnoreCase(FIELD_THROUGHPUT) && !updateFieldValue.name.equalsIgnoreCase(FIELD_REWARD)) {
                    String fieldValue = args[index - 1];
                    stringBuilderCache.append(fieldValue).append(" ");
                } else {
                    if (updateFieldValue.value1 == null) {
                        if (isMaterialID(args[index-1])) {
                            updateFieldValue.value1 = args[index - 1];
                            continue;
                        }
                        return null;
                    }
                    if (updateFieldValue.value2 != null) {
                        return null;
                    }

                    updateFieldValue.value2 = args[index - 1];
                }
            }

        }

        // The record is non-null here: execute guarantees a token at startIndex, and a first token
        // that is not a field name has already returned null. This call closes the last field,
        // which no following field name closed.
        if (!checkValidityAndUpdateValue(updateFieldValue, stringBuilderCache)) {
            return null;
        }

        return updateFieldValues;
    }


    /**
     * For text fields it drops the trailing space added after each word and stores the text as
     * value1; no words at all gives false. For pthroughput and preward it only checks that both
     * the material and the value were supplied.
     */
    private boolean checkValidityAndUpdateValue(UpdateFieldValue updateFieldValue, StringBuilder stringBuilder) {
        if (!updateFieldValue.name.equalsIgnoreCase(FIELD_THROUGHPUT) && !updateFieldValue.name.equalsIgnoreCase(FIELD_REWARD)) {
            if (stringBuilder.length() == 0) {
                return false;
            }
            stringBuilder.setLength(stringBuilder.length() - 1);
            updateFieldValue.setValue1(stringBuilder.toString());
            return true;
        }
        return updateFieldValue.value1 != null && updateFieldValue.value2 != null;
    }

    /**
     * Lists only PuzzleThroughputRequirement entries, as material:minimum pairs, then reward
     * material:amount pairs. Either list prints "NONE" when it is empty.
     */
    private void printPuzzleData (PuzzleRequest.PuzzleData puzzle) {
        stringBuilderCache.setLength(0);
        for (PuzzleBuildingRequirement requirement : puzzle.getPuzzleBuildingRequirements()) {
            if (requirement instanceof PuzzleThroughputRequirement) {
                PuzzleThroughputRequirement throughputRequirement = (PuzzleThroughputRequirement)requirement;
                ComponentID componentKey = throughputRequirement.getComponentID();
                float throughput = throughputRequirement.getMinThroughput();
                stringBuilderCache.append(componentKey).append(":").append(throughput).append(" ");
            }
        }
        // The requirements text is copied out as a String here, before the buffer is cleared for
        // the rewards.
        String reqs = stringBuilderCache.length() == 0 ? "NONE" : stringBuilderCache.toString();

        stringBuilderCache.setLength(0);
        for (ObjectMap.Entry<ComponentID, Integer> reward : puzzle.getRewardResources()) {
            stringBuilderCache.append(reward.key).append(":").append(reward.value).append(" ");
        }
        String rewards = stringBuilderCache.length() == 0 ? "NONE" : stringBuilderCache.toString();

        logger.warn("Id - " + puzzle.getPuzzleID());
        logger.warn("Name - " + puzzle.getName());
        logger.warn("Title long - " + puzzle.getTitleLong());
        logger.warn("Description - " + puzzle.getDescription());
        logger.warn("Throughput requirements - " + reqs);
        logger.warn("Rewards - " + rewards);
        logger.warn("Approved - " + puzzle.isApproved());
    }

    @Override
    public String getShortHelpString() {
        return "Puzzle command for saving/loading puzzles";
    }

    @Override
    public String getUsageExample() {
        return "puzzle [load] [save] [list] [reset] [update] [delete] [view] [approve]";
    }

    @Data
    private static class UpdateFieldValue {
        private final String name;
        private String value1;
        private String value2;

        public void setValue1(String value1) {
            this.value1 = value1;
        }

        public void setValue2(String value2) {
            this.value2 = value2;
        }
    }


}
