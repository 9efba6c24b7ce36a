/*
 * Runtime-retained field annotation giving a float range and a step size; left unset, it covers 0
 * to 1 in steps of 0.01.
 */
package com.dralevia.sandship.runtime.components.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RangeWithStep{
	float minValue() default 0.0f;
	float maxValue() default 1.0f;
	float stepSize() default 0.01f;
}
