/*
 * Annotation usable only as an element of other annotations, pairing a required name with a
 * required raw class.
 */
package com.dralevia.sandship.runtime.components.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface FilteredProperty {
	String name();
	@SuppressWarnings("rawtypes")
	Class filteredClass();
}
