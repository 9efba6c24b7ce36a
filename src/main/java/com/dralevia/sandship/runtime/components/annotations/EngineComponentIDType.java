/*
 * Runtime-retained annotation for fields and type uses that names a model class and a view class.
 * Each defaults to the base ModelComponent or ViewComponent when left unset.
 */
package com.dralevia.sandship.runtime.components.annotations;

import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE_USE})
public @interface EngineComponentIDType {
	Class<? extends ModelComponent> modelType() default ModelComponent.class;
	Class<? extends ViewComponent> viewType() default ViewComponent.class;
}
