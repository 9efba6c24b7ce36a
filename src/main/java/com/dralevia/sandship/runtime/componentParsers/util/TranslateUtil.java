/*
 * Builds uppercase translation keys of the form GENERATED_<class>_<id>_<suffix or field> and wraps
 * such a key in an InternationalString. A single static Context holds a current component id, a
 * suffix and a counter shared by every caller.
 */
package com.dralevia.sandship.runtime.componentParsers.util;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import lombok.Data;

import java.lang.reflect.Field;

public class TranslateUtil {


    static Context context = new Context();

    /**
     * For id "ironEC", class Foo and suffix "name", the key is GENERATED_FOO_IRON_NAME. The
     * trailing EC is removed before uppercasing, so only an exact uppercase "EC" ending is
     * dropped.
     */
    public static String getTagForComponentAndSuffix(String idName, Class clazz, String suffix) {
        String className = clazz.getSimpleName().toUpperCase();

        String shortenedIdName = clean(idName).toUpperCase();

        String suffixOriginalName = suffix.toUpperCase();

        String key = "GENERATED_" + className + "_" + shortenedIdName + "_" + suffixOriginalName;

        return key;
    }

    public static String getTagForComponentAndSuffix(ComponentID id, Class clazz, String suffix) {
        String idName = id.getIdName();
        return getTagForComponentAndSuffix(idName, clazz, suffix);
    }

    public static String getTagForComponentAndField(ComponentID id, Class clazz, Field field) {
        String className = clazz.getSimpleName().toUpperCase();

        String idName = id.getIdName();
        String shortenedIdName = clean(idName).toUpperCase();

        String fieldOriginalName = field.getName().toUpperCase();

        String key = "GENERATED_" + className + "_" + shortenedIdName + "_" + fieldOriginalName;

        return key;
    }

    private static String clean(String name) {
        if(name.endsWith("EC")) {
            name = name.substring(0, name.length() - 2);
        }
        return name;
    }

    /**
     * Sets the private tagString field by reflection. If the field is missing or cannot be set,
     * the stack trace is printed and the string is returned without the tag.
     */
    public static InternationalString createFromTag(String tag) {
        InternationalString string = new InternationalString();

        try {
            Field tagStringField = string.getClass().getDeclaredField("tagString");
            tagStringField.setAccessible(true);
            tagStringField.set(string, tag);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return string;
    }

    public static Context getContext() {
        return context;
    }


    @Data
    public static class Context {
        int count = 0;
        private ComponentID componentID;
        private String suffix;

        public void setCount(int count) {
            this.count = count;
        }

        public void startFrom(ComponentID componentID, String suffix) {
            this.componentID = componentID;
            this.suffix = suffix;
            this.count = 0;
        }
    }
}
