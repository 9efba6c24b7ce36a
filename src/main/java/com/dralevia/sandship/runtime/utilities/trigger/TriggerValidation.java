/*
 * Checks, without invoking anything, that an API string names a chain of methods reachable from a
 * client, server or shared API class, and that the final method fits the given argument and return
 * types. The chain is walked through declared return types. A registry lets callers swap in
 * another class whenever a given return type is reached. Failure is a thrown GdxRuntimeException,
 * and success is a plain return.
 */
package com.dralevia.sandship.runtime.utilities.trigger;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.controllers.IApi;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

import java.lang.reflect.Method;

public class TriggerValidation {
	/**
	 * clientAPI and serverAPI are loaded by name in the static block; if a class is absent, the
	 * stack trace is printed and the field stays null.
	 */
	static Class clientAPI;
	static Class serverAPI;
	static Class commonAPI;

	/**
	 * Keys are return types reached mid-chain, and values are the class searched in their place.
	 */
	private static ObjectMap<Class, Class> contextReplacementMap = new ObjectMap<Class, Class>();

	static {
		try {
			clientAPI =  Class.forName("com.dralevia.sandship.game.API");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			serverAPI =  Class.forName("com.dralevia.sandship.backendrest.data.BackendApi");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		commonAPI = IApi.class;
	}

	/**
	 * The first argument is the key matched against a return type; the second is the class
	 * searched instead.
	 */
	public static void setContextClassForClass(Class newContext, Class clazz) {
		contextReplacementMap.put(newContext, clazz);
	}

	public static void validateAPICall(Class clientOrServer, boolean isClientSide, boolean isServerSide, String api, Class returnType, ParamContainer... args) {
		// Raw params match by their own class. Others match by their primitive type, or, if
		// getPrimitiveType throws, by the runtime class of the wrapped value.
		Class[] classModifiedArgs = new Class[args.length];
		for (int i = 0; i < args.length; i++) {
			ParamContainer arg = args[i];
			if(arg.isAsBaseParam()) {
				classModifiedArgs[i] = arg.getBaseParam().getClass();
			} else  {
				try {
					classModifiedArgs[i] = arg.getBaseParam().getPrimitiveType();
				} catch (GdxRuntimeException c) {
					classModifiedArgs[i] = arg.getBaseParam().getParam().getClass();
				}
			}
		}

		// Wrappers become primitives because Boolean.class.isAssignableFrom(boolean.class) is
		// false, so a method declared to return boolean would never match. Short and Character are
		// left as they are.
		if(returnType == Boolean.class) {
			returnType = boolean.class;
		}
		if(returnType == Float.class) {
			returnType = float.class;
		}
		if(returnType == Integer.class) {
			returnType = int.class;
		}
		if(returnType == Double.class) {
			returnType = double.class;
		}
		if(returnType == Byte.class) {
			returnType = byte.class;
		}

		if(returnType == Long.class) {
			returnType = long.class;
		}

		validateAPICall(clientOrServer, isClientSide, isServerSide, api, returnType, classModifiedArgs);
	}

	public static void validateAPICall(Class apiClass, boolean isClientSide, boolean isServerSide, String apiString, Class returnType, Class<?>... args) {
		if(apiClass.equals(IApi.class)) {
			apiClass = getPlatformSpecificAPIClass(isClientSide, isServerSide);
		}

		// Example: "API().Player().getQuestProvider().isQuestActive($0)" loses "()" and "API.",
		// leaving the three parts "Player", "getQuestProvider" and "isQuestActive($0)". A leading
		// "$." causes every "$." to be removed.
		String s = apiString.replaceAll("\\(\\)", "");

		s = s.replace("API.", "");
		s = s.startsWith("$.") ? s.replaceAll("\\$\\.", "") : s;

		String[] split = s.split("\\.");

		for (int i = 0; i < split.length; i++) {
			String callString = split[i];
			try {
				if(i == split.length - 1) {
					String methodName = callString.split("\\(")[0];
					for(Method method: ReflectionUtilities.getMethods(apiClass)) {
						// Names are compared ignoring case. A same-named method with the wrong
						// parameters or return type is skipped, and the first one that fits ends
						// validation.
						if(method.getName().equalsIgnoreCase(methodName)) {
							if(!matchesParams(args, method.getParameterTypes())
									|| (returnType != null && !returnType.isAssignableFrom(method.getReturnType()))) {
								continue;
							}
							return;
						}
					}
					throw new GdxRuntimeException("No method found for api string:  " + s);

				} else {
					// Intermediate parts are found by name alone, and the next class searched is
					// the declared return type, replaced through contextReplacementMap when
					// registered.
					Method method = ReflectionUtilities.getMethodRecursive(apiClass, callString);
					apiClass = method.getReturnType();
					if(contextReplacementMap.containsKey(apiClass)) {
						apiClass = contextReplacementMap.get(apiClass);
					}
				}

			} catch (NoSuchMethodException e) {
				throw new GdxRuntimeException(e);
			}
		}
		// Reached only when splitting yields no parts, since the last part either returns or
		// throws.
		throw new GdxRuntimeException("No method found for api string:  " + s);
	}

	public static void main(String[] args) {
		// Passing IApi with both flags set makes the chain resolve against the shared interface.
		validateAPICall(IApi.class, true, true, "API().Player().getQuestProvider().isQuestActive($0)", boolean.class, ComponentID.class);
	}

	public static Class getClientAPI() {
		return clientAPI;
	}

	public static Class getServerAPI() {
		return serverAPI;
	}

	private static Class getPlatformSpecificAPIClass(boolean isClientSide, boolean isServerSide) {
		// Both flags select the shared interface, and neither flag throws.
		if(isClientSide && isServerSide) {
			return commonAPI;
		} else if(isClientSide) {
			return clientAPI;
		} else if(isServerSide) {
			return serverAPI;
		}
		throw new GdxRuntimeException("Invalid arguments, must supply client/server combination");
	}

	private static boolean matchesParams(Class<?>[] args, Class<?>[] parameterTypes) {
		// Both arrays null counts as a match. Otherwise the lengths must agree and each parameter
		// type must accept its argument class, so primitive parameters need the exact primitive
		// class.
		if(args == null && parameterTypes == null) {
			return true;
		}
		if(args == null) {
			return false;
		}
		if(parameterTypes == null) {
			return false;
		}
		if(args.length != parameterTypes.length) {
			return false;
		}

		for (int i = 0; i < args.length; i++) {
			if(!parameterTypes[i].isAssignableFrom(args[i])) {
				return false;
			}
		}
		return true;
	}
}
