package com.dralevia.sandship.runtime.components.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//Mark field so editor knows it can show it in view
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EditorProperty {
	/**
	 * The display name is required. The description and filters may be left empty.
	 */
	String name();
	String description() default "";
	FilteredProperty[] filters() default {};
}
