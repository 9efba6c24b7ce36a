/*
 * Base data for a consumable: fields set in the editor, such as name, rarity, duration and
 * effects, plus transient fields that track it while it runs as a job task. set fills the editor
 * data from another ConsumableModel, and reset clears only the task state, so one instance can be
 * reused for a later run. equals and hashCode rest on the component ID alone. Subclasses must
 * override getTargetType and getTypeName, because the versions here throw, and getTargetIcon and
 * isSelfDetermined both go through getTargetType.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.CompatibleWorldEvents;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.IGlossaryModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.properties.ConsumableTargetType;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.job.JobTaskModel;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

@ComponentProperty(isAbstract = true)
public class ConsumableModel extends ModelComponent implements JobTaskModel, IGlossaryModel {

	@EditorProperty(description = "craftable", name = "craftable")
	private boolean craftable;
	/**
	 * Transient and set from outside; set never copies it, and reset clears it to null.
	 */
	private transient String jobID;

	@EditorProperty(description = "Booster name", name = "Consumable name")
	private InternationalString consumableName = new InternationalString();

	@Deprecated
	private InternationalString boosterTypeName = new InternationalString();

	@Deprecated
	private UIResourceDescriptor boosterTypeIcon = new UIResourceDescriptor();

	@EditorProperty(description = "Description", name = "Description")
	private InternationalString description = new InternationalString();

	@EditorProperty(description = "Short Description", name = "Short Description")
	private InternationalString shortDescription = new InternationalString();

	@EditorProperty(description = "Multiplier", name = "Multiplier")
	private float multiplier;

	@Deprecated
	private boolean isStackable = false;

	@EditorProperty(description = "Duration Milliseconds", name = "Duration Milliseconds")
	private long durationMillis;
	@EditorProperty(description = "Expires", name = "Expires")
	private boolean expires;

	@EditorProperty(description = "Max limit", name = "Max limit to apply on target")
	private int targetApplyLimit;

	@EditorProperty(description = "Rarity", name = "Rarity")
	private Rarity rarity = Rarity.COMMON;

	/**
	 * It has no initializer, so it stays null until the editor or set supplies a value; set copies
	 * the reference, null included.
	 */
	@ComponentIDType(componentType = EngineComponent.class)
	@EditorProperty(description = "preferredCollectible", name = "preferredCollectible")
	private ComponentID preferredCollectible;

	@EditorProperty(description = "preferredCollectibleBonus", name = "preferredCollectibleBonus")
	private float preferredCollectibleBonus = 0f;

	/**
	 * 0b1111111 is 127, with the seven low bits set; 127 is the largest positive signed byte, so
	 * setting an eighth bit would make the value negative.
	 */
	@EditorProperty(description = "Daily Crafting Tags", name = "Daily Crafting Mask")
	private byte dayCraftingMask = 0b1111111;

	@EditorProperty(description = "Icon", name = "Icon")
	private UIResourceDescriptor uiIcon = new UIResourceDescriptor();

	@EditorProperty(description = "Front Particle Effect", name = "Front Particle Effect")
	private ParticleEffectResourceDescriptor frontParticle = new ParticleEffectResourceDescriptor();

	@EditorProperty(description = "Back Particle Effect", name = "Back Particle Effect")
	private ParticleEffectResourceDescriptor backParticle = new ParticleEffectResourceDescriptor();

	@EditorProperty(description = "Compatible world events", name = "World events")
	private CompatibleWorldEvents compatibleWorldEvents = new CompatibleWorldEvents();

	//Task

	private transient boolean forceStop             = false;
	/**
	 * Runtime task state, declared transient so serializers that honour the modifier skip it; set
	 * leaves these fields alone, and reset returns each one to its default.
	 */
	private transient long    timeRemainingMillis;
	private transient boolean endEarlyClientSide    = false;
	private transient String uniqueID;
	/**
	 * May be null before setParams is called and again after reset.
	 */
	private transient Array<PayloadDataObjects.ConsumableConsumeParam> params;

	public InternationalString getConsumableName () {
		return consumableName;
	}

	public void setConsumableName (InternationalString consumableName) {
		this.consumableName = consumableName;
	}

	public InternationalString getDescription () {
		return description;
	}

	public void setDescription (InternationalString description) {
		this.description = description;
	}

	public InternationalString getShortDescription () {
		return shortDescription;
	}

	public boolean isExpires () {
		return expires;
	}

	public int getTargetApplyLimit () {
		return targetApplyLimit;
	}

	public long getDurationMillis () {
		return durationMillis;
	}

	public boolean isCraftable () {
		return craftable;
	}

	public Rarity getRarity () {
		return rarity;
	}

	public void setRarity (Rarity rarity) {
		this.rarity = rarity;
	}

	public ComponentID getPreferredCollectible () {
		return preferredCollectible;
	}

	public void setPreferredCollectible (ComponentID preferredCollectible) {
		this.preferredCollectible = preferredCollectible;
	}

	public float getPreferredCollectibleBonus () {
		return preferredCollectibleBonus;
	}

	public byte getDayCraftingMask () {
		return dayCraftingMask;
	}

	public UIResourceDescriptor getUiIcon () {
		return uiIcon;
	}

	public void setUiIcon (UIResourceDescriptor uiIcon) {
		this.uiIcon = uiIcon;
	}

	public float getMultiplier () {
		return multiplier;
	}

	public ParticleEffectResourceDescriptor getFrontParticle () {
		return frontParticle;
	}

	public void setFrontParticle (ParticleEffectResourceDescriptor frontParticle) {
		this.frontParticle = frontParticle;
	}

	public ParticleEffectResourceDescriptor getBackParticle () {
		return backParticle;
	}

	public void setBackParticle (ParticleEffectResourceDescriptor backParticle) {
		this.backParticle = backParticle;
	}

	public CompatibleWorldEvents getCompatibleWorldEvents () {
		return compatibleWorldEvents;
	}

	/**
	 * This client-side flag is not copied by set; reset returns it to false.
	 */
	@Override
	public boolean isEndEarlyClientSide () {
		return endEarlyClientSide;
	}

	public void setEndEarlyClientSide (boolean endEarlyClientSide) {
		this.endEarlyClientSide = endEarlyClientSide;
	}

	public Array<PayloadDataObjects.ConsumableConsumeParam> getParams () {
		return params;
	}

	public void setParams (Array<PayloadDataObjects.ConsumableConsumeParam> params) {
		this.params = params;
	}

	public String getUniqueID () {
		return uniqueID;
	}

	public void setUniqueID (String uniqueID) {
		this.uniqueID = uniqueID;
	}

	public String getJobID () {
		return jobID;
	}

	public void setJobID (String jobID) {
		this.jobID = jobID;
	}

	/**
	 * super.set copies the base component state first, and the compatibility check runs before the
	 * cast. The transient task fields, isStackable and the two deprecated booster fields are not
	 * copied.
	 */
	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);

		ConsumableModel tcomponent = (ConsumableModel)component;

		// The names, descriptions and compatibleWorldEvents are shared with the source by
		// reference, so later edits to those objects show in both models.
		this.consumableName = tcomponent.consumableName;
		this.description = tcomponent.description;
		this.shortDescription = tcomponent.shortDescription;
		this.expires = tcomponent.expires;
		this.durationMillis = tcomponent.durationMillis;
		this.craftable = tcomponent.craftable;

		this.rarity = tcomponent.rarity;

		this.dayCraftingMask = tcomponent.dayCraftingMask;

		// The icon and both particle descriptors keep this model's own objects and take the source
		// values through their set.
		this.uiIcon.set(tcomponent.uiIcon);
		this.frontParticle.set(tcomponent.frontParticle);
		this.backParticle.set(tcomponent.backParticle);
		this.multiplier = tcomponent.multiplier;

		this.targetApplyLimit = tcomponent.targetApplyLimit;

		this.preferredCollectible = tcomponent.preferredCollectible;
		this.preferredCollectibleBonus = tcomponent.preferredCollectibleBonus;

		this.compatibleWorldEvents = tcomponent.compatibleWorldEvents;


		return (T)this;
	}

	@Override
	public <T extends Component> T copy () {
		// Returns a plain default ConsumableModel; subclasses such as BuildingConsumableModel
		// override this to return their own type.
		return (T)new ConsumableModel();
	}


	@Override
	public void setTimeRemainingMilli (long timeRemainingMillis) {
		this.timeRemainingMillis = timeRemainingMillis;
	}

	@Override
	public long getTimeRemainingMillis () {
		return this.timeRemainingMillis;
	}

	/**
	 * Read through JobTaskModel; reset clears it to false.
	 */
	@Override
	public boolean isForceStop () {
		return forceStop;
	}

	@Override
	public void setForceStop (boolean forceStop) {
		this.forceStop = forceStop;

	}

	@Override
	public void setCompleted (boolean isCompleted) {
		// no-op for consumables
	}

	/**
	 * The base version always throws; each subclass supplies its own name.
	 */
	public InternationalString getTypeName () {
		throw new RuntimeException("Override getTypeName() in child classes");
	}

	/**
	 * Throws unless a subclass overrides getTargetType.
	 */
	public UIResourceDescriptor getTargetIcon () {
		return getTargetType().getIconDescriptor();
	}

	public ConsumableTargetType getTargetType () {
		throw new RuntimeException("Override getTargetType() in child classes");
	}

	/**
	 * Delegates to the target type, so it throws on a model that does not override getTargetType.
	 */
	public boolean isSelfDetermined () {
		return getTargetType().isSelfDetermined();
	}

	@Override
	public void reset () {
		super.reset();
		this.timeRemainingMillis = 0;
		this.forceStop = false;
		this.endEarlyClientSide = false;

		this.uniqueID = null;
		this.jobID = null;

		params = null;
	}

	@Override
	public int hashCode () {
		// The hash comes from the component ID alone, matching equals, so models with one ID hash
		// alike whatever their other fields hold.
		return getComponentID().hashCode();
	}

	@Override
	public boolean equals (Object o) {
		// Any ConsumableModel subclass passes this check, so a BuildingConsumableModel equals any
		// other ConsumableModel with the same ID.
		if(o == this) return true;

		if(!(o instanceof ConsumableModel)) return false;

		return ((ConsumableModel)o).getComponentID().equals(this.getComponentID());
	}

	@Override
	public boolean isHiddenFromGlossary () {
		// A consumable that is not craftable is hidden from the glossary.
		return !this.isCraftable();
	}

	@Override
	public <T extends Component> T init () {
		// Returns this unchanged, unlike copy, which makes a new object.
		return (T)this;
	}
}
