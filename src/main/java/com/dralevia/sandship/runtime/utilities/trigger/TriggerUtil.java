/*
 * Turns text descriptions of trigger targets into reflective call objects. initTargetCall picks
 * the kind: a non-empty API string always wins. Otherwise, on the server, a user-field string and
 * then a player-action string are tried, and an event string is the fallback. API chains are split
 * on dots, and every part but the last is invoked at once, starting from static methods on a
 * platform class loaded by name. The last part is only resolved and wrapped for a later call. The
 * loaded class and the per-class method arrays are cached in static fields shared by all callers.
 */
package com.dralevia.sandship.runtime.utilities.trigger;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.APICall;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.EventCall;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.PlayerActionCall;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TargetCall;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.UserFieldChangeEvent;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.UserFieldEventCall;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.controllers.IApi;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;

public final class TriggerUtil {
	private static final String SANDSHIP_CLASS = "com.dralevia.sandship.game.Sandship";
	private static final String SANDSHIP_BACKEND_CLASS = "com.dralevia.sandship.backendrest.data.SandshipBackend";

	private static final String API_METHOD = "API";

	/**
	 * Set on the first resolveSandshipClass call, so the server flag is read only once.
	 */
	private static Class sandshipApiClass = null;

	/**
	 * Filled by getMethodForParams; initEventCall does not use it and queries the methods on every
	 * call.
	 */
	private static ObjectMap<Class, Method[]> cachedClassMethods = new ObjectMap<>();

	/**
	 * Utility method to be used on backend/frontend to determine which platform code is running on
	 *
	 * @return true if code is running on server
	 */
	public static boolean isBackend() {
		return SandshipRuntime.isServer;
	}

	/**
	 * Resolves API based on the platform it is initialized. In order to resolve
	 * API the following API must be present on {@link com.dralevia.sandship.game.Sandship} or {@link com.dralevia.sandship.backendrest.data.SandshipBackend}
	 * depending on platform
	 * <code>IApi API();</code>
	 */
	public static IApi resolveAPI() throws ReflectionException {
		// Invoked with a null target, so the API method must be static and take no arguments.
		Method method = ClassReflection.getMethod(resolveSandshipClass(), API_METHOD);
		return (IApi) method.invoke(null);
	}

	public static TargetCall initTargetCall(String apiString, String triggerString, String playerActionString, String userFieldString,
							   Array<BaseParam> params, Class<? extends Event> eventClass, Class<? extends PlayerActions.PlayerAction> playerActionClass) throws ReflectionException {
		TargetCall targetCall = null;
		if(apiString == null || apiString.equals("")) {
			if(isBackend()) {
				if(userFieldString != null && !userFieldString.equals("")) {
					targetCall = initUserDataFieldCall(userFieldString);
				} else if(playerActionString != null && !playerActionString.equals("")) {
					targetCall = initPlayerActionCall(playerActionString, playerActionClass);
				}
			}

			// Also reached on the server when neither a user-field nor a player-action string was
			// given.
			if(targetCall == null && triggerString != null && !triggerString.equals("")) {
				targetCall = initEventCall(triggerString, eventClass, params);
			}
		} else {
			targetCall = initApiCall(apiString, params);
		}

		return targetCall;
	}

	public static APICall initApiCall(String call, Array<BaseParam> params) throws ReflectionException {
		Class sandshipClass = resolveSandshipClass();
		Object object = null;
		// For example, "API().Player().isActive($)" splits into three parts: API and Player are
		// invoked now, and isActive becomes the APICall's method.
		String[] parts = splitCallString(call);

		int idx = 0;
		for(int i = 0; i < parts.length - 1; i++) {
			int paramNum = getParamNum(parts[i]);
			String methodName = removeBrackets(parts[i]);
			// idx is the position in the flat params list, and each '$' in a part consumes the
			// next entry. For "a($).b($,$).c()", part a takes params[0] and b takes params[1..2],
			// so idx goes 0, 1, 3.
			Array<BaseParam> methodParams = getParams(params, idx, paramNum);
			Object [] callParams = new Object[methodParams.size];
			for (int j = 0; j < methodParams.size; j++) {
				// Raw params pass the BaseParam object itself, and the others pass their wrapped
				// value, matching how getMethodForParams picks the type to compare.
				callParams[j] = methodParams.get(j).isPassRaw() ? methodParams.get(j) : methodParams.get(j).getParam();
			}
			Method methodForParams = getMethodForParams(sandshipClass, methodName, methodParams, idx, paramNum);

			// Each intermediate call's result becomes the target of the next call in the chain
			Object newClassInstance = methodForParams.invoke(object, callParams);
			// The next lookup uses the runtime class of the returned object, not the declared
			// return type, so a null result throws a NullPointerException here.
			sandshipClass = newClassInstance.getClass();
			object = newClassInstance;
			idx += paramNum;
		}

		String lastPart = parts[parts.length - 1];
		int paramNum = getParamNum(lastPart);
		Array<BaseParam> methodParams = getParams(params, idx, paramNum);
		Method methodForParams = getMethodForParams(sandshipClass, removeBrackets(lastPart), methodParams, idx, paramNum);
		// The APICall gets the whole params list, not just the last part's slice. Its target is
		// the last intermediate result, or null for a one-part chain, which needs a static method.
		return new APICall(methodForParams, object, params);
	}

	/**
	 * Picks the first method, in getMethods order, whose name and parameter count match and whose
	 * every parameter type accepts the matching param's type; any other overloads that would also
	 * fit are never reached.
	 */
	private static Method getMethodForParams(Class sandshipClazz, String methodName, Array<BaseParam> methodParams, int paramStart, int length) {
		Method method = null;

		Method[] methods;
		if(cachedClassMethods.containsKey(sandshipClazz)) {
			methods = cachedClassMethods.get(sandshipClazz);
		} else {
			methods = ClassReflection.getMethods(sandshipClazz);
			cachedClassMethods.put(sandshipClazz, methods);
		}
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];

			Class[] parameterTypes = m.getParameterTypes();
			if(!m.getName().equals(methodName) || parameterTypes.length != length) {
				continue;
			}

			boolean good = true;
			for (int j = 0; j < parameterTypes.length; j++) {
				Class paramType = parameterTypes[j];
				BaseParam baseParam = methodParams.get(j);
				// Primitive parameters are compared with the param's primitive type, because
				// int.class.isAssignableFrom(Integer.class) is false.
				Class param = baseParam.isPassRaw() ? baseParam.getClass() : paramType.isPrimitive() ? baseParam.getPrimitiveType() : baseParam.getType();
				if(!paramType.isAssignableFrom(param)) {
					good = false;
					break;
				}
			}

			if(good) {
				method = m;
				break;
			}
		}
		if(method == null) {
			throw new GdxRuntimeException("Invalid api call no method with given parameters");
		}

		return method;
	}

	private static Array<BaseParam> getParams(Array<BaseParam> baseParams, int i, int paramNum) {
		Array<BaseParam> resultParams = new Array<>(paramNum);
		for (int j = 0; j < paramNum; j++) {
			// Precondition: baseParams holds at least i + paramNum entries, or get throws.
			resultParams.add(baseParams.get(i + j));
		}

		return resultParams;
	}

	// Counts the '$' placeholders in a call part
	private static int getParamNum(String part) {
		// The placeholder count is the length lost by deleting every '$'. For example, "f($0,$1)"
		// gives 8 - 6 = 2; digits after '$' play no part.
		return part.length() - part.replaceAll("\\$", "").length();
	}

	public static UserFieldEventCall initUserDataFieldCall(String call) throws ReflectionException {
		String[] s = splitCallString(call);
		// Only the last dot-separated part is used. It is looked up with no parameter types, so
		// only a no-argument method of that name matches.
		Method method = ClassReflection.getMethod(UserFieldChangeEvent.class, removeBrackets(s[s.length - 1]));
		return new UserFieldEventCall(method);
	}

	public static PlayerActionCall initPlayerActionCall(String call, Class<? extends PlayerActions.PlayerAction> action) throws ReflectionException {
		String[] s = splitCallString(call);
		Method method = ClassReflection.getMethod(action, removeBrackets(s[s.length - 1]));
		return new PlayerActionCall(method);
	}

	public static EventCall initEventCall(String call, Class<? extends Event> eventClass, Array<BaseParam> params) throws ReflectionException {
		String[] s = splitCallString(call);

		String lastMethod = removeBrackets(s[s.length - 1]);

		// The first method whose name and parameter count match params is taken.
		Method[] methods = ClassReflection.getMethods(eventClass);

		Method targetMethod = null;
		outer:
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			Class[] parameterTypes = method.getParameterTypes();
			if(!method.getName().equals(lastMethod)) {
				continue;
			}
			if(parameterTypes.length != params.size) {
				continue;
			}

			for (int j = 0; j < parameterTypes.length; j++) {
				Class parameterType = parameterTypes[j];
				BaseParam baseParam = params.get(j);
				if(!parameterType.isAssignableFrom(baseParam.getType())) {

				}
			}
			targetMethod = method;
			break outer;
		}

		if(targetMethod == null) {
			// Reported as a checked ReflectionException, unlike the unchecked GdxRuntimeException
			// of getMethodForParams.
			throw new ReflectionException("No method found for event class: " + eventClass + " params: " + params);
		}
		return new EventCall(targetMethod, params);
	}

	private static Class resolveSandshipClass() {
		if(sandshipApiClass == null) {
			// The backend class is loaded on the server, and the game class everywhere else; a
			// failed load is rethrown unchecked.
			if(SandshipRuntime.isServer) {
				try {
					sandshipApiClass  = ClassReflection.forName(SANDSHIP_BACKEND_CLASS);
				} catch (ReflectionException e) {
					throw new GdxRuntimeException(e);
				}
			} else {
				try {
					sandshipApiClass  = ClassReflection.forName(SANDSHIP_CLASS);
				} catch (ReflectionException e) {
					throw new GdxRuntimeException(e);
				}
			}
		}

		return sandshipApiClass;
	}

	/**
	 * Cuts from the first "(" on, so "getQuest($)" becomes "getQuest"; a string without "(" is
	 * returned unchanged.
	 */
	private static String removeBrackets(String url) {
		int indexOfStart = url.indexOf("(");
		if(indexOfStart == -1) return url;
		url = url.substring(0, indexOfStart);
		return url;
	}

	private static String[] splitCallString(String call) {
		return call.split("\\.");
	}
}
