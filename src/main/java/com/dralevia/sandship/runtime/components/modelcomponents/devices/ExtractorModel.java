/*
 * Runs either as a plain recipe passthrough device or as a container emptier, chosen by the first
 * material it receives. In container mode, a container with a child component is popped once it
 * reaches mid-track. It spawns that many children onto the pipe output, and the spent container is
 * freed or swapped for a plain material to the hand slot. Each tick, process pops containers
 * first, then the base process runs the overridden material and output steps. Reset and
 * clearAllAndFreeMaterials return it to the undecided state.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedSet;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.ContainerMaterialView;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

import java.util.Iterator;

public class ExtractorModel extends RecipePassthroughDevice {

	/**
	 * Child-bearing containers waiting to reach mid-track and be emptied.
	 */
	private transient Array<EngineComponent<ContainerMaterial, ContainerMaterialView>> containers;
	/**
	 * Children spawned from containers; an ordered set, so the pipe output takes them in spawn
	 * order.
	 */
	private transient OrderedSet<EngineComponent<MaterialModel, MaterialView>> outputLiquids;

	/**
	 * ID of the first child-bearing container; kept until reset, and isCompatibleContainer
	 * compares against it.
	 */
	private transient ComponentID containerType;
	/**
	 * Phase given to every spawned child, taken from the same first container.
	 */
	private transient MaterialPhase phaseRequirementForChildren;

	private transient TransportSlot pipeOutputSlot;
	private transient TransportSlot handSlot;

	/**
	 * True only while a head connection starts at the hand connection point.
	 */
	private transient boolean handConnected;

	private transient ConnectionPoint handConnectionPoint;
	private transient ConnectionPoint pipeConnectionPoint;
	private transient boolean resolvedMode = false; // Can this device operate? It will need an initial material to be dropped off to resolve the state
	/**
	 * Meaningful only once resolvedMode is true; true when the first material was a
	 * ContainerMaterial.
	 */
	private transient boolean containerExtractionMode = false;
	/**
	 * Scratch list so emptied containers are removed after the scan of containers, not during it.
	 */
	private transient Array<EngineComponent<ContainerMaterial, ContainerMaterialView>> swap;


	public ExtractorModel () {
		super();
		containers = new Array<>();
		outputLiquids = new OrderedSet<>();
		this.swap = new Array<>();
	}

	public boolean isResolvedMode () {
		return resolvedMode;
	}

	public boolean isContainerExtractionMode () {
		return containerExtractionMode;
	}

	@Override
	public boolean process (TransportNetwork network, float delta) {
		// Containers are popped before base processing, so children spawned here join
		// ownedMaterials ahead of this tick's movement.
		processContainers(network);
		return super.process(network, delta);
	}



	@Override
	protected void processMaterials (TransportNetwork network, float delta) {
		// Before the mode is known, or in container mode, materials move by the custom rules
		// below; a resolved non-container device uses the base logic.
		if (!resolvedMode || containerExtractionMode) {
			stepProcessingRecipes(network, delta);

			// Let's move all materials forward
			Iterator<EngineComponent<MaterialModel, MaterialView>> iterator = ownedMaterials.iterator();
			while (iterator.hasNext()) {
				EngineComponent<MaterialModel, MaterialView> materialExternal = iterator.next();

				// Here we process a generic material
				if (!materialExternal.getModelComponent().isProcessed()) {
					// TODO: This could be a part of specific device, perhaps a callback?
					// TODO: come up with processing mechanism for devices that split materials like Cutter
					processMaterialCustom(materialExternal.getModelComponent(), delta); // Any custom material processing comes here
					float oldTrack = materialExternal.getModelComponent().getTrack();
					float velocity = getVelocity(network);

					// Track is a 0..1 fraction of device length, e.g. velocity 2, delta 0.1,
					// length 4 gives a step of 0.05.
					float deltaTrackStep = ((velocity * delta) / length);

					// Outputs advance only while below 0.99 and are held within the second half of
					// the track.
					if (outputMaterials.contains(materialExternal)) {
						if (materialExternal.getModelComponent().getTrack() < 0.99f) {
							processTrackDeltaChange(network, materialExternal, oldTrack, oldTrack + deltaTrackStep);
							materialExternal.getModelComponent().stepTrack((velocity * delta) / length);
						}

						materialExternal.getModelComponent().clampTrack(0.5f, 1f);
					} else if (outputLiquids.contains(materialExternal)) {
						if (materialExternal.getModelComponent().getTrack() < 0.99f) {
							processTrackDeltaChange(network, materialExternal, oldTrack, oldTrack + deltaTrackStep);
							materialExternal.getModelComponent().stepTrack((velocity * delta) / length);
						}
						materialExternal.getModelComponent().clampTrack(0.5f, 1f);
					} else {
						// Inputs advance only up to the midpoint, e.g. 0.48 plus 0.05 gives 0.53,
						// clamped back to 0.5, where processContainers pops them.
						if (materialExternal.getModelComponent().getTrack() < 0.5f) {
							processTrackDeltaChange(network, materialExternal, oldTrack, oldTrack + deltaTrackStep);
							materialExternal.getModelComponent().stepTrack((velocity * delta) / length);
						}
						materialExternal.getModelComponent().clampTrack(0f, 0.5f);
					}

					// Marked so the isProcessed check skips it on any further pass until the flag
					// is cleared.
					materialExternal.getModelComponent().setProcessed(true);


					// Anything past the end is pinned to 1 and made dynamic.
					if (materialExternal.getModelComponent().getTrack() > 1f) {
						materialExternal.getModelComponent().setTrack(1f);
						materialExternal.getModelComponent().setDynamic(true);
					}

					updateMaterialParameters(network, materialExternal.getModelComponent());
					updateMaterialParameters(network, materialExternal.getModelComponent());
				}
			}
		} else {
			super.processMaterials(network, delta);
		}
	}

	private void processContainers (TransportNetwork network) {
		// Nothing is popped until onMaterialInput has recorded a container type.
		if (containerType == null) return; // Not set yet
		for (int i = 0; i < containers.size; i++) {
			EngineComponent<ContainerMaterial, ContainerMaterialView> container = containers.get(i);
			if (container.getModelComponent().getTrack() >= 0.5f) { // Container is empty, let's pop it
				// Lets check if the container has children
				ComponentID productID = container.getModelComponent().getChildComponent();
				if (productID != null) {
					// Product, lets spawn in the children
					ComponentID cleanId = ComponentID.copyWithMeta(productID, null);
					cleanId.setRuntimeGenerated(false);
					Integer integer = container.getModelComponent().getContainerCompatibleComponents().get(cleanId);
					for (int j = 0; j < integer; j++) {
						EngineComponent<MaterialModel, MaterialView> material = network.getMaterialProvider().get(productID);
						material.getModelComponent().setTrack(0.5f);
						material.getModelComponent().setPhase(phaseRequirementForChildren);
						material.getModelComponent().setRenderRails(renderRails.middleAlways);
						updateMaterialParameters(network, material.getModelComponent(), true);
						outputLiquids.add(material);
						ownedMaterials.add(material);
					}

					// Mark for free
					swap.add(container);
				} else {
					// A container with no child is sent on as an ordinary output material.
					outputMaterials.add((EngineComponent) container);
				}
			}
		}

		// With the hand connected, each emptied container is replaced by a fresh material of the
		// same ID, ignoring meta. It keeps the container's track, temperature and phase and leaves
		// through the hand slot. The container is then freed in every case.
		for (int i = 0; i < swap.size; i++) {
			EngineComponent<ContainerMaterial, ContainerMaterialView> pop = swap.get(i);
			if (handConnected) {
				EngineComponent<MaterialModel, MaterialView> materialExternal = network.getMaterialProvider().getIgnoreMeta(pop.getComponentID());
				materialExternal.getModelComponent().setRenderRails(renderRails.straightBeltRails);
				materialExternal.getModelComponent().setTrack(pop.modelComponent.getTrack());
				materialExternal.getModelComponent().setTemperature(pop.getModelComponent().getTemperature());
				materialExternal.getModelComponent().setPhase(pop.getModelComponent().getPhase());
				ownedMaterials.add(materialExternal);
				outputMaterials.add(materialExternal);
			}
			network.getMaterialProvider().free((EngineComponent) pop);
			containers.removeValue(pop, true);
			ownedMaterials.remove((EngineComponent) pop);
		}
		swap.clear();
	}

	@Override
	protected void processOutputSlots (TransportNetwork network, float delta) {
		// Only container mode needs the split routing below.
		if (!containerExtractionMode) {
			super.processOutputSlots(network, delta);
		} else {
			// At most one material per call goes to the hand slot: the first output, and only if
			// the slot is empty and the material has reached track 1.
			if (handConnected) {
				Iterator<EngineComponent<MaterialModel, MaterialView>> iterator = outputMaterials.iterator();
				if (handSlot.isEmpty() && iterator.hasNext()) {
					EngineComponent<MaterialModel, MaterialView> materialExternal = iterator.next();
					if (materialExternal.getModelComponent().getTrack() >= 1f) {
						this.completeMaterial(network, handSlot, materialExternal);
						modified = true;
					}
				}
			}

			// Likewise, only the earliest spawned liquid goes to the pipe, once it reaches the
			// end.
			Iterator<EngineComponent<MaterialModel, MaterialView>> iterator = outputLiquids.orderedItems().iterator();
			if (pipeOutputSlot.isEmpty() && iterator.hasNext()) {
				EngineComponent<MaterialModel, MaterialView> materialExternal = iterator.next();
				if (materialExternal.getModelComponent().getTrack() >= 1f) {
					this.completeMaterial(network, pipeOutputSlot, materialExternal);
					modified = true;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T init () {
		// Input index 0 on the left side, pipe output index 1 on the right side, and a belt hand
		// slot index 2 at the centre with no tile link.
		TransportSlot slotInput = new TransportSlot(this, true, 0, 0f, 1f, false);
		pipeOutputSlot = new TransportSlot(this, false, 1, 0f, 1f, false).transportType(DeviceTransportType.PIPE);
		handSlot = new TransportSlot(this, true, 2, 0f, 1f, true).transportType(DeviceTransportType.BELT);

		// Kept so the connection hooks and allocateRenderRail can recognise these two points by
		// identity.
		handConnectionPoint = addConnectionPoint(this, 0f, 0f, ConnectionPointType.INPUT, handSlot);
		addConnectionPoint(this, -0.5f, 0f, ConnectionPointType.INPUT, slotInput).tileLink(-1f, 0f, Orientation.EAST);
		pipeConnectionPoint = addConnectionPoint(this, 0.5f, 0f, ConnectionPointType.OUTPUT, pipeOutputSlot).tileLink(
			1f, 0f, Orientation.EAST);

		// Both are set before super.init() runs.
		this.dontMixTemperatures = true;
		this.setAllowNonRecipeMaterials(true);

		return super.init();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T copy () {
		return (T)(new ExtractorModel());
	}


	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);
		ExtractorModel other = (ExtractorModel) component;
		return (T) this;
	}


	@Override
	public void onMaterialInput (TransportNetwork network, TransportConnection connection,
		EngineComponent<MaterialModel, MaterialView> materialEngineComponent) {
		// Only the first material decides the mode; it stays fixed until reset or
		// clearAllAndFreeMaterials.
		if (!resolvedMode) {
			if (materialEngineComponent.getModelComponent() instanceof ContainerMaterial) {
				// Extraction device
				containerExtractionMode = true;
			} else {
				containerExtractionMode = false;
			}
			resolvedMode = true;
		}

		if (containerExtractionMode) {
			if (materialEngineComponent.getModelComponent() instanceof ContainerMaterial) {
				// Only containers with a child are queued, and the first one fixes containerType
				// and the child phase.
				if (((ContainerMaterial) materialEngineComponent.getModelComponent()).getChildComponent() != null) {
					if (containerType == null) {
						containerType = materialEngineComponent.getComponentID();
						phaseRequirementForChildren = ((ContainerMaterial) materialEngineComponent.getModelComponent()).getPhaseRequiredForChildren();
					}
					containers.add((EngineComponent) materialEngineComponent);
				}
			}
		}

		// The base handler runs after the mode and container list are updated.
		super.onMaterialInput(network, connection, materialEngineComponent);
	}

	@Override
	public void onMaterialOutput (TransportNetwork network, TransportConnection connection,
		EngineComponent<MaterialModel, MaterialView> materialEngineComponent) {
		super.onMaterialOutput(network, connection, materialEngineComponent);
		// Whatever leaves is dropped from both the liquids and the containers in case it was
		// tracked there.
		if (containerExtractionMode) {
			outputLiquids.remove(materialEngineComponent);
			containers.removeValue((EngineComponent) materialEngineComponent, true);
		}
	}

	@Override
	public void onPostSlotConnect (TransportConnection connection, boolean slotIsHead) {
		super.onPostSlotConnect(connection, slotIsHead);
		if (slotIsHead) {
			// Only head connections whose from point is the hand point change handConnected.
			if (connection.getFromPoint() == handConnectionPoint) {
				handConnected = true;
			}
		}
	}

	@Override
	public void onPostSlotDisconnect (TransportConnection connection, boolean slotWasHead) {
		super.onPostSlotDisconnect(connection, slotWasHead);
		if (slotWasHead) {
			if (connection.getFromPoint() == handConnectionPoint) {
				handConnected = false;
			}
		}
	}

	@Override
	public void reset () {
		super.reset();

		containerType = null;
		phaseRequirementForChildren = null;

		containers.clear();
		outputLiquids.clear();
		resolvedMode = false;
		containerExtractionMode = false;
	}

	@Override
	protected void allocateRenderRail (TransportConnection connection,
		EngineComponent<MaterialModel, MaterialView> materialEngineComponent) {
		// A null connection falls back to the base rails; a pipe connection forces middleAlways.
		// Any other connection gets no rail from this method.
		if(connection == null) {
			super.allocateRenderRail(connection, materialEngineComponent);
			return;
		}
		if(connection.getToPoint() == pipeConnectionPoint) {
			// NO EXCEPTIONS FOR THIS TO FLUID
			materialEngineComponent.getModelComponent().setRenderRails(renderRails.middleAlways);
		}
	}

	@Override
	public void clearAllAndFreeMaterials (MaterialProvider materialProvider) {
		// Resets the same fields as reset, after the base has freed materials through the
		// provider.
		super.clearAllAndFreeMaterials(materialProvider);
		containerType = null;
		phaseRequirementForChildren = null;

		containers.clear();
		outputLiquids.clear();
		resolvedMode = false;
		containerExtractionMode = false;
	}

	@Override
	protected boolean isInputMaterial (EngineComponent<MaterialModel, MaterialView> materialEngineComponent) {
		// Undecided: containers are always accepted, and others fall to the base check. Container
		// mode accepts only containers.
		if (!resolvedMode) {
			if(materialEngineComponent.modelComponent instanceof ContainerMaterial) {
				return true;
			}
		} else if(containerExtractionMode) {
			return materialEngineComponent.modelComponent instanceof ContainerMaterial;
		}
		return super.isInputMaterial(materialEngineComponent);
	}

	@Override
	public boolean isMaterialWithinDeviceLimits (EngineComponent<MaterialModel, MaterialView> materialEngineComponent) {
		// Only the owned count against capacity matters, whatever the material.
		return ownedMaterials.size < capacity;
	}

	public boolean isCurrentlyEmptying () {
		return containers.size > 0;
	}

	public boolean isCompatibleContainer (EngineComponent<ContainerMaterial, ContainerMaterialView> materialEngineComponent) {
		// Before any container type is recorded, every container counts as compatible.
		if(containerType == null) return true;
		return containerType.equals(materialEngineComponent.getComponentID());
	}
}
