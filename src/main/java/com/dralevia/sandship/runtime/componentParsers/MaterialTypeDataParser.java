/*
 * Loads material type rows from a spreadsheet once, when the single instance is built, and later
 * turns them into a material-type-to-ID map on the global game settings component. The constructor
 * fetches the rows, matches header cells to the expected columns, and stores one model per valid
 * row in materialTypeExcelModels. getComponentChanges reads that list, builds the map, writes it
 * into the settings' materialTypeIDMap field by reflection through updateIfNecessary, and reports
 * the settings as updated only when that call returns true. The component map passed to the first
 * getInstance call is the one kept; later calls return the same instance and do not use their
 * argument.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialType;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;
import lombok.Data;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialTypeDataParser extends SpreadsheetComponentDataParser<GlobalGameSettings> {
    private static final Logger LOGGER = LoggerFactory.getLogger(MaterialTypeDataParser.class);
    /**
     * Filled only during construction by processMaterialTypes and read on each getComponentChanges
     * call, so the spreadsheet is not read again after the instance exists.
     */
    private List<MaterialTypeExcelModel> materialTypeExcelModels = new ArrayList<>();
    /**
     * Created on the first getInstance call; the spreadsheet fetch happens at that moment, so that
     * call can throw IOException or GeneralSecurityException.
     */
    private static MaterialTypeDataParser instance;

    private MaterialTypeDataParser(Map<ComponentID, Component> existingComponentMap) throws IOException, GeneralSecurityException {
        super(existingComponentMap);
        initialize();
        // Runs after initialize, so the debug level applies only to logging done after the data is
        // loaded.
        LOGGER.set(Logger.LEVEL_DEBUG);
    }

    public static MaterialTypeDataParser getInstance(Map<ComponentID, Component> existingComponentMap) throws IOException, GeneralSecurityException {
        if (instance == null) {
            instance = new MaterialTypeDataParser(existingComponentMap);
        }
        return instance;
    }

    private void initialize() throws IOException, GeneralSecurityException {
        //load data from excel
        SpreadSheetDataLoader loader = SpreadSheetDataLoader.getInstance();
        // The first returned row holds the column headers and the rest are data rows.
        List<List<Object>> exportedData = loader.getMaterialTypesData();
        final Map<MaterialTypeField, Integer> fieldMap = new HashMap<>();
        // With no rows there is no header to match columns against, so loading stops here.
        if (exportedData.size() == 0) {
            throw new GdxRuntimeException("Invalid data structure");
        }

        List<Object> fieldNames = exportedData.get(0);
        //get all fields from excel
        for (MaterialTypeField field : MaterialTypeField.values()) {
            for (int i = 0; i < fieldNames.size(); i++) {
                String fieldName = (String) fieldNames.get(i);
                if (fieldName.equals(field.fieldName())) {
                    fieldMap.put(field, i);
                    // Stops at the first match, so if a header text repeats, the leftmost column
                    // wins.
                    break;
                }
            }
        }

        //remove header row
        exportedData.remove(0);
        processMaterialTypes(exportedData, fieldMap);
    }

    private void processMaterialTypes(List<List<Object>> materialTypes, Map<MaterialTypeField, Integer> fieldMap) {
        for (List<Object> materialTypeRow : materialTypes) {
            // Skips rows where a required cell is missing or blank; after this check both fieldMap
            // lookups below are non-null.
            if (!checkRowIsValid(materialTypeRow, fieldMap, MaterialTypeField.values())) {
                continue;
            }

            // Commas are stripped before parsing, so a cell "1,024" becomes 1024; a non-numeric
            // cell throws NumberFormatException and ends construction.
            int typeID = getInt(materialTypeRow, fieldMap.get(MaterialTypeField.TYPE_ID));
            // Spaces become underscores and the text is upper-cased, so a cell "a b" resolves to
            // the constant A_B; an unknown name throws IllegalArgumentException.
            MaterialType type = getEnum(materialTypeRow, fieldMap.get(MaterialTypeField.TYPE), MaterialType.class);

            MaterialTypeExcelModel model = new MaterialTypeExcelModel();
            model.typeID = typeID;
            model.type = type;
            materialTypeExcelModels.add(model);
        }
    }

    @Override
    public UpdatedComponentData getComponentChanges(CaseInsensitiveStringKeyMap<ComponentID>... caseInsensitiveStringKeyMaps) throws ComponentImporterException {
        try {
            UpdatedComponentData updatedComponentData = new UpdatedComponentData<GlobalGameSettings>();

            // Keyed by material type, so when two rows share a type the later row's ID replaces
            // the earlier one.
            ObjectMap<MaterialType, Integer> typeIDMap = new ObjectMap<>();
            for (MaterialTypeExcelModel materialTypeExcelModel : materialTypeExcelModels) {
                int typeID = materialTypeExcelModel.getTypeID();
                MaterialType materialType = materialTypeExcelModel.getType();
                typeIDMap.put(materialType, typeID);
            }
            ComponentID globalGameSettingsComponentID = ComponentIDLibrary.ModelComponents.GAMESETTINGS;
            Map<Field, Object> fieldObjectMap = new HashMap<>();
            GlobalGameSettings existingGlobalGameSettings = (GlobalGameSettings) existingComponents.get(globalGameSettingsComponentID);
            // Looks up the settings field by its declared name; if that name no longer exists the
            // ReflectionException is wrapped in a ComponentImporterException below.
            Field typeIDMapField = ClassReflection.getDeclaredField(GlobalGameSettings.class, "materialTypeIDMap");
            fieldObjectMap.put(typeIDMapField, typeIDMap);
            // The settings object is added to the result only when updateIfNecessary returns true;
            // otherwise the returned data carries no update.
            boolean shouldUpdate = updateIfNecessary(existingGlobalGameSettings, fieldObjectMap);
            if (shouldUpdate) {
                updatedComponentData.addUpdate(existingGlobalGameSettings);
            }
            return updatedComponentData;
        } catch (ReflectionException e) {
            throw new ComponentImporterException("Wrong Reflection usage: ", e);
        }
    }

    @Override
    public CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap() {
        // Always throws, so callers must not request a name-to-ID map from this parser.
        throw new RuntimeException("Material types' unlocks parser doesn't support nameIdMap");
    }

    /**
     * Each constant's text must equal a header cell exactly; both are marked required, so a row
     * must fill both columns to be kept.
     */
    private enum MaterialTypeField implements FieldEnum {
        TYPE_ID("Type ID", true),
        TYPE("Types", true);

        private final String fieldName;
        private final boolean required;

        MaterialTypeField(String fieldName, boolean required) {
            this.fieldName = fieldName;
            this.required = required;
        }

        public boolean required() {
            return required;
        }

        public String fieldName() {
            return fieldName;
        }
    }

    @Data
    private static class MaterialTypeExcelModel {
        int typeID;
        MaterialType type;
    }

}
