/*
 * Debug console command that simulates dropping a material onto a tagged building in the current
 * camp. The constructor registers the id names of all available materials for argument position 1.
 * execute turns the tag name into a Tags set and collects matching auto-renderable children of the
 * camp view. It then finds the material by exact id name. It fills a
 * ComponentDroppedOnTaggedComponentEvent for the first matching view and fires it through the
 * events system.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.CampView;
import com.dralevia.sandship.runtime.events.viewcomponent.ComponentDroppedOnTaggedComponentEvent;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.BasicDragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.Space;
import com.dralevia.sandship.runtime.tags.TagsLibrary;

public class BuildingItemDropCommand extends BasicCommand{
    public BuildingItemDropCommand(Commands commands, String commandPrefix) {
        super(commands, commandPrefix);

        Array<String> arr = new Array<>();
        // The suggestion list is built once here, so materials that become available later are not
        // listed.
        Array<ComponentID> availableMaterials = Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials();
        for (int i = 0; i < availableMaterials.size; i++) {
            ComponentID componentID = availableMaterials.get(i);
            arr.add(componentID.getIdName());
        }
        commandArguments.put(1, arr);
    }

    @Override
    public boolean execute(String[] args) {
        // Outside a camp nothing is dropped, and the command still returns true.
        if (!Sandship.API().Player().getCampProvider().isInCamp()) {
            logger.info("Not in camp");
            return true;
        }

        // Exactly two arguments are needed, the tag name and then the material id; any other count
        // returns false.
        if (args.length == 2) {
            String tagName = args[0];

            final Tags tags = getTagsForValue(tagName);
            final CampView viewComponent = (CampView) Sandship.API().Player().getCampProvider().getCampEC().getViewComponent();

            Array<ViewComponent> results = new Array<>();

            viewComponent.gatherAllAutoRenderableChildrenWithTags(results, tags);

            // If no building carries the tag, the command returns false before the material is
            // looked up.
            if (results.size == 0) {
                return false;
            }

            String materialname = args[1];

            Array<ComponentID> availableMaterials = Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials();

            ComponentID material = null;
            // Exact, case-sensitive match on the id name, and the first hit wins; the list is
            // fetched again here rather than reusing the constructor's copy.
            for (int i = 0; i < availableMaterials.size; i++) {
                ComponentID componentID = availableMaterials.get(i);
                if(componentID.getIdName().equals(materialname)) {
                    material = componentID;
                    break;
                }
            }

            if (material == null) {
                return false;
            }

            ComponentDroppedOnTaggedComponentEvent componentDroppedOnTaggedComponentEvent = Sandship.API().Events().obtainFreeEvent(ComponentDroppedOnTaggedComponentEvent.class);
            // Only the first matching view receives the drop: with three buildings tagged alike,
            // only results.get(0) gets the event. The target group is index 0 in WORLD space.
            componentDroppedOnTaggedComponentEvent.set(results.get(0), material, new BasicDragAndDropTargetGroup(0, Space.WORLD));

            // The event is fired straight away, and the command reports success without waiting
            // for any listener.
            Sandship.API().Events().fireEvent(componentDroppedOnTaggedComponentEvent);

            return true;
        }


        return false;
    }

    /**
     * Resolves a TagsLibrary constant by exact, case-sensitive field name among static fields. The
     * first match's long value is the only tag in the result. An unknown name or a reflection
     * failure yields an empty Tags, which then matches according to CampView's gather rules.
     */
    private static Tags getTagsForValue(String name){
        try {
            Tags result = new Tags();

            Field[] fields = ClassReflection.getDeclaredFields(TagsLibrary.class);
            for (Field field : fields) {
                if(field.isStatic() && field.getName().equals(name)) {
                    long actualValue = (long) field.get(null);
                    result.addTag(actualValue);
                    return result;
                }
            }
            return result;
        } catch (ReflectionException e) {
            e.printStackTrace();
        }

        return new Tags();
    }

    @Override
    public String getShortHelpString() {
        return "building_item_drop";
    }

    @Override
    public String getUsageExample() {
        return "building_item_drop building_tag materialId";
    }
}
