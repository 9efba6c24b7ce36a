/*
 * Debug console command that inspects and highlights buildings by tag while the player is in a
 * camp. "list" walks the camp's view tree through gatherAllInternal, collecting every active tag
 * index, and printAllTags maps those numbers back to TagsLibrary field names by reflection and
 * logs them. "on <tag>" and "off <tag>" turn the tag name into a Tags set with getTagsForValue,
 * then ask the camp provider to highlight or unhighlight every building that carries it. The
 * highlight color is read from a camp state variable.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LongArray;
import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.CampView;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.tags.TagsLibrary;

public class BuildingHighlightCommand extends BasicCommand{
    private static final Logger logger = LoggerFactory.getLogger(BuildingHighlightCommand.class);

    public BuildingHighlightCommand(Commands commands, String commandPrefix) {
        super(commands, commandPrefix);

        commandArguments.put(0, new Array<>(new String[] {"list", "on", "off"}));
    }

    /**
     * Depth-first recursion over auto-rendered children only, so the root's own tags are never
     * added. Duplicates are kept: a tag active on three buildings is listed three times. The
     * method returns the array it was given.
     */
    private LongArray gatherAllInternal(LongArray array, ViewComponent root) {
        final Array<ViewComponent> autoRenderedChildren = root.getAutoRenderedChildren();
        for (int i = 0; i < autoRenderedChildren.size; i++) {
            ViewComponent viewComponent = autoRenderedChildren.get(i);
            // Active indexes are ints and are widened to long when added to the LongArray.
            final int[] activeIndexes = viewComponent.getTags().getActiveIndexes();
            for (int activeIndex : activeIndexes) {
                array.add(activeIndex);
            }
            gatherAllInternal(array, viewComponent);
        }
        return array;
    }

    @Override
    public boolean execute(String[] args) {
        // Outside a camp nothing happens, yet the command returns true rather than false.
        if (!Sandship.API().Player().getCampProvider().isInCamp()) {
            logger.info("Not in camp");
            return true;
        }

        if (args.length == 1) {
            // listing all tags
            // TODO this is awful, write a better gatherer
            if(args[0].equalsIgnoreCase("list")) {
                final CampView viewComponent = (CampView) Sandship.API().Player().getCampProvider().getCampEC().getViewComponent();
                LongArray array = new LongArray();
                gatherAllInternal(array, viewComponent);
                printAllTags(array);
                return true;
            }
            // A single argument other than "list" returns false.
            return false;
        }
        if (args.length == 2) {
            // on/off [tag]
            final boolean isOn = args[0].equalsIgnoreCase("on");
            // Anything other than "on" or "off" (case-insensitive) is rejected before the tag name
            // is looked up.
            if (!isOn && !args[0].equalsIgnoreCase("off")) {
                return false;
            }
            final String tagStringName = args[1];

            // An unknown tag name gives an empty Tags, which is still passed on to the provider.
            final Tags tagsForValue = getTagsForValue(tagStringName);

            if (isOn) {
                // The variable name is "signIcon" followed by the raw tag name, e.g.
                // "signIconFarm"; the cast requires that variable to hold a String or null.
                String color = (String) Sandship.API().Player().getCampProvider().getCampStateController().getVariableValue("signIcon" + tagStringName);

                Sandship.API().Player().getCampProvider().highlightAllBuildingsWithTags(tagsForValue, color);
            } else {
                Sandship.API().Player().getCampProvider().unhighlightAllBuildingsWithTags(tagsForValue);
            }

            return true;
        }

        return false;
    }

    private void printAllTags(LongArray array) {
        // Builds a reverse lookup from tag value to field name. Each declared field is read with a
        // null instance and cast to Long, so every field must be a static Long-compatible value. A
        // reflection failure prints a stack trace and skips that field.
        Field[] declaredFields = ClassReflection.getDeclaredFields(TagsLibrary.class);

        LongMap<String> tagMap = new LongMap<>();
        for (Field field : declaredFields) {
            try {
                Long tag = (Long) field.get(null);
                tagMap.put(tag, field.getName());
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        }

        // Entries are logged in gather order, one line each, duplicates included.
        for (int i = 0; i < array.size; i++) {
            long tag = array.get(i);
            // A value with no matching field logs as "TAG: null".
            String name = tagMap.get(tag);
            logger.info("TAG: " + name);
        }
    }

    /**
     * Linear scan for a static field whose name equals the given name exactly (case-sensitive).
     * The first match contributes its long value as the only tag. No match, or a reflection
     * failure, returns an empty Tags.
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
        return "building_highlight [on/off] [tag]\n" + "building_highlight list\n";
    }

    @Override
    public String getUsageExample() {
        return "building_highlight";
    }
}
