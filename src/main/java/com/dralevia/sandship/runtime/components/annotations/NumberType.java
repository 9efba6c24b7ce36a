/*
 * Runtime-retained field annotation naming a Number subclass for the field, with Float used when
 * none is given.
 */
package com.dralevia.sandship.runtime.components.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NumberType {
	Class<? extends Number> numberType() default Float.class;
}
