/*
 * Runtime-retained annotation for types with one flag, isAbstract, which stays false unless a
 * class sets it.
 */
package com.dralevia.sandship.runtime.components.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ComponentProperty {
	boolean isAbstract() default false;
}
