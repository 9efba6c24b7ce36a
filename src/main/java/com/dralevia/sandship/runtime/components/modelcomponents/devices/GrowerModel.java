/*
 * A pipe-fed recipe device that turns incoming material into output delivered one item at a time.
 * Each tick, at most one material unit waiting in the pipe input slot is freed and counted as 1.0
 * of stored fluid. Whole stored units then move into the inherited recipe counters, up to each
 * material's maximum. The superclass process then runs the recipes, and finished output leaves
 * only through the hand output slot. A listener installed in init keeps the connected pipe lists
 * in step, and records neighbouring growers per side in a four-bit field and a side-keyed map, so
 * init must run before process.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.events.TransportListenerAdapter;
import com.dralevia.sandship.runtime.transport.interfaces.FloatBasedNetworkItem;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;
import com.dralevia.sandship.runtime.utilities.ThreadSafeSort;

import java.util.Comparator;
import java.util.Iterator;

public class GrowerModel extends RecipePassthroughDevice implements FloatBasedNetworkItem {

	/**
	 * Side bits for pipeConnectionBitField, also used as keys into connectedGrowerModels: left 1,
	 * top 2, right 4, bottom 8, so growers on the left and bottom give a field of 9.
	 */
	public final static transient byte leftMask = 1 << 0, topMask = 1 << 1, rightMask = 1 << 2, bottomMask = 1 << 3;
	/**
	 * pipeInputSlot receives piped material, handOutputSlot receives finished products, and
	 * pipeOutputSlot's connections are what the listener treats as outgoing pipes.
	 */
	private transient TransportSlot pipeInputSlot;
	private transient TransportSlot pipeOutputSlot;
	private transient TransportSlot handOutputSlot;
	//fluid
	private transient float amountOfComponentInPipe;
	/**
	 * Phase is recorded from the first material that arrives while no type is set; temperature is
	 * only written and read through the FloatBasedNetworkItem accessors.
	 */
	private transient MaterialPhase phaseOfMaterial;
	private transient float temperature;

	//overall stuff for pipe-grower connections
	private transient byte pipeConnectionBitField;
	/**
	 * Keyed by the side mask as an int, holding the neighbouring grower on that side.
	 */
	private transient IntMap<GrowerModel> connectedGrowerModels;
	/**
	 * Both lists are kept in step by the transport listener, hold only FloatBasedNetworkItem
	 * neighbours, and are reordered by sortInputOutputsByPressure.
	 */
	private transient Array<FloatBasedNetworkItem> connectedPipesToOutputTo;
	private transient Array<FloatBasedNetworkItem> connectedPipesToInputFrom;

	//set once a recipe has been completed
	private transient boolean completedOneRecipe;

	//connection points
	private transient ComponentID materialTypeInPipe;
	/**
	 * Each side has an input and an output point at the same offset; updatePipeConnection maps
	 * either of them to that side's bit.
	 */
	private transient ConnectionPoint leftConnectionPipeIn;
	private transient ConnectionPoint rightConnectionPipeIn;
	private transient ConnectionPoint topConnectionPipeIn;
	private transient ConnectionPoint bottomConnectionPipeIn;
	private transient ConnectionPoint leftConnectionPipeOut;
	private transient ConnectionPoint rightConnectionPipeOut;
	private transient ConnectionPoint topConnectionPipeOut;
	private transient ConnectionPoint bottomConnectionPipeOut;
	private transient ConnectionPoint handPoint;

	private static transient Vector2 temp = new Vector2();

	/**
	 * The collections are created once here; reset clears them rather than reallocating.
	 */
	public GrowerModel () {
		connectedPipesToOutputTo = new Array<FloatBasedNetworkItem>();
		connectedPipesToInputFrom = new Array<FloatBasedNetworkItem>();
		connectedGrowerModels = new IntMap<GrowerModel>();
	}

	public Array<FloatBasedNetworkItem> getConnectedPipesToOutputTo () {
		return connectedPipesToOutputTo;
	}

	public Array<FloatBasedNetworkItem> getConnectedPipesToInputFrom () {
		return connectedPipesToInputFrom;
	}

	@Override
	protected void allocateRenderRail (TransportConnection connection, EngineComponent<MaterialModel, MaterialView> materialComponent) {
		// Every material routed through this device renders on the middle rail, whatever the
		// connection.
		materialComponent.modelComponent.setRenderRails(renderRails.middleAlways);
	}

	public TransportSlot getHandOutputSlot () {
		return handOutputSlot;
	}

	public byte getPipeConnectionBitField () {
		return pipeConnectionBitField;
	}

	@Override
	public <T extends Component> T init () {

		// The slots are built first because every connection point below references one of them.
		pipeInputSlot = new TransportSlot(this, true, 0, 0, 1, false);
		pipeOutputSlot = new TransportSlot(this, false, 1, 0, 1, true);
		handOutputSlot = new TransportSlot(this, false, 1, 0, 1, true);

		pipeInputSlot.transportType(DeviceTransportType.PIPE);
		pipeOutputSlot.transportType(DeviceTransportType.PIPE);
		handOutputSlot.transportType(DeviceTransportType.BELT);

		// Four input points at half-unit offsets on each side all feed the single pipe input slot,
		// so a pipe may attach from any side.
		leftConnectionPipeIn = addConnectionPoint(this, -0.5f, 0, ConnectionPointType.INPUT, pipeInputSlot);
		topConnectionPipeIn = addConnectionPoint(this, 0, 0.5f, ConnectionPointType.INPUT, pipeInputSlot);
		rightConnectionPipeIn = addConnectionPoint(this, 0.5f, 0, ConnectionPointType.INPUT, pipeInputSlot);
		bottomConnectionPipeIn = addConnectionPoint(this, 0, -0.5f, ConnectionPointType.INPUT, pipeInputSlot);

		// The same four offsets as outputs, all sharing one output slot.
		leftConnectionPipeOut = addConnectionPoint(this, -0.5f, 0, ConnectionPointType.OUTPUT, pipeOutputSlot);
		topConnectionPipeOut = addConnectionPoint(this, 0, 0.5f, ConnectionPointType.OUTPUT, pipeOutputSlot);
		rightConnectionPipeOut = addConnectionPoint(this, 0.5f, 0, ConnectionPointType.OUTPUT, pipeOutputSlot);
		bottomConnectionPipeOut = addConnectionPoint(this, 0, -0.5f, ConnectionPointType.OUTPUT, pipeOutputSlot);

		// The hand point sits at the centre and is the only point wired to the belt-type hand
		// output slot.
		handPoint = addConnectionPoint(this, 0f, 0f, ConnectionPointType.OUTPUT, handOutputSlot);

		setTransportType(DeviceTransportType.PIPE);

		transportListeners.add(new TransportListenerAdapter() {
			@Override
			public void onPostSlotConnect (TransportConnection conn, boolean fromThis) {
				super.onPostSlotConnect(conn, fromThis);

				// Outgoing connections are recognised by their from-slot and incoming ones by
				// their to-slot; the point passed on is always this device's own end, hence
				// getFromPoint for outgoing and getToPoint for incoming.
				if(conn.getFromSlot() == pipeOutputSlot){
					//we have new connection of outgoing pipe
					if(conn.getToNode().getNetworkComponent() instanceof FloatBasedNetworkItem){
						connectedPipesToOutputTo.add((FloatBasedNetworkItem)conn.getToNode().getNetworkComponent());
					}
					updatePipeConnection(conn.getToNode().getNetworkComponent(), conn.getFromPoint(), true);
				}else if(conn.getToSlot() == pipeInputSlot){
					//we have new connection of incoming pipe
					if(conn.getFromNode().getNetworkComponent() instanceof FloatBasedNetworkItem){
						connectedPipesToInputFrom.add((FloatBasedNetworkItem)conn.getFromNode().getNetworkComponent());
					}
					updatePipeConnection(conn.getFromNode().getNetworkComponent(), conn.getToPoint(), true);
				}
			}

			@Override
			public void onPostSlotDisconnect (TransportConnection conn, boolean fromThis) {
				super.onPostSlotDisconnect(conn, fromThis);
				if(conn.getFromSlot() == pipeOutputSlot){
					//we have a disconnection of outgoing pipe
					if(conn.getToNode().getNetworkComponent() instanceof FloatBasedNetworkItem){
						// removeValue with true compares by reference and removes the first match
						// only.
						connectedPipesToOutputTo.removeValue((FloatBasedNetworkItem)conn.getToNode().getNetworkComponent(), true);
					}
					updatePipeConnection(conn.getToNode().getNetworkComponent(), conn.getFromPoint(), false);
				} else if (conn.getToSlot() == pipeInputSlot) {
					//we have a disconnection of incoming pipe
					if(conn.getFromNode().getNetworkComponent() instanceof FloatBasedNetworkItem){
						connectedPipesToInputFrom.removeValue((FloatBasedNetworkItem)conn.getFromNode().getNetworkComponent(), true);
					}
					updatePipeConnection(conn.getFromNode().getNetworkComponent(), conn.getToPoint(), false);
				}
			}
		});
		// Lets materials that are not recipe inputs still be accepted;
		// isMaterialWithinDeviceLimits then bounds them by output count.
		setAllowNonRecipeMaterials(true);

		tempJamAndDelayMaterialsBasedOnTrack = true;

		// Runs after this class's setup and returns the superclass result.
		return super.init();
	}

	/**
	 * Only neighbouring growers change the bit field and map; any other network item returns
	 * early. For example, a grower on rightConnectionPipeOut gives mask 4, so adding sets bit 4
	 * and stores it under key 4. A point that matches none of the eight leaves mask 0, which
	 * changes no bit and uses key 0.
	 */
	private void updatePipeConnection (NetworkItemModel networkComponent, ConnectionPoint point, boolean add) {

		if(!(networkComponent instanceof GrowerModel)){
			return;
		}

		int mask = 0;
		if(point == leftConnectionPipeIn || point == leftConnectionPipeOut){
			mask = leftMask;
		}
		if(point == rightConnectionPipeIn || point == rightConnectionPipeOut){
			mask = rightMask;
		}
		if(point == topConnectionPipeIn || point == topConnectionPipeOut){
			mask = topMask;
		}
		if(point == bottomConnectionPipeIn || point == bottomConnectionPipeOut){
			mask = bottomMask;
		}

		if(add){
			pipeConnectionBitField |= mask;
			connectedGrowerModels.put(mask, (GrowerModel)networkComponent);
		}else {
			// Clears only this side's bit and map entry; other sides keep their bits.
			pipeConnectionBitField &= ~mask;
			connectedGrowerModels.remove(mask);
		}
	}

	/**
	 * Same field as getPipeConnectionBitField, widened to int.
	 */
	public int getPipeMask(){
		return pipeConnectionBitField;
	}

	public GrowerModel getGrower(byte bitMask){
		// The byte is widened to an int key; libGDX IntMap returns null when no grower is recorded
		// on that side.
		return connectedGrowerModels.get(bitMask);
	}

	public boolean hasConnection(byte bitMask){
		// True only when every bit of the given mask is set, so (byte)(leftMask | topMask) needs
		// both sides connected.
		return (pipeConnectionBitField & bitMask) == bitMask;
	}

	public void setPipeMask (byte pipeField) {
		// Overwrites the bits directly without touching connectedGrowerModels.
		pipeConnectionBitField = pipeField;
	}

	@Override
	public void sortInputOutputsByPressure () {
		// Both lists end up ascending by stored float amount, lowest first.
		ThreadSafeSort.Sort(connectedPipesToOutputTo, pressureSorter);
		ThreadSafeSort.Sort(connectedPipesToInputFrom, pressureSorter);
	}

	/**
	 * One static comparator is shared by every grower.
	 */
	private static transient Comparator<FloatBasedNetworkItem> pressureSorter = new Comparator<FloatBasedNetworkItem>() {
		@Override
		public int compare (FloatBasedNetworkItem o1, FloatBasedNetworkItem o2) {
			return Float.compare(o1.getMaterialFloatAmount(), o2.getMaterialFloatAmount());
		}
	};

	@Override
	public boolean process (TransportNetwork network, float deltaTime) {

		// The slot holds at most one component, so at most one unit of fluid is added per tick.
		EngineComponent<MaterialModel, MaterialView> component = pipeInputSlot.getMaterialComponent();
		if(component != null){
			// Type and phase are recorded only while no type is set; reset and
			// clearAllAndFreeMaterials return it to null.
			if(materialTypeInPipe == null){
				materialTypeInPipe = component.getComponentID();
				phaseOfMaterial = component.getModelComponent().getPhase();
			}
			// add fluid to storage
			setMaterialFloatAmount(getMaterialFloatAmount() + 1);
			getOwnedMaterials().remove(component);
			network.getMaterialProvider().free(component);
			pipeInputSlot.setMaterialComponent(null);
		}

		// move whole units of piped material into the recipe counters while there is room
		while(amountOfComponentInPipe >= 1 && materialCountMap.get(materialTypeInPipe, 0) < maxMaterialCountMap.get(materialTypeInPipe, 0)){
			materialCountMap.getAndIncrement(materialTypeInPipe, 0, 1);
			totalMatsInCounter++;
			amountOfComponentInPipe--;

			// Called once for every unit moved, so the superclass sees each unit as a separate
			// input.
			onRecipeMaterialInput(materialTypeInPipe, network);
		}

		// The superclass process runs the recipes after the counters are updated.
		return super.process(network, deltaTime);
	}

	@Override
	protected void completeRecipe (TransportNetwork network, MaterialRecipe recipeToProcess) {
		super.completeRecipe(network, recipeToProcess);
		// Stays true from the first completed recipe until reset or clearAllAndFreeMaterials.
		completedOneRecipe = true;
	}

	@Override
	protected void processOutputSlots (TransportNetwork network, float deltaTime) {

		// Only the head of outputMaterials is looked at, and only while the hand slot is empty. It
		// leaves once its track reaches 0.99, so at most one product moves per tick.
		Iterator<EngineComponent<MaterialModel, MaterialView>> iterator = outputMaterials.iterator();

		if(handOutputSlot.isEmpty() && iterator.hasNext()){
			EngineComponent<MaterialModel, MaterialView> item = iterator.next();
			if(item.getModelComponent().getTrack() >= 0.99f){
				completeMaterial(network, handOutputSlot, item);

				modified = true;
			}
		}
	}

	@Override
	protected void processMaterials (TransportNetwork network, float deltaTime) {

		// When the outputs already hold capacity items, the inherited material processing is
		// skipped entirely until the hand slot drains one.
		if(outputMaterials.size >= capacity){
			return;
		}

		super.processMaterials(network, deltaTime);
	}

	@Override
	public <T extends Component> T copy () {
		// Returns a blank instance; state is copied through set.
		return (T) new GrowerModel();
	}

	@Override
	public <T extends Component> T set (T component) {
		return super.set(component);
	}

	/**
	 * Both overrides do nothing, so the side offsets of the connection points never rotate.
	 */
	@Override
	public void setOrientation (Orientation orientation) {

	}

	@Override
	public void stepRotation (int amount) {

	}

	public float getPressure () {
		// Pressure is simply the stored fluid amount, the same value the pressure sorter compares.
		return amountOfComponentInPipe;
	}

	@Override
	public boolean isAtCapacity () {
		// Here capacity bounds stored fluid, while processMaterials applies the same capacity to
		// the output count.
		return getMaterialFloatAmount() >= capacity;
	}

	@Override
	public void reset () {
		// Clears the connection tracking as well as the fluid data; clearAllAndFreeMaterials below
		// keeps the lists and bit field.
		super.reset();

		connectedPipesToOutputTo.clear();
		connectedPipesToInputFrom.clear();
		connectedGrowerModels.clear();
		pipeConnectionBitField = 0;

		//fluid data
		amountOfComponentInPipe = 0;
		materialTypeInPipe = null;
		phaseOfMaterial = null;
		temperature = 0;

		completedOneRecipe = false;
	}

	@Override
	public void clearAllAndFreeMaterials (MaterialProvider provider) {
		super.clearAllAndFreeMaterials(provider);
		//fluid data
		amountOfComponentInPipe = 0;
		materialTypeInPipe = null;
		phaseOfMaterial = null;
		temperature = 0;

		completedOneRecipe = false;
	}

	//fluidbased item

	@Override
	public Array<FloatBasedNetworkItem> connectedDevicesToOutputTo () {
		return connectedPipesToOutputTo;
	}

	@Override
	public Array<FloatBasedNetworkItem> connectedDevicesToInputFrom () {
		return connectedPipesToInputFrom;
	}

	@Override
	public ComponentID getMaterialComponentID () {
		return materialTypeInPipe;
	}

	@Override
	public void setMaterialComponentID (TransportNetwork network, ComponentID componentID) {
		this.materialTypeInPipe = componentID;
	}

	@Override
	public MaterialPhase getPhase () {
		return phaseOfMaterial;
	}

	@Override
	public void setPhase (MaterialPhase phase) {
		this.phaseOfMaterial = phase;
	}

	@Override
	public float getCombinedTemperature () {
		return temperature;
	}

	@Override
	public void setTemperature (float temperature) {
		this.temperature = temperature;
	}

	@Override
	public float getMaterialFloatAmount () {
		return amountOfComponentInPipe;
	}

	@Override
	public void setMaterialFloatAmount (float amount) {
		this.amountOfComponentInPipe = amount;
	}

	@Override
	public boolean isMaterialWithinDeviceLimits (EngineComponent<MaterialModel, MaterialView> component) {

		// There are three cases: pipeable material is limited by stored fluid, a recipe input by
		// its per-type maximum, and any other material by the output count. For example, with
		// capacity 4, a pipeable material is accepted at 3.5 stored and rejected at 4.0.
		boolean accept = true;

		if(component.getModelComponent().isPipeable){
			accept = amountOfComponentInPipe < capacity;
		}else{
			if(inputMaterialTypes.containsKey(component.getComponentID())){
				if(materialCountMap.get(component.getComponentID(), 0) >= maxMaterialCountMap.get(component.getComponentID(), 0)){
					accept = false;
				}
			}else{
				if(outputMaterials.size >= capacity){
					accept = false;
				}
			}
		}

		return accept;
	}

	public boolean hasCompletedOneRecipe () {
		return completedOneRecipe;
	}
}
