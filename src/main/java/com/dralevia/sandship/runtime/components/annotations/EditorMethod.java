/*
 * Marker annotation with no elements for methods, kept at runtime so reflection can find the
 * methods it marks.
 */
package com.dralevia.sandship.runtime.components.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EditorMethod {
}
