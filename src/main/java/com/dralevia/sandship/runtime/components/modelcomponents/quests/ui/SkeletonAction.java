/*
 * A quest line action naming a UI skeleton resource and the animation to play on it, both set in
 * the editor. Defaults are a fresh descriptor and an empty animation name, and set copies both
 * values from another SkeletonAction.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.ui;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class SkeletonAction extends QuestLineAction {

	@EditorProperty(description = "Skeleton name", name = "Skeleton to show")
	private UIResourceDescriptor skeletonResource = new UIResourceDescriptor();
	@EditorProperty(description = "Animation name", name = "Animation to play")
	private String animationName = "";

	public void setSkeletonResource (UIResourceDescriptor skeletonResource) {
		this.skeletonResource = skeletonResource;
	}

	public UIResourceDescriptor getSkeletonResource () {
		return this.skeletonResource;
	}

	public void setAnimationName (String animationName) {
		this.animationName = animationName;
	}

	public String getAnimationName () {
		return this.animationName;
	}


	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		compatibleModelCheck(component, this);
		SkeletonAction other = (SkeletonAction) component;

		// The descriptor is filled in place through its own set rather than replaced, so this
		// action keeps its own descriptor object instead of taking the source's reference.
		this.skeletonResource.set(other.skeletonResource);
		animationName = other.animationName;
		return (T) this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T) new SkeletonAction();
	}

	@Override
	public <T extends Component> T init () {
		return (T) this;
	}
}
