/*
 * Loads material capacity rows from spreadsheet data and applies them as warehouse configuration
 * updates to materials that already exist. Every getInstance call builds a new instance, and the
 * constructor loads and parses right away. IOException and GeneralSecurityException from loading
 * therefore reach the caller of getInstance. Parsing maps each known header name to its column
 * index and then turns each valid row into a MaterialCapExcelModel. getComponentChanges resolves
 * each record's material name through the first name map it is given, finds the engine component
 * in the shared existing-components map, and reports the model as updated when its new
 * MaterialWarehouseConfig changes it. It produces no creates or removes.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialWarehouseConfig;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;
import lombok.Data;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialCapDataParser extends SpreadsheetComponentDataParser<MaterialModel> {

    private final static Logger LOGGER = LoggerFactory.getLogger(MaterialCapDataParser.class);

    private List<MaterialCapExcelModel> materialCapExcelModels;

    private static MaterialCapDataParser instance;

    public static MaterialCapDataParser getInstance(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
        // always rebuilt so the latest spreadsheet data is loaded
        instance = new MaterialCapDataParser(existingComponents);
        return instance;
    }

    private MaterialCapDataParser(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
        super(existingComponents);
        materialCapExcelModels = new ArrayList<>();

        initialize();

        LOGGER.set(Logger.LEVEL_DEBUG);
    }

    private void initialize() throws IOException, GeneralSecurityException {
        // Each inner list is one row of cell values, and the first row is the header. The list
        // must allow removal, because the header row is removed in place below.
        List<List<Object>> materialCapsValues = SpreadSheetDataLoader.getInstance().getMaterialCapacityData();
        Map<MaterialCapField, Integer> materialCapFields = new HashMap<>();

        // An empty sheet fails here, before the header row is read.
        if(materialCapsValues.size() == 0) {
            throw new GdxRuntimeException("Invalid data structure");
        }

        List<Object> materialCapFieldLine = materialCapsValues.get(0);

        // For each field, records the first column whose header equals the field name exactly,
        // using String.equals. A field with no matching header gets no map entry. Every header
        // cell is cast to String, so a non-string cell throws ClassCastException. For example, a
        // header of Material, Max Cap Coeff., and so on maps MATERIAL to 0 and MAX_CAP_COEFF to 1.
        for(MaterialCapField materialCapField: MaterialCapField.values()) {
            for(int i = 0; i < materialCapFieldLine.size(); ++i) {
                String fieldName = (String) materialCapFieldLine.get(i);
                if(fieldName.equals(materialCapField.fieldName())) {
                    materialCapFields.put(materialCapField, i);
                    break;
                }
            }
        }

        // Removes the header from the loader's list in place, so processMaterialCaps sees only
        // data rows.
        materialCapsValues.remove(0); // remove field line
        processMaterialCaps(materialCapsValues, materialCapFields);
    }

    /**
     * Rows that fail checkRowIsValid against the five required fields are skipped. The others are
     * read through the column indexes found in the header.
     */
    private void processMaterialCaps(List<List<Object>> materialCapFieldLines, Map<MaterialCapField, Integer> materialCapFieldsMap) {
        for(List<Object> materialCapFieldLine: materialCapFieldLines) {
            if(!checkRowIsValid(materialCapFieldLine, materialCapFieldsMap, MaterialCapField.values())) {
                continue;
            }

            String materialName = getString(materialCapFieldLine, materialCapFieldsMap.get(MaterialCapField.MATERIAL));
            float maxCapCoeff = getFloat(materialCapFieldLine, materialCapFieldsMap.get(MaterialCapField.MAX_CAP_COEFF));
            float baseCapAdj = getFloat(materialCapFieldLine, materialCapFieldsMap.get(MaterialCapField.BASE_CAP_ADJUSTMENT));
            float scMaxCapCoeff = getFloat(materialCapFieldLine, materialCapFieldsMap.get(MaterialCapField.SC_MAX_CAP_COEFF));
            float scBaseAdjustment = getFloat(materialCapFieldLine, materialCapFieldsMap.get(MaterialCapField.SC_BASE_ADJUSTMENT));

            MaterialCapExcelModel materialCapExcelModel = new MaterialCapExcelModel();
            materialCapExcelModel.setMaterialName(materialName);
            materialCapExcelModel.setMaxCapCoeff(maxCapCoeff);
            materialCapExcelModel.setCapBaseAdjustment(baseCapAdj);
            materialCapExcelModel.setScMaxCapCoeff(scMaxCapCoeff);
            materialCapExcelModel.setScBaseAdjustment(scBaseAdjustment);

            materialCapExcelModels.add(materialCapExcelModel);
        }
    }

    /**
     * Builds only update entries. A record is skipped, with a warning, when its name has no ID,
     * when that ID is not in the existing map, or when the engine component has no model.
     */
    @Override
    public UpdatedComponentData getComponentChanges(CaseInsensitiveStringKeyMap<ComponentID>... nameToGIDMaps) throws ComponentImporterException {
        try {
            // Only the first map is read. Calling with no maps throws
            // ArrayIndexOutOfBoundsException.
            CaseInsensitiveStringKeyMap<ComponentID> nameToGID = nameToGIDMaps[0];
            UpdatedComponentData<MaterialModel> materialCapComponentChanges = new UpdatedComponentData<>();

            for(MaterialCapExcelModel materialCapExcelModel: materialCapExcelModels) {
                ComponentID materialComponentId = nameToGID.get(materialCapExcelModel.getMaterialName());
                if(materialComponentId == null) {
                    LOGGER.warn("No material with name - " + materialCapExcelModel.getMaterialName());
                    continue;
                }
                // The cast assumes that the ID names an engine component; any other component type
                // throws ClassCastException.
                EngineComponent materialEngineComponent = (EngineComponent) existingComponents.get(materialComponentId);
                if(materialEngineComponent == null)
                {
                    LOGGER.warn("No material with component id - " + materialComponentId);
                    continue;
                }
                MaterialModel materialModel = (MaterialModel) materialEngineComponent.modelComponent;
                if(materialModel == null) {
                    LOGGER.warn("Somethings from for material - " + materialComponentId + ". The EC doesn't have model in it");
                    continue;
                }
                Map<Field, Object> args = new HashMap<>();

                // A new config is built for each record and its four coefficients are set by
                // reflection. The whole materialWarehouseConfig field is then replaced, not merged
                // with the old one.
                MaterialWarehouseConfig materialWarehouseConfig = new MaterialWarehouseConfig();
                ReflectionUtilities.setFieldValue(materialWarehouseConfig, "maxCapCoefficient", materialCapExcelModel.getMaxCapCoeff());
                ReflectionUtilities.setFieldValue(materialWarehouseConfig, "capBaseAdjustment", materialCapExcelModel.getCapBaseAdjustment());
                ReflectionUtilities.setFieldValue(materialWarehouseConfig, "scMaxCapCoefficient", materialCapExcelModel.getScMaxCapCoeff());
                ReflectionUtilities.setFieldValue(materialWarehouseConfig, "scCapBaseAdjustment", materialCapExcelModel.getScBaseAdjustment());
                args.put(ClassReflection.getDeclaredField(MaterialModel.class, "materialWarehouseConfig"), materialWarehouseConfig);

                // The model is reported only when updateIfNecessary returns true.
                if(updateIfNecessary(materialModel, args)) {
                    materialCapComponentChanges.addUpdate(materialModel);
                }
            }
            
            return materialCapComponentChanges;
        } catch (ReflectionException e) {
            throw new ComponentImporterException("Wrong Reflection usage: ", e);
        }
    }

    @Override
    public CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap() {
        // This parser offers no name-to-ID map, and calling this method always throws.
        throw new GdxRuntimeException("Not supported");
    }

    /**
     * Each header cell must match these texts exactly, including the trailing dots. All five are
     * declared as required.
     */
    private enum MaterialCapField implements SpreadsheetComponentDataParser.FieldEnum {
        MATERIAL("Material", true),
        MAX_CAP_COEFF("Max Cap Coeff.", true),
        BASE_CAP_ADJUSTMENT("Cap Base Adj.", true),
        SC_MAX_CAP_COEFF("SC Max Cap Coeff.", true),
        SC_BASE_ADJUSTMENT("SC Base Adj.", true);


        private final String fieldName;
        private final boolean required;

        MaterialCapField(String fieldName, boolean required) {
            this.fieldName = fieldName;
            this.required = required;
        }

        MaterialCapField(String fieldName) {
            this(fieldName, false);
        }


        @Override
        public boolean required() {
            return required;
        }

        @Override
        public String fieldName() {
            return fieldName;
        }
    }

    /**
     * One spreadsheet row, holding the material name and its four capacity coefficients.
     */
    @Data
    private static class MaterialCapExcelModel {
        private String materialName;
        private float maxCapCoeff;
        private float capBaseAdjustment;
        private float scMaxCapCoeff;
        private float scBaseAdjustment;
    }
}
