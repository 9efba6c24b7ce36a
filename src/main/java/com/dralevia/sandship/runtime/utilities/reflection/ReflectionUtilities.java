package com.dralevia.sandship.runtime.utilities.reflection;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes fields by name, private and inherited ones included, and finds methods by
 * name. A name that does not resolve, or a value of the wrong type, throws GdxRuntimeException,
 * except for the lookups that declare their own exceptions.
 */
public class ReflectionUtilities {

	/**
	 * Searches the class, then its parents up to (not including) upTo; null searches up to
	 * Object.
	 */
	public static Field getFieldWithName (String name, Class<?> clazz, Class<?> upTo) throws NoSuchFieldException {
		for (Class<?> c = clazz; c != null && c != upTo; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getName().equals(name)) {
					return field;
				}
			}
		}
		throw new NoSuchFieldException(name + " in " + clazz.getName());
	}

	/**
	 * The declared fields of the class and of its parents up to (not including) upTo, the class's
	 * own first; null collects up to Object.
	 */
	public static List<Field> getFieldsUpTo (Class<?> clazz, Class<?> upTo) {
		List<Field> fields = new ArrayList<>();
		for (Class<?> c = clazz; c != null && c != Object.class && c != upTo; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				fields.add(field);
			}
		}
		return fields;
	}

	public static void setFieldValue (Object target, String fieldName, Object value) {
		try {
			Field field = getFieldWithName(fieldName, target.getClass(), null);
			field.setAccessible(true);
			field.set(target, value);
		} catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
			throw new GdxRuntimeException("Cannot set " + fieldName + " on " + target.getClass().getName(), e);
		}
	}

	public static <T> T getFieldValue (Object target, String fieldName, Class<T> type) {
		try {
			Field field = getFieldWithName(fieldName, target.getClass(), null);
			field.setAccessible(true);
			return type.cast(field.get(target));
		} catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
			throw new GdxRuntimeException("Cannot read " + fieldName + " of " + target.getClass().getName(), e);
		}
	}

	public static <T> T getStaticFieldValue (Class<?> clazz, String fieldName, Class<T> type) {
		try {
			Field field = getFieldWithName(fieldName, clazz, null);
			if (!Modifier.isStatic(field.getModifiers())) {
				throw new GdxRuntimeException(fieldName + " of " + clazz.getName() + " is not static");
			}
			field.setAccessible(true);
			return type.cast(field.get(null));
		} catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
			throw new GdxRuntimeException("Cannot read static " + fieldName + " of " + clazz.getName(), e);
		}
	}

	/**
	 * The public methods of the class, inherited ones included.
	 */
	public static Method[] getMethods (Class<?> clazz) {
		return clazz.getMethods();
	}

	/**
	 * The first method of that name in the class or its parents, any visibility. Anything from a
	 * '(' on is ignored, so "getPlayer($0)" finds getPlayer.
	 */
	public static Method getMethodRecursive (Class<?> clazz, String name) throws NoSuchMethodException {
		int paren = name.indexOf('(');
		String methodName = paren >= 0 ? name.substring(0, paren) : name;
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals(methodName)) {
					return method;
				}
			}
		}
		// Interfaces declare no superclass; their inherited methods are public
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(methodName)) {
				return method;
			}
		}
		throw new NoSuchMethodException(methodName + " in " + clazz.getName());
	}

	/**
	 * Calls the first method of that name, in the class or its parents, that takes the given
	 * arguments, and returns its result.
	 */
	public static Object callMethod (Object target, String name, Object... args) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
					try {
						method.setAccessible(true);
						return method.invoke(target, args);
					} catch (IllegalAccessException | InvocationTargetException e) {
						throw new GdxRuntimeException("Calling " + name + " on " + target.getClass().getName() + " failed", e);
					}
				}
			}
		}
		throw new GdxRuntimeException("No method " + name + " on " + target.getClass().getName() + " takes these arguments");
	}

	private static boolean accepts (Class<?>[] parameterTypes, Object[] args) {
		if (parameterTypes.length != args.length) return false;
		for (int i = 0; i < args.length; i++) {
			if (args[i] != null && !box(parameterTypes[i]).isInstance(args[i])) return false;
		}
		return true;
	}

	private static Class<?> box (Class<?> type) {
		if (!type.isPrimitive()) return type;
		if (type == int.class) return Integer.class;
		if (type == float.class) return Float.class;
		if (type == boolean.class) return Boolean.class;
		if (type == long.class) return Long.class;
		if (type == double.class) return Double.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		return Character.class;
	}
}
