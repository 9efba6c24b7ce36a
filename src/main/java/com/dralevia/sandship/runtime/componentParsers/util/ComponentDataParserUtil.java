/*
 * Turns textual component references into ComponentID objects and builds data-file paths for
 * components. getComponentIDFromString splits an optional id{metaType}{metaValue} suffix with the
 * static pattern and finds the matching key in the supplied component map. resolveMetaData then
 * builds the metadata, recursing back into getComponentIDFromString for material references, and
 * isValidMeta checks it against the parent component before it is attached. The metadata name
 * table, the compiled pattern and dropboxPath are static state shared by every caller.
 */
package com.dralevia.sandship.runtime.componentParsers.util;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.componentParsers.AbstractComponentDataParser;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.utilities.color.InkColour;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComponentDataParserUtil {


    public static String dropboxPath;

    private static final Logger logger = LoggerFactory.getLogger(AbstractComponentDataParser.class);

    /**
     * Matches id{metaType}{metaValue}. The third group allows letters, digits, '+', '=' and the
     * range ',' to ':', which covers '-', '.', '/' and ':'.
     */
    private static String regex = "([a-zA-Z0-9,]+)\\{([a-zA-Z0-9,]+)\\}\\{([a-zA-Z0-9\\/,-:+=]+)\\}";
    private static Pattern pattern = Pattern.compile(regex);

    /**
     * Maps the exact, case-sensitive metaType text to the class resolveMetaData builds. Two keys
     * lead to MaterialMetaData, and any unlisted name makes resolveMetaData throw.
     */
    private static ObjectMap<String, Class> existingMetadatas;

    static {
        existingMetadatas = initExistingMetaDatas();
    }

    public static void setDropboxPath(String dropboxPath) {
        ComponentDataParserUtil.dropboxPath = dropboxPath;
    }

    private static ObjectMap<String, Class> initExistingMetaDatas() {
        ObjectMap<String, Class> existingMetadatas = new ObjectMap<>();

        existingMetadatas.put("materialMeta", MaterialMetaData.class);
        existingMetadatas.put("MaterialMetaData", MaterialMetaData.class);
        existingMetadatas.put("InkMetaData", InkMetaData.class);
        existingMetadatas.put("ColoredTileMetaData", ColoredTileMetaData.class);

        return existingMetadatas;
    }


    /**
     * Walks up from the concrete class and stops before EngineComponent, ModelComponent or
     * ViewComponent, which never appear in the path. For a class Leaf whose parent Mid extends
     * ModelComponent, the walk collects Leaf then Mid and stops because Mid's superclass is a base
     * type. It reverses the list to "Mid/Leaf/" and, for a non-classpath component named x,
     * appends "x.data". A class that is itself one of the bases yields just its own name and a
     * slash.
     */
    public static String generatePath(Component component) {
        ObjectSet<Class> terminateClasses = new ObjectSet<>();
        terminateClasses.add(EngineComponent.class);
        terminateClasses.add(ModelComponent.class);
        terminateClasses.add(ViewComponent.class);


        Array<String> arr = new Array<>();
        arr.add(component.getClass().getSimpleName());
        Class aClass = component.getClass();
        while (aClass.getSuperclass() != null && !terminateClasses.contains(aClass) && !terminateClasses.contains(aClass.getSuperclass())) {
            aClass = aClass.getSuperclass();
            arr.add(aClass.getSimpleName());
        }

        arr.reverse();

        StringBuilder path = new StringBuilder();

        for(String part : arr) {
            path.append(part);
            path.append("/");
        }

        // Classpath components get only the directory part, ending in a slash.
        if(!component.isClasspathComponent()) {
            path.append(component.getName())
                    .append(".data");
        }

        return path.toString();
    }

    /**
     *
     * @param s -> qualified name of component id
     * @return ComponentID parsed from the string
     */
    public static ComponentID getComponentIDFromString(String s, Map<ComponentID, Component> components, boolean checkAvailability) {

        // A null reference yields null instead of an exception.
        if(s == null) return null;

        s = s.trim();

        boolean hasMeta = false;

        String idString = s;

        String metaType = null;
        String metaValue = null;

        Matcher matcher = pattern.matcher(idString);
        // If the text holds several id{type}{value} runs, each find overwrites the groups, so the
        // last run wins. Text without a match stays whole as the id name, with hasMeta false.
        while(matcher.find()) {
            hasMeta = true;

            idString = matcher.group(1);
            metaType = matcher.group(2);
            metaValue = matcher.group(3);
        }

        ComponentID instanceId = null;

        // Names are compared ignoring case, and the first matching key in the map's iteration
        // order decides. A plain reference that matches a metadata-free key returns that key
        // itself. Any other match takes the copyWithMeta result with null metadata and stops the
        // search. If nothing matches a plain reference, null is returned.
        for(ComponentID id : components.keySet()) {
            if(!id.getIdName().toLowerCase().equals(idString.toLowerCase()))continue;

            if(!hasMeta && id.getMetaData() == null) {
                instanceId = id;
                if(isComponentAvailable("Checking NON_EXPORT", components.get(id)) || !checkAvailability) {
                    return instanceId;
                }else {
                    // Reached only when checkAvailability is true and the component carries
                    // NON_EXPORT; isComponentAvailable has already logged the warning.
                    throw new GdxRuntimeException("Using NON_EXPORT mat");
                }

            } else {
                instanceId = ComponentID.copyWithMeta(id, null);
                break;
            }
        }

        if(hasMeta) {
            // Failed validation throws instead of returning an id without metadata.
            MetaData metaData = resolveMetaData(metaType, metaValue, components, checkAvailability);
            if(!isValidMeta(metaData, instanceId, components)) {
                throw new GdxRuntimeException("Invalid Metadata - " + metaData);
            }

            instanceId.setMetaData(metaData);
        }

        return instanceId;
    }

    private static MetaData resolveMetaData(String metaType, String metaValue, Map<ComponentID, Component> components, boolean checkAvailability) {
        Class registeredMeta = existingMetadatas.get(metaType);

        if(registeredMeta == null) {
            throw new GdxRuntimeException("No registered class found for metadata - " + metaType);
        }

        // Ink is not kept as InkMetaData. The parsed colour is registered with the runtime
        // colours, then wrapped as material metadata pointing at INKEC with that ink. isValidMeta
        // therefore checks it through the MaterialMetaData branch, so the parent must be a
        // container whose compatible components include INKEC.
        if(registeredMeta.equals(InkMetaData.class)) {
            InkMetaData inkMetaData = getInkMetadata(metaValue);
            SandshipRuntime.Colours.populateMetaObjectForID(inkMetaData.getId(), inkMetaData);

            ComponentID colEC = ComponentIDLibrary.EngineComponents.INKEC;
            ComponentID metaCopy = ComponentID.copyWithMeta(colEC, inkMetaData);

            return new MaterialMetaData(metaCopy);
        }

        if(registeredMeta.equals(MaterialMetaData.class)) {
            // Everything up to and including the first colon is dropped, so "mat:ironEC" becomes
            // "ironEC". The pattern's value group has no braces, so the remainder resolves as a
            // plain id under the same lookup and availability rules.
            if(metaValue.contains(":")) {
                metaValue = metaValue.substring(metaValue.indexOf(':') + 1);
            }

            ComponentID matID = getComponentIDFromString(metaValue, components, checkAvailability);
            return new MaterialMetaData(matID);
        }

        if(registeredMeta.equals(ColoredTileMetaData.class)) {
            byte [] byteArray = getColoredTileGridData(metaValue);

            return new ColoredTileMetaData(byteArray);
        }

        return null;
    }

    /**
     * Expects at least four comma-separated parts, in the order id, red, green, blue. Each value
     * is the text after the first colon, or the whole part when there is none, so
     * "id:5,r:255,g:0,b:10" gives id 5 and colour 255, 0, 10. Missing parts or non-numeric values
     * throw from the array access or parseInt.
     */
    private static InkMetaData getInkMetadata(String metaValue) {
        String [] parts = metaValue.split(",");

        int id = Integer.parseInt(parts[0].substring(parts[0].indexOf(':') + 1));
        int r = Integer.parseInt(parts[1].substring(parts[1].indexOf(':') + 1));
        int g = Integer.parseInt(parts[2].substring(parts[2].indexOf(':') + 1));
        int b = Integer.parseInt(parts[3].substring(parts[3].indexOf(':') + 1));

        return new InkMetaData(r, g, b, id);
    }

    private static byte [] getColoredTileGridData(String metaValue) {
        return Base64Coder.decode(metaValue);
    }

    /**
     * Returns false for any unlisted metadata type, including null.
     */
    private static boolean isValidMeta(MetaData metaData, ComponentID parentID, Map<ComponentID, Component> components) {
        if(metaData instanceof InkMetaData) {
            InkMetaData inkMeta = (InkMetaData) metaData;
            if(!InkColour.containsId(inkMeta.getId())) {
                return false;
            }
            return true;
        }
        if(metaData instanceof MaterialMetaData) {
            MaterialMetaData materialMetaData = (MaterialMetaData) metaData;
            ComponentID materialID = materialMetaData.getMaterialID();
            if(materialID == null)return false;

            // Check if parent ID is actually a matContainer
            Component parentComponent = components.get(parentID);
            if(parentComponent == null) {
                return false;
            }

            if(!(parentComponent instanceof EngineComponent)) {
                return false;
            }

            ModelComponent parentModel = ((EngineComponent) parentComponent).getModelComponent();

            if(!(parentModel instanceof ContainerMaterial)) {
                return false;
            }

            ContainerMaterial containerMaterial = (ContainerMaterial) parentModel;

            // Creating id with no meta, so that meta data would not interfere
            ComponentID check = ComponentID.copyWithMeta(materialID, null);

            // Compatibility is a lookup by the metadata-free id; a missing entry means the
            // container doesn't accept that material.
            Integer material = containerMaterial.getContainerCompatibleComponents().get(check);

            return material != null;
        }

        if(metaData instanceof ColoredTileMetaData) {
            ColoredTileMetaData coloredTileMetaData = (ColoredTileMetaData) metaData;

            // The first two bytes give the grid dimensions and the rest hold one byte per cell, so
            // a 3 by 4 grid needs exactly 14 bytes. Bytes are signed, so a dimension byte above
            // 127 reads as negative and such a grid never passes.
            if(!(coloredTileMetaData.getByteArray().length > 2 && coloredTileMetaData.getByteArray().length == (coloredTileMetaData.getByteArray()[0] * coloredTileMetaData.getByteArray()[1] + 2))) {
                return false;
            }

            return true;
        }


        return false;
    }


    /**
     * Logs a warning starting with excType and returns false when a material or network item model
     * of an engine component, or a research model component, carries NON_EXPORT. Every other
     * component counts as available.
     */
    private static boolean isComponentAvailable(String excType, Component component) {
        if (component instanceof EngineComponent) {
            ModelComponent modelComponent = ((EngineComponent) component).getModelComponent();
            if (modelComponent instanceof MaterialModel) {
                MaterialModel m = ((MaterialModel) modelComponent);
                if (m.getTags().hasTag(TagsLibrary.NON_EXPORT)) {
                    logger.warn(excType + " uses Material - " + m.getDisplayName().toString() + ", which has NON_EXPORT tag");
                    return false;
                }
            } else if (modelComponent instanceof NetworkItemModel) {
                NetworkItemModel m = ((NetworkItemModel) modelComponent);
                if (m.getTags().hasTag(TagsLibrary.NON_EXPORT)) {
                    logger.warn(excType + m.getDisplayName().toString() + ", which has NON_EXPORT tag");
                    return false;
                }
            }
        } else if (component instanceof ModelComponent && component instanceof Research) {
            Research m = (Research)component;
            if (m.getTags().hasTag(TagsLibrary.NON_EXPORT)) {
                logger.warn(excType + m.getDisplayName().toString() + ", which has NON_EXPORT tag");
                return false;
            }
        }
        return true;
    }
}
