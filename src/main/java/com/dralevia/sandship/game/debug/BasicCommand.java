/*
 * Base for debug console commands that complete arguments from per-position option lists and edit
 * game components. The constructor maps each available material's id name to its ComponentID. Tab
 * completion matches the last, partial argument against the options stored for its index and
 * prefixes the earlier arguments. sendComponentsToServer sends updated, created and deleted
 * components with their IDs in a DebugPacket. Once a response arrives, it writes updated and
 * created data under cache/components/<newVersion>/, saves the library and i18n tags, forces that
 * version and reloads the user. saveToFiles instead writes created and updated components flat
 * into content/datafiles.
 */
package com.dralevia.sandship.game.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentUpdateUtil;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.persistence.Persist;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.universalparser.ParsingResult;

public abstract class BasicCommand extends Command {

    protected static final Logger logger = LoggerFactory.getLogger(BasicCommand.class);

    /**
     * Options offered at each index of the input argument array; subclasses fill it, and a missing
     * key means no completion at that index.
     */
    protected IntMap<Array<String>> commandArguments = new IntMap<>();

    /**
     * Material id names to their IDs, filled once in the constructor; if two materials share a
     * name, the later one wins.
     */
    protected ObjectMap<String, ComponentID> componentNameMap = new ObjectMap<>();

    public BasicCommand(Commands commands, String commandString) {
        super(commands, commandString);

        Array<ComponentID> availableMaterials = Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials();

        for (int i = 0; i < availableMaterials.size; i++) {
            ComponentID componentID = availableMaterials.get(i);
            componentNameMap.put(componentID.getIdName(), componentID);
        }
    }

    @Override
    protected Array<String> tabComplete(String[] inputArguments) {

        //last argument position is the current one
        int currentArgPosition = inputArguments.length - 1;

        // inputArguments must hold at least one element, or the index here is -1 and the lookup
        // fails.
        String lastArgument = inputArguments[currentArgPosition];

        Array<String> currentArgOptions = commandArguments.get(currentArgPosition);

        Array<String> outputArgs = new Array<>();
        String finalCommandAsString = getFinalCommandsAsString(inputArguments);

        if (currentArgOptions == null) {
            // no arguments were declared for this position
            return new Array<>();
        }

        for (int i = 0; i < currentArgOptions.size; i++) {
            String currentArg = currentArgOptions.get(i);
            // Prefix match, for example input ["give", "ir"] with options ["iron", "ice"] at index
            // 1 gives "give iron"; an empty last argument matches every option.
            if (currentArg.startsWith(lastArgument)) {
                outputArgs.add(finalCommandAsString + currentArg);
            }
        }

        return outputArgs;
    }

    protected void showRemainingArgs(String[] inputArguments) {
        // The option list is read at key length + 1 of the input array.
        Array<String> currentArgOptions = commandArguments.get(inputArguments.length + 1);

        if (currentArgOptions == null) {
            return;
        }

        String options = "";

        // counter++ > 4 first holds on the sixth option, then resets, so a line break follows
        // every sixth option: after options 6, 12 and so on.
        int counter = 0;
        for (int i = 0; i < currentArgOptions.size; i++) {
            options += currentArgOptions.get(i) + " ";

            if (counter++ > 4) {
                counter = 0;
                options += "\n";
            }
        }

        logger.info("[WHITE]remaining arg options: [GREEN]" + options);
    }

    protected String getFinalCommandsAsString(String[] inputArguments) {
        //we ignore the last argument which is not complete
        int currentArgPosition = inputArguments.length - 1;

        String finalArg = "";
        // Joins all but the last argument, each followed by a space, so ["give", "iron", "1"]
        // becomes "give iron " and an option can be appended directly.
        for (int i = 0; i < currentArgPosition; i++) {
            finalArg += inputArguments[i] + " ";
        }
        return finalArg;
    }

    protected void showUsage() {
        logger.warn("Usage: " + getUsageExample());

    }


    /**
     * Text that showUsage logs, including when a component file operation fails.
     */
    public abstract String getUsageExample();
    public abstract String getShortHelpString();


    /**
     * Files live under cache/components/<version>/<component path>. Any failure while replacing is
     * logged together with the usage text.
     */
    protected void updateComponent(String version, Component component) {
        ComponentID componentID = component.getComponentID();

        FileHandle dataFile = Gdx.files.local("cache/components/" + version + "/" + componentID.getPath());

        try {
            // Exceptions stop here, so a failed file still lets the caller's loop continue with
            // the next component.
            ComponentUpdateUtil.replaceComponent(componentID, component, Sandship.API().Components(), dataFile);
        } catch (Exception e) {
            logger.warn("Could not replace component data file " + dataFile.path() + ": " + e);
            showUsage();
        }
    }

    protected void createComponent(String version, Component component) {
        ComponentID componentID = component.getComponentID();

        // The ID is registered before the file is written, so the library saved later in the
        // response handler includes it even if the write below fails.
        Sandship.API().Components().getComponentIDLibrary().addNewComponentID(componentID);

        FileHandle dataFile = Gdx.files.local("cache/components/" + version + "/" + componentID.getPath());

        try {
            ComponentUpdateUtil.createComponent(componentID, component, Sandship.API().Components(), dataFile);
        } catch (Exception e) {
            logger.warn("Could not write component data file " + dataFile.path() + ": " + e);
            showUsage();
        }
    }

    protected void removeComponent(String version, Component component) {
        ComponentID componentID = component.getComponentID();

        FileHandle dataFile = Gdx.files.local("cache/components/" + version + "/" + componentID.getPath());

        try {
            // On failure only the usage text is shown; the exception itself is not logged here.
            ComponentUpdateUtil.removeComponent(component, Sandship.API().Components(), dataFile);
        } catch (Exception e) {
            showUsage();
        }
    }

    protected void sendComponentsToServer(ParsingResult parsingResult) {

        DebugPacket debugPacket = new DebugPacket();
        // Both the full components and their ID lists go into the encoded data, under separate
        // keys for updated, created and deleted.
        debugPacket.set(DebugPacket.CONTENT_COMPONENTS);
        debugPacket.getEncodedData().put("updatedComponents", parsingResult.getUpdatedComponents());
        debugPacket.getEncodedData().put("createdComponents", parsingResult.getCreatedComponents());
        debugPacket.getEncodedData().put("deletedComponents", parsingResult.getDeletedComponents());

        Array<ComponentID> updatedComponentIDs = new Array<>();
        Array<ComponentID> createdComponentIDs = new Array<>();
        Array<ComponentID> removedComponentIDs = new Array<>();

        for (Component component : parsingResult.getUpdatedComponents()) {
            updatedComponentIDs.add(component.getComponentID());
        }
        for (Component component : parsingResult.getCreatedComponents()) {
            createdComponentIDs.add(component.getComponentID());
        }
        for (Component component : parsingResult.getDeletedComponents()) {
            removedComponentIDs.add(component.getComponentID());
        }


        debugPacket.getEncodedData().put("updatedComponentIDs", updatedComponentIDs);
        debugPacket.getEncodedData().put("createdComponentIDs", createdComponentIDs);
        debugPacket.getEncodedData().put("deletedComponentIDs", removedComponentIDs);


        HttpDispatch.getInstance().dispatch(debugPacket);

        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {


            @Override
            public void onResponse(DebugPacket response) {
                // postRunnable defers the file writes, library rebuild and reload to the libGDX
                // application thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The version returned by the server names the cache directory for every
                        // file written below and becomes the forced version.
                        String newVersion = (String) response.getEncodedData().get("newVersion");

                        // Save new components Datafiles
                        for (Component component : parsingResult.getUpdatedComponents()) {
                            updateComponent(newVersion, component);
                        }
                        for (Component component : parsingResult.getCreatedComponents()) {
                            createComponent(newVersion, component);
                        }

                        // Utilities are rebuilt after the component files are written and before
                        // the library is saved.
                        Sandship.API().Components().rebuildUtilities();


                        //save new library
                        FileHandle libraryFile = Gdx.files.local("cache/components/" + newVersion + "/DynamicLibrary.data");
                        // Saved after createComponent has added any new IDs, so the stored library
                        // covers the created components.
                        Persist.instance().getPersistor().save(libraryFile, Sandship.API().Components().getComponentIDLibrary());


                        //save internationalization tags
                        String internationalizationPath = "cache/components/" + newVersion + "/internationalization/";
                        FileHandle internationalizationFile = Gdx.files.local(internationalizationPath);
                        I18NTagRepository.getInstance().write(internationalizationFile);


                        // save new forced version
                        HttpDispatch.getInstance().setCheatVersion(newVersion);

                        // Update Tinydata and save it
                        TinyDataContainer.instance().getTinyData().setForcedVersion(newVersion);
                        // Persists the tiny data so the forced version set just above is written
                        // out.
                        TinyDataContainer.instance().save();

                        //reload internationalization
                        Sandship.API().Internationalization().loadLatestKeys();

                        // Reload user
                        Sandship.reloadCurrentUser();

                        // show the parsing result in a debug toast
                        Sandship.API().UIController().UserInterface().showDebugToast(UICatalogue.Regions.Coreui.Icons.ICON_UI_LIKE, parsingResult.toString());
                    }
                });

            }
        });

    }

    protected void saveToFiles(ParsingResult parsingResult) {
        // Files are named by id name plus .data in one flat directory, unlike the cache path,
        // which uses getPath; deleted components are not touched here.
        FileHandle directory = Gdx.files.local("content").child("datafiles");

        // Save new components Datafiles
        Array<Component> createdComponents = parsingResult.getCreatedComponents();
        Array<Component> updatedComponents = parsingResult.getUpdatedComponents();

        for (Component createdComponent : createdComponents) {
            ComponentID componentID = createdComponent.getComponentID();
            FileHandle componentFile = directory.child(componentID.getIdName() + ".data");
            createdComponent.save(componentFile);
        }

        for (Component updatedComponent : updatedComponents) {
            ComponentID componentID = updatedComponent.getComponentID();
            FileHandle componentFile = directory.child(componentID.getIdName() + ".data");
            updatedComponent.save(componentFile);
        }

    }

}
