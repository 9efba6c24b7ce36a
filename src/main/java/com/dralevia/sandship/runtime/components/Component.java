package com.dralevia.sandship.runtime.components;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.persistence.KryoPersistable;

/**
 * A base component class used as a base for {@link ModelComponent}, {@link ViewComponent} and {@link EngineComponent},
 * identified by {@link ComponentID}
 */
public abstract class Component extends KryoPersistable implements Pool.Poolable {

	private String internalName;

	/**
	 * Transient fields are runtime links that ComponentPool fills in. They are left out of
	 * serialization.
	 */
	private transient ComponentID componentID = new ComponentID();

	private transient boolean isReference = false;

	private transient Component referenceComponent = null;

	private boolean classpathComponent = true;

	public ComponentID getComponentID() {
		return componentID;
	}

	public void setComponentID(ComponentID componentID) {
		this.componentID = componentID;
	}

	public boolean isReference() {
		return isReference;
	}

	public void setReference(boolean reference) {
		isReference = reference;
	}

	public Component getReferenceComponent() {
		return referenceComponent;
	}

	public void setReferenceComponent(Component referenceComponent) {
		this.referenceComponent = referenceComponent;
	}

	public boolean isClasspathComponent() {
		return classpathComponent;
	}

	public void setClasspathComponent(boolean classpathComponent) {
		this.classpathComponent = classpathComponent;
	}

	protected String getInternalName () {
		return internalName;
	}

	public void setInternalName (String internalName) {
		this.internalName = internalName;
	}

	@EditorProperty(name = "Editor tag", description = "Editor name")
	private String editorName = null;

	public String getEditorName() {
		return editorName;
	}

	public void setEditorName(String editorName) {
		this.editorName = editorName;
	}

	/**
	 * Sets this instance by copying the data from the given component.
	 * @param component to copy its values
	 */
	public <T extends Component> T set(T component) {
		// Values are copied into this instance's own ComponentID, but its metaData object is
		// shared. isReference and referenceComponent are not copied, so a pooled copy keeps its
		// own pool links.
		componentID.setFrom(component.getComponentID());
		classpathComponent = component.isClasspathComponent();
		internalName = component.getInternalName();
		editorName = component.getEditorName();

		return (T) this;
	}

	/**
	 * Returns a copy of this instance
	 * @return a new component as a copy of this
	 */
	public abstract <T extends Component> T copy();

	/**
	 * Initializes the component. Called on obtain from pool. All sub components must call their own init.
	 * @return this
	 */
	public abstract <T extends Component> T init();

	/**
	 * The name of the component
	 * @return component name
	 */
	public String getName() {
		// A non-classpath component reports internalName, which stays null until setInternalName
		// is called.
		if(classpathComponent) return this.getClass().getSimpleName();
		else return internalName;
	}

	public String toString() {
		return getName();
	}

	/**
	 * Passes when incomingComponent is self's class or a subclass of it. Otherwise throws
	 * GdxRuntimeException.
	 */
	protected static void compatibleModelCheck(Component incomingComponent, Component self) {
		if(!self.getClass().isInstance(incomingComponent)) {
			throw new GdxRuntimeException("Set component failed. "+incomingComponent.getClass()+" is not an instance of "+self.getClass());
		}
	}

	@Override
	public abstract void reset();
}
