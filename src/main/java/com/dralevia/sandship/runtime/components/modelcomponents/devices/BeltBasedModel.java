/*
 * Advances materials along a belt's slotted rail each tick and removes materials that melt on it.
 * process first moves every material by the belt's velocity, keeping it behind the next occupied
 * slot, then melts meltable liquids and gases, and returns whether the belt was idle. The rail
 * comes from the shared pool in init and goes back in reset, so the slot accessors only work
 * between those calls. Each material's track value is its position along the belt, and the rail
 * maps it to a slot.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.OrderedSet;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Curve;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportPooling;
import com.dralevia.sandship.runtime.transport.TransportRail;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.interfaces.Transporter;

public class BeltBasedModel extends NetworkItemModel implements Transporter {

	private static final transient Logger logger = LoggerFactory.getLogger(BeltBasedModel.class);
	private static transient Vector2 temp = new Vector2();
	/**
	 * Pooled rail obtained with this model's capacity; null after reset until init runs again.
	 */
	private transient TransportRail rail;
	/**
	 * The only state set copies; reset restores STRAIGHT.
	 */
	private Curve curve = Curve.STRAIGHT;

	private final transient float cap = 0.87f;


	protected transient boolean extendTrack;

	public TransportRail getRail () {
		return rail;
	}

	public Curve getCurve () {
		return curve;
	}

	public void setCurve (Curve curve) {
		this.curve = curve;
	}

	@Override
	public <T extends Component> T init () {
		// The rail is obtained before delegating, so capacity must already be set when init is
		// called.
		rail = TransportPooling.instance().getTransportRailPool().obtain(capacity);
		return super.init();
	}

	@Override
	public boolean process (TransportNetwork network, float delta) {
		// Movement runs before melting, so a material that melts this tick has still moved and
		// counted toward idleness.
		boolean idle = stepRail(network, delta);

		processMaterialsToMelt(network, delta);

		return idle;
	}

	@Override
	public <T extends Component> T copy () {
		return (T) new BeltBasedModel();
	}

	@Override
	public <T extends Component> T set (T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);
		BeltBasedModel model = (BeltBasedModel) other;

		// Only the curve is copied; the rail and its slot contents stay with each instance.
		curve = model.curve;

		return (T) this;
	}

	protected boolean stepRail(TransportNetwork network, float delta){
		float velocity = getVelocity(network);
		// Example: velocity 2 and delta 0.5 on a belt of length 4 give alphaDelta 0.25, a quarter
		// of the belt.
		float alphaDelta = velocity * delta / getLength();

		boolean thisFrameIdle = true;

		TransportSlot[] slots = rail.getSlots();

		/*
		Slots are walked from the end of the belt backwards, so materials further ahead are moved first.
		A material advances by alphaDelta, but is clamped right behind the next occupied slot it would reach.
		A material resting (not dynamic) in the last slot is left where it is.
		The belt counts as idle only when nothing moved and every slot is filled, or when it carries nothing.
		 */

		for (int i = capacity - 1; i >= 0; i--) {

			TransportSlot slot = slots[i];

			if (slot.isEmpty()) {
				continue;
			}

			EngineComponent<MaterialModel, MaterialView> component = slot.getMaterialComponent();
			MaterialModel model = component.getModelComponent();

			// The branches below set this flag whenever they move or settle a material.
			if (model.isProcessed()) continue;

			float lastAlpha = model.getTrack();
			float targetAlpha = lastAlpha + alphaDelta;
			// The slot is found from the advanced track, so a large alphaDelta can point several
			// slots ahead.
			int targetSlotIndex = rail.getTargetSlotIndexFromAlpha(targetAlpha);

			boolean processDelta = true;

			if (targetSlotIndex != i) {
				// we are trying to move a mat into a "next" slot
				boolean foundNextEmptySlot = false;

				// Walks from the next slot up to the target, stopping at the first occupied one; j
				// is also kept under slots.length.
				for (int j = i + 1; j <= targetSlotIndex; j++) {
					if (j < slots.length) {
						TransportSlot nextSlot = slots[j];

						if (nextSlot.isEmpty()) {
							// The slot is empty. See if we need to go longer.
							continue;
						}

						// the next slot is occupied, so clamp to the slot right behind it
						TransportSlot freeSlot = slots[j - 1];

						EngineComponent<MaterialModel, MaterialView> material = slot.getMaterialComponent();

						MaterialModel materialModel = material.getModelComponent();

						// The blocker is directly ahead, so the material keeps its slot and only
						// slides up to that slot's end.
						if (freeSlot == slot) {
							// Example: interval 0.25 and j 3 give snap 0.75; a material already at
							// that track is marked resting and leaves the belt idle.
							float snap = rail.getInterval() * j;

							if (MathUtils.isEqual(materialModel.getTrack(), snap)) {
								materialModel.setDynamic(false);
							} else {
								processTrackDeltaChange(network, material, lastAlpha, freeSlot.getMaxAlpha());
								materialModel.setDynamic(true);
								thisFrameIdle = false;
							}
							materialModel.setProcessed(true);
						} else {
							// Every slot from i+1 to j-1 was just seen empty, so freeSlot is
							// expected to be empty.
							if (!freeSlot.isEmpty()) {
								throw new GdxRuntimeException(
									"Trying to push to a non empty slot. Should never happen, check implementation");
							}
							// move the material into the free slot behind the occupied one
							EngineComponent<MaterialModel, MaterialView> materialComponent = slot.getMaterialComponent();
							MaterialModel materialModel1 = materialComponent.getModelComponent();

							// The old slot is cleared before the material is placed, so it ends up
							// held by one slot.
							slot.setMaterialComponent(null);

							float snap = rail.getInterval() * j;

							freeSlot.setMaterialComponent(materialComponent);

							// The track moves only up to snap, not to targetAlpha, keeping the
							// material behind the blocker.
							processTrackDeltaChange(network, materialComponent, materialModel1.getTrack(), snap);

							materialModel.setDynamic(true);
							materialModel.setProcessed(true);
							thisFrameIdle = false;
						}

						foundNextEmptySlot = true;
						break;
					}
				}

				if (foundNextEmptySlot) {
					// no need to lerp
					continue;
				}

				// nothing is in the way, so move the material straight to the target slot

				TransportSlot newSlot = slots[targetSlotIndex];

				// No blocker lies up to the target, so the material takes the full step and its
				// new slot.
				if (newSlot.isEmpty()) {
					EngineComponent<MaterialModel, MaterialView> materialComponent = slot.getMaterialComponent();

					MaterialModel materialModel1 = materialComponent.getModelComponent();

					slot.setMaterialComponent(null);

					newSlot.setMaterialComponent(materialComponent);

					processTrackDeltaChange(network, materialComponent, materialModel1.getTrack(), targetAlpha);
					materialModel1.setProcessed(true);
					materialModel1.setDynamic(true);
				} else {
					throw new GdxRuntimeException(
						"Trying to move into a slot that is not empty. Check implementation");
				}

				thisFrameIdle = false;
				continue;

			} else {
				// Within the same slot the step is applied, unless the material is resting in the
				// last slot.
				if (model.isDynamic()
					|| targetSlotIndex != slots.length - 1) {
					// here our target alpha is valid and has no requirement to skip extending
					processTrackDeltaChange(network, slot.getMaterialComponent(), lastAlpha, targetAlpha);
					model.setProcessed(true);
				} else {
					// a resting material in the last slot is not moved
					processDelta = false;

				}
			}

			if (!processDelta) {
				continue;
			}

			thisFrameIdle = false;

		}

		for (EngineComponent<MaterialModel, MaterialView> material : ownedMaterials) {
			updateMaterialParameters(network, material.getModelComponent());
		}

		if (getOwnedMaterials().size == 0) {
			return true;
		}

		// Example: capacity 4 with three resting materials returns false, because a belt that is
		// only partly filled is not reported idle.
		return thisFrameIdle && getOwnedMaterials().size == capacity;
	}

	/**
	 * Notifies onMaterialMeltFromBelt for each owned material tagged MELTABLE_ON_BELTS once it is
	 * liquid or gas, then removes it.
	 */
	@Override
	protected void processMaterialsToMelt (TransportNetwork network, float delta) {
		OrderedSet.OrderedSetIterator<EngineComponent<MaterialModel, MaterialView>> iterator = ownedMaterials.iterator();

		while (iterator.hasNext) {
			EngineComponent<MaterialModel, MaterialView> material = iterator.next();

			if (material.getModelComponent().getTags().hasTag(TagsLibrary.MELTABLE_ON_BELTS)) {
				MaterialPhase phase = material.getModelComponent().getPhase();

				if (phase == MaterialPhase.LIQUID || phase == MaterialPhase.GAS) {
					// transform material
					onMaterialMeltFromBelt(network, material);
					// Removing through the iterator keeps the walk over ownedMaterials valid; the
					// slot reference is cleared before the material goes back to the provider.
					iterator.remove();
					removeFromAnySlots(material);

					network.getMaterialProvider().free(material);
				}

			}
		}
	}

	private void removeFromAnySlots(EngineComponent<MaterialModel, MaterialView> material) {
		TransportSlot[] slots = rail.getSlots();

		for (TransportSlot slot : slots) {
			if (slot.getMaterialComponent() == material) {
				slot.setMaterialComponent(null);
			}
		}
	}

	@Override
	public void reset () {
		super.reset();
		// Returns the rail to the pool; the slot getters need init to obtain a new one.
		TransportPooling.instance().getTransportRailPool().free(rail);
		rail = null;
		curve = Curve.STRAIGHT;
	}

	public TransportSlot getFirstSlot () {
		return rail.getSlots()[0];
	}

	public TransportSlot getLastSlot () {
		return rail.getSlots()[rail.getSlots().length - 1];
	}

	public TransportSlot getSlotAtAlpha (float alpha) {
		return rail.getTargetSlotFromAlpha(alpha);
	}

	@Override
	public void clearAllAndFreeMaterials (MaterialProvider provider) {
		super.clearAllAndFreeMaterials(provider);
		// The base call frees the materials; the rail is reset afterwards because only this class
		// holds it.
		rail.reset();
	}

	/**
	 * Slots passed here are not stored; this model moves materials only through its rail's slots.
	 */
	@Override
	public void registerInputSlot (TransportSlot slot) {
		// noop
	}

	@Override
	public void registerOutputSlot (TransportSlot slot) {
		// noop
	}

}
