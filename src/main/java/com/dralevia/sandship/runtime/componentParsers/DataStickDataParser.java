/*
 * Reads data-stick rows from a spreadsheet when constructed and turns them into material
 * components that match those rows. The constructor runs initialize, which maps header names to
 * column indices. processDataSticks then stores each valid row as a DataStickExcelModel and
 * records its name-to-ID entry. getComponentChanges first marks every existing data-stick material
 * for removal. It then reuses or creates an engine, model and view trio for each stored row,
 * unmarking the ones that still exist. It returns creates, updates and removals for the model,
 * with the view and engine changes attached, and edits the shared existingComponents map as it
 * goes.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.DataStickType;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;
import lombok.Data;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataStickDataParser extends SpreadsheetComponentDataParser<MaterialModel> {

	/**
	 * Replaced on every getInstance call, so it always holds the most recently built parser.
	 */
	private static DataStickDataParser instance;

	/**
	 * Spreadsheet columns: fieldName is compared with the header text using equals, and required
	 * is reported to the base class through checkRowIsValid.
	 */
	private enum DataStickField implements FieldEnum{
		IN_GAME_NAME("In Game Name"),
		DATA_STICK_NAME("Legit Name", true),
		RARITY("Rarity", true),
		CHEST_TAG("Chest Tag", true),
		TYPE("Type", true),
		VALUE("Value", true),
		LEVEL_UNLOCK("XP Level Unlock", true),
		DATA_STICK_EXCEL_NAME("DataStick", true);

		private final String fieldName;
		private final boolean required;

		DataStickField(String fieldName, boolean required) {
			this.fieldName = fieldName;
			this.required = required;
		}

		/**
		 * Only IN_GAME_NAME uses this constructor, so it is the only optional column.
		 */
		DataStickField(String fieldName) {
			this(fieldName, false);
		}

		@Override
		public boolean required() {
			return this.required;
		}

		@Override
		public String fieldName() {
			return this.fieldName;
		}
	}

	@Data
	private static class DataStickExcelModel {
		/**
		 * When this is null, getComponentChanges creates new components for the row and then
		 * writes the generated ID back here.
		 */
		private ComponentID dataStickID;
		private String dataStickName;
		private Rarity dataStickRarity;
		private DataStickType dataStickType;
		/**
		 * Filled from an int cell, so the value is always whole.
		 */
		private float coinValue;
		/**
		 * Holds the level as written in the sheet; the model receives this value minus one.
		 */
		private int unlockLevel;
		private String dataStickExcelName;
		private String chestTag;
	}

	private List<DataStickExcelModel> dataStickExcelModels = new ArrayList<>();
	/**
	 * Maps the DataStick column name to a component ID; returned by getNameIDMap and updated again
	 * when new components are created.
	 */
	private CaseInsensitiveStringKeyMap<ComponentID> dataStickNameComponentIDMap = new CaseInsensitiveStringKeyMap<>();

	private DataStickDataParser(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
		super(existingComponents);

		initialize();
	}

	/**
	 * Builds a new parser, and so reloads the spreadsheet, on every call instead of reusing the
	 * stored instance.
	 */
	public static DataStickDataParser getInstance(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
		instance = new DataStickDataParser(existingComponents);
		return instance;
	}

	@Override
	public UpdatedComponentData<MaterialModel> getComponentChanges(CaseInsensitiveStringKeyMap<ComponentID>... args) throws ComponentImporterException {

		try {
			// The first argument must be the chest-tag name-to-ID map; calling with no arguments
			// throws ArrayIndexOutOfBoundsException.
			CaseInsensitiveStringKeyMap<ComponentID> nameComponentIDMap = args[0];

			UpdatedComponentData<MaterialView> viewComponentData = new UpdatedComponentData<>();
			UpdatedComponentData<EngineComponent> engineComponentData = new UpdatedComponentData<>();

			UpdatedComponentData<MaterialModel> lambdaUpdatedComponentData = new UpdatedComponentData<>();

			List<MaterialModel> materialModelToRemove = new ArrayList<>();
			List<MaterialView> materialViewToRemove = new ArrayList<>();
			List<EngineComponent> engineComponentToRemove = new ArrayList<>();

			// Treats every existing data stick as a removal candidate; rows matched below take
			// their components off these lists.
			for (Map.Entry<ComponentID, Component> entry : existingComponents.entrySet()) {
				ComponentID componentID = entry.getKey();
				Component component = entry.getValue();
				if(component instanceof EngineComponent) {
					EngineComponent engineComponent = (EngineComponent) component;
					if(engineComponent.getModelComponent() instanceof MaterialModel) {
						MaterialModel materialModel = (MaterialModel) engineComponent.getModelComponent();

						if(materialModel.isDataStick()) {
							materialModelToRemove.add(materialModel);
							materialViewToRemove.add((MaterialView) engineComponent.getViewComponent());
							engineComponentToRemove.add(engineComponent);
						}
					}
				}
			}

			// addnew
			for(final DataStickExcelModel excelModel : this.dataStickExcelModels) {
				ComponentID dataStickComponentId = excelModel.getDataStickID();
				EngineComponent engineComponent;
				MaterialModel materialModel;
				MaterialView materialView;

				boolean justCreated = false;

				// Reuses the components only when the row's ID is already present; otherwise a new
				// engine, model and view trio is built.
				if(dataStickComponentId != null && existingComponents.containsKey(dataStickComponentId)) {
					// that one exists
					engineComponent = (EngineComponent) existingComponents.get(dataStickComponentId);
					materialModel = (MaterialModel) engineComponent.modelComponent;
					materialView = (MaterialView) engineComponent.viewComponent;
				} else {
					engineComponent = createComponent(excelModel.getDataStickName(), new EngineComponent<>());
					dataStickComponentId = engineComponent.getComponentID();
					excelModel.dataStickID = engineComponent.getComponentID();
					// Replaces the row's name mapping with the generated ID, so getNameIDMap
					// returns IDs that actually exist.
					dataStickNameComponentIDMap.put(excelModel.getDataStickExcelName(), dataStickComponentId);

					// drop the last two characters of the id name
					String modelName = dataStickComponentId.getIdName().substring(0, dataStickComponentId.getIdName().length() - 2);


					materialModel = createComponent(modelName, new MaterialModel());
					materialView = createComponent(modelName + "View", new MaterialView<>());

					engineComponent.setModelComponentID(materialModel.getComponentID());
					engineComponent.setViewComponentID(materialView.getComponentID());

					lambdaUpdatedComponentData.addCreate(materialModel);
					viewComponentData.addCreate(materialView);
					engineComponentData.addCreate(engineComponent);

					// Registers the new components so that the lookup of existingEngineComponent
					// below finds the engine just created.
					existingComponents.put(materialModel.getComponentID(), materialModel);
					existingComponents.put(materialView.getComponentID(), materialView);
					existingComponents.put(engineComponent.getComponentID(), engineComponent);

					justCreated = true;
				}

				Map<Field, Object> fieldValuesMapForModel = new HashMap<>();
				// The display name and description hold i18n tags registered for the data-stick
				// ID, not text from the sheet.
				fieldValuesMapForModel.put(ClassReflection.getDeclaredField(MaterialModel.class, "displayName"), I18NTagRepository.getInstance().registerTagFieldName(excelModel.dataStickID, MaterialModel.class, "displayName"));
				fieldValuesMapForModel.put(ClassReflection.getDeclaredField(MaterialModel.class, "description"), I18NTagRepository.getInstance().registerTagFieldName(excelModel.dataStickID, MaterialModel.class, "description"));

				DataStickExcelModel dataStickExcelModel = excelModel;

				// set rarity
				fieldValuesMapForModel.put(ClassReflection.getDeclaredField(MaterialModel.class, "rarity"), dataStickExcelModel.getDataStickRarity());
				// set type
				fieldValuesMapForModel.put(ClassReflection.getDeclaredField(MaterialModel.class, "dataStickType"), dataStickExcelModel.getDataStickType());
				// set value
				fieldValuesMapForModel.put(ClassReflection.getDeclaredField(MaterialModel.class, "coinValue"), dataStickExcelModel.getCoinValue());
				// set unlock level
				fieldValuesMapForModel.put(ClassReflection.getDeclaredField(MaterialModel.class, "unlockLevel"), dataStickExcelModel.getUnlockLevel() - 1);
				// set material category
				fieldValuesMapForModel.put(ClassReflection.getDeclaredField(MaterialModel.class, "materialCategory"), MaterialCategory.COLLECTIBLE);
				// set data stick bool
				fieldValuesMapForModel.put(ClassReflection.getDeclaredField(MaterialModel.class, "dataStick"), true);

				// A cell may list several chest tags; each tag name is resolved through the map
				// passed in args[0].
				String[] chestTagNames = splitIntoArrayChestTagSeparator(dataStickExcelModel.getChestTag());

				Array<ComponentID> chestTagComponentIdsArray = new Array<>();

				for(String chestTagName : chestTagNames) {
					chestTagComponentIdsArray.add(nameComponentIDMap.get(chestTagName));
				}

				fieldValuesMapForModel.put(ClassReflection.getDeclaredField(MaterialModel.class, "chestTags"), chestTagComponentIdsArray);

				// check if needs update
				EngineComponent existingEngineComponent = (EngineComponent) existingComponents.get(dataStickComponentId);

				// New models are filled directly and not reported as updates, because they are
				// already in the create list.
				if(justCreated) {
					setData(materialModel, fieldValuesMapForModel);

				} else {
					// Taking a kept row's components off the removal lists stops the loops below
					// from deleting them.
					materialModelToRemove.remove(materialModel);
					materialViewToRemove.remove(materialView);
					engineComponentToRemove.remove(existingEngineComponent);

					// check if update is necessary and get what to update
					boolean needsUpdate = updateIfNecessary(materialModel, fieldValuesMapForModel);

					if(needsUpdate) {
						lambdaUpdatedComponentData.addUpdate(materialModel);
					}
				}
			}

			// removecomponent
			for(MaterialModel materialModel : materialModelToRemove) {
				lambdaUpdatedComponentData.addRemove(materialModel);
				existingComponents.remove(materialModel.getComponentID());
			}

			for(MaterialView materialView : materialViewToRemove) {
				viewComponentData.addRemove(materialView);
				existingComponents.remove(materialView.getComponentID());
			}

			for(EngineComponent engineComponent : engineComponentToRemove) {
				engineComponentData.addRemove(engineComponent);
				existingComponents.remove(engineComponent.getComponentID());
			}

			// Attaches the view and engine changes to the model result, keyed by class, so one
			// value carries all three kinds of change.
			lambdaUpdatedComponentData.addAdditionalUpdate(viewComponentData, MaterialView.class);
			lambdaUpdatedComponentData.addAdditionalUpdate(engineComponentData, EngineComponent.class);

			return lambdaUpdatedComponentData;

		} catch (ReflectionException e) {
			// Any failed field lookup aborts the whole import with this wrapped exception.
			throw new ComponentImporterException("Wrong Reflection usage: ", e);
		}
	}

	@Override
	public CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap() {
		return dataStickNameComponentIDMap;
	}

	/**
	 * Loads the sheet and builds the column index map before processDataSticks uses it; an empty
	 * sheet throws because no header row exists.
	 */
	private void initialize() throws IOException, GeneralSecurityException {
		List<List<Object>> dataStickData = SpreadSheetDataLoader.getInstance().getDataStickData();

		Map<DataStickField, Integer> fieldIntegerMap = new HashMap<>();

		// first row is for rows info
		if(dataStickData.size() == 0) {
			throw new GdxRuntimeException("Invalid data structure");
		}

		List<Object> firstRow = dataStickData.get(0);

		// A header with no matching cell is left out of the map, so later lookups of that column
		// return null.
		for(DataStickField field : DataStickField.values()) {
			// go over the names
			for(int i = 0; i < firstRow.size(); i++) {
				// Assumes every header cell is a String; any other cell type causes a
				// ClassCastException.
				String row = (String) firstRow.get(i);
				if(row.equals(field.fieldName())) {
					// add it to map and exit
					fieldIntegerMap.put(field, i);
					// Stops at the first match, so if a header name appears twice the leftmost
					// column is used.
					break;
				}
			}
		}

		// remove the info row
		dataStickData.remove(0);

		processDataSticks(dataStickData, fieldIntegerMap);
	}

	private void processDataSticks(List<List<Object>> dataStickData, Map<DataStickField, Integer> fieldIntegerMap) {
		for (List<Object> row : dataStickData) {
			// check invalid row, if report false don't continue
			if(!checkRowIsValid(row, fieldIntegerMap, DataStickField.values())) continue;

			// May give null for a row without an in-game ID, which makes getComponentChanges
			// create components for it.
			ComponentID dataStickID = getComponentID(row, fieldIntegerMap.get(DataStickField.IN_GAME_NAME));
			String datastickName = getString(row, fieldIntegerMap.get(DataStickField.DATA_STICK_NAME));
			Rarity datastickRarity = getEnum(row, fieldIntegerMap.get(DataStickField.RARITY), Rarity.class);
			DataStickType datastickType = getEnum(row, fieldIntegerMap.get(DataStickField.TYPE), DataStickType.class);
			int datastickValue = getInt(row, fieldIntegerMap.get(DataStickField.VALUE));
			int datastickUnlockLevel = getInt(row, fieldIntegerMap.get(DataStickField.LEVEL_UNLOCK));
			String datastickDataStickName = getString(row, fieldIntegerMap.get(DataStickField.DATA_STICK_EXCEL_NAME));
			String chestTag = getString(row, fieldIntegerMap.get(DataStickField.CHEST_TAG));

			DataStickExcelModel excelModel = new DataStickExcelModel();
			excelModel.setDataStickID(dataStickID);
			excelModel.setDataStickName(datastickName);
			excelModel.setDataStickRarity(datastickRarity);
			excelModel.setDataStickType(datastickType);
			excelModel.setCoinValue(datastickValue);
			excelModel.setUnlockLevel(datastickUnlockLevel);
			excelModel.setDataStickExcelName(datastickDataStickName);
			excelModel.setChestTag(chestTag);

			dataStickExcelModels.add(excelModel);

			// Rows with the same DataStick name overwrite each other here; the later row wins,
			// though both stay in dataStickExcelModels.
			dataStickNameComponentIDMap.put(datastickDataStickName, dataStickID);
		}
	}

}
