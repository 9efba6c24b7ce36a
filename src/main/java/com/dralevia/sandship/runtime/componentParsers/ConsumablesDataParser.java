/*
 * Turns rows of a consumables spreadsheet into consumable components and compares them with a
 * shared map of existing components to produce create, update and remove sets. getInstance builds
 * a single parser, and its constructor loads the sheet through SpreadSheetDataLoader. It maps
 * header names to column indexes and turns each valid, exported row into a ConsumableExcelModel
 * plus a name-to-ID entry. getComponentChanges then walks those models, creating contract,
 * building or transporter models where no existing ID matches, and fills their fields by
 * reflection. Every existing ConsumableModel left unmatched is marked for removal, and the
 * existingComponents map is updated in place, so a later call starts from that changed map.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.TransporterConsumableModel;
import com.dralevia.sandship.runtime.components.properties.ConsumableTargetType;
import com.dralevia.sandship.runtime.components.properties.ConsumableType;
import com.dralevia.sandship.runtime.components.properties.Day;
import com.dralevia.sandship.runtime.components.properties.TypeModifier;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;
import lombok.Data;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumablesDataParser extends SpreadsheetComponentDataParser<ConsumableModel> {

	/**
	 * Shared parser created on the first getInstance call; the map given to that first call is the
	 * one every later call works against.
	 */
	private static ConsumablesDataParser instance;

	/**
	 * Order of columns here, does not matter!
	 * order will be translated to whatever the spreadsheet has as order of columns
	 */
	private enum ConsumableField implements FieldEnum {

		/**
		 * The second argument is what required() returns, and processConsumables hands all
		 * constants to checkRowIsValid through ConsumableField.values().
		 */
		ID("ID", true),
		IN_GAME_NAME("In-Game Name", true),
		CONSUMABLE_NAME("Booster Name", true),
		COMPONENTID("ComponentID", true),
		UNLOCK_LEVEL("Unlock Level", true),
		/**
		 * The one-argument constructor marks a column as optional.
		 */
		COOLNESS("Coolness"),
		VALUE("Value", true),
		RARITY("Rarity", true),
		RARITY_ID("Rarity ID"),
		CATEGORY("Category", true),
		CAT_ID("Cat ID"),
		/**
		 * Values in this column are minutes; getComponentChanges converts them to milliseconds.
		 */
		DURATION("Duration, min", false),
		BOOST_MULT("Boost Mult", false),
		SKIP_TIME_MIN("Skip Time, min", false),
		HC_PRICE("HC Price", false),
		SC_PRICE("SC Price", false),
		DESCRIPTION("Descr", false),
		COLLECTABLE_TAG("Collectable Tag", false),
		COLLECTABLE_BASE_PROB("Collectable Base Probability", false),
		CHEST_TAG("Chest Tag", false),
		DAILY_CRAFTING_TAGS("Daily Crafting Tags", false),
		CLEARANCE_TAG("Clearance Tag", false),
		UI_ICON("UI Icon", false),
        MODIFIER_TYPE("Type Modifier", false),
        EXPORT("Export", true),
        TYPE("TYPE", true),
        TARGET("TARGET", true),
        SHORT_DESCRIPTION("Short Description", true),
        SLOT_ID("Slot ID", false);

		private final String fieldName;
		private final boolean required;

		ConsumableField(String fieldName, boolean mandatory) {
			this.fieldName = fieldName;
			this.required = mandatory;
		}

		ConsumableField(String fieldName) {
			this(fieldName, false);
		}



		@Override
		public boolean required() {
			return this.required;
		}

		@Override
		public String fieldName() {
			return fieldName;
		}
	}

	/**
	 * Filled once, in sheet order, by the constructor, and read on each getComponentChanges call.
	 */
	private final List<ConsumableExcelModel> consumableExcelModels = new ArrayList<ConsumableExcelModel>();

	/**
	 * Keys are the consumable name followed by the row ID; values are null when the ComponentID
	 * cell does not resolve to an ID.
	 */
	private final CaseInsensitiveStringKeyMap<ComponentID> consumableNameComponentIDMap = new CaseInsensitiveStringKeyMap<>();

	/**
	 * The sheet is read and parsed here, so IO and security errors from loading surface from
	 * getInstance.
	 */
	private ConsumablesDataParser(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
		super(existingComponents);
		initialize();
	}

	/**
	 * Returns the cached parser once it exists, ignoring the map passed on later calls.
	 */
	public static ConsumablesDataParser getInstance(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
		if (instance == null) {
			instance = new ConsumablesDataParser(existingComponents);
		}
		return instance;
	}

	/**
	 * Diffs the parsed rows against existingComponents, changing that map as it goes, and wraps
	 * any ReflectionException in a ComponentImporterException.
	 */
	@Override
	public UpdatedComponentData<ConsumableModel> getComponentChanges(CaseInsensitiveStringKeyMap<ComponentID>... dictionaries) throws ComponentImporterException {
		try {

			UpdatedComponentData<ConsumableModel> updatedComponentData = new UpdatedComponentData<ConsumableModel>();
			// Starts with every existing ConsumableModel; each one matched by a row is taken out,
			// and whatever is left at the end is removed.
			List<ConsumableModel> removeList = new ArrayList<>();
			for (Component existing : existingComponents.values()) {
				if (existing instanceof ConsumableModel) {
					removeList.add((ConsumableModel) existing);
				}
			}

			for (ConsumableExcelModel model : consumableExcelModels) {
                boolean isNew;
                ConsumableModel component;

                ComponentID modelComponentID = model.getConsumableID();

                // A row counts as new when its ComponentID cell gave no ID or the ID is not yet in
                // the map.
                if (modelComponentID == null || !existingComponents.containsKey(modelComponentID)) {
                    isNew = true;

                    // The target picks the concrete class; a row for any other target, or a GLOBAL
                    // row whose modifier is not TRANSPORTER, is skipped with no component or
                    // fields.
                    if(model.getTarget() == ConsumableTargetType.CONTRACT) {
                        component = ((ConsumableModel) createComponent(model.componentIDName, new ContractConsumableModel()));
                    } else if (model.getTarget() == ConsumableTargetType.BUILDING) {
                        component = ((ConsumableModel) createComponent(model.componentIDName, new BuildingConsumableModel()));
                    } else if (model.getTarget() == ConsumableTargetType.GLOBAL && model.getTypeModifier() == TypeModifier.TRANSPORTER) {
                        component = ((ConsumableModel) createComponent(model.componentIDName, new TransporterConsumableModel()));
                    } else {
                        continue;
                    }
                    // Uses the created component's ID from here on, so the i18n tags below are
                    // registered under it.
                    modelComponentID = component.getComponentID();

                    model.setConsumableID(component.getComponentID());

                    updatedComponentData.addCreate(component);
                    // Added to the shared map after removeList was built, so a newly created
                    // component is never a removal candidate.
                    existingComponents.put(component.getComponentID(), component);
                } else {
                    component = (ConsumableModel) existingComponents.get(modelComponentID);
                    isNew = false;
                }

                //create map of fields
                Map<Field, Object> fields = new HashMap<>();

                // Each text field stores what the tag repository returns for this component ID,
                // class and field name, rather than the raw sheet text.
                fields.put(ClassReflection.getDeclaredField(ConsumableModel.class, "consumableName"), (I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(modelComponentID, ConsumableModel.class, "consumableName", model.getConsumableName())));

                fields.put(ClassReflection.getDeclaredField(ConsumableModel.class, "description"), (I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(modelComponentID, ConsumableModel.class, "description", model.getDescription())));
                fields.put(ClassReflection.getDeclaredField(ConsumableModel.class, "shortDescription"), (I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(modelComponentID, ConsumableModel.class, "shortDescription", model.getShortDescription())));

                fields.put(ClassReflection.getDeclaredField(ConsumableModel.class, "expires"), true);
                // Minutes become milliseconds in float and are then truncated, e.g. 1.5 minutes
                // gives 1.5*60*1000 = 90000.
                fields.put(ClassReflection.getDeclaredField(ConsumableModel.class, "durationMillis"), (long) (model.getDuration() * 60 * 1000));
                // Only the CRAFTABLE type sets craftable to true.
                fields.put(ClassReflection.getDeclaredField(ConsumableModel.class, "craftable"), model.getType() == ConsumableType.CRAFTABLE);

                //daily crafting from column DAILY_CRAFTING_TAGS
                byte dayMask = getDayTags(model.getDailyCraftingTags());

                // Each day named in the row sets its bit in this mask.
                fields.put(ClassReflection.getDeclaredField(ConsumableModel.class, "dayCraftingMask"), dayMask);

                fields.put(ClassReflection.getDeclaredField(ConsumableModel.class, "rarity"), model.getRarity());
                fields.put(ClassReflection.getDeclaredField(ConsumableModel.class, "multiplier"), model.getBoostMult());

                // A contract needs a slot; a missing one throws GdxRuntimeException, which the
                // ReflectionException handler does not catch. A new component has already been put
                // in the create list and the map by then.
                if(model.getTarget() == ConsumableTargetType.CONTRACT) {
                    Integer slotId = model.getSlotId();
                    if(slotId == null) {
                        throw new GdxRuntimeException("slot id is null for contract");
                    }
                    fields.put(ClassReflection.getDeclaredField(ContractConsumableModel.class, "contractSlot"), slotId);
                } else if (model.getTarget() == ConsumableTargetType.BUILDING) {
                    fields.put(ClassReflection.getDeclaredField(ConsumableModel.class, "isStackable"), true);
                }

                // A new component gets every field through setData, and the updateIfNecessary
                // result is ignored because the component is already in the create list.
                if (isNew) {
                    setData(component, fields);
                    updateIfNecessary(component, fields);
                } else {
                    // Marks the existing component as still present so it is not removed; it is
                    // listed as updated only when updateIfNecessary reports a change.
                    removeList.remove(component);
                    if (updateIfNecessary(component, fields)) {
                        updatedComponentData.addUpdate(component);
                    }
                }
            }

            // Whatever no exported row matched is reported as removed and taken out of the shared
            // map.
            for (ConsumableModel model: removeList) {
                updatedComponentData.addRemove(model);
                existingComponents.remove(model.getComponentID());
            }

            return updatedComponentData;

        } catch (ReflectionException e) {
            throw new ComponentImporterException("Wrong Reflection usage: ", e);
        }
	}

	/**
	 * ORs together the mask of each day named in the text; blank entries are skipped, no names
	 * give 0, and a name that is not a Day constant after upper-casing makes valueOf throw
	 * IllegalArgumentException. Two days with masks 1 and 4 give 5.
	 */
	private static byte getDayTags(String dailyCraftingTags) {
		String[] dayTags = splitIntoArrayDefaultSeparator(dailyCraftingTags);
		byte dayMask = 0;
		for (String dayName : dayTags) {
			if (dayName.equals("")) continue;

			Day day = Day.valueOf(dayName.toUpperCase());
			dayMask = (byte) (dayMask | day.getMask());
		}
		return dayMask;
	}

	@Override
	public CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap () {
		return consumableNameComponentIDMap;
	}

	/**
	 * Row 0 is the header row. A field is mapped to the first column whose header equals its name
	 * exactly, case included. A field with no such header gets no entry, so its columnOrdering.get
	 * returns null.
	 */
	private void initialize() throws IOException, GeneralSecurityException {
		SpreadSheetDataLoader instance = SpreadSheetDataLoader.getInstance();
		List<List<Object>> consumablesData = instance.getConsumablesData();

		Map<ConsumableField, Integer> columnOrdering = new HashMap<>();

		// A sheet with no rows at all, not even a header, is rejected.
		if (consumablesData.size() == 0) {
			throw new GdxRuntimeException("Invalid data structure");
		}

		List<Object> columnOrder = consumablesData.get(0);
		for (ConsumableField field : ConsumableField.values()) {
			for (int i = 0; i < columnOrder.size(); i++) {
				if (((String)columnOrder.get(i)).equals(field.fieldName())) {
					columnOrdering.put(field, i);
					break;
				}
			}
		}
		// The header row is dropped so that only data rows reach processConsumables.
		consumablesData.remove(0);

		processConsumables(consumablesData, columnOrdering);
	}

	/**
	 * Skips rows that fail the validity check or whose Export cell is not a true boolean. Every
	 * other row becomes one model and one name map entry.
	 */
	private void processConsumables (List<List<Object>> consumablesData, Map<ConsumableField, Integer> columnOrdering) {
		for (List<Object> row : consumablesData) {
			if (!checkRowIsValid(row, columnOrdering, ConsumableField.values())) {
				// can't parse because contains bad/invalid data
				continue;
			}

			if(!getBooleanOrFalse(getString(row, columnOrdering.get(ConsumableField.EXPORT)))) {
				continue;

			}

			ConsumableExcelModel excelModel = new ConsumableExcelModel();


			int id = getInt(row, columnOrdering.get(ConsumableField.ID));
			String consumableName = getString(row, columnOrdering.get(ConsumableField.CONSUMABLE_NAME));
			String consumableComponentIDName = getString(row, columnOrdering.get(ConsumableField.COMPONENTID));
			// Stays null when the name does not resolve; getComponentChanges then treats the row
			// as new.
			ComponentID consumableComponentID = getComponentIDOrNull(consumableComponentIDName);

			Rarity rarity = getEnum(row, columnOrdering.get(ConsumableField.RARITY), Rarity.class);
			ConsumableTargetType targetType = getEnum(row, columnOrdering.get(ConsumableField.TARGET), ConsumableTargetType.class);
			String description = getString(row, columnOrdering.get(ConsumableField.DESCRIPTION));
			String shortDescription = getString(row, columnOrdering.get(ConsumableField.SHORT_DESCRIPTION));
			int value = getInt(row, columnOrdering.get(ConsumableField.VALUE));

			float duration = getFloatOrDefault(row, columnOrdering.get(ConsumableField.DURATION), 0);

			String boostMultString = getStringOrNull(row, columnOrdering.get(ConsumableField.BOOST_MULT));
			// An empty Boost Mult cell leaves the multiplier at 0.
			float boostMult = 0;
			if(boostMultString != null) {
				boostMult = getBoostMult(boostMultString);
			}
			float skipTime = getFloatOrDefault(row, columnOrdering.get(ConsumableField.SKIP_TIME_MIN), 0);
			int hcPrice = getIntOrDefault(row, columnOrdering.get(ConsumableField.HC_PRICE), 0);
			int scPrice = getIntOrDefault(row, columnOrdering.get(ConsumableField.SC_PRICE), 0);
			String collectableTag = getString(row, columnOrdering.get(ConsumableField.COLLECTABLE_TAG));
			// Drops the last two characters of a non-empty tag, so "Gem01" becomes "Gem"; a
			// one-character tag makes substring throw.
			if (!collectableTag.equals("")) {
				collectableTag = collectableTag.substring(0, collectableTag.length() - 2);
			}
			String baseProbString = getStringOrNull(row, columnOrdering.get(ConsumableField.COLLECTABLE_BASE_PROB));
			if(baseProbString != null) {
				// Only the percent sign is stripped, and the number is not divided by 100, so
				// "25%" is stored as 25.0.
				baseProbString = baseProbString.replaceAll("%", "");
			}
			float collectableBaseProb = getFloatOrDefault(baseProbString, 0);
			String chestTag = getString(row, columnOrdering.get(ConsumableField.CHEST_TAG));
			String dailyCraftingTags = getString(row, columnOrdering.get(ConsumableField.DAILY_CRAFTING_TAGS));
			String clearanceTag = getString(row, columnOrdering.get(ConsumableField.CLEARANCE_TAG));
			ConsumableType consumableType = getEnum(row, columnOrdering.get(ConsumableField.TYPE), ConsumableType.class);
			Integer slotId = getIntOrNull(row, columnOrdering.get(ConsumableField.SLOT_ID));

			TypeModifier typeModifier = getEnum(row,columnOrdering.get(ConsumableField.MODIFIER_TYPE), TypeModifier.class);

			excelModel.setId(id);
			excelModel.setComponentIDName(consumableComponentIDName);
			excelModel.setConsumableID(consumableComponentID);
			excelModel.setConsumableName(consumableName);
			excelModel.setDescription(description);
			excelModel.setShortDescription(shortDescription);
			excelModel.setType(consumableType);
			excelModel.setRarity(rarity);
			excelModel.setValue(value);
			excelModel.setTarget(targetType);
			excelModel.setDuration(duration);
			excelModel.setBoostMult(boostMult);
			excelModel.setSkipTime(skipTime);
			excelModel.setHcPrice(hcPrice);
			excelModel.setScPrice(scPrice);
			excelModel.setCollectableID(collectableTag);
			excelModel.setCollectableBaseProb(collectableBaseProb);
			excelModel.setChestID(chestTag);
			excelModel.setDailyCraftingTags(dailyCraftingTags);
			excelModel.setClearanceTag(clearanceTag);
			excelModel.setSlotId(slotId);
            excelModel.setTypeModifier(typeModifier);
			consumableExcelModels.add(excelModel);

			// For example "Speed Boost" with ID 7 gives the key "Speed Boost7"; a repeated key
			// overwrites the earlier ID.
			String mapName = consumableName + id;
			consumableNameComponentIDMap.put(mapName, consumableComponentID);
		}
	}

	/**
	 * Reads the multiplier notations in this order. A leading minus with "%" divides by 100, so
	 * "-20%" gives -0.2. A minus with ", till >= 0" drops that suffix, so "-3, till >= 0" gives
	 * -3, and any other minus value is just negated. Without a minus, "%" is checked before "/",
	 * "x" and "+": "50%" gives 0.5, "1/2x" gives 0.5, "2x" gives 2.0 and "+3" gives 3.0.
	 */
	private float getBoostMult(String data) {
		if(data.equals("")) {
			return 0;
		}
		if(data.contains("-")) {
			data = data.replace("-", "").trim();
			if(data.contains("%")) {
				data = data.replace("%", "");
				data = data.trim();
				float mult = getFloat(data);
				return -mult / 100;
			}
			if(data.contains("till >= 0")) {
				data = data.replace(", till >= 0", "");
				data = data.trim();
				data = data.trim();
				float mult = getFloat(data);
				return -mult;
			}
			float mult = getFloat(data);
			return -mult;
		} else {
			if(data.contains("%")) {
				data = data.replace("%", "");
				float mult = getFloat(data);
				return mult / 100;
			} else if(data.contains("/")) {
				data = data.replace("x", "");
				data = data.trim();

				String[] split = data.split("/");
				// Uses Float.parseFloat directly on both sides of the slash, so a non-numeric part
				// throws NumberFormatException.
				return (Float.parseFloat(split[0]) / Float.parseFloat(split[1]));
			} else if(data.contains("x")) {
				data = data.replace("x", "");
				data = data.trim();
				return getFloat(data);
			} else if(data.contains("+")) {
                data = data.replace("+", "");
                data = data.trim();
                return getFloat(data);
            } else {
				return getFloat(data);
			}
		}
	}

	@Data
	private static class ConsumableExcelModel {
		private int id;
		private String componentIDName;
		/**
		 * Set from the ComponentID cell, possibly null, and replaced with the created component's
		 * ID when getComponentChanges creates one.
		 */
		private ComponentID consumableID;
		private String consumableName;
		private int unlockLevel;
		private Rarity rarity;
		private ConsumableTargetType target;
		private int value;
		private float duration;
		/**
		 * Signed multiplier from getBoostMult, with percentages already turned into fractions.
		 */
		private float boostMult;
		private float skipTime;
		private int hcPrice;
		private int scPrice;
        private String description;
        private String collectableID;
		private float collectableBaseProb;
		private String chestID;
		private String dailyCraftingTags;
		private String clearanceTag;
		private String export;
		private ConsumableType type;
        private String shortDescription;
		private Integer slotId;
        private TypeModifier typeModifier;
    }

}
