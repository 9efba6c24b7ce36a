/*
 * Describes a chest for the editor and the game: its icon, title, rarity, tag mask, skeleton,
 * particle effect, chest type and two sets of ChestCoefs. set fills this instance from another
 * ChestModel after the base class has copied its part. copy yields a default instance, while init
 * returns this one unchanged. set does not touch configJson or id.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.chests;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class ChestModel extends ModelComponent {

	@EditorProperty(description = "Chest Icon", name = "Chest Icon")
	private UIResourceDescriptor uiIcon = new UIResourceDescriptor();

	@EditorProperty(description = "Title", name = "Title")
	private InternationalString title = new InternationalString();

	@Deprecated
	private InternationalString configJson = new InternationalString();

	@EditorProperty(description = "Rarity", name = "Rarity")
	private Rarity rarity = Rarity.COMMON;

	@EditorProperty(description = "TagMask", name = "TagMask")
	private int tagMask = 0;

	@Deprecated
	private String template = "";

	@EditorProperty(description = "Chest skeleton to use", name = "Chest skeleton")
	private UIResourceDescriptor chestSkeleton = new UIResourceDescriptor();

	@EditorProperty(description = "Particle vfx to attach to chest skeleton", name = "Vfx particle")
	private ParticleEffectResourceDescriptor chestVFXDescriptor = new ParticleEffectResourceDescriptor();

	@Deprecated
	private String id = "";

	/**
	 * Both coefficient objects are filled in place by set rather than replaced, so references
	 * already handed out by the getters stay current.
	 */
	@EditorProperty(description = "DataStick Coefs", name = "DataStick Coefs")
	private ChestCoefs dataStickCoefs = new ChestCoefs();

	@EditorProperty(description = "Collectable Coefs", name = "Collectable Coefs")
	private ChestCoefs collectableCoef = new ChestCoefs();

	@EditorProperty(description = "Type", name = "Type")
	private ChestType type = ChestType.SCIENCE;

	public UIResourceDescriptor getUiIcon () {
		return uiIcon;
	}

	public void setUiIcon (UIResourceDescriptor uiIcon) {
		this.uiIcon = uiIcon;
	}

	public InternationalString getTitle () {
		return title;
	}

	public Rarity getRarity () {
		return rarity;
	}

	public int getTagMask () {
		return tagMask;
	}

	@Deprecated
	public String getTemplate () {
		return template;
	}

	public UIResourceDescriptor getChestSkeleton () {
		return chestSkeleton;
	}

	public ParticleEffectResourceDescriptor getChestVFXDescriptor () {
		return chestVFXDescriptor;
	}

	public ChestCoefs getDataStickCoefs () {
		return dataStickCoefs;
	}

	public ChestCoefs getCollectableCoef () {
		return collectableCoef;
	}

	public ChestType getType () {
		return type;
	}



	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);

		// An argument that is not a ChestModel and reaches this line fails with
		// ClassCastException.
		ChestModel tcomponent = (ChestModel)component;

		// title is shared with the source by reference, while uiIcon and the two ChestCoefs keep
		// their own objects and take the source values through set.
		this.title = tcomponent.title;
		this.rarity = tcomponent.rarity;
		this.uiIcon.set(tcomponent.uiIcon);
		this.dataStickCoefs.set(tcomponent.dataStickCoefs);
		this.collectableCoef.set(tcomponent.collectableCoef);
		this.tagMask = tcomponent.tagMask;
		this.template = tcomponent.template;
		// The skeleton and VFX descriptors are swapped for fresh objects before copying, so
		// afterwards this model never holds the source's descriptor instances.
		this.chestSkeleton = new UIResourceDescriptor();
		this.chestVFXDescriptor = new ParticleEffectResourceDescriptor();
		this.chestSkeleton.set(tcomponent.chestSkeleton);
		this.chestVFXDescriptor.set(tcomponent.chestVFXDescriptor);
		this.type = tcomponent.type;

		return (T)this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T)new ChestModel();
	}

	@Override
	public <T extends Component> T init () {
		return (T)this;
	}
}
