/*
 * Runtime-retained annotation for fields and type uses that names up to three component classes.
 * Each element defaults to its base type, so an element left unset reads back as Component,
 * ModelComponent or ViewComponent itself.
 */
package com.dralevia.sandship.runtime.components.annotations;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE_USE})
public @interface ComponentIDType {
	Class<? extends Component> componentType() default Component.class;

	Class<? extends ModelComponent> modelComponentType() default ModelComponent.class;

	Class<? extends ViewComponent> viewComponentType() default ViewComponent.class;
}
