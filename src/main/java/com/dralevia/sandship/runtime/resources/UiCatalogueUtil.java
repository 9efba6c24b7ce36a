/*
 * Builds a lookup from resource string to UIResourceDescriptor by reflecting over UICatalogue and,
 * recursively, every class nested in it, and serves it through one lazily created instance. The
 * map is filled once, in the constructor, and getInstance returns that same instance on every
 * later call.
 */
package com.dralevia.sandship.runtime.resources;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public final class UiCatalogueUtil {


    private final ObjectMap<String, UIResourceDescriptor> UI_RESOURCE_MAP = new ObjectMap<>();

    private UiCatalogueUtil() throws ReflectionException {
        initResources(UICatalogue.class);
    }

    /**
     * Returns the map itself, so changes made by a caller affect later lookups.
     */
    public ObjectMap<String, UIResourceDescriptor> getUI_RESOURCE_MAP() {
        return UI_RESOURCE_MAP;
    }

    /**
     * Returns null for a name that no catalogue field registered.
     */
    public UIResourceDescriptor getUiDescriptorByName(String resourceName) {
        return UI_RESOURCE_MAP.get(resourceName);
    }

    private static UiCatalogueUtil uiCatalogueUtil;

    public static UiCatalogueUtil getInstance() throws ReflectionException {
        if (uiCatalogueUtil == null) {
            uiCatalogueUtil = new UiCatalogueUtil();
        }
        return uiCatalogueUtil;
    }


    private void initResources(Class clas) throws ReflectionException {
        Field[] fields = ClassReflection.getDeclaredFields(clas);
        for (Field field : fields) {
            // Only static fields whose declared type is exactly UIResourceDescriptor are taken, so
            // fields declared as a subclass are skipped. When two descriptors share a resource
            // string, the one visited later replaces the earlier one.
            if (field.isStatic() && UIResourceDescriptor.class.equals(field.getType())) {
                UIResourceDescriptor descriptor = (UIResourceDescriptor) field.get(null);
                UI_RESOURCE_MAP.put(descriptor.getResourceString(), descriptor);
            }
        }

        Class[] classes = clas.getDeclaredClasses();
        if (classes != null && classes.length > 0) {
            for (Class clazz : classes)
                initResources(clazz);
        }
    }
}
