/*
 * Debug console command that either resets the downloaded component data or asks the server to
 * change one field of a model component. The constructor maps each model component's id name to
 * its ComponentID and registers those names plus "reset" as first-argument completions. A reset
 * clears the forced data version, saves it and sends RESET_COMPONENT. Once the server answers, the
 * local components directory is deleted on the render thread and the process exits. An update
 * sends UPDATE_COMPONENT with the component id, field path and value as typed. Tab completion
 * offers field paths gathered by reflection from EditorProperty fields.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

public class ComponentCommand extends BasicCommand {

    private static final Logger logger = LoggerFactory.getLogger(ComponentCommand.class);
    private static final String RESET_SUB_COMMAND = "reset";

    /**
     * Maps id names to ComponentIDs and is filled once in the constructor. Lookups are exact, and
     * a later entry with the same name replaces an earlier one.
     */
    private final ObjectMap<String, ComponentID> componentIDNameMap = new ObjectMap<>();
    /**
     * Caches the dotted field paths for each component class, so reflection runs only once per
     * class.
     */
    private final ObjectMap<Class<? extends Component>, Array<String>> componentFieldNameCache = new ObjectMap<>();
    /**
     * Scratch builder shared by tabComplete and getFieldNames. Each use clears it with
     * setLength(0) and takes toString before the builder is used again, which keeps the recursion
     * in getFieldNames from mixing strings.
     */
    private StringBuilder stringBuilderCache = new StringBuilder();

    public ComponentCommand(Commands commands, String name) {
        super(commands, name);

        // put component names
        Array<String> componentNames = new Array<>();

        for (ComponentID componentID: Sandship.API().Components().getComponentIDLibrary().getModelComponents()) {
            componentNames.add(componentID.getIdName());
            componentIDNameMap.put(componentID.getIdName(), componentID);
        }

        componentNames.add(RESET_SUB_COMMAND);

        // Index 1 is the first word after the command name, matching the args[1] lookup in
        // tabComplete, where args[0] is the command itself.
        commandArguments.put(1, componentNames);
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length < 1) {
            showUsage();
            return false;
        }

        // Reset needs no further arguments, so it is checked before the three-argument requirement
        // for updates.
        if (RESET_SUB_COMMAND.equals(args[0])) {

            // The cleared forced version is saved locally before the server is asked to reset.
            TinyDataContainer.instance().getTinyData().setForcedVersion(null);
            TinyDataContainer.instance().save();

            DebugPacket packet = new DebugPacket();
            packet.set(DebugPacket.RESET_COMPONENT);
            packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
                @Override
                public void onResponse(DebugPacket responsePacket) {
                    // Posted to the render thread so the directory deletion and shutdown run in
                    // the game loop, not inside the HTTP callback.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Sandship.API().GameResources().getAssetManager().getFileHandleResolver().resolve("components/").deleteDirectory();
                            logger.error("============================================");
                            logger.error("COMPONENT VERSION DATA RESET"               );
                            logger.error("SHUTTING DOWN BECAUSE YOU NEED A RESTART"   );
                            logger.error("============================================");
                            System.exit(0);
                        }
                    });
                }
            });
            HttpDispatch.getInstance().dispatch(packet);

            return true;
        }

        // An update needs a component name, a field and a value. Arguments after the third are
        // ignored.
        if (args.length < 3) {
            showUsage();
            return false;
        }

        String componentIDName = args[0];
        String fieldName = args[1];
        String newValue = args[2];

        ComponentID componentID = componentIDNameMap.get(componentIDName);

        // An unknown component name shows the usage text and sends nothing.
        if (null == componentID) {
            showUsage();
            return false;
        }

        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.UPDATE_COMPONENT);

        // The field name and value are sent exactly as typed, as strings. The field name may be a
        // dotted path like the ones tab completion offers.
        ObjectMap<String, Object> data = packet.getEncodedData();
        data.put("componentID", componentID);
        data.put("fieldName"  , fieldName  );
        data.put("value"      , newValue   );
        packet.setEncodedData(data);

        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket responsePacket) {

            }
        });

        HttpDispatch.getInstance().dispatch(packet);

        return true;
    }

    @Override
    protected Array<String> tabComplete(String[] args) {
        // Up to two words means the component name is still being typed, so the base class
        // completes it from commandArguments.
        if(args.length <= 2) { // Component, none of component id already set
            return super.tabComplete(args);
        }
        String finalCommandsAsString = getFinalCommandsAsString(args);

        Array<String> possible = new Array<>();

        // Field names
        if(args.length == 3) { // Component and field name
            // A component name that is not recognised gives no field suggestions.
            ComponentID componentID = componentIDNameMap.get(args[1]);
            if(null == componentID) {
                return possible;
            }

            ModelComponent modelComponent = Sandship.API().Components().modelReference(componentID);
            String partial = args[2];

            Array<String> allFieldNames = getFieldNames(modelComponent.getClass());
            possible = new Array<>();

            for(String fieldName : allFieldNames) {
                // Matches by prefix. For example, typing 'na' on a component with fields name and
                // parent.name suggests only 'name', because the dotted path starts with 'parent'.
                if(fieldName.startsWith(partial)) {
                    stringBuilderCache.setLength(0);
                    stringBuilderCache.append(finalCommandsAsString).append(fieldName);
                    possible.add(stringBuilderCache.toString());
                }
            }
        }

        // Value
        // we have no real values anyway so skip

        return possible;
    }

    /**
     * Walks from the given class up the superclass chain until it reaches Component, so the class
     * must be Component or a subclass of it. Fields marked EditorProperty are collected. A field
     * whose type is a Component expands by recursion into paths such as 'engine.power' for a field
     * engine with an editor field power. The list is cached per class on first use.
     */
    private Array<String> getFieldNames(Class<? extends Component> componentClass) {
        Array<String> componentFieldNames = componentFieldNameCache.get(componentClass);

        if(null == componentFieldNames) {
            componentFieldNames = new Array<>();

            Class<? extends Component> clazz = componentClass;
            while(!clazz.equals(Component.class)) {
                for(Field field : ClassReflection.getDeclaredFields(clazz)) {
                    if(field.isAnnotationPresent(EditorProperty.class)) {
                        String fieldName = field.getName();
                        if(Component.class.isAssignableFrom(field.getType())) {
                            for(String subFieldName : getFieldNames((Class<? extends Component>) field.getType())) {
                                stringBuilderCache.setLength(0);
                                stringBuilderCache.append(fieldName).append(".").append(subFieldName);
                                componentFieldNames.add(stringBuilderCache.toString());
                            }
                        } else {
                            componentFieldNames.add(fieldName);
                        }
                    }
                }
                clazz = (Class<? extends Component>) clazz.getSuperclass();
            }

            componentFieldNameCache.put(componentClass, componentFieldNames);
        }

        return componentFieldNames;
    }


    @Override
    public String getShortHelpString() {
        return "Changes component data both on client and backend.";
    }

    @Override
    public String getUsageExample() {
        return "component <component id> <field> <new value>";
    }
}
