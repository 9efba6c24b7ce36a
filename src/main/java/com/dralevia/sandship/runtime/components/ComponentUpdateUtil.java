/*
 * Changes the component library and persists the result. The methods set a field named by a dotted
 * path on a model reference, register and drop component IDs, and replace, add or remove
 * references, saving the changed component to the given file handle. Replacing a reference also
 * rewires the engine component that owns it and pushes the new state into live pooled instances
 * through updatePoolObjectsFromReference.
 */
package com.dralevia.sandship.runtime.components;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.SandshipRuntime;

import java.lang.reflect.Field;

public final class ComponentUpdateUtil {

	/**
	 * fieldName is a dot-separated path. For "stats.speed", the loop follows the field "stats" on
	 * the model reference, and the last segment names the field that is set.
	 */
	public static void updateComponentField(String fieldName, String stringValue, ComponentID componentID, FileHandle reference, ComponentLibrary componentLibrary) throws Exception {
		Component componentClone = componentLibrary.modelReference(componentID);
		String[] fields = fieldName.split("\\.");
		Component childObject = componentClone;
		for(int i = 0; i < fields.length - 1; ++i) {
			Field field = getFieldByName(fields[i], childObject.getClass());
			field.setAccessible(true);
			// Each intermediate field must hold a Component, or this cast throws
			// ClassCastException.
			childObject = ((Component) field.get(childObject));
		}

		Field field = getFieldByName(fields[fields.length - 1], childObject.getClass());
		Object value = stringValue;
		// Only int/Integer and float/Float fields are converted. Any other field type receives the
		// raw string, and field.set throws IllegalArgumentException if the string does not fit.
		if(field.getType() == int.class || field.getType() == Integer.class) {
			value = new Integer(stringValue);
		}
		if(float.class.equals(field.getType()) || Float.class.equals(field.getType())) {
			value = new Float(stringValue);
		}
		 
		field.setAccessible(true);
		field.set(childObject, value);

		// Saves the top-level component, not the nested child, so nested edits are written to the
		// owner's file.
		componentClone.save(reference);
	}

	public static void updateComponentIDLibrary(ObjectMap<ComponentID, Class<? extends ModelComponent>> addedComponents, Array<ComponentID> removedComponents, ComponentLibrary componentLibrary, FileHandle referenceHandle) throws ReflectionException {
		
		DynamicComponentIDLibrary componentIDLibrary = componentLibrary.getComponentIDLibrary();
		
		// Add new components
		for(ObjectMap.Entry<ComponentID, Class<? extends ModelComponent>> addedComponent: addedComponents) {
			// Only the map keys are used; the class values are not read.
			componentIDLibrary.addNewComponentID(addedComponent.key);
		}
		
		// Remove removed components
		for(ComponentID removedComponent: removedComponents) {
			componentIDLibrary.removeComponentID(removedComponent);
		}

	}

	public static void replaceComponent(ComponentID componentID, Component component, ComponentLibrary componentLibrary, FileHandle referenceHandle) throws Exception {
		if (component instanceof ModelComponent) {
			// The pool must already exist for this ID; replacement never creates one.
			if(componentLibrary.getModelComponentPool().get(componentID) == null) {
				throw new GdxRuntimeException("No component found: " + componentID + " " + referenceHandle);
			}
			// Overwrites the pool template's state with the new component's state. The template
			// object itself stays in the pool.
			componentLibrary.getModelComponentPool().get(componentID).reference.set(component);
			((ModelComponent)component).save(referenceHandle);
			ModelComponent newModelComponent = (ModelComponent) component;
			EngineComponent referenceComponent = newModelComponent.getEcReference();
			// Without an owning engine component link, every engine pool is searched for a
			// reference whose model component has this ID. The first match takes the new
			// component, links it back and refreshes its instances.
			if(referenceComponent == null) {
				// Find the EC that contains the same ID
				for(ComponentPool<? extends EngineComponent> ecPool: componentLibrary.getEngineComponentPool().values()) {
					EngineComponent ec = ecPool.getReference();
					if(ec.modelComponent.getComponentID().equals(componentID)) {
						ec.modelComponent = newModelComponent;
						ec.modelComponent.setEcReference(ecPool.reference);
						ecPool.updatePoolObjectsFromReference();
						break;
					}
				}
				// The model pool's own instances are refreshed whether or not the search found a
				// match, and then the method ends.
				componentLibrary.getModelComponentPool().get(componentID).updatePoolObjectsFromReference();
				return;
			}
			// If the linked engine component is a pooled instance, the swap goes onto its
			// template, so that updatePoolObjectsFromReference spreads it. Otherwise the linked
			// component is treated as the template itself.
			if(referenceComponent.getReferenceComponent() != null) {
				((EngineComponent) referenceComponent.getReferenceComponent()).modelComponent = newModelComponent;
			}
			else {
				referenceComponent.modelComponent = newModelComponent;
			}

			ComponentID engineComponentID = referenceComponent.getComponentID();
			// The engine pool is looked up by the engine component's own ID. If no pool exists for
			// it, a NullPointerException follows.
			componentLibrary.getEngineComponentPool().get(engineComponentID).updatePoolObjectsFromReference();
		}
		else if (component instanceof ViewComponent && !SandshipRuntime.isServer) {
			if(componentLibrary.getViewComponentPool().get(componentID) == null) {
				throw new GdxRuntimeException("No component found: " + componentID + " " + referenceHandle);
			}
			componentLibrary.getViewComponentPool().get(componentID).reference.set(component);
			((ViewComponent)component).save(referenceHandle);
			ViewComponent newViewComponent = (ViewComponent) component;
			EngineComponent referenceComponent = newViewComponent.getEcReference();

			if(referenceComponent == null) {
				// Find the EC that contains the same ID
				for(ComponentPool<? extends EngineComponent> ecPool: componentLibrary.getEngineComponentPool().values()) {
					EngineComponent ec = ecPool.getReference();
					if(ec.viewComponent.getComponentID().equals(componentID)) {
						ec.viewComponent = newViewComponent;
						ec.viewComponent.setEcReference(ecPool.reference);
						ecPool.updatePoolObjectsFromReference();
						break;
					}
				}
				componentLibrary.getViewComponentPool().get(componentID).updatePoolObjectsFromReference();
				return;
			}
			if(referenceComponent.getReferenceComponent() != null) {
				((EngineComponent) referenceComponent.getReferenceComponent()).viewComponent = newViewComponent;
			}
			else {
				referenceComponent.viewComponent = newViewComponent;
			}

			ComponentID engineComponentID = referenceComponent.getComponentID();
			componentLibrary.getEngineComponentPool().get(engineComponentID).updatePoolObjectsFromReference();
		}
	}

	public static void createComponent(ComponentID componentID, Component component, ComponentLibrary componentLibrary, FileHandle referenceHandle)
			throws Exception {
		if (component instanceof ModelComponent) {
            System.out.println("Added "+component+" "+componentID);
			// Only model components are registered. The new pool takes the component as its
			// template, with capacity 10, and marks it as a reference.
			componentLibrary.getModelComponents().put(componentID, (ModelComponent) component);
			componentLibrary.getModelComponentPool().put(componentID, new ComponentPool(component, 10));
			((ModelComponent)component).save(referenceHandle);
		}
	}

	public static void removeComponent(Component component, ComponentLibrary componentLibrary, FileHandle referenceHandle)
			throws Exception {
		// Other component types are ignored, and referenceHandle is not used.
		if (component instanceof ModelComponent) {
			// The component and its pool entry are removed here.
			componentLibrary.getModelComponents().remove(component.getComponentID());
			componentLibrary.getModelComponentPool().remove(component.getComponentID());
		}
	}

	private static Field getFieldByName(String string, Class<? extends Component> class1)  {
		Class<? extends Component> targetClass = class1;
		// Climbs the class hierarchy, trying getDeclaredField at each level. It stops at the class
		// whose superclass is Component and throws GdxRuntimeException if no level checked
		// declared the name.
		while (!Component.class.equals(targetClass.getSuperclass())) {
			try {
				return targetClass.getDeclaredField(string);
			} catch (NoSuchFieldException e) {
				// not declared here, try the superclass
			} 
			targetClass = ((Class<? extends Component>) targetClass.getSuperclass());
		}
		throw new GdxRuntimeException("No such field - " + string);

	}
}
