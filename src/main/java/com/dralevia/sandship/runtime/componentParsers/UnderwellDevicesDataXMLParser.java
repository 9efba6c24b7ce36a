/*
 * Reads device definitions from XML and applies them to components that already exist, returning
 * the models whose values were changed. The caller calls getComponentChanges, which first runs
 * initialize. That fills the instance's deviceXMLModels list through processDevices,
 * processAttackConfigs and processMovementConfig. It then turns each parsed entry into an
 * AIDeviceModel with movement and attack configs. These values are written onto the matching
 * NetworkItemModel through reflected fields. Because the list is cleared and refilled on every
 * call, one parser instance holds only the results of its most recent call.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SimpleAttackDefenceUnit;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.MeleeAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.MovementConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.RangedAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.PhaseRequirement;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.ai.AttackType;
import com.dralevia.sandship.runtime.transport.ai.TransportAISystem;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;
import lombok.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds its results only as updates to components already in the map given to the constructor; a
 * device id that does not resolve to an existing component aborts the whole import.
 */
public class UnderwellDevicesDataXMLParser extends XMLComponentDataParser<NetworkItemModel> {

	private static final Logger LOGGER = LoggerFactory.getLogger(UnderwellDevicesDataXMLParser.class);

	/**
	 * XML tag names are used to find the device list under each root element.
	 */
	private static String DEVICE_IDENTIFIER = "devices";
	private static String COMPONENT_ID_ARGUMENT = "id";


	/**
	 * Intermediate parse results, rebuilt by initialize on each getComponentChanges call and read
	 * right after in the same call.
	 */
	private List<DeviceXMLModel> deviceXMLModels = new ArrayList<>();

	private static UnderwellDevicesDataXMLParser instance;

	/**
	 * Builds a new parser on every call and stores it in the static field, replacing any earlier
	 * one, so callers never get back an older parser here.
	 */
	public static UnderwellDevicesDataXMLParser getInstance(Map<ComponentID, Component> componentMap) {
		instance = new UnderwellDevicesDataXMLParser(componentMap);
		return instance;
	}

	/**
	 * Returns a fresh parser without touching the static instance.
	 */
	public static UnderwellDevicesDataXMLParser getNewInstance(Map<ComponentID, Component> componentMap) {
		return new UnderwellDevicesDataXMLParser(componentMap);

	}

	protected UnderwellDevicesDataXMLParser(Map<ComponentID, Component> componentMap) {
		super(componentMap);
		// LOGGER is static, so this raises the log level for every instance of the parser, not
		// just this one.
		LOGGER.set(Logger.LEVEL_DEBUG);
	}



	/**
	 * Collects the "device" children of the "devices" element under every root element into one
	 * array. It throws if the combined total is zero, which includes an empty input list.
	 */
	private void initialize(List<XmlReader.Element> elements) {
		deviceXMLModels.clear();
		Array<XmlReader.Element> devices = new Array<>();


		for (int i = 0; i < elements.size(); i++) {
			XmlReader.Element rootElement = elements.get(i);

			devices.addAll(rootElement.getChildByName(DEVICE_IDENTIFIER).getChildrenByName("device"));
		}

		if (devices.isEmpty()) {
			throw new GdxRuntimeException("Invalid data structure");
		}

		processDevices(devices);

	}

	/**
	 * Converts each device element into a DeviceXMLModel and appends it to deviceXMLModels in
	 * document order; a device that fails checkStructureIsValid is skipped with no error.
	 */
	private void processDevices(Array<XmlReader.Element> devices) {

		for (int i = 0; i < devices.size; i++) {

			XmlReader.Element device = devices.get(i);

			if (checkStructureIsValid(device, DeviceElementStructure.values())) {
				final String componentIdName = device.getAttribute(COMPONENT_ID_ARGUMENT);
				// May yield null for an unknown id; the entry is still stored, and
				// getComponentChanges later rejects it.
				ComponentID componentID = getComponentIDOrNull(componentIdName);

				DeviceXMLModel deviceXMLModel = new DeviceXMLModel();

				// Health is scaled by the AI data multiplier and rounded to an int, so a
				// fractional XML value can become a whole number of internal health units; a
				// missing or unparsable text falls back to 0.
				int hp = MathUtils.round(getFloatOrDefault(device.getChildByName(DeviceElementStructure.HP.name).getText(), 0f) * TransportAISystem.DATA_SCALE_MULTIPLIER);

				// spawn_time is optional; without it spawnTime stays at the field default of 0.
				XmlReader.Element spawnTimeEl = device.getChildByName(DeviceElementStructure.SPAWN_TIME.name);
				if (spawnTimeEl != null) {
					float spawnTimeSeconds = getFloatOrDefault(spawnTimeEl.getText(), 0f);
					deviceXMLModel.setSpawnTime(spawnTimeSeconds);
				}

				DeviceMovementXMLConfig deviceMovementXMLConfig = processMovementConfig(device);

				// path_finding_distance is optional and read with getFloat rather than a
				// default-taking variant, so an absent element leaves the distance at 0.
				XmlReader.Element pathFindingDistanceEl = device.getChildByName(DeviceElementStructure.PATH_FINDING_DISTANCE.name);

				if (pathFindingDistanceEl != null) {
					float pathFindingDistance = getFloat(pathFindingDistanceEl.getText());
					deviceXMLModel.setPathFindingDistance(pathFindingDistance);
				}

				// is_enemy and blocks_turret_sight are read through getBooleanOrFalse, so their
				// text parses to false unless it reads as true.
				boolean isEnemy = getBooleanOrFalse(device.getChildByName(DeviceElementStructure.IS_ENEMY.name).getText());

				List<DeviceAttackXMLConfig> deviceAttackXMLConfigs = processAttackConfigs(device);

				boolean blocksTurretsSight = getBooleanOrFalse(device.getChildByName(DeviceElementStructure.BLOCKS_TURRET_SIGHT.name).getText());

				deviceXMLModel.setComponentID(componentID);
				deviceXMLModel.setComponentIDName(componentIdName);
				deviceXMLModel.setHp(hp);
				deviceXMLModel.setBlocksTurretSight(blocksTurretsSight);
				deviceXMLModel.setEnemy(isEnemy);
				deviceXMLModel.setMovementXMLConfig(deviceMovementXMLConfig);
				deviceXMLModel.setDeviceAttackXMLConfigs(deviceAttackXMLConfigs);

				deviceXMLModels.add(deviceXMLModel);
			}
		}

	}

	/**
	 * Builds one DeviceAttackXMLConfig per "attack_config" child of "attack_configs", keeping
	 * their document order.
	 */
	private List<DeviceAttackXMLConfig> processAttackConfigs(XmlReader.Element device) {
		List<DeviceAttackXMLConfig> deviceAttackXMLConfigs = new ArrayList<>();
		Array<XmlReader.Element> attackConfigEls = device.getChildByName("attack_configs").getChildrenByName("attack_config");

		for (XmlReader.Element attackConfigEl : attackConfigEls) {
			DeviceAttackXMLConfig deviceAttackXMLConfig = new DeviceAttackXMLConfig();

			boolean usesAmmo = getBoolean(attackConfigEl.getAttribute("usesAmmo"));

			String type = attackConfigEl.getAttribute("type");
			AttackType attackType = null;
			// The attack type is matched ignoring case, so "Ranged" and "MELEE" are accepted; any
			// other value aborts the import with a ComponentImporterException.
			if (type.equalsIgnoreCase("ranged")) {
				attackType = AttackType.RANGED;
			} else if (type.equalsIgnoreCase("melee")){
				attackType = AttackType.MELEE;
			} else {
				throw new ComponentImporterException("Wrong attack type for AIDeviceXML - " + device + " " + type);
			}

			float damage = getFloat(attackConfigEl.getAttribute("attack_damage"));
			float attackRate = getFloat(attackConfigEl.getAttribute("attack_rate"));

			// range and ammoPerMaterial are optional attributes; when absent they stay at 0 in the
			// config.
			if (attackConfigEl.hasAttribute("range")) {
				float range = getFloat(attackConfigEl.getAttribute("range"));
				deviceAttackXMLConfig.setRange(range);
			}

			List<AttackRequirement> attackRequirements = new ArrayList<>();

			// Each req_material needs id, count and phase attributes; the phase matches solid,
			// liquid or gas ignoring case and throws otherwise.
			Array<XmlReader.Element> materialEls = attackConfigEl.getChildrenByName("req_material");

			for (XmlReader.Element materialEl : materialEls) {
				AttackRequirement attackRequirement = new AttackRequirement();
				String materialId = materialEl.getAttribute("id");
				int count = getInt(materialEl.getAttribute("count"));

				String phaseStr = materialEl.getAttribute("phase");

				MaterialPhase phase;
				if (phaseStr.equalsIgnoreCase("solid")) {
					phase = MaterialPhase.SOLID;
				} else if (phaseStr.equalsIgnoreCase("liquid")) {
					phase = MaterialPhase.LIQUID;
				} else if (phaseStr.equalsIgnoreCase("gas")) {
					phase = MaterialPhase.GAS;
				} else {
					throw new ComponentImporterException("Wrong material phase type for AIDeviceXML - " + device + " " + phaseStr);
				}


				ComponentID componentID = getComponentIDOrNull(materialId);

				// A material id that does not resolve is logged and dropped, but the attack config
				// itself is still kept, with only the requirements that resolved.
				if (componentID == null) {
					LOGGER.error("no material found for component ID - "+materialId);
				} else {
					attackRequirement.setComponentID(componentID);
					attackRequirement.setCount(count);
					attackRequirement.setPhase(phase);
					attackRequirements.add(attackRequirement);
				}

			}


			if (attackConfigEl.hasAttribute("ammoPerMaterial")) {
				int ammo = getInt(attackConfigEl.getAttribute("ammoPerMaterial"));
				deviceAttackXMLConfig.setAmmoPerMaterial(ammo);
			}

			deviceAttackXMLConfig.setUsesAmmo(usesAmmo);
			deviceAttackXMLConfig.setAttackRate(attackRate);
			deviceAttackXMLConfig.setAttackDamage(damage);
			deviceAttackXMLConfig.setType(attackType);
			deviceAttackXMLConfig.setRequirements(attackRequirements);
			deviceAttackXMLConfigs.add(deviceAttackXMLConfig);
		}


		return deviceAttackXMLConfigs;
	}

	/**
	 * Reads the movement_config element. should_move is required as an attribute, while speed is
	 * optional and stays 0 when absent.
	 */
	private DeviceMovementXMLConfig processMovementConfig(XmlReader.Element device) {
		DeviceMovementXMLConfig deviceMovementXMLConfig = new DeviceMovementXMLConfig();
		XmlReader.Element movementXMLElement = device.getChildByName(DeviceElementStructure.MOVEMENT_CONFIG.name);

		boolean shouldMove = getBoolean(movementXMLElement.getAttribute("should_move"));

		if (movementXMLElement.hasAttribute("speed")) {
			float speed = getFloat(movementXMLElement.getAttribute("speed"));
			deviceMovementXMLConfig.setSpeed(speed);
		}

		deviceMovementXMLConfig.setShouldMove(shouldMove);
		return deviceMovementXMLConfig;
	}

	@Override
	public CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap() {
		return null;
	}

	/**
	 * Runs initialize first, then maps each parsed device onto its existing component. Any
	 * ReflectionException from the field lookups below is wrapped in a ComponentImporterException.
	 */
	@Override
	public UpdatedComponentData<NetworkItemModel> getComponentChanges(List<XmlReader.Element> elements,
																		 CaseInsensitiveStringKeyMap<ComponentID>... others)
			throws ComponentImporterException {
		try {
			UpdatedComponentData<NetworkItemModel> updatedComponentData = new UpdatedComponentData<>();
			initialize(elements);

			for (DeviceXMLModel deviceXMLModel : deviceXMLModels) {
				ComponentID componentID = deviceXMLModel.getComponentID();
				// The device must both resolve to an id and already be in existingComponents;
				// otherwise the else branch throws and no result is returned for any device.
				if (componentID != null && existingComponents.containsKey(componentID)) {
					NetworkItemModel model = ((EngineComponent<NetworkItemModel, ?>) existingComponents.get(componentID)).modelComponent;
					Map<Field, Object> valueMap = new HashMap<>();


					// A new AIDeviceModel is built for every device, so it holds only values from
					// this XML.
					AIDeviceModel aiDeviceModel = new AIDeviceModel();
					ReflectionUtilities.setFieldValue(aiDeviceModel,"pathFindingViewDistance",deviceXMLModel.getPathFindingDistance());
					ReflectionUtilities.setFieldValue(aiDeviceModel,"isEnemy",deviceXMLModel.isEnemy());

					// Plain NetworkItemModel fields are collected as Field-to-value pairs and
					// handed to updateIfNecessary below; AIDeviceModel fields are instead set
					// directly with ReflectionUtilities.
					valueMap.put(ClassReflection.getDeclaredField(NetworkItemModel.class,"blocksAILineOfSight"), deviceXMLModel.isBlocksTurretSight());
					valueMap.put(ClassReflection.getDeclaredField(NetworkItemModel.class,"maxHealth"), deviceXMLModel.getHp());

					// spawnTime is written only when the existing model is a
					// SimpleAttackDefenceUnit, because the field is looked up on that class.
					if (model instanceof SimpleAttackDefenceUnit) {
						valueMap.put(ClassReflection.getDeclaredField(SimpleAttackDefenceUnit.class, "spawnTime"), deviceXMLModel.getSpawnTime());
					}

					//set the config
					MovementConfig movementConfig = new MovementConfig();

					DeviceMovementXMLConfig movementXMLConfig = deviceXMLModel.getMovementXMLConfig();

					// All timings are turned into counts of 0.05-second steps, which is 20 steps
					// per second.
					float stepTimeInSeconds = 0.05f;

					// Steps needed per move come from round(1 / (speed * 0.05)); for example, a
					// speed of 4 gives 1 / 0.2 = 5 steps.
					movementConfig.setStepsRequiredToMove(MathUtils.round(1f / (movementXMLConfig.getSpeed() * stepTimeInSeconds)));
					movementConfig.setMovementEnabled(movementXMLConfig.isShouldMove());

					ReflectionUtilities.setFieldValue(aiDeviceModel, "movementConfig", movementConfig);

					Array<AttackTypeConfig> attackConfigArray = new Array<>();
					List<DeviceAttackXMLConfig> deviceAttackXMLConfigs = deviceXMLModel.getDeviceAttackXMLConfigs();

					for (DeviceAttackXMLConfig attackXMLConfig : deviceAttackXMLConfigs) {
						AttackTypeConfig attackConfig;

						// Melee becomes a MeleeAttackConfig. Ranged becomes a RangedAttackConfig
						// that also carries the range, with 0 when the XML had none.
						if (attackXMLConfig.getType().equals(AttackType.MELEE)) {
							attackConfig = new MeleeAttackConfig();
						} else if (attackXMLConfig.getType().equals(AttackType.RANGED)) {
							attackConfig = new RangedAttackConfig();
							float range = attackXMLConfig.getRange();
							((RangedAttackConfig) attackConfig).setAttackRangeInTiles(range);
						} else {
							throw new ComponentImporterException("are you kidding me kiddo?");
						}

						CompositeMaterialRequirement materialRequirement = new CompositeMaterialRequirement();
						for (AttackRequirement attackRequirement : attackXMLConfig.getRequirements()) {
							materialRequirement.setAmount(attackRequirement.getCount());
							materialRequirement.setMaterial(attackRequirement.getComponentID());
							PhaseRequirement phaseRequirement = new PhaseRequirement();

							phaseRequirement.setTargetPhase(attackRequirement.getPhase());

							materialRequirement.setPhaseRequirement(phaseRequirement);
						}

						float attackRate = attackXMLConfig.getAttackRate();
						// The seconds between attacks become steps; for example, an attack_rate of
						// 1.5 gives round(1.5 / 0.05) = 30 steps.
						int steps = MathUtils.round(attackRate / stepTimeInSeconds);
						attackConfig.setStepsBetweenAttacks(steps);

						float attackDamage = attackXMLConfig.getAttackDamage();
						// Damage is scaled by the same multiplier as health, then rounded before
						// the int cast, so both values stay in the same internal units.
						attackDamage *= TransportAISystem.DATA_SCALE_MULTIPLIER;
						attackDamage = MathUtils.round(attackDamage);
						attackConfig.setDamagePerAttack((int) attackDamage);
						attackConfig.setMaterialRequirementsPerAttack(materialRequirement);
						attackConfig.setUsesAmmo(attackXMLConfig.isUsesAmmo());
						attackConfig.setAmmoPerMaterial(attackXMLConfig.getAmmoPerMaterial());
						attackConfigArray.add(attackConfig);
					}

					ReflectionUtilities.setFieldValue(aiDeviceModel,"attackConfigArray",attackConfigArray);


					valueMap.put(ClassReflection.getDeclaredField(NetworkItemModel.class,"aiDeviceModel"), aiDeviceModel);
					// Every imported device is marked as AI-controlled, whatever the XML says.
					valueMap.put(ClassReflection.getDeclaredField(NetworkItemModel.class,"aiControlledDevice"), true);

					// Only models for which updateIfNecessary returns true are added to the
					// returned update set.
					if (updateIfNecessary(model, valueMap)) {
						updatedComponentData.addUpdate(model);
					}

				} else {
					throw new ComponentImporterException("You have provided non-existing device id");
				}
			}

			return updatedComponentData;

		} catch (ReflectionException e) {
			throw new ComponentImporterException("Wrong Reflection usage: ", e);
		}
	}

	@Data
	private static class DeviceXMLModel {
		private ComponentID componentID;
		private String componentIDName;
		private int hp;
		private float pathFindingDistance;
		private boolean blocksTurretSight;
		private boolean isEnemy;
		private float spawnTime;


		private DeviceMovementXMLConfig movementXMLConfig;
		private List<DeviceAttackXMLConfig> deviceAttackXMLConfigs;
	}

	/**
	 * Raw movement values from XML; speed stays 0 unless the speed attribute is present.
	 */
	@Data
	private static class DeviceMovementXMLConfig {
		private float speed;
		private boolean shouldMove;
	}

	/**
	 * Raw values for one attack_config element; attackRate is in seconds and attackDamage is
	 * unscaled until getComponentChanges converts them.
	 */
	@Data
	private static class DeviceAttackXMLConfig {
		private AttackType type;
		private float attackDamage;
		private float attackRate;
		private boolean usesAmmo;
		private List<AttackRequirement> requirements;
		private float range;
		private int ammoPerMaterial;
 	}

	/**
	 * One resolved material requirement; only entries whose material id resolved are created.
	 */
	@Data
	private static class AttackRequirement {
		private ComponentID componentID;
		private MaterialPhase phase;
		private int count;
	}

	/**
	 * Child element names passed to checkStructureIsValid. All seven entries are declared with
	 * isRequired false, so required() returns false for each.
	 */
	private enum DeviceElementStructure implements StructureEnum {
		HP(false, "hp"),
		PATH_FINDING_DISTANCE(false, "path_finding_distance"),
		BLOCKS_TURRET_SIGHT(false, "blocks_turret_sight"),
		MOVEMENT_CONFIG(false, "movement_config"),
		ATTACK_CONFIGS(false, "attack_configs"),
		SPAWN_TIME(false, "spawn_time"),
		IS_ENEMY(false, "is_enemy");

		boolean isRequired;
		String name;

		DeviceElementStructure(boolean isRequired, String name) {
			this.isRequired = isRequired;
			this.name = name;
		}

		@Override
		public boolean required() {
			return isRequired;
		}

		@Override
		public String fieldName() {
			return name;
		}
	}
}
