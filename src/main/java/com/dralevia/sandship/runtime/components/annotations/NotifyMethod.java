/*
 * Runtime-retained field annotation holding a method name and its parameter types, the two parts
 * Class.getMethod needs to find a method.
 */
package com.dralevia.sandship.runtime.components.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NotifyMethod {
	String methodName();
	Class[] params();
}
