/*
 * Decides whether a proposed transport connection between two network components may be made.
 * Filters are registered per model class, with transmitter-side filters in one map and
 * receiver-side filters in the other, and the constructor installs a pair for each of four model
 * classes. canLink first rejects incompatible slots. It then gathers the filters that apply to the
 * sending and receiving components by walking up each one's class hierarchy, and runs sender
 * filters before receiver filters, stopping at the first catastrophic answer. The two scratch
 * arrays are reused across calls and cleared at the start of each.
 */
package com.dralevia.sandship.runtime.transport.linking;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundBeltModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundPipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.WallModel;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.linking.linkers.FromHandLinker;
import com.dralevia.sandship.runtime.transport.linking.linkers.FromUndergroundBeltLinker;
import com.dralevia.sandship.runtime.transport.linking.linkers.FromUndergroundPipeLinker;
import com.dralevia.sandship.runtime.transport.linking.linkers.FromWallLinker;
import com.dralevia.sandship.runtime.transport.linking.linkers.ToHandLinker;
import com.dralevia.sandship.runtime.transport.linking.linkers.ToUndergroundBeltLinker;
import com.dralevia.sandship.runtime.transport.linking.linkers.ToUndergroundPipeLinker;
import com.dralevia.sandship.runtime.transport.linking.linkers.ToWallLinker;

public class Linking {

	private LinkToFilterMap linkToFilterMap = new LinkToFilterMap();
	private LinkFromFilterMap linkFromFilterMap = new LinkFromFilterMap();

	/**
	 * Reused by canLink so that no arrays are allocated per query; their contents are meaningful
	 * only during one call.
	 */
	private Array<LinkFromFilter<? extends NetworkItemModel, ? extends NetworkItemModel>> tempFromArray = new Array<>();
	private Array<LinkToFilter<? extends NetworkItemModel, ? extends NetworkItemModel>> tempToArray = new Array<>();

	public Linking () {
		// Hand linkers
		this.registerFilter(HandModel.class, new FromHandLinker());
		this.registerFilter(HandModel.class, new ToHandLinker());

		// Wall filters
		this.registerFilter(WallModel.class, new ToWallLinker());
		this.registerFilter(WallModel.class, new FromWallLinker());

		// Underground belt linkers
		this.registerFilter(UndergroundBeltModel.class, new FromUndergroundBeltLinker());
		this.registerFilter(UndergroundBeltModel.class, new ToUndergroundBeltLinker());

		// Underground pipe linkers
		this.registerFilter(UndergroundPipeModel.class, new FromUndergroundPipeLinker());
		this.registerFilter(UndergroundPipeModel.class, new ToUndergroundPipeLinker());

	}

	/**
	 * Fills the array with from-filters for the component's superclasses, most distant ancestor
	 * first, then its own class's filters. For C extends B extends A extends NetworkItemModel,
	 * with B holding [b1, b2], A holding [a1] and C holding [c1], the result is [a1, b1, b2, c1].
	 * Only superclasses are searched, not interfaces.
	 */
	private void collectHierarchyFrom (Array<LinkFromFilter<? extends NetworkItemModel, ? extends NetworkItemModel>> array, NetworkItemModel component) {
		Class clazz = component.getClass();

		{
			// The walk ends only on reaching NetworkItemModel, so the component's class must
			// descend from it; filters registered under NetworkItemModel itself are never
			// collected.
			do {
				clazz = clazz.getSuperclass();

				if (clazz == NetworkItemModel.class) break;

				Array<LinkFromFilter<? extends NetworkItemModel, ? extends NetworkItemModel>> linkFromFilters = linkFromFilterMap.getLinkFromFilters(clazz);
				if (linkFromFilters != null) {
					// insert at beginning in order from parent classes
					for (int i = linkFromFilters.size - 1; i>=0 ; i--) {
						// Iterating backwards while inserting at index 0 keeps this class's
						// filters in registration order and ahead of those already collected from
						// nearer classes.
						array.insert(0, linkFromFilters.get(i));
					}
				}

			} while (true);
		}

		{
			Array<LinkFromFilter<? extends NetworkItemModel, ? extends NetworkItemModel>> linkFromFilters = linkFromFilterMap.getLinkFromFilters(component.getClass());
			if (linkFromFilters != null) {
				// filters of the class itself come after those of its parents
				array.addAll(linkFromFilters);
			}
		}

	}

	/**
	 * Mirrors collectHierarchyFrom for the receiving component's to-filters, with the same
	 * ordering and stopping rule.
	 */
	private void collectHierarchyTo (Array<LinkToFilter<? extends NetworkItemModel, ? extends NetworkItemModel>> array, NetworkItemModel component) {
		Class clazz = component.getClass();

		{
			do {
				clazz = clazz.getSuperclass();

				if (clazz == NetworkItemModel.class) break;

				Array<LinkToFilter<? extends NetworkItemModel, ? extends NetworkItemModel>> linkToFilters = linkToFilterMap.getLinkToFilters(clazz);
				if (linkToFilters != null) {
					// insert at beginning in order from parent classes
					for (int i = linkToFilters.size - 1; i>=0 ; i--) {
						array.insert(0, linkToFilters.get(i));
					}
				}

			} while (true);
		}

		{
			Array<LinkToFilter<? extends NetworkItemModel, ? extends NetworkItemModel>> linkToFilters = linkToFilterMap.getLinkToFilters(component.getClass());
			if (linkToFilters != null) {
				// filters of the class itself come after those of its parents
				array.addAll(linkToFilters);
			}
		}
	}

	/**
	 * Answers whether given items can technically be connected. It takes circumstance in account like type of the objects,
	 * and perhaps other factors in neighbourhood.
	 */
	public TransportLinkingState canLink (TransportNetwork transportNetwork, TransportConnection transportConnection) {

		// Slot compatibility is checked before any filter runs, so filters only ever see
		// compatible slots.
		if (!transportConnection.getFromSlot().isCompatible(transportConnection.getToSlot())) {
			return TransportLinkingState.INVALID_CONNECTION;
		}

		// Clearing is required because the arrays are fields; without it, filters from the
		// previous query would run again.
		tempFromArray.clear();
		tempToArray.clear();

		NetworkItemModel from = transportConnection.getFromNode().getNetworkComponent();
		NetworkItemModel to = transportConnection.getToNode().getNetworkComponent();

		collectHierarchyFrom(tempFromArray, from);
		collectHierarchyTo(tempToArray, to);

		// go through all the filters and check if links could be made (catastrophic fails)

		for (int i = 0; i < tempFromArray.size; i++) {
			// A non-catastrophic answer does not stop the loop; only a catastrophic one is
			// returned, so OK is reached only when no filter on either side reports a catastrophic
			// state.
			TransportLinkingState can = tempFromArray.get(i).canLinkToReceiver(transportNetwork,transportConnection);
			if (can.isCatastrophic()) {
				return can;
			}
		}

		for (int i = 0; i < tempToArray.size; i++) {
			TransportLinkingState can = tempToArray.get(i).canLinkFromTransmitter(transportNetwork, transportConnection);
			if (can.isCatastrophic()) {
				return can;
			}
		}

		return TransportLinkingState.OK;
	}

	private<FROM extends NetworkItemModel, TO extends NetworkItemModel>
	void registerFilter (Class<FROM> cls, LinkFromFilter<FROM, TO> linkFromFilter) {
		linkFromFilterMap.register(cls, linkFromFilter);
	}

	private<FROM extends NetworkItemModel, TO extends NetworkItemModel>
	void registerFilter(Class<TO> cls, LinkToFilter<FROM, TO> linkToFilter) {
		linkToFilterMap.register(cls, linkToFilter);
	}

	/**
	 * Outcome of a linking check; the catastrophic flag marks states that reject the connection
	 * outright.
	 */
	public enum TransportLinkingState {
		OK(false),
		INVALID_CONNECTION(true);

		private final boolean catastrophic;

		TransportLinkingState(boolean catastrophic) {
			this.catastrophic = catastrophic;
		}

		public boolean isCatastrophic () {
			return catastrophic;
		}

		/**
		 * Either catastrophic state makes the pair catastrophic, while areBothOK requires both to
		 * be exactly OK.
		 */
		public static boolean isEitherCatastrophic (TransportLinkingState a, TransportLinkingState b) {
			return a.isCatastrophic() || b.isCatastrophic();
		}

		public static boolean areBothOK (TransportLinkingState a, TransportLinkingState b) {
			return a == OK && b == OK;
		}
	}

	/**
	 * Groups from-filters by the transmitter class they were registered for.
	 */
	private class LinkFromFilterMap {
		private ObjectMap<Class<? extends NetworkItemModel>, Array<LinkFromFilter<? extends NetworkItemModel, ? extends NetworkItemModel>>> map
				= new ObjectMap<>();

		public <FROM extends NetworkItemModel, TO extends NetworkItemModel>
		void register (Class<FROM> cls, LinkFromFilter<FROM, TO> linkFromFilter) {
			Array<LinkFromFilter<? extends NetworkItemModel, ? extends NetworkItemModel>> array;
			// Appends to the class's list, creating it on first registration, so several filters
			// per class are kept in registration order and duplicates are not removed.
			if (map.containsKey(cls)) {
				array = map.get(cls);
			} else {
				array = new Array<LinkFromFilter<? extends NetworkItemModel, ? extends NetworkItemModel>>();
				map.put(cls, array);
			}
			array.add(linkFromFilter);
		}

		public Array<LinkFromFilter<? extends NetworkItemModel, ? extends NetworkItemModel>> getLinkFromFilters(Class<? extends NetworkItemModel> cls) {
			// Returns null for a class with no filters; both collectors check for this.
			return map.get(cls);
		}

	}

	/**
	 * Same structure as the from map, keyed by receiver class.
	 */
	private class LinkToFilterMap {
		private ObjectMap<Class<? extends NetworkItemModel>, Array<LinkToFilter<? extends NetworkItemModel, ? extends NetworkItemModel>>> map
				= new ObjectMap<>();

		public <FROM extends NetworkItemModel, TO extends NetworkItemModel>
		void register (Class<TO> cls, LinkToFilter<FROM, TO> linkToFilter) {
			Array<LinkToFilter<? extends NetworkItemModel, ? extends NetworkItemModel>> array;
			if (map.containsKey(cls)) {
				array = map.get(cls);
			} else {
				array = new Array<LinkToFilter<? extends NetworkItemModel, ? extends NetworkItemModel>>();
				map.put(cls, array);
			}
			array.add(linkToFilter);
		}

		public Array<LinkToFilter<? extends NetworkItemModel, ? extends NetworkItemModel>> getLinkToFilters(Class<? extends NetworkItemModel> cls) {
			return map.get(cls);
		}
	}

	/**
	 * Subclassed to reject connections based on the sending side; consulted for the transmitter's
	 * class and its ancestors.
	 */
	public static abstract class LinkFromFilter<T extends NetworkItemModel, U extends NetworkItemModel> {
		public abstract TransportLinkingState canLinkToReceiver(TransportNetwork transportNetwork, TransportConnection<T, U> transportConnection);
	}

	/**
	 * Counterpart consulted for the receiving component's class and its ancestors.
	 */
	public static abstract class LinkToFilter<T extends NetworkItemModel, U extends NetworkItemModel> {
		public abstract TransportLinkingState canLinkFromTransmitter(TransportNetwork transportNetwork, TransportConnection<T, U> transportConnection);
	}

}
