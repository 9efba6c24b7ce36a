package com.dralevia.sandship.runtime.transport.filtering;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ApplierModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ExtractorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.GrowerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecipePassthroughDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecyclerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SplitterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundPipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.internationalization.I18NTag;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.filters.FromFloatTransportFilter;
import com.dralevia.sandship.runtime.transport.filtering.filters.FromSplitterFilter;
import com.dralevia.sandship.runtime.transport.filtering.filters.ToAIControllerDeviceInputMaterialFilter;
import com.dralevia.sandship.runtime.transport.filtering.filters.ToApplierModelFilter;
import com.dralevia.sandship.runtime.transport.filtering.filters.ToExtractorModelFilter;
import com.dralevia.sandship.runtime.transport.filtering.filters.ToFloatTransportFilter;
import com.dralevia.sandship.runtime.transport.filtering.filters.ToFloatTransportMaterialFilter;
import com.dralevia.sandship.runtime.transport.filtering.filters.ToHandFilter;
import com.dralevia.sandship.runtime.transport.filtering.filters.ToOutputContainerMaterialFilter;
import com.dralevia.sandship.runtime.transport.filtering.filters.ToPrinterFilter;
import com.dralevia.sandship.runtime.transport.filtering.filters.ToRecipeCompatibleMaterialFilter;
import com.dralevia.sandship.runtime.transport.filtering.filters.ToRecipeMaterialLimitFilter;
import com.dralevia.sandship.runtime.transport.filtering.filters.ToResyclerMaterialFilter;
import com.dralevia.sandship.runtime.transport.filtering.filters.ToSplitterFilter;

/**
 * Registers material filters per model class and decides, for one material on one connection,
 * whether it may move: the transmitter's From filters run first, then the receiver's To
 * filters, inherited ones included (parent classes first, NetworkItemModel's own at the top).
 * The first state that is not OK is the verdict, and the node whose filter gave it is blamed.
 */
public class Filtering {
	private static final Logger logger = LoggerFactory.getLogger(Filtering.class);

	private ObjectMap<Class, Array<MaterialFromFilter>> fromFilterMap = new ObjectMap<>();
	private ObjectMap<Class, Array<MaterialToFilter>> toFilterMap = new ObjectMap<>();

	/**
	 * The collected filters of each class, built on first use. Filters call canTransact again
	 * from inside a check (hands, splitters), so nothing here is a shared scratch array.
	 */
	private ObjectMap<Class, Array<MaterialFromFilter>> fromHierarchyCache = new ObjectMap<>();
	private ObjectMap<Class, Array<MaterialToFilter>> toHierarchyCache = new ObjectMap<>();

	private Thread accessThread;

	/**
	 * Filters of one class run in the order they are registered here.
	 */
	public Filtering () {
		// Every device: AI controlled ones accept only their own materials
		registerToFilter(NetworkItemModel.class, new ToAIControllerDeviceInputMaterialFilter());

		// Hands and splitters
		registerToFilter(HandModel.class, new ToHandFilter());
		registerFromFilter(SplitterModel.class, new FromSplitterFilter());
		registerToFilter(SplitterModel.class, new ToSplitterFilter());

		// Recipe devices
		registerToFilter(RecipePassthroughDevice.class, new ToRecipeCompatibleMaterialFilter());
		registerToFilter(RecipePassthroughDevice.class, new ToRecipeMaterialLimitFilter());
		registerToFilter(ApplierModel.class, new ToApplierModelFilter());
		registerToFilter(ExtractorModel.class, new ToExtractorModelFilter());
		registerToFilter(PrinterModel.class, new ToPrinterFilter());

		// Containers
		registerToFilter(OutputContainerModel.class, new ToOutputContainerMaterialFilter());
		registerToFilter(RecyclerModel.class, new ToResyclerMaterialFilter());

		// Float based items: fluids flow from the higher level to the lower one, pipes carry one
		// material at a time
		registerFromFilter(PipeModel.class, new FromFloatTransportFilter<PipeModel>());
		registerToFilter(PipeModel.class, new ToFloatTransportFilter<PipeModel>());
		registerToFilter(PipeModel.class, new ToFloatTransportMaterialFilter<PipeModel>());
		registerFromFilter(UndergroundPipeModel.class, new FromFloatTransportFilter<UndergroundPipeModel>());
		registerToFilter(UndergroundPipeModel.class, new ToFloatTransportFilter<UndergroundPipeModel>());
		registerToFilter(UndergroundPipeModel.class, new ToFloatTransportMaterialFilter<UndergroundPipeModel>());
		registerFromFilter(GrowerModel.class, new FromFloatTransportFilter<GrowerModel>());
		registerToFilter(GrowerModel.class, new ToFloatTransportFilter<GrowerModel>());
	}

	private void registerFromFilter (Class<? extends NetworkItemModel> cls, MaterialFromFilter filter) {
		Array<MaterialFromFilter> array = fromFilterMap.get(cls);
		if (array == null) {
			array = new Array<>();
			fromFilterMap.put(cls, array);
		}
		array.add(filter);
	}

	private void registerToFilter (Class<? extends NetworkItemModel> cls, MaterialToFilter filter) {
		Array<MaterialToFilter> array = toFilterMap.get(cls);
		if (array == null) {
			array = new Array<>();
			toFilterMap.put(cls, array);
		}
		array.add(filter);
	}

	/**
	 * Filters of the class and of its parents up to NetworkItemModel, parents first.
	 */
	private <F> Array<F> collectHierarchy (Class clazz, ObjectMap<Class, Array<F>> filterMap) {
		Array<F> array = new Array<>();
		while (clazz != null) {
			Array<F> filters = filterMap.get(clazz);
			if (filters != null) {
				array.insertRange(0, filters.size);
				for (int i = 0; i < filters.size; i++) {
					array.set(i, filters.get(i));
				}
			}
			if (clazz == NetworkItemModel.class) break;
			clazz = clazz.getSuperclass();
		}
		return array;
	}

	private Array<MaterialFromFilter> getFromFilters (NetworkItemModel model) {
		Array<MaterialFromFilter> filters = fromHierarchyCache.get(model.getClass());
		if (filters == null) {
			filters = collectHierarchy(model.getClass(), fromFilterMap);
			fromHierarchyCache.put(model.getClass(), filters);
		}
		return filters;
	}

	private Array<MaterialToFilter> getToFilters (NetworkItemModel model) {
		Array<MaterialToFilter> filters = toHierarchyCache.get(model.getClass());
		if (filters == null) {
			filters = collectHierarchy(model.getClass(), toFilterMap);
			toHierarchyCache.put(model.getClass(), filters);
		}
		return filters;
	}

	public void canTransact (TransportNetwork network, TransportConnection connection, TransportTransactionStateWrapper out,
							 EngineComponent<MaterialModel, MaterialView> material) {
		canTransact(network, connection, out, material, TransactConfig.BOTH);
	}

	/**
	 * Puts the verdict into out: a status taken from the network, which the caller frees, and
	 * the node to blame when it is not OK. Statuses of filters that passed are freed here.
	 */
	public void canTransact (TransportNetwork network, TransportConnection connection, TransportTransactionStateWrapper out,
							 EngineComponent<MaterialModel, MaterialView> material, TransactConfig config) {
		if (accessThread != null && Thread.currentThread() != accessThread) {
			logger.error("Filtering used from " + Thread.currentThread().getName() + " but it belongs to " + accessThread.getName());
		}
		NetworkItemModel from = connection.getFromNode().getNetworkComponent();
		NetworkItemModel to = connection.getToNode().getNetworkComponent();

		if (config != TransactConfig.TO_ONLY) {
			Array<MaterialFromFilter> fromFilters = getFromFilters(from);
			for (int i = 0; i < fromFilters.size; i++) {
				TransportTransactionStatus status = fromFilters.get(i).canTransmitMaterialToReceiver(network, connection, material);
				if (status.getState() != TransportTransactionState.OK) {
					out.set(status, from);
					return;
				}
				network.freeStatus(status);
			}
		}

		Array<MaterialToFilter> toFilters = getToFilters(to);
		for (int i = 0; i < toFilters.size; i++) {
			TransportTransactionStatus status = toFilters.get(i).canReceiveMaterialFromTransmitter(network, connection, material);
			if (status.getState() != TransportTransactionState.OK) {
				out.set(status, to);
				return;
			}
			network.freeStatus(status);
		}

		out.set(network.status(TransportTransactionState.OK), null);
	}

	public void setThread (Thread accessThread) {
		this.accessThread = accessThread;
	}

	/**
	 * BOTH runs the transmitter's and the receiver's filters; TO_ONLY only the receiver's, to
	 * probe whether a receiver would take a material.
	 */
	public enum TransactConfig {
		BOTH, TO_ONLY
	}

	/**
	 * Only catastrophic states jam a device (and are shown to the player); TEMPORALLY_JAMMED just
	 * makes the material wait. Params a status carries fill the descriptions' placeholders, and the
	 * default values stand in for them until a status arrives.
	 */
	public enum TransportTransactionState {
		OK(false),
		TEMPORALLY_JAMMED(false),
		JAMMED_CONTAINER_CHILD_MIX(true),
		JAMMED_CONTAINER_IS_EMPtY(true),
		JAMMED_CONTAINER_MIX(true),
		JAMMED_DEVICE_MAX_TEMP(true),
		JAMMED_DEVICE_MIN_TEMP(true),
		JAMMED_EXPORTER_CANT_ACCEPT(true, ""),
		JAMMED_ITEM_TOO_COLD(true, 0f, "", ""),
		JAMMED_ITEM_TOO_HOT(true, 0f, "", ""),
		JAMMED_MISUSE_OF_INPUTS(true, ""),
		JAMMED_MIXING_NOT_RESEARCHED(true),
		JAMMED_NOT_COMPATIBLE_AMMO(true, ""),
		JAMMED_NO_RECIPE_FOR_ITEM(true, ""),
		JAMMED_PIPE_MIX_MATERIAL(true),
		JAMMED_PIPE_MIX_PHASE(true),
		JAMMED_PRINTER_EMPTY_PATTERN(true),
		JAMMED_RECIPE_IS_LOCKED(true, ""),
		JAMMED_RECIPE_IS_NOT_SELECTED(true);

		private final boolean catastrophic;
		private final Object[] defaultValues;
		private final I18NTag shortDesc;
		private final I18NTag longDesc;

		TransportTransactionState (boolean catastrophic, Object... defaultValues) {
			this.catastrophic = catastrophic;
			this.defaultValues = defaultValues;
			final String tag = "TRANSPORT_STATE_" + name().toUpperCase();
			this.shortDesc = () -> tag;
			this.longDesc = () -> tag + "_LONG";
		}

		public boolean isCatastrophic () {
			return catastrophic;
		}

		public Object[] getDefaultValues () {
			return defaultValues;
		}

		public I18NTag getShortDesc () {
			return shortDesc;
		}

		public I18NTag getLongDesc () {
			return longDesc;
		}
	}

	/**
	 * Holds the verdict of one canTransact call. reset before each call.
	 */
	public static class TransportTransactionStateWrapper {
		private TransportTransactionStatus status;
		private NetworkItemModel networkItemModelResponsible;

		public void set (TransportTransactionStatus status, NetworkItemModel networkItemModelResponsible) {
			this.status = status;
			this.networkItemModelResponsible = networkItemModelResponsible;
		}

		public TransportTransactionStatus getStatus () {
			return status;
		}

		public NetworkItemModel getNetworkItemModelResponsible () {
			return networkItemModelResponsible;
		}

		public void reset () {
			status = null;
			networkItemModelResponsible = null;
		}
	}

	/**
	 * Judges a move from the transmitter's side. T is the transmitting model type, U the
	 * receiving one. The status comes from network.status.
	 */
	public static abstract class MaterialFromFilter<T extends NetworkItemModel, U extends NetworkItemModel> {
		public abstract TransportTransactionStatus canTransmitMaterialToReceiver (TransportNetwork transportNetwork, TransportConnection<T, U> connection,
																				 EngineComponent<MaterialModel, MaterialView> material);
	}

	/**
	 * Judges a move from the receiver's side, with the same type order as MaterialFromFilter.
	 */
	public static abstract class MaterialToFilter<T extends NetworkItemModel, U extends NetworkItemModel> {
		public abstract TransportTransactionStatus canReceiveMaterialFromTransmitter (TransportNetwork transportNetwork, TransportConnection<T, U> connection,
																					 EngineComponent<MaterialModel, MaterialView> material);
	}
}
