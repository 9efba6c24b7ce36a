/*
 * Runtime-retained annotation for types that names one ModelComponent subclass as the compatible
 * root model; it has no default, so every use must name one.
 */
package com.dralevia.sandship.runtime.components.annotations;

import com.dralevia.sandship.runtime.components.ModelComponent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewCompatibility {
	Class<? extends ModelComponent> compatibleRootModelClass();
}
