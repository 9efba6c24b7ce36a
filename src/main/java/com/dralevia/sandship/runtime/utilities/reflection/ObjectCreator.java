/*
 * Builds a default value for a reflected Java type. Primitives and Number types become zero
 * values, strings a fixed literal, enums their first constant, and other classes a no-argument
 * instance created through libGDX reflection. A type that is not a plain Class, such as a
 * parameterized type, yields null.
 */
package com.dralevia.sandship.runtime.utilities.reflection;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

import java.lang.reflect.Type;

public class ObjectCreator {
    public static Object createObjectFromType (Type type) {
        if (type instanceof Class) {
          return createObjectFromClass(type);
        }
        return null;
    }

    /**
     * The checks run in order, so a primitive never reaches the Number branch and a String never
     * reaches reflection.
     */
    private static Object createObjectFromClass(Type type) {
        Class theClass = (Class)type;

        Object object;
        if (theClass.isPrimitive()) {
            return defaultPrimitive(theClass);
        } else if (Number.class.isAssignableFrom(theClass)) {
            return defaultPrimitiveWrapper(theClass);
        } else if (theClass == String.class) {
            object = "Cow";
            return object;
        } else if (theClass.isEnum()){
            // choose first constant
            Object[] enumConstants = theClass.getEnumConstants();
            object = enumConstants[0];
        } else {
            try {
                // Needs a usable no-argument constructor; on failure the stack trace is printed
                // and null is returned.
                object = ClassReflection.newInstance(theClass);
            } catch (ReflectionException e) {
                e.printStackTrace();
                object = null;
            }
        }

        return object;
    }

    /**
     * Maps each primitive class to a zero or false value; an unmatched class gets the int literal
     * 0.
     */
    private static Object defaultPrimitive (Class theClass) {
        if (theClass == int.class) {
            return 0;
        }
        if (theClass == double.class) {
            return 0;
        }
        if (theClass == float.class) {
            return 0;
        }
        if (theClass == long.class) {
            return 0;
        }
        if (theClass == short.class) {
            return (short) 0;
        }
        if (theClass == byte.class) {
            return (byte) 0;
        }
        if (theClass == boolean.class) {
            return false;
        }
        if (theClass == char.class) {
            return '\0';
        }
        return 0;
    }

    /**
     * Only the six standard numeric wrappers are matched; any other Number subclass gets an
     * Integer 0.
     */
    private static Object defaultPrimitiveWrapper (Class theClass) {
        if (theClass == Integer.class) {
            return 0;
        }
        if (theClass == Double.class) {
            return 0d;
        }
        if (theClass == Float.class) {
            return 0f;
        }
        if (theClass == Long.class) {
            return 0L;
        }
        if (theClass == Short.class) {
            return (short) 0;
        }
        if (theClass == Byte.class) {
            return (byte) 0;
        }
        return 0;
    }

}
