/*
 * Routes materials that enter on a top or bottom side, either from a belt input or a hand input,
 * to one of two output slots, top or bottom. The connect and disconnect callbacks track which
 * points are linked, and updateToStatus folds the two output flags into toStatus. When a material
 * arrives, onMaterialInput records the side it came from and stores a preferred output in one of
 * the preference maps: alternating sides in normal mode, or chosen by the device filter in smart
 * mode. Each tick, processMaterials moves materials along a track from 0 to 1 and holds them at
 * the middle until setMaterialToOutputRail can place them on an output rail. processOutputSlots
 * then hands each finished material to the matching output slot, and onMaterialOutput drops all
 * bookkeeping for a material once it has left.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedSet;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.SmartDeviceFilter;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.interfaces.SmartFilterable;
import com.dralevia.sandship.runtime.transport.interfaces.Transporter;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class SplitterModel extends BasePassthroughDevice implements Transporter, SmartFilterable<SmartDeviceFilter> {
	private static final transient Logger logger = LoggerFactory.getLogger(SplitterModel.class);

	private transient ConnectionPoint bottomPointIn, bottomPointOut;
	private transient ConnectionPoint topPointIn, topPointOut;

	private transient ConnectionPoint handBottomPointIn;
	private transient ConnectionPoint handTopPointIn;

	/**
	 * Materials that reached track 1 and were handed to an output slot; processMaterials treats
	 * them as already routed until onMaterialOutput removes them.
	 */
	private transient OrderedSet<EngineComponent<MaterialModel, MaterialView>> completedItems = new OrderedSet<>();

	/**
	 * Materials placed on the top or bottom output rail, in insertion order; processOutputSlots
	 * only ever completes the first entry of each set, so these act as per-side queues.
	 */
	private transient OrderedSet<EngineComponent<MaterialModel, MaterialView>> outputItemsTop = new OrderedSet<>();
	private transient OrderedSet<EngineComponent<MaterialModel, MaterialView>> outputItemsBottom = new OrderedSet<>();

	/**
	 * Materials that entered per side, counted by canBufferTakeMaterial and removed in
	 * onMaterialOutput or when the device is cleared.
	 */
	private transient OrderedSet<EngineComponent<MaterialModel, MaterialView>> inputItemsBottom = new OrderedSet<>();
	private transient OrderedSet<EngineComponent<MaterialModel, MaterialView>> inputItemsTop = new OrderedSet<>();

	/**
	 * Preferred output per material. In normal mode the key's map is chosen by the input side; in
	 * smart mode the top map holds materials bound for the top and the bottom map holds those
	 * bound for the bottom.
	 */
	private transient ObjectMap<EngineComponent<MaterialModel, MaterialView>, SplitterConnection> outputPreferenceTop = new ObjectMap<>();
	private transient ObjectMap<EngineComponent<MaterialModel, MaterialView>, SplitterConnection> outputPreferenceBottom = new ObjectMap<>();

	/**
	 * When true, routing follows deviceFilter, and canAcceptMaterial refuses every material while
	 * no filter is set.
	 */
	@EditorProperty(description = "is smart", name = "is smart")
	public boolean isSmart = false;

    @Override
    public boolean isSmart() {
        return isSmart;
    }

    /**
     * Flipped once per processInputSlots pass; within this class it is otherwise only read and
     * written through its accessors.
     */
    private transient boolean topInputToggle = true;

	private transient boolean topToggleOutput = true;

	/**
	 * Which outputs are linked, recomputed by updateToStatus after each connect and disconnect; it
	 * stays NONE until the first connect.
	 */
	private transient SplitterConnection toStatus = SplitterConnection.NONE;

	/**
	 * Next output handed to a normal-mode material from each input side, flipped after each use;
	 * the two sides start opposite, so the first top-side material goes bottom and the first
	 * bottom-side material goes top.
	 */
	private transient SplitterConnection currentPreferenceTop = SplitterConnection.BOTTOM;
	private transient SplitterConnection currentPreferenceBottom = SplitterConnection.TOP;

    /**
     * Set to the downstream network component when the matching output point connects, and cleared
     * on disconnect or reset.
     */
    private transient boolean topOutputConnected = false;
    private transient NetworkItemModel topConnectionDevice;

    private transient boolean bottomOutputConnected = false;
    private transient NetworkItemModel bottomConnectionDevice;

	private transient boolean topInputConnected = false;
	private transient boolean bottomInputConnected = false;

	/**
	 * Created in init; a non-empty output slot blocks both routing to and completion on that side.
	 */
	private transient TransportSlot bottomOutputSlot, topOutputSlot;
	private transient TransportSlot handInputSlot;
	private transient TransportSlot inputSlot;

	private transient SmartDeviceFilter deviceFilter = null;

	public boolean isTopInputToggle () {
		return topInputToggle;
	}

	public void setTopInputToggle (boolean topInputToggle) {
		this.topInputToggle = topInputToggle;
	}

	public boolean isTopToggleOutput () {
		return topToggleOutput;
	}

	public void setTopToggleOutput (boolean topToggleOutput) {
		this.topToggleOutput = topToggleOutput;
	}

	public ConnectionPoint getTopPointIn () {
		return topPointIn;
	}

	public ConnectionPoint getHandTopPointIn () {
		return handTopPointIn;
	}

	public ConnectionPoint getBottomPointIn () {
		return bottomPointIn;
	}

	public ConnectionPoint getHandBottomPointIn () {
		return handBottomPointIn;
	}

	public ConnectionPoint getTopPointOut () {
		return topPointOut;
	}

	public ConnectionPoint getBottomPointOut () {
		return bottomPointOut;
	}

	public boolean isTopOutputConnected () {
		return topOutputConnected;
	}

	public boolean isBottomOutputConnected () {
		return bottomOutputConnected;
	}

	public boolean isTopInputConnected () {
		return topInputConnected;
	}

	public boolean isBottomInputConnected () {
		return bottomInputConnected;
	}

    @Override
    public SmartDeviceFilter getDeviceFilter() {
        return deviceFilter;
    }

    @Override
    public void setDeviceFilter(SmartDeviceFilter deviceFilter) {
        this.deviceFilter = deviceFilter;
    }

    /**
     * Each not-yet-processed owned material advances by delta * speed / length along its track;
     * for example, with speed 2, length 4 and delta 0.1, the track grows by 0.05 per tick.
     */
    @Override
	protected void processMaterials (TransportNetwork network, float delta) {
		float speed = getVelocity(network);

		for (EngineComponent<MaterialModel, MaterialView> m : ownedMaterials) {

			if (m.modelComponent.isProcessed()) {
				continue;
			}

			// From here on the loop uses the component returned by applyMaterialChange rather than
			// the one it iterated.
			m = applyMaterialChange(network, m);

			processMaterialCustom(m.modelComponent, delta);
			float priorTrack = m.modelComponent.getTrack();

			boolean isCompleted = completedItems.contains(m);

			// A material already on an output rail or already handed off moves freely to the end
			// without being routed again.
			isCompleted = isCompleted || outputItemsTop.contains(m) || outputItemsBottom.contains(m);

			if (isCompleted) {
				if (m.modelComponent.getTrack() < 1) {
					processTrackDeltaChange(network, m, priorTrack, priorTrack + delta * speed / length);
				}
			} else {
				// past the middle the material waits until an output rail is free
				if (m.modelComponent.getTrack() >= 0.5f) {
					// The call also sets the material's render rail; while it returns false the
					// material stays at its current track and is retried on the next tick.
					if (setMaterialToOutputRail(m)) {
						if (m.modelComponent.getTrack() < 1) {
							processTrackDeltaChange(network, m, priorTrack, priorTrack + delta * speed / length);
						}
					}

				} else {
					processTrackDeltaChange(network, m, priorTrack, priorTrack + delta * speed / length);
				}
			}

			m.modelComponent.setProcessed(true);

			// Clamps overshoot; for example, 0.98 + 0.05 = 1.03 becomes 1, and the material is
			// marked dynamic.
			if (m.modelComponent.getTrack() > 1f) {
				m.modelComponent.setTrack(1f);
				m.modelComponent.setDynamic(true);
			}

			updateMaterialParameters(network, m.modelComponent);
		}

	}

	/**
	 * With one output linked, the material goes there only if that slot is empty and, in smart
	 * mode, the material has an entry in the matching preference map. With both linked, the top
	 * map is checked first and the bottom map second; a material absent from both gets null from
	 * ObjectMap.get, which is not TOP, so bottom is preferred. Normal mode falls back to the other
	 * free output, while smart mode waits. Every failure renders the material on middleAlways and
	 * returns false.
	 */
	private boolean setMaterialToOutputRail (EngineComponent<MaterialModel, MaterialView> material) {
		if (toStatus == SplitterConnection.TOP && topOutputSlot.isEmpty() && (!isSmart || outputPreferenceTop.containsKey(material))) {
			material.modelComponent.setRenderRails(renderRails.splitterTop);
			outputItemsTop.add(material);
			return true;

		} else if (toStatus == SplitterConnection.BOTTOM && bottomOutputSlot.isEmpty() && (!isSmart || outputPreferenceBottom.containsKey(material))) {
			material.modelComponent.setRenderRails(renderRails.splitterBottom);
			outputItemsBottom.add(material);
			return true;

		} else if (toStatus == SplitterConnection.BOTH) {

			// Example: a normal-mode material from the top input stored with BOTTOM gives
			// preferenceTop false, so the bottom slot is tried first.
			boolean preferenceTop = outputPreferenceTop.containsKey(material) ? (outputPreferenceTop.get(material) == SplitterConnection.TOP) : (outputPreferenceBottom.get(material) == SplitterConnection.TOP);

			if (preferenceTop) {
				if (topOutputSlot.isEmpty()) {
					outputItemsTop.add(material);
					material.modelComponent.setRenderRails(renderRails.splitterTop);
					return true;
				} else if (bottomOutputSlot.isEmpty() && !isSmart) {
					outputItemsBottom.add(material);
					material.modelComponent.setRenderRails(renderRails.splitterBottom);
					return true;
				}
				material.modelComponent.setRenderRails(renderRails.middleAlways);
				return false;

			} else {
				if (bottomOutputSlot.isEmpty()) {
					outputItemsBottom.add(material);
					material.modelComponent.setRenderRails(renderRails.splitterBottom);
					return true;
				} else if (topOutputSlot.isEmpty() && !isSmart) {
					outputItemsTop.add(material);
					material.modelComponent.setRenderRails(renderRails.splitterTop);
					return true;
				}
				material.modelComponent.setRenderRails(renderRails.middleAlways);
				return false;
			}

		} else {
			material.modelComponent.setRenderRails(renderRails.middleAlways);
			return false;
		}

	}

	@Override
	protected void processInputSlots (TransportNetwork network, float delta) {
		super.processInputSlots(network, delta);

		// Toggled after the superclass has handled the input slots, so it alternates once per
		// pass.
		topInputToggle = !topInputToggle;

	}

	/**
	 * Each side completes at most one material per call: the oldest on its rail, and only once its
	 * track is at least 1 and the slot is empty. The material is pinned at 1, made non-dynamic and
	 * moved to completedItems before completeMaterial places it in the slot.
	 */
	@Override
	protected void processOutputSlots (TransportNetwork network, float delta) {

		if (topOutputSlot.isEmpty() && outputItemsTop.size > 0) {
			EngineComponent<MaterialModel, MaterialView> mat = outputItemsTop.orderedItems().first();
			if (mat.modelComponent.getTrack() >= 1) {
				outputItemsTop.remove(mat);
				completedItems.add(mat);
				mat.modelComponent.setTrack(1);
				mat.modelComponent.setDynamic(false);
				completeMaterial(network, topOutputSlot, mat);
			}
		}

		if (bottomOutputSlot.isEmpty() && outputItemsBottom.size > 0) {
			EngineComponent<MaterialModel, MaterialView> mat = outputItemsBottom.orderedItems().first();
			if (mat.modelComponent.getTrack() >= 1) {
				outputItemsBottom.remove(mat);
				completedItems.add(mat);
				mat.modelComponent.setTrack(1);
				mat.modelComponent.setDynamic(false);
				completeMaterial(network, bottomOutputSlot, mat);
			}
		}
	}

	/**
	 * Removes the departing material from every set and map, so no bookkeeping keeps it after it
	 * has left.
	 */
	@Override
	public void onMaterialOutput (TransportNetwork network, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> material) {
		outputItemsTop.remove(material);
		outputItemsBottom.remove(material);
		completedItems.remove(material);
		outputPreferenceTop.remove(material);
		outputPreferenceBottom.remove(material);
		inputItemsBottom.remove(material);
		inputItemsTop.remove(material);
	}

	/**
	 * Both belt inputs share inputSlot and both hand inputs share handInputSlot, while each output
	 * has its own slot. The belt points also get tile links at x offset -1 or 1 and row 0 for
	 * bottom or 1 for top; the hand points get none.
	 */
	@Override
	public <T extends Component> T init () {

		inputSlot = new TransportSlot(this, true, 0, 0f, 1f, false);

		handInputSlot = new TransportSlot(this, true, 2, 0.5f, 1f, false);

		bottomOutputSlot = new TransportSlot(this, false, 1, 0f, 1f, true);
		topOutputSlot = new TransportSlot(this, false, 1, 0f, 1f, true);

		bottomPointIn = addConnectionPoint(this, -0.5f, -0.5f, ConnectionPointType.INPUT, inputSlot).tileLink(-1f, 0, Orientation.EAST);
		topPointIn = addConnectionPoint(this, -0.5f, 0.5f, ConnectionPointType.INPUT, inputSlot).tileLink(-1f, 1, Orientation.EAST);

		handBottomPointIn = addConnectionPoint(this, 0f, -0.5f, ConnectionPointType.INPUT, handInputSlot);

		handTopPointIn = addConnectionPoint(this, 0f, 0.5f, ConnectionPointType.INPUT, handInputSlot);

		bottomPointOut = addConnectionPoint(this, 0.5f, -0.5f, ConnectionPointType.OUTPUT, bottomOutputSlot).tileLink(1f, 0, Orientation.EAST);
		topPointOut = addConnectionPoint(this, 0.5f, 0.5f, ConnectionPointType.OUTPUT, topOutputSlot).tileLink(1f, 1, Orientation.EAST);

		return super.init();
	}

	/**
	 * Returns a fresh, uninitialised instance; configuration is carried over separately through
	 * set.
	 */
	@Override
	public <T extends Component> T copy () {
		return (T) new SplitterModel();
	}

	/**
	 * Beyond the base copy and the compatibility check, only isSmart is copied; runtime routing
	 * state is not.
	 */
	@Override
	public <T extends Component> T set (T instance) {
		super.set(instance);
		Component.compatibleModelCheck(instance, this);
		SplitterModel model = (SplitterModel) instance;
		isSmart = model.isSmart;
		return (T) this;
	}

	/**
	 * Swaps size once per step whatever the direction, so odd counts leave it swapped and even
	 * counts restore it; for example, steps -3 gives three swaps.
	 */
	@Override
	public void stepRotation (int steps) {
		super.stepRotation(steps);

		for (int i = 0; i < Math.abs(steps); i++) {
			size.swap();
		}

	}

	/**
	 * Top belt and top hand inputs draw on splitterTop, and bottom ones on splitterBottom; any
	 * other point leaves the rail unchanged.
	 */
	@Override
	protected void allocateRenderRail (TransportConnection connection, EngineComponent<MaterialModel, MaterialView> material) {
		if (connection.getToPoint() == topPointIn || connection.getToPoint() == handTopPointIn) {
			material.modelComponent.setRenderRails(renderRails.splitterTop);

		} else if (connection.getToPoint() == bottomPointIn || connection.getToPoint() == handBottomPointIn) {
			material.modelComponent.setRenderRails(renderRails.splitterBottom);
		}
	}

	/**
	 * In smart mode with no filter nothing is accepted. With a filter and zero or one output
	 * linked, only matching materials pass. With both outputs linked the filter does not restrict
	 * acceptance, since non-matching materials are routed to the bottom.
	 */
	@Override
	public boolean canAcceptMaterial (EngineComponent<MaterialModel, MaterialView> materialComponent) {
		boolean can = super.canAcceptMaterial(materialComponent);
		if (isSmart) {
			if (deviceFilter != null) {
				if (toStatus != SplitterConnection.BOTH) {
					can &= deviceFilter.meetsRequirements(materialComponent);
				}
			} else {
				can = false;
			}
		}

		return can;
	}

	/**
	 * A fast splitter extends with a fast belt; every other id gets a conveyor.
	 */
	@Override
	public ComponentID getExtendableDeviceIDForSlot (TransportSlot slot) {
		return getComponentID().equals(ComponentIDLibrary.ModelComponents.FASTSPLITTERDEVICEMODEL) ? ComponentIDLibrary.EngineComponents.FASTBELTDEVICEEC : ComponentIDLibrary.EngineComponents.CONVEYOREC;
	}

	/**
	 * The base input handling runs before the side is recorded and a preference is chosen.
	 */
	@Override
	public void onMaterialInput (TransportNetwork network, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> material) {

		super.onMaterialInput(network, connection, material);

		// Only the top belt point counts toward inputItemsTop; every other point, hand inputs
		// included, is recorded as bottom.
		if (connection.getToPoint() == topPointIn) {
			inputItemsTop.add(material);
		} else {
			inputItemsBottom.add(material);
		}

		if (isSmart) {

			handleSmartInput(connection, material);

		} else {

			handleNormalInput(connection, material);

		}

	}

	/**
	 * Compares the count already entered on that side with half the capacity, using integer
	 * division. For example, with capacity 5 the limit is 2, so a count of 2 still returns true.
	 */
	public boolean canBufferTakeMaterial (boolean top) {

		int itemsSize = top ? inputItemsTop.size : inputItemsBottom.size;

		return itemsSize <= getCapacity() / 2;
	}

	/**
	 * With no filter, every material is placed in the bottom map. With both outputs linked, a
	 * match goes to top and anything else to bottom. With one output linked, only matching
	 * materials get an entry, and setMaterialToOutputRail needs that entry in smart mode.
	 */
	private void handleSmartInput (TransportConnection connection, EngineComponent<MaterialModel, MaterialView> material) {
		if (deviceFilter == null) {
			outputPreferenceBottom.put(material, SplitterConnection.BOTTOM);
		} else {
			boolean meetsRequirements = deviceFilter.meetsRequirements(material);

			if (toStatus == SplitterConnection.BOTH) {

				if (meetsRequirements) {
					outputPreferenceTop.put(material, SplitterConnection.TOP);
				} else {
					outputPreferenceBottom.put(material, SplitterConnection.BOTTOM);
				}

			} else if (meetsRequirements) {

				if (toStatus == SplitterConnection.BOTTOM) {
					outputPreferenceBottom.put(material, SplitterConnection.BOTTOM);
				} else if (toStatus == SplitterConnection.TOP) {
					outputPreferenceTop.put(material, SplitterConnection.TOP);
				}
			}
		}
	}

	/**
	 * Preferences are stored only when both outputs are linked; with a single output,
	 * setMaterialToOutputRail does not consult them in normal mode. Trace for the top side: the
	 * preference starts at BOTTOM, so the first material gets BOTTOM and the preference flips to
	 * TOP, the next gets TOP, and so on.
	 */
	private void handleNormalInput (TransportConnection connection, EngineComponent<MaterialModel, MaterialView> material) {
		if (toStatus == SplitterConnection.BOTH) {
			boolean valid = true;
			if (connection.getToPoint() == topPointIn || connection.getToPoint() == handTopPointIn) {

				if (currentPreferenceTop == SplitterConnection.TOP) {
					outputPreferenceTop.put(material, currentPreferenceTop);
				} else if (currentPreferenceTop == SplitterConnection.BOTTOM) {
					outputPreferenceTop.put(material, currentPreferenceTop);
				} else {
					// Taken only for a preference other than TOP or BOTTOM: the material is stored
					// with TOP and the preference is not flipped.
					valid = false;
					if (currentPreferenceTop != SplitterConnection.TOP) {
						outputPreferenceTop.put(material, SplitterConnection.TOP);
					} else {
						outputPreferenceTop.put(material, SplitterConnection.BOTTOM);
					}
				}

				if (valid) {
					if (currentPreferenceTop == SplitterConnection.TOP) {
						currentPreferenceTop = SplitterConnection.BOTTOM;
					} else {
						currentPreferenceTop = SplitterConnection.TOP;
					}
				}

			} else {

				if (currentPreferenceBottom == SplitterConnection.TOP) {
					outputPreferenceBottom.put(material, currentPreferenceBottom);
				} else if (currentPreferenceBottom == SplitterConnection.BOTTOM) {
					outputPreferenceBottom.put(material, currentPreferenceBottom);
				} else {
					valid = false;
					if (currentPreferenceBottom != SplitterConnection.TOP) {
						outputPreferenceBottom.put(material, SplitterConnection.TOP);
					} else {
						outputPreferenceBottom.put(material, SplitterConnection.BOTTOM);
					}
				}

				if (valid) {
					if (currentPreferenceBottom == SplitterConnection.TOP) {
						currentPreferenceBottom = SplitterConnection.BOTTOM;
					} else {
						currentPreferenceBottom = SplitterConnection.TOP;
					}
				}

			}
		}
	}

	/**
	 * Output links are matched by their from point and input links by their to point; the belt and
	 * hand points of one side set the same flag. toStatus is then recomputed.
	 */
	@Override
	public void onPostSlotConnect (TransportConnection transportConnection, boolean fromOutput) {
		super.onPostSlotConnect(transportConnection, fromOutput);
		if (fromOutput) {
			if (transportConnection.getFromPoint() == topPointOut) {
				topOutputConnected = true;
				topConnectionDevice = transportConnection.getToNode().getNetworkComponent();
			}
			if (transportConnection.getFromPoint() == bottomPointOut) {
				bottomOutputConnected = true;
				bottomConnectionDevice = transportConnection.getToNode().getNetworkComponent();
			}
		} else {
			if (transportConnection.getToPoint() == topPointIn || transportConnection.getToPoint() == handTopPointIn) {
				topInputConnected = true;
			}
			if (transportConnection.getToPoint() == bottomPointIn || transportConnection.getToPoint() == handBottomPointIn) {
				bottomInputConnected = true;
			}
		}

		updateToStatus();
	}

	/**
	 * A disconnect on either the belt or the hand point of a side clears that side's input flag
	 * before toStatus is recomputed.
	 */
	@Override
	public void onPostSlotDisconnect (TransportConnection transportConnection, boolean fromOutput) {
		super.onPostSlotDisconnect(transportConnection, fromOutput);
		if (fromOutput) {
			if (transportConnection.getFromPoint() == topPointOut) {
				topOutputConnected = false;
				topConnectionDevice = null;
			}
			if (transportConnection.getFromPoint() == bottomPointOut) {
				bottomOutputConnected = false;
				bottomConnectionDevice = null;
			}
		} else {
			if (transportConnection.getToPoint() == topPointIn || transportConnection.getToPoint() == handTopPointIn) {
				topInputConnected = false;
			}
			if (transportConnection.getToPoint() == bottomPointIn || transportConnection.getToPoint() == handBottomPointIn) {
				bottomInputConnected = false;
			}
		}

		updateToStatus();
	}

	/**
	 * Returns the connection state, filter, input toggle, input counts and top-side preference to
	 * their starting values.
	 */
	@Override
	public void reset () {
		super.reset();
		topOutputConnected = false;
		topConnectionDevice = null;
		bottomOutputConnected = false;
		bottomConnectionDevice = null;
		topInputConnected = false;
		bottomInputConnected = false;
		deviceFilter = null;
		topInputToggle = true;
		inputItemsTop.clear();
		inputItemsBottom.clear();
		currentPreferenceTop = SplitterConnection.BOTTOM;
	}

	/**
	 * Example: only the bottom output linked gives BOTTOM; neither linked gives NONE.
	 */
	private void updateToStatus () {
		if (topOutputConnected && bottomOutputConnected) {
			toStatus = SplitterConnection.BOTH;
		} else if (topOutputConnected) {
			toStatus = SplitterConnection.TOP;
		} else if (bottomOutputConnected) {
			toStatus = SplitterConnection.BOTTOM;
		} else {
			toStatus = SplitterConnection.NONE;
		}
	}

	/**
	 * Describes both the linked outputs, held in toStatus, and a material's preferred output; BOTH
	 * and NONE are only ever assigned to toStatus.
	 */
	private enum SplitterConnection {
		TOP, BOTTOM, BOTH, NONE
	}

    /**
     * After the base cleanup, empties all four slots and every tracking collection, then resets
     * the toggle and the top-side preference, so the next top-side material in normal mode goes to
     * the bottom first.
     */
    @Override
    public void clearAllAndFreeMaterials(MaterialProvider provider) {
        super.clearAllAndFreeMaterials(provider);

        if (!bottomOutputSlot.isEmpty()) {
            bottomOutputSlot.setMaterialComponent(null);
        }

        if (!topOutputSlot.isEmpty()) {
            topOutputSlot.setMaterialComponent(null);
        }

        if (!inputSlot.isEmpty()) {
            inputSlot.setMaterialComponent(null);
        }

        if (!handInputSlot.isEmpty()) {
            handInputSlot.setMaterialComponent(null);
        }

        inputItemsTop.clear();
        inputItemsBottom.clear();

        outputItemsTop.clear();
        outputItemsBottom.clear();

        completedItems.clear();

        outputPreferenceTop.clear();
        outputPreferenceBottom.clear();

        topInputToggle = true;
        currentPreferenceTop = SplitterConnection.BOTTOM;
    }
}
