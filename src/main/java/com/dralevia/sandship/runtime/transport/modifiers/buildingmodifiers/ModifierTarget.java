/*
 * Decides whether a modifier reaches a given model component, using four editor-set criteria that
 * are checked in turn and joined by OR: an all flag, a list of industries, a set of tags and a
 * list of component IDs. set copies every criterion from another target, and isAcceptedBy does the
 * matching.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.ModifierParameterHolder;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Industry;
import com.dralevia.sandship.runtime.components.properties.Tags;

public class ModifierTarget {

	@EditorProperty(description = "Apply to all devices", name = "All")
	private boolean all = false;

	@EditorProperty(description = "Tags", name = "Tags")
	private Tags tags = new Tags();

	@EditorProperty(description = "Industries", name = "Industries")
	private Array<Industry> industries = new Array<>();

	@EditorProperty(description = "ComponentIDs to accept", name = "componentID")
	private Array<ComponentID> componentIDs = new Array<>();

	public boolean isAll() {
		return all;
	}

	public Tags getTags() {
		return tags;
	}

	public Array<Industry> getIndustries() {
		return industries;
	}

	public Array<ComponentID> getComponentIDs() {
		return componentIDs;
	}

	public void set(ModifierTarget modifierTarget) {
		this.tags.setFrom(modifierTarget.tags);
		this.all = modifierTarget.all;
		industries.clear();
		industries.addAll(modifierTarget.industries);
		componentIDs.clear();
		componentIDs.addAll(modifierTarget.componentIDs);
	}

	public boolean isAcceptedBy (ModifierParameterHolder modelComponent) {
		if (all) {
			return true;
		} else {

			// Industries match by identity (the true flag of libGDX Array.contains), so only the
			// same instance counts.
			if (industries.contains(modelComponent.getIndustry(), true)) {
				return true;
			}

			Tags componentTags = modelComponent.getTags();
			// One shared active tag index is enough for a match; an empty tag set matches nothing
			// at this step.
			int[] ids = tags.getActiveIndexes();
			for (int id : ids) {
				if (componentTags.hasTag(id)) {
					return true;
				}
			}


			ComponentID componentID = modelComponent.getECComponentID();

			// Reads through the getter rather than the field, so a subclass that overrides
			// getComponentIDs supplies its own list here; IDs match by equals.
			if (getComponentIDs().contains(componentID, false)) {
				return true;
			}
		}
		return false;
	}
}
