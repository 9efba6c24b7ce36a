/*
 * Describes one material as a component: editor-set definition data (names, tags, transport flags,
 * phase thresholds, icons, tints, economy and warehouse settings) plus per-instance runtime state
 * (temperature, phase, track position, flags, unique id, scale, render rails). Temperature drives
 * phase: init, setTemperature and addTemp all recompute phase from meltingTemperature and
 * boilingTemperature. setPhase works the other way and moves temperature to that phase's
 * threshold. set copies definition fields and temperature from another MaterialModel but not
 * phase, so phase is only correct again after init or a temperature setter runs. reset itself
 * returns only the runtime fields to their defaults, and the icon and tint getters choose by the
 * current phase or by a given one.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.materials;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.IGlossaryModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ModifierParameterHolder;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Industry;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.properties.Tint;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.transport.RenderRails;
import com.dralevia.sandship.runtime.utilities.NumberUtils;

public class MaterialModel extends BasicModel implements ModifierParameterHolder, IGlossaryModel {
	@EditorProperty(description = "Display Name", name = "Name")
	public InternationalString displayName = new InternationalString();

	@EditorProperty(description = "Description", name = "Description")
	public InternationalString description = new InternationalString();

	@EditorProperty(description = "tags", name = "Tags")
	public Tags tags = new Tags();

	@Override
	public Tags getTags() {
		return tags;
	}

	public void setTags(Tags tags) {
		this.tags = tags;
	}

	/**
	 * Kept in step with temperature by validatePhase; the SOLID default matches the default
	 * temperature 0, which is below the default melting point of 1.
	 */
	private MaterialPhase phase = MaterialPhase.SOLID;

	@EditorProperty(description = "Is this item a raw item, or a crafted item", name = "Is Raw")
	public boolean isRaw = false;

	@EditorProperty(description = "Can this item be transported by belts", name = "Is Beltable")
	public boolean isBeltable = true;

	@EditorProperty(description = "Can this item be transported by pipes", name = "Is Pipeable")
	public boolean isPipeable = false;

	@Deprecated
	public int amountCreatedPerSubstance = 1;

	@EditorProperty(description = "Amount of this material converted from substance", name = "Amount per substance")
	public float amountPerSubstance = 1;

	@EditorProperty(description = "Weight of the item, not to be used with isRaw = true", name = "Weight")
	public int weight = 0;

	/**
	 * Each threshold is the lowest temperature of the next phase: with the defaults 1 and 100, a
	 * temperature of 0 is solid, 1 up to just under 100 is liquid, and 100 or more is gas.
	 */
	@EditorProperty(description = "Transitional temperature between solid and liquid", name = "Melting temperature")
	public float meltingTemperature = 1;

	@EditorProperty(description = "Transitional temperature between liquid and gas", name = "Boiling temperature")
	public float boilingTemperature = 100;

	@EditorProperty(description = "Cost of this item", name = "Cost")
	public Cost cost = new Cost();

	@EditorProperty(description = "SCREEN_SPACE Icon", name = "SCREEN_SPACE Icon")
	private UIResourceDescriptor uiIcon = new UIResourceDescriptor();

	@EditorProperty(description = "SCREEN_SPACE Icon Liquid", name = "SCREEN_SPACE Icon Liquid")
	private UIResourceDescriptor uiIconLiquid = new UIResourceDescriptor();

	@EditorProperty(description = "SCREEN_SPACE Icon Gas", name = "SCREEN_SPACE Icon Gas")
	private UIResourceDescriptor uiIconGas = new UIResourceDescriptor();

	@EditorProperty(description = "SCREEN_SPACE Folder Icon", name = "SCREEN_SPACE Group Folder Icon")
	private UIResourceDescriptor uiFolderIcon = new UIResourceDescriptor();

	@EditorProperty(description = "Particle Front", name = "Particle Front")
	private ParticleEffectResourceDescriptor uiParticleFront = new ParticleEffectResourceDescriptor();

	@EditorProperty(description = "Particle Back", name = "Particle Back")
	private ParticleEffectResourceDescriptor uiParticleBack = new ParticleEffectResourceDescriptor();

	/**
	 * getTintForPhase returns this tint for the SOLID phase.
	 */
	@EditorProperty(description = "Tint color for Solid state", name = "Tint color for Solid state")
	private Tint liquidTint = new Tint();

	/**
	 * getTintForPhase returns this tint for the LIQUID phase.
	 */
	@EditorProperty(description = "Tint color for Melting state", name = "Tint color for Melting state")
	private Tint liquidMeltingTint = new Tint();

	@EditorProperty(description = "Tint color for Gas state", name = "Tint color for Gas state")
	private Tint liquidGasTint = new Tint();

	@EditorProperty(description = "Rarity", name = "Rarity")
	private Rarity rarity = Rarity.COMMON;

	@EditorProperty(description = "Material Type", name = "Material Type")
	private MaterialType materialType = MaterialType.RAW;

	@EditorProperty(description = "Material Category", name = "Material Category")
	private MaterialCategory materialCategory = MaterialCategory.MATERIAL;

	@Deprecated
	private MaterialRarity materialRarity = MaterialRarity.COMMON;

	@EditorProperty(description = "Unlock Level", name = "Unlock Level")
	private int unlockLevel = 0;

	@EditorProperty(description = "Coin value", name = "Coin value")
	private float coinValue = 0f;

	@EditorProperty(description = "Data stick", name = "Data stick")
	private boolean dataStick;

	@Deprecated
	private DataStickRarity dataStickRarity = DataStickRarity.COMMON;

	@EditorProperty(description = "Data Stick Type", name = "Data Stick Type")
	private DataStickType dataStickType = DataStickType.TYPE_1;

	/**
	 * set assigns the other model's array reference instead of copying it, so after set both
	 * models share one list and a change made through either is seen by both.
	 */
	@EditorProperty(description = "Chest tags", name = "Chest tags")
	private Array<ComponentID> chestTags = new Array<>();

	@EditorProperty(description = "Industry", name = "Industry")
	private Industry industry = Industry.METALLURGY;

	@EditorProperty(description = "Meltable", name = "Meltable")
	private boolean meltable = false;

	@EditorProperty(description = "Lore item page index", name = "Lore item page")
	private int lorePageIndex = 0;

	@EditorProperty(description = "Glossary order index", name = "Glossary Order")
	private int glossaryOrderIndex = 0;

	@EditorProperty(description = "Material Warehouse Config", name = "Material Warehouse Config")
	private MaterialWarehouseConfig materialWarehouseConfig = new MaterialWarehouseConfig();

	@EditorProperty(description = "Raw Material Recycler Price", name = "Raw Material Recycler Price")
	private float rawMaterialRecyclerPrice = 0;



	/**
	 * Change this through setTemperature or addTemp so that phase is recomputed; set copies the
	 * value without doing so.
	 */
	private float temperature;

	/**
	 * setTrack and stepTrack store this rounded to three decimal places; clampTrack stores its
	 * result without rounding.
	 */
	private float track;

	private boolean processed;

	private boolean dynamic;

	private int uniqueId;

	/**
	 * Transient, yet set copies it from the other model and reset leaves it unchanged.
	 */
	private transient float recycleCost;

	/**
	 * Runtime scale factor; reset puts it back to 1.
	 */
	private transient float scale = 1f;
	private transient boolean isCeilingLayer = false;

	/**
	 * Null until setRenderRails is called and null again after reset, so callers of getRenderRails
	 * must handle null.
	 */
	private transient Array<RenderRails.RenderRailID> renderRails;

	@Override
	public Position getPosition() {
		return super.getPosition();
	}


	public MaterialModel() {
	}

	public InternationalString getDisplayName() {
		return displayName;
	}

	public InternationalString getDescription() {
		return description;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}

	public float getTrack() {
		return track;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public float getTemperature() {
		return temperature;
	}

	public MaterialPhase getPhase() {
		return phase;
	}

	public boolean isRaw() {
		return isRaw;
	}

	public boolean isBeltable() {
		return isBeltable;
	}

	public boolean isPipeable() {
		return isPipeable;
	}


	public float getAmountPerSubstance() {
		return amountPerSubstance;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public float getMeltingTemperature() {
		return meltingTemperature;
	}

	public void setMeltingTemperature(float meltingTemperature) {
		this.meltingTemperature = meltingTemperature;
	}

	public float getBoilingTemperature() {
		return boilingTemperature;
	}

	public void setBoilingTemperature(float boilingTemperature) {
		this.boilingTemperature = boilingTemperature;
	}

	public Cost getCost() {
		return cost;
	}

	public void setCost(Cost cost) {
		this.cost = cost;
	}


	public void setUiIcon(UIResourceDescriptor uiIcon) {
		this.uiIcon = uiIcon;
	}

	public void setUiIconLiquid(UIResourceDescriptor uiIconLiquid) {
		this.uiIconLiquid = uiIconLiquid;
	}

	public void setUiIconGas(UIResourceDescriptor uiIconGas) {
		this.uiIconGas = uiIconGas;
	}

	public UIResourceDescriptor getUiFolderIcon() {
		return uiFolderIcon;
	}

	public void setUiFolderIcon(UIResourceDescriptor uiFolderIcon) {
		this.uiFolderIcon = uiFolderIcon;
	}

	public void setUiParticleFront(ParticleEffectResourceDescriptor uiParticleFront) {
		this.uiParticleFront = uiParticleFront;
	}

	public void setUiParticleBack(ParticleEffectResourceDescriptor uiParticleBack) {
		this.uiParticleBack = uiParticleBack;
	}

	public Tint getLiquidTint() {
		return liquidTint;
	}

	public void setLiquidTint(Tint liquidTint) {
		this.liquidTint = liquidTint;
	}

	public void setLiquidMeltingTint(Tint liquidMeltingTint) {
		this.liquidMeltingTint = liquidMeltingTint;
	}

	public void setLiquidGasTint(Tint liquidGasTint) {
		this.liquidGasTint = liquidGasTint;
	}

	public Rarity getRarity() {
		return rarity;
	}

	public void setRarity(Rarity rarity) {
		this.rarity = rarity;
	}

	public MaterialType getMaterialType() {
		return materialType;
	}

	public void setMaterialType(MaterialType materialType) {
		this.materialType = materialType;
	}

	public MaterialCategory getMaterialCategory() {
		return materialCategory;
	}

	public void setMaterialCategory(MaterialCategory materialCategory) {
		this.materialCategory = materialCategory;
	}

	public int getUnlockLevel() {
		return unlockLevel;
	}

	public void setUnlockLevel(int unlockLevel) {
		this.unlockLevel = unlockLevel;
	}

	public float getCoinValue() {
		return coinValue;
	}

	public void setCoinValue(float coinValue) {
		this.coinValue = coinValue;
	}

	public boolean isDataStick() {
		return dataStick;
	}

	public void setDataStick(boolean dataStick) {
		this.dataStick = dataStick;
	}

	public DataStickType getDataStickType() {
		return dataStickType;
	}

	public void setDataStickType(DataStickType dataStickType) {
		this.dataStickType = dataStickType;
	}

	public Array<ComponentID> getChestTags() {
		return chestTags;
	}

	@Override
	public Industry getIndustry() {
		return industry;
	}

	public boolean isMeltable() {
		return meltable;
	}

	public Array<RenderRails.RenderRailID> getRenderRails() {
		return renderRails;
	}

	public void setRenderRails(Array<RenderRails.RenderRailID> renderRails) {
		this.renderRails = renderRails;
	}

	public int getLorePageIndex() {
		return lorePageIndex;
	}

	public int getGlossaryOrderIndex() {
		return glossaryOrderIndex;
	}

	public MaterialWarehouseConfig getMaterialWarehouseConfig() {
		return materialWarehouseConfig;
	}

	public float getRawMaterialRecyclerPrice() {
		return rawMaterialRecyclerPrice;
	}

	public float getRecycleCost() {
		return recycleCost;
	}

	public void setRecycleCost(float cost) {
		this.recycleCost = cost;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public boolean isCeilingLayer() {
		return isCeilingLayer;
	}

	public void setCeilingLayer(boolean ceilingLayer) {
		isCeilingLayer = ceilingLayer;
	}

	/**
	 * Rounds to three decimal places, the same precision stepTrack keeps.
	 */
	public void setTrack(float track) {
		this.track = NumberUtils.roundToDecimalPlaces(track, 3);
	}

	/**
	 * Rounding after each step keeps the stored value at three decimals, so float error from many
	 * small additions does not build up in track.
	 */
	public void stepTrack(float amount) {
		this.track += amount;
		this.track = NumberUtils.roundToDecimalPlaces(this.track, 3);
	}

	/**
	 * Returns a new empty instance with default fields only; set must be called on it to carry the
	 * data over.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T copy() {
		return (T) new MaterialModel();
	}

	/**
	 * super.set runs first, then the compatibility check, and the cast requires other to be a
	 * MaterialModel. Tags, cost, icons, tints, particles and warehouse config are copied into this
	 * model's own objects. displayName, description and chestTags become shared references.
	 * Runtime fields other than temperature and recycleCost are left unchanged.
	 */
	@Override
	public <T extends Component> T set(T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);
		MaterialModel otherMaterialModel = (MaterialModel) other;
		this.tags.setFrom(otherMaterialModel.tags);
		this.meltingTemperature = otherMaterialModel.meltingTemperature;
		this.boilingTemperature = otherMaterialModel.boilingTemperature;
		// Phase is not copied or recomputed here, so it can disagree with this temperature until
		// init or a temperature setter runs.
		this.temperature = otherMaterialModel.temperature;

		this.recycleCost = otherMaterialModel.recycleCost;

		this.cost.set(otherMaterialModel.cost);
		// Shares the other model's InternationalString object, so both names are the same object.
		this.displayName = otherMaterialModel.displayName;
		this.description = otherMaterialModel.description;
		this.isRaw = otherMaterialModel.isRaw;
		this.isPipeable = otherMaterialModel.isPipeable;
		this.isBeltable = otherMaterialModel.isBeltable;
		this.amountPerSubstance = otherMaterialModel.amountPerSubstance;
		this.weight = otherMaterialModel.weight;
		this.uiIcon.set(otherMaterialModel.uiIcon);
		this.uiIconGas.set(otherMaterialModel.uiIconGas);
		this.uiIconLiquid.set(otherMaterialModel.uiIconLiquid);
		this.uiFolderIcon.set(otherMaterialModel.uiFolderIcon);
		this.liquidTint.setFrom(otherMaterialModel.liquidTint);
		this.liquidMeltingTint.setFrom(otherMaterialModel.liquidMeltingTint);
		this.liquidGasTint.setFrom(otherMaterialModel.liquidGasTint);
		this.uiParticleFront.set(otherMaterialModel.uiParticleFront);
		this.uiParticleBack.set(otherMaterialModel.uiParticleBack);
		this.materialType = otherMaterialModel.materialType;
		this.materialCategory = otherMaterialModel.materialCategory;
		this.unlockLevel = otherMaterialModel.unlockLevel;
		this.coinValue = otherMaterialModel.coinValue;
		this.dataStick = otherMaterialModel.dataStick;
		this.dataStickType = otherMaterialModel.dataStickType;
		this.chestTags = otherMaterialModel.chestTags;
		this.rarity = otherMaterialModel.rarity;
		this.industry = otherMaterialModel.industry;
		this.meltable = otherMaterialModel.meltable;
		this.lorePageIndex = otherMaterialModel.lorePageIndex;
		this.glossaryOrderIndex = otherMaterialModel.glossaryOrderIndex;
		this.materialWarehouseConfig.set(otherMaterialModel.materialWarehouseConfig);
		this.rawMaterialRecyclerPrice = otherMaterialModel.rawMaterialRecyclerPrice;

		return (T) this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T init() {
		validatePhase();
		return super.init();
	}

	/**
	 * A material counts as disabled exactly when its tags include NON_EXPORT.
	 */
	public boolean isDisabled() {
		return tags.hasTag(TagsLibrary.NON_EXPORT);
	}

	@Override
	public boolean isHiddenFromGlossary() {
		return tags.hasTag(TagsLibrary.HIDE_FROM_GLOSSARY);
	}

	public boolean isHiddenFromContracts() {
		return tags.hasTag(TagsLibrary.HIDE_FROM_CONTRACT);
	}

	/**
	 * Adds to the current temperature and then re-derives phase; with thresholds 1 and 100, 99.5
	 * plus 0.5 gives 100 and the phase becomes GAS.
	 */
	public void addTemp(float amount) {
		temperature += amount;
		validatePhase();
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
		validatePhase();
	}

	/**
	 * Each check is a strict less-than, so a temperature equal to a threshold belongs to the
	 * higher phase. If boilingTemperature is not above meltingTemperature, every temperature at or
	 * above the melting point yields GAS and LIQUID never occurs.
	 */
	private void validatePhase() {
		if (temperature < meltingTemperature) {
			phase = MaterialPhase.SOLID;
		} else if (temperature < boilingTemperature) {
			phase = MaterialPhase.LIQUID;
		} else {
			phase = MaterialPhase.GAS;
		}
	}

	/**
	 * Applies the same rule as validatePhase to a given integer temperature without changing this
	 * model; with thresholds 1 and 100, 0 gives SOLID, 1 gives LIQUID and 100 gives GAS.
	 */
	public MaterialPhase getPhaseForTemperature(int temp) {
		if (temp < meltingTemperature) {
			return MaterialPhase.SOLID;
		} else if (temp < boilingTemperature) {
			return MaterialPhase.LIQUID;
		} else {
			return MaterialPhase.GAS;
		}
	}

	/**
	 * Returns the temperature that setPhase assigns for the same phase. A null phase throws
	 * NullPointerException from the switch, and the default branch is reached only by a phase
	 * constant not listed here.
	 */
	public float getTemperatureForPhase(MaterialPhase phase) {
		switch (phase) {
		case SOLID:
			return 0;
		case GAS:
			return boilingTemperature;
		case LIQUID:
			return meltingTemperature;
		default:
			throw new GdxRuntimeException("Invalid phase for material");
		}
	}

	/**
	 * Maps SOLID, GAS and LIQUID to their tint fields; a null phase throws NullPointerException
	 * from the switch.
	 */
	public Tint getTintForPhase(MaterialPhase phase) {
		switch (phase) {
		case SOLID:
			return liquidTint;
		case GAS:
			return liquidGasTint;
		case LIQUID:
			return liquidMeltingTint;
		default:
			throw new GdxRuntimeException("Invalid state for material");
		}
	}

	@Override
	public void reset() {
		super.reset();

		phase = MaterialPhase.SOLID;
		temperature = 0;
		processed = false;
		track = 0;
		uniqueId = 0;
		dynamic = false;
		renderRails = null;
		scale = 1f;
		isCeilingLayer = false;
	}

	/**
	 * Sets phase directly and moves temperature to that phase's threshold (0, the melting point or
	 * the boiling point). With thresholds 1 and 100, setPhase(LIQUID) sets temperature to 1, which
	 * validatePhase also maps to LIQUID. A null phase leaves temperature unchanged.
	 */
	public void setPhase(MaterialPhase phase) {
		this.phase = phase;
		if (phase == MaterialPhase.SOLID) {
			temperature = 0;
		} else if (phase == MaterialPhase.LIQUID) {
			temperature = meltingTemperature;
		} else if (phase == MaterialPhase.GAS) {
			temperature = boilingTemperature;
		}
	}

	/**
	 * Limits track to the range from minTrack to maxTrack; the result is not rounded to three
	 * decimals.
	 */
	public void clampTrack(float minTrack, float maxTrack) {
		track = MathUtils.clamp(track, minTrack, maxTrack);
	}

	/**
	 * Selects the icon for the current phase, so the icon follows changes in temperature.
	 */
	public UIResourceDescriptor getUiIcon() {
		return getUiIcon(phase);
	}

	/**
	 * SOLID and any phase not listed fall back to the base uiIcon, but a null phase throws
	 * NullPointerException from the switch.
	 */
	public UIResourceDescriptor getUiIcon(MaterialPhase phase) {
		switch (phase) {
		case GAS:
			return uiIconGas;
		case LIQUID:
			return uiIconLiquid;
		case SOLID:
		default:
			return uiIcon;
		}
	}

	/**
	 * Delegates with the current phase; the per-phase overload ignores it.
	 */
	public ParticleEffectResourceDescriptor getUiParticleFront() {
		return getUiParticleFront(phase);
	}

	// The same particle effect is used for every phase.
	public ParticleEffectResourceDescriptor getUiParticleFront(MaterialPhase phase) {
		return uiParticleFront;
	}

	public ParticleEffectResourceDescriptor getUiParticleBack() {
		return getUiParticleBack(phase);
	}

	// The same particle effect is used for every phase.
	public ParticleEffectResourceDescriptor getUiParticleBack(MaterialPhase phase) {
		return uiParticleBack;
	}

	@Override
	public String toString() {
		// Appends the runtime temperature and phase to the base text.
		return super.toString() + " " + temperature + " " + getPhase();
	}

	/**
	 * Takes the component id from the reference the base class returns from getEcReference.
	 */
	@Override
	public ComponentID getECComponentID() {
		return getEcReference().getComponentID();
	}
}
