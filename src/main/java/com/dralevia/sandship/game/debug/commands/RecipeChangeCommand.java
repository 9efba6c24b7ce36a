/*
 * Debug console command that changes one public field of a recipe in the local component data and
 * sends the same change to the server. execute checks for three arguments and passes them to
 * sendRecipeChangeRequest. That method fills a DebugPacket, applies the change locally through
 * updateRecipe, and then dispatches the packet. updateRecipe finds the recipe id, writes the field
 * on the recipe's model reference, then walks each recipe device's pool reference and live
 * instances, where updateRecipeInstances rewrites the matching recipes each device holds. Tab
 * completion offers recipe id names for one position and recipeTime for the next.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.ComponentPool;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BaseRecipeDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecipePassthroughDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

import java.lang.reflect.Field;

public class RecipeChangeCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(RecipeChangeCommand.class);

    public RecipeChangeCommand(Commands commands, String name) {
        super(commands, name);

        // The candidate lists are built once, from the recipes available when the command is
        // constructed.
        Array<String> tabCompleteCandidate = new Array<>();
        Array<ComponentID> allRecipes = Sandship.API().Components().getComponentIDLibrary().getAvailableRecipes();

        for (int i = 0; i < allRecipes.size; i++) {
            tabCompleteCandidate.add(allRecipes.get(i).getIdName());
        }

        Array<String> updatedArguments = new Array<>();
        updatedArguments.add("recipeTime");


        // Keys 1 and 2 are read back in tabComplete through args.length - 1; a position with no
        // key offers no suggestions.
        commandArguments.put(1, tabCompleteCandidate);
        commandArguments.put(2, updatedArguments);
    }

    @Override
    public boolean execute(String[] args) {
        // The three arguments are the recipe id name, the field name and the value as text; any
        // other count prints usage and reports failure.
        if (args.length != 3) {
            showUsage();
            return false;
        }

        sendRecipeChangeRequest(args[0], args[1], args[2]);
        return true;
    }

    private void sendRecipeChangeRequest(final String componentID, final String field, final String value) {
        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.RECIPE_COMPONENT_MANIPULATION);
        ObjectMap<String, Object> data = packet.getEncodedData();
        data.put("component", componentID);
        data.put("field", field);
        data.put("value", value);
        packet.setEncodedData(data);

        // The local change is applied before dispatch and does not wait for the server's answer;
        // the listener below only logs.
        updateRecipe(componentID, field, value);

        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket responsePacket) {
                // postRunnable moves the log call from the HTTP callback onto the libGDX
                // application thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        logger.info("Updated component: " + componentID + " with field: " + field + "=" + value);
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(packet);
    }

    /**
     * Applies the change to in-memory data only, for the recipe model reference and every recipe
     * device, and never touches the packet.
     */
    private void updateRecipe(String componentID, String field, String value) {
        Array<ComponentID> allRecipes = Sandship.API().Components().getComponentIDLibrary().getAvailableRecipes();
        ComponentID recipeID = null;

        // Matching ignores case and does not stop at the first hit, so when two ids differ only by
        // case, the later one in the list is used.
        for (int i = 0; i < allRecipes.size; i++) {
            ComponentID compID = allRecipes.get(i);
            if (compID.getIdName().equalsIgnoreCase(componentID)) {
                recipeID = compID;
            }
        }

        // An unknown name logs and returns without changing anything, but the caller still
        // dispatches the packet to the server.
        if (recipeID == null) {
            logger.error("No available recipe named: " + componentID);
            return;
        }

        MaterialRecipe recipeModel = (MaterialRecipe) Sandship.API().Components().modelReference(recipeID);
        try {
            // getField finds only public fields, including inherited ones; any other name throws
            // NoSuchFieldException, which is caught below before any update is made.
            Field recipeField = recipeModel.getClass().getField(field);
            Sandship.API().Components().updateField(recipeModel, recipeField, value, true, false, false);

            // propagate the change to the reference and every live instance of each recipe device
            ComponentLibrary library = Sandship.API().Components();


            Array<ComponentID> allDevices = Sandship.API().Components().getComponentIDLibrary().getAvailableDevices();

            // Every available device is checked, but only those whose reference model is a
            // BaseRecipeDevice are updated.
            for (int i = 0; i < allDevices.size; i++) {

                EngineComponent<?, ?> componentReference = library.engineReference(allDevices.get(i));
                if (componentReference.modelComponent instanceof BaseRecipeDevice) {
                    ComponentPool pool = library.getEngineComponentPool().get(componentReference.getComponentID());
                    // The pool's reference and each existing instance are updated in the same way.
                    EngineComponent initialRef = (EngineComponent) pool.getReference();
                    Array<EngineComponent> existingInstances = pool.getExistingInstances();
                    updateRecipeInstances(initialRef, recipeID, field, value);


                    for (EngineComponent instance : existingInstances) {
                        updateRecipeInstances(instance, recipeID, field, value);
                    }
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // An exception thrown while handling one device ends the loop; devices already
            // processed keep the new value and the rest are left unchanged.
            e.printStackTrace();
            logger.error("Exception when updating component", e);
        }

    }

    /**
     * Sets the named field on each MaterialRecipe this device holds whose id equals recipeID. It
     * checks the possible-recipes map, the single active recipe and, for passthrough devices only,
     * the active-recipes map. The field is looked up on each recipe's own runtime class, and a
     * missing field throws back to updateRecipe.
     */
    private void updateRecipeInstances(EngineComponent<BaseRecipeDevice, ViewComponent> componentReference, ComponentID recipeID, String field, String value) throws NoSuchFieldException, IllegalAccessException {
        for (ObjectMap.Entry<ComponentID, MaterialRecipe> recipeEntry: componentReference.modelComponent.getPossibleRecipes()) {
            MaterialRecipe materialRecipe = recipeEntry.value;
            if (materialRecipe.getComponentID().equals(recipeID)) {
                Field recipeField = materialRecipe.getClass().getField(field);
                // setFieldLazy is given the value exactly as it was typed, as a string.
                ComponentPool.setFieldLazy(recipeField, materialRecipe, value);
            }
        }

        {
            // A device with no active recipe returns null here and is skipped by the check below.
            MaterialRecipe activeRecipe = componentReference.modelComponent.getActiveRecipe();

            // Like the two loops, only an active recipe with a matching id gets the field set.
            if (activeRecipe != null && activeRecipe.getComponentID().equals(recipeID)) {
                Field recipeField = activeRecipe.getClass().getField(field);
                ComponentPool.setFieldLazy(recipeField, activeRecipe, value);
            }
        }


        ModelComponent deviceModel = componentReference.modelComponent;
        // Only passthrough devices have the extra active-recipes map to scan.
        if (deviceModel instanceof RecipePassthroughDevice) {
            for (ObjectMap.Entry<ComponentID, MaterialRecipe> recipeEntry: ((RecipePassthroughDevice) deviceModel).getActiveRecipes()) {
                MaterialRecipe materialRecipe = recipeEntry.value;
                if (materialRecipe.getComponentID().equals(recipeID)) {
                    Field recipeField = materialRecipe.getClass().getField(field);
                    ComponentPool.setFieldLazy(recipeField, materialRecipe, value);
                }
            }
        }
    }


    /**
     * Returns the words typed before the current one, followed by each candidate for position
     * args.length - 1 that contains the current word. The match is a case-sensitive substring
     * test, not a prefix test. Example: args {"c", "ore"} with the candidates ironOre and ore_bin
     * yields only "c ore_bin".
     */
    @Override
    protected Array<String> tabComplete(String[] args) {
        // More than four words yields no suggestions, and so does a position whose key is missing
        // from commandArguments.
        if (args.length > 4) return new Array<>();

        int argumentNumber = args.length - 1;

        String userInput = args[args.length - 1];
        Array<String> possibleCompleting = commandArguments.get(argumentNumber);

        String[] argsWithoutUserInput = new String[args.length - 1];
        System.arraycopy(args,  0, argsWithoutUserInput, 0, argsWithoutUserInput.length);

        String resumeCommand = "";
        for (String arg: argsWithoutUserInput) {
            resumeCommand += arg + " ";
        }
        String finalResumeCommand = resumeCommand;

        Array<String> output = new Array<>();

        if (possibleCompleting != null) {
            for (String complete: possibleCompleting) {
                if (complete.contains(userInput)) {

                    output.add(finalResumeCommand + complete);
                }
            }
        }

        return output;
    }

    @Override
    public String getShortHelpString() {
        return "changes recipe properties in memory and server";
    }

    @Override
    public String getUsageExample() {
        return "recipechange recipeTime 2";
    }
}
