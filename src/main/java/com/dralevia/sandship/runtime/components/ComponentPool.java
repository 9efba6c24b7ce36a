/*
 * Keeps one reference component as a template and a bookkeeping pool of instances built from it.
 * Each new instance is a copy of the reference, filled by set and linked back to it, and each
 * obtain runs init. Changes to the template reach live instances through
 * updatePoolObjectsFromReference or through the updateField family, which parse a string into a
 * primitive field on the reference and on every existing instance. The two cloning constructors
 * build a separate pool around a copy of another pool's reference.
 */
package com.dralevia.sandship.runtime.components;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;

import java.lang.reflect.Field;

/**
 * Object pool for components
 *
 * @param <T>
 */
public class ComponentPool<T extends Component> {

	/**
	 * Template for every instance. newObjectFromReference copies it, and instances keep a link
	 * back to it.
	 */
	T reference;
	private final PoolWithBookkeeping<T> pool;

    public T getReference() {
	    return reference;
    }

    public ComponentPool(ComponentPool<T> clone, int poolSize) {
		T clonedComponent = ((T) clone.reference.copy());
		reference = clonedComponent;

		// On a headless runtime, a ViewComponent clone is left as copy returned it, without a set
		// from the source.
		boolean headlessSkip = EngineComponent.headless && clonedComponent instanceof ViewComponent;
		if(!headlessSkip) {
			clonedComponent.set(clone.reference);
		}

		// The pool is named after the reference's ID name. obtain runs init on every handed-out
		// instance, whether new or reused.
		pool = new PoolWithBookkeeping<T>(reference.getComponentID().getIdName(), poolSize) {
			@Override
			protected T newObject() {
				return newObjectFromReference();
			}

			@Override
			public T obtain() {
				return super.obtain().init();
			}
		};

		pool.setCustomThreshold(2000);
	}

	public ComponentPool(ComponentPool<T> clone, int poolSize, boolean skipSet) {
		T clonedComponent = ((T) clone.reference.copy());
		reference = clonedComponent;

		boolean headlessSkip = EngineComponent.headless && clonedComponent instanceof ViewComponent;
		if(!headlessSkip) {
			// With skipSet, an EngineComponent is filled by setSkipViewSet instead of set.
			if(clonedComponent instanceof EngineComponent && skipSet) {
				((EngineComponent) clonedComponent).setSkipViewSet(((EngineComponent) clone.reference));
			} else {
				clonedComponent.set(clone.reference);
			}
		}
		pool = new PoolWithBookkeeping<T>(reference.getComponentID().getIdName(), poolSize) {
			@Override
			protected T newObject() {
				return newObjectFromReference();
			}

			@Override
			public T obtain() {
				return super.obtain().init();
			}
		};


	}

	public void setAccessThread(Thread thread) {
		pool.setAccessThread(thread);
	}

	public ComponentPool(T reference, int maxCapacity) {
		this.reference = reference;
		// Only this constructor marks its component as a pool reference.
		reference.setReference(true);

		pool = new PoolWithBookkeeping<T>(reference.getComponentID().getIdName(), maxCapacity) {

			@Override
			protected T newObject () {
				return newObjectFromReference();
			}

			@Override
			public T obtain () {
				return super.obtain().init();
			}
		};

	}

	/**
	 * Sets all the pooled objects from the member reference.
	 */
	public void updatePoolObjectsFromReference() {
		// Pushes the current reference state into each live instance via set. ComponentUpdateUtil
		// calls this after swapping a reference's model or view component.
		for(T t : getExistingInstances()) {
			t.set(reference);
		}
	}

	private T newObjectFromReference() {
		T newT = ((T) reference.copy());
		newT.set(reference);
		// Instances point back at the template, so replaceComponent can reach the template from an
		// instance.
		newT.setReferenceComponent(reference);

		// glue ec and its model and view components
		if(newT instanceof EngineComponent) {
			EngineComponent engineComponent = (EngineComponent) newT;

			// The instance's model component is also linked to the reference's model component.
			// The view link is skipped on the server.
			engineComponent.getModelComponent().setReferenceComponent(((EngineComponent) reference).modelComponent);

			if(!SandshipRuntime.isServer) {
				engineComponent.getViewComponent().setReferenceComponent(((EngineComponent) reference).viewComponent);
			}
		}

		return newT;
	}

	/**
	 * Checks whether the given component belongs to this pool.
	 */
	public boolean contains(T component) {
		return pool.contains(pool, component);
	}


	/**
	 * Convenience method which retrieves a free instance from the pool or creates a new one if one isn't available.
	 */
	public T obtain() {
		return pool.obtain();
	}


	/**
	 * Convenience method which returns an instance to the pool so it can be reused.
	 */
    public void free(T instance) {
        pool.free(instance);
    }

	/**
	 * Forces an update onto a Component in the pool.
	 * @param field of component
	 * @param newValue to update with
	 * @throws IllegalAccessException if cannot set field for some reason
	 */
	public void updateField(Field field, String newValue, boolean isEngine, boolean isModel, boolean isView) throws IllegalAccessException {
		// Only the first true flag is acted on, checked in the order engine, model, view. With no
		// flag set, nothing changes.
		if(isEngine) {
			updateFieldEC(field, newValue);
		}
		else if(isModel) {
			updateFieldModel(field, newValue);
		}
		else if(isView) {
			updateFieldView(field, newValue);
		}

	}

	public Array<T> getExistingInstances() {
		return pool.getExistingInstances();
	}

	public void updateFieldEC(Field field, String newValue) throws IllegalAccessException  {
		// The reference is changed as well as the live instances, because later instances are
		// built from it.
		setFieldLazy(field, reference, newValue);
		for(T component : pool.getExistingInstances()) {
			setFieldLazy(field, component, newValue);
		}
	}

	public void updateFieldModel(Field field, String newValue) throws IllegalAccessException  {
		// Assumes the pool holds EngineComponents, and that the field belongs to their model
		// component's class.
		setFieldLazy(field, ((EngineComponent) reference).modelComponent, newValue);
		for(T component : pool.getExistingInstances()) {
			setFieldLazy(field, ((EngineComponent) component).modelComponent, newValue);
		}
	}

	public void updateFieldView(Field field, String newValue) throws IllegalAccessException {
		setFieldLazy(field, ((EngineComponent) reference).viewComponent, newValue);
		for(T component : pool.getExistingInstances()) {
			setFieldLazy(field, ((EngineComponent) component).viewComponent, newValue);
		}
	}

	
	public static void setFieldLazy(Field field, Object component, String newValue) throws IllegalAccessException {
		// Parses the string for float, int, double or long fields. For example, "3" into an int
		// field stores 3, while "2.5" there throws NumberFormatException. Fields of any other type
		// are left as they were.
		if(field.getType() == float.class) {
			field.set(component, Float.valueOf(newValue));
		} else if (field.getType() == int.class) {
			field.set(component, Integer.parseInt(newValue));
		} else if(field.getType() == double.class) {
			field.set(component, Double.valueOf(newValue));
		} else if(field.getType() == long.class) {
			field.set(component, Long.valueOf(newValue));
		}
	}
}
