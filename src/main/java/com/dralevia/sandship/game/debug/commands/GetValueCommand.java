/*
 * Console command that prints one field of a registered component, read by reflection. The
 * constructor walks the component library once. For recipe components it keeps the shared
 * reference object; for device components it keeps their model component unless that model is
 * tagged NON_EXPORT. Each entry goes into three parallel maps under its id name. Those maps drive
 * completion, where the second argument offers the field names of the chosen component, and
 * execute, which reads the named field from the stored object and logs it.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.tags.TagsLibrary;

public class GetValueCommand extends BasicCommand {

    /**
     * Maps each id name to the names of its int, float and String fields, which are offered as
     * completions for the second argument.
     */
    private ObjectMap<String, Array<String>> fieldMap = new ObjectMap<>();
    /**
     * Maps each id name to the object whose fields are read: the shared reference for recipes, the
     * model component for devices.
     */
    private ObjectMap<String, Object> objectList = new ObjectMap<>();
    /**
     * Maps each id name to its ComponentID; execute uses it only to check that a name is known. If
     * a device and a recipe share an id name, the device entry is put later and replaces the
     * recipe entry in all three maps.
     */
    private ObjectMap<String, ComponentID> componentIDList = new ObjectMap<>();

    public GetValueCommand(Commands commands, String command) {
        super(commands, command);

        Array<String> stringArray = new Array<>();

        Array<ComponentID> modifiableComponents = Sandship.API().Components().getComponentIDLibrary().getAvailableRecipes();
        for (int i = 0; i < modifiableComponents.size; i++) {
            ComponentID componentID = modifiableComponents.get(i);
            stringArray.add(componentID.getIdName());

            fieldMap.put(componentID.getIdName(), extractSimpleFieldsFromObject (Sandship.API().Components().getReferenceLazy(componentID)));
            objectList.put(componentID.getIdName(), Sandship.API().Components().getReferenceLazy(componentID));
            componentIDList.put(componentID.getIdName(), componentID);
        }

        Array<ComponentID> modifiableDevices = Sandship.API().Components().getComponentIDLibrary().getAvailableDevices();
        for (int i = 0; i < modifiableDevices.size; i++) {
            ComponentID componentID = modifiableDevices.get(i);
            EngineComponent networkComponent = (EngineComponent) Sandship.API().Components().getReferenceLazy(componentID);
            // Device references are cast to EngineComponent and their model to NetworkItemModel,
            // so every available device is expected to have those types.
            NetworkItemModel modelComponent = (NetworkItemModel) networkComponent.getModelComponent();
            if(modelComponent.getTags().hasTag(TagsLibrary.NON_EXPORT)) {
                // blacklisted device
                continue;
            }
            stringArray.add(componentID.getIdName());

            fieldMap.put(componentID.getIdName(), extractSimpleFieldsFromObject (networkComponent.modelComponent));
            objectList.put(componentID.getIdName(), networkComponent.modelComponent);
            componentIDList.put(componentID.getIdName(), componentID);
        }

        // Position 1 completes to every collected id name, in library order with recipes first.
        commandArguments.put(1, stringArray);
    }

    /**
     * Keeps only fields whose declared type has the simple name float, int or String, so long,
     * double, boolean and boxed types such as Integer are left out. The object must not be null,
     * since its class is read first.
     */
    public Array<String> extractSimpleFieldsFromObject(Object object) {
        Class<?> objectClass = object.getClass();
        Field[] fields = ClassReflection.getFields(objectClass);

        Array<String> simpleFields = new Array<>();

        for (Field field: fields) {
            if (field.getType().getSimpleName().equals("float") || field.getType().getSimpleName().equals("int") || field.getType().getSimpleName().equals("String")) {
                simpleFields.add(field.getName());
            }
        }
        return simpleFields;
    }


    @Override
    public boolean execute(String[] strings) {
        // A lone id prints the field names available for it instead of a value. Zero arguments, or
        // more than two, return false without showing usage.
        if(strings.length == 1){
            showRemainingArgs(strings);
            return true;
        } else if (strings.length == 2){
            String componentIDString = strings[0];
            String fieldName = strings[1];

            // Id names are matched exactly and case-sensitively; an unknown id shows usage.
            ComponentID id = componentIDList.get(componentIDString);
            if(id == null){
                showUsage();
                return false;
            }

            Object object = objectList.get(componentIDString);

            try {
                // An unknown field name raises ReflectionException, which is printed and makes the
                // command return false. A null field value logs nothing but still counts as
                // success.
                Object value = ClassReflection.getField(object.getClass(), fieldName).get(object);
                if(value != null) {
                    logger.info(componentIDString + "." + fieldName + " = " + value);
                }
                return true;
            } catch (ReflectionException e) {
                e.printStackTrace();
            }

            return false;
        }

        return false;
    }

    @Override
    protected void showRemainingArgs (String[] arguments) {

        if(arguments.length > 0) {
            String componentIDString = arguments[0];
            // Replaces the position 2 candidates with the fields of the given id; an unknown id
            // stores null there.
            commandArguments.put(2, fieldMap.get(componentIDString));
        }

        super.showRemainingArgs(arguments);
    }

    @Override
    protected Array<String> tabComplete (String[] arguments) {
        // Here the id is read from the second word, and only once a third word is present, so the
        // field list is in place before the base class completes position 2.
        if(arguments.length > 2) {
            String componentIDString = arguments[1];
            commandArguments.put(2, fieldMap.get(componentIDString));
        }

        return super.tabComplete(arguments);
    }

    @Override
    public String getShortHelpString() {
        return "returns value of any field in component using ComponentID";
    }

    @Override
    public String getUsageExample() {
        return "get [ComponentID] [fieldName]";
    }
}
