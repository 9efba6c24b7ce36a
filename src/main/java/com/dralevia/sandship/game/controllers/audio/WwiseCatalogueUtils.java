package com.dralevia.sandship.game.controllers.audio;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;

/**
 * Utility class to load predefined audio resources indexed by class fields.
 *
 * The class will load all static long values of the provided class and of its nested classes, recursively
 */
public final class WwiseCatalogueUtils {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static WwiseCatalogueUtils wwiseCatalogueUtil;
    private final ObjectMap<String, Long> AUDIO_RESOURCES_MAP;

    /**
     * The constructor is public, so instances other than the shared one can be built. Each one
     * rescans WwiseCatalogue.
     */
    public WwiseCatalogueUtils() throws ReflectionException {
        AUDIO_RESOURCES_MAP = new ObjectMap<>();
        initResources(WwiseCatalogue.class);
    }

    public ObjectMap<String, Long> getAUDIO_RESOURCES_MAP() {
        return AUDIO_RESOURCES_MAP;
    }

    private void initResources(Class clazz) throws ReflectionException {
        // Get the fields declared in this class
        Field[] declaredFields = ClassReflection.getDeclaredFields(clazz);

        for(Field field : declaredFields) {
            // If we are static & a long type save the value
            if(field.isStatic() && long.class.equals(field.getType())) {
                // get(null) is valid because only static fields reach this line. The long value
                // comes back boxed as a Long.
                Long value = (Long)field.get(null);
                // Keys are bare field names. A name repeated in a nested class overwrites the
                // earlier entry, and nested classes are scanned after the outer fields.
                AUDIO_RESOURCES_MAP.put(field.getName(), value);
            }
        }

        // Go through all nested classes
        final Class<?>[] declaredClasses = clazz.getDeclaredClasses();
        // Recursion ends at classes that have no nested classes.
        if (declaredClasses != null && declaredClasses.length > 0) {
            for (final Class<?> subClass : declaredClasses) {
                initResources(subClass);
            }
        }

    }

    /**
     * Reflection happens only on the first call, so only that call can throw ReflectionException.
     */
    public static WwiseCatalogueUtils getInstance() throws ReflectionException {
        if(wwiseCatalogueUtil == null) {
            wwiseCatalogueUtil = new WwiseCatalogueUtils();
        }
        return wwiseCatalogueUtil;
    }


    public long getAudioResourceByName(String soundTableName) {
        // An unknown name makes get return null. Unboxing that null to long throws
        // NullPointerException.
        return AUDIO_RESOURCES_MAP.get(soundTableName);
    }
}
