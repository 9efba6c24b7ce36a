/*
 * Parses consumable settings from two spreadsheet tables supplied by SpreadSheetDataLoader and
 * applies them to the single ConsumableConfigModel component. All parsing runs once in the
 * constructor, which fills a private ConsumableConfigExcelModel. getComponentChanges later copies
 * those buffered values onto the model by reflection. The output table is located by rarity labels
 * in its top header row and in each row's first cell. The coefficient table is located by row
 * labels only.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ConsumableConfigModel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;
import lombok.Data;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumableConfigParser extends SpreadsheetComponentDataParser<ConsumableConfigModel> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConsumableConfigParser.class);

    /**
     * Buffers parsed values between the constructor and getComponentChanges; it is filled once and
     * never cleared.
     */
    private ConsumableConfigExcelModel consumableConfigExcelModel = new ConsumableConfigExcelModel();
    private static ConsumableConfigParser instance;

    /**
     * Only the first call creates the parser, so the existingComponents map passed on any later
     * call is ignored.
     */
    public static ConsumableConfigParser getInstance(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
        if(instance == null) {
            instance = new ConsumableConfigParser(existingComponents);
        }
        return instance;
    }

    protected ConsumableConfigParser(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
        super(existingComponents);
        // All spreadsheet loading and parsing happens here, so an IOException or
        // GeneralSecurityException from the loader aborts construction.
        initialize();
        LOGGER.set(Logger.LEVEL_DEBUG);
    }

    private void initialize() throws IOException, GeneralSecurityException {
        List<List<Object>> data = SpreadSheetDataLoader.getInstance().getConsumableConfigOutputData();
        Map<ConsumableConfigField, Integer> fieldsColumnIndexMap = new HashMap<>();
        // Row 0 is read as the top header, so an empty table is rejected up front.
        if (data.size() == 0) {
            throw new GdxRuntimeException("Invalid data structure");
        }
        List<Object> topHeader = data.get(0);

        // top header
        for (ConsumableConfigField field : ConsumableConfigField.values()) {
            // Each field takes the first header column whose text equals its name exactly, case
            // included; a field with no match is left out of the map.
            for (int i = 0; i < topHeader.size(); i++) {
                String headerField = (String) topHeader.get(i);
                if (field.fieldName().equals(headerField)) {
                    fieldsColumnIndexMap.put(field, i);
                    break;
                }
            }
        }
        // cleanup top header
        data.remove(0);

        // left header
        Map<ConsumableConfigField, Integer> fieldsRowIndexMap = new HashMap<>();
        // The top header row has already been removed, so a recorded row index counts from the
        // first row beneath it, and the row label stays in cell 0.
        for (int i = 0; i < data.size(); i++) {
            List<Object> column = data.get(i);
            // Empty rows are skipped; if a label appears on several rows, the last one wins
            // because put overwrites.
            if (column.size() > 0) {
                String headerField = (String) column.get(0);
                for (ConsumableConfigField field : ConsumableConfigField.values()) {
                    if (field.fieldName().equals(headerField)) {
                        fieldsRowIndexMap.put(field, i);
                        break;
                    }
                }
            }
        }

        processOutputValues(data, fieldsColumnIndexMap, fieldsRowIndexMap);

        // The coefficient table has no header row, so every row, the first included, is scanned
        // for a label.
        data = SpreadSheetDataLoader.getInstance().getConsumableConfigCoefficientData();
        Map<ConsumableCoefficientField, Integer> coefficientRowIndexMap = new HashMap<>();

        // left header, removed from each matched row
        for (int i = 0; i < data.size(); i++) {
            List<Object> column = data.get(i);
            if (column.size() > 0) {
                String headerField = (String) column.get(0);
                for (ConsumableCoefficientField field : ConsumableCoefficientField.values()) {
                    if (field.fieldName().equals(headerField)) {
                        coefficientRowIndexMap.put(field, i);
                        // Dropping the label cell in place shifts the row's value to index 0,
                        // which is where processCoefficientValues reads it.
                        column.remove(0);
                        break;
                    }
                }
            }
        }

        processCoefficientValues(data, coefficientRowIndexMap);
    }

    /**
     * Each coefficient is cell 0 of its labelled row: sumMult feeds mCoefficient, mult feeds
     * bCoefficient and power feeds pCoefficient. A missing label makes the lookup return null, and
     * unboxing it throws NullPointerException.
     */
    private void processCoefficientValues(List<List<Object>> data, Map<ConsumableCoefficientField, Integer> fieldsIndexMap) {
        String sumMultString = (String) data.get(fieldsIndexMap.get(ConsumableCoefficientField.SUM_MULT)).get(0);
        consumableConfigExcelModel.mCoefficient = getFloat(sumMultString);

        String multString = (String) data.get(fieldsIndexMap.get(ConsumableCoefficientField.MULT)).get(0);
        consumableConfigExcelModel.bCoefficient = getFloat(multString);

        String powerString = (String) data.get(fieldsIndexMap.get(ConsumableCoefficientField.POWER)).get(0);
        consumableConfigExcelModel.pCoefficient = getFloat(powerString);
    }

    /**
     * Each row keeps its label in cell 0, so values start at cell 1 and land one slot lower. A
     * Base row of Base, 0.5, 0.3, 0.15, 0.05 fills outputBaseProbabilities with 0.5, 0.3, 0.15,
     * 0.05; a fifth value would overrun the four-slot array.
     */
    private void processOutputValues(List<List<Object>> data, Map<ConsumableConfigField, Integer> fieldsColumnIndexMap, Map<ConsumableConfigField, Integer> fieldsRowIndexMap) {
        // set up base probability array
        for (int i = 1; i < data.get(fieldsRowIndexMap.get(ConsumableConfigField.BASE)).size(); i++) {
            consumableConfigExcelModel.outputBaseProbabilities[i - 1] = getFloat((String) data.get(fieldsRowIndexMap.get(ConsumableConfigField.BASE)).get(i));
        }

        // A rarity's top-header position minus one picks the matrix row that receives its values.
        // With a header of blank, Common, Rare, Epic, Legendary, the Legendary row lands in
        // outputRarityWeightMatrix[3] and Common in [0]. A rarity in column 0 would give index -1,
        // and a rarity missing from the header fails on unboxing.
        int columnIndex;

        for (int i = 1; i < data.get(fieldsRowIndexMap.get(ConsumableConfigField.LEGENDARY)).size(); i++) {
            columnIndex = fieldsColumnIndexMap.get(ConsumableConfigField.LEGENDARY);
            consumableConfigExcelModel.outputRarityWeightMatrix[columnIndex - 1][i - 1] = getFloat((String) data.get(fieldsRowIndexMap.get(ConsumableConfigField.LEGENDARY)).get(i));
        }

        for (int i = 1; i < data.get(fieldsRowIndexMap.get(ConsumableConfigField.EPIC)).size(); i++) {
            columnIndex = fieldsColumnIndexMap.get(ConsumableConfigField.EPIC);
            consumableConfigExcelModel.outputRarityWeightMatrix[columnIndex - 1][i - 1] = getFloat((String) data.get(fieldsRowIndexMap.get(ConsumableConfigField.EPIC)).get(i));
        }

        for (int i = 1; i < data.get(fieldsRowIndexMap.get(ConsumableConfigField.RARE)).size(); i++) {
            columnIndex = fieldsColumnIndexMap.get(ConsumableConfigField.RARE);
            consumableConfigExcelModel.outputRarityWeightMatrix[columnIndex - 1][i - 1] = getFloat((String) data.get(fieldsRowIndexMap.get(ConsumableConfigField.RARE)).get(i));
        }

        for (int i = 1; i < data.get(fieldsRowIndexMap.get(ConsumableConfigField.COMMON)).size(); i++) {
            columnIndex = fieldsColumnIndexMap.get(ConsumableConfigField.COMMON);
            consumableConfigExcelModel.outputRarityWeightMatrix[columnIndex - 1][i - 1] = getFloat((String) data.get(fieldsRowIndexMap.get(ConsumableConfigField.COMMON)).get(i));
        }

    }

    @Override
    public UpdatedComponentData<ConsumableConfigModel> getComponentChanges(CaseInsensitiveStringKeyMap<ComponentID>... nameIdMaps) throws ComponentImporterException {
        try {
            UpdatedComponentData<ConsumableConfigModel> updatedComponentData = new UpdatedComponentData<>();

            // The model is looked up by the fixed name ConsumableConfigModel; when absent, a new
            // one is created and recorded as a creation.
            ComponentID consumableConfigModelID = getComponentIDOrNull("ConsumableConfigModel");
            ConsumableConfigModel consumableConfigModel;
            if (consumableConfigModelID != null) {
                consumableConfigModel = (ConsumableConfigModel) existingComponents.get(consumableConfigModelID);
            } else {
                consumableConfigModel = createComponent("ConsumableConfigModel", new ConsumableConfigModel());
                updatedComponentData.addCreate(consumableConfigModel);
            }

            // Keys are the model's declared fields and values are the buffered results.
            // updateIfNecessary applies them, and only a reported change records the model as
            // updated, which can also happen to a model created just above.
            Map<Field, Object> changedFieldsPair = new HashMap<>();

            changedFieldsPair.put(ClassReflection.getDeclaredField(ConsumableConfigModel.class, "mCoefficient"), consumableConfigExcelModel.mCoefficient);
            changedFieldsPair.put(ClassReflection.getDeclaredField(ConsumableConfigModel.class, "bCoefficient"), consumableConfigExcelModel.bCoefficient);
            changedFieldsPair.put(ClassReflection.getDeclaredField(ConsumableConfigModel.class, "pCoefficient"), consumableConfigExcelModel.pCoefficient);

            changedFieldsPair.put(ClassReflection.getDeclaredField(ConsumableConfigModel.class, "outputBaseProbabilities"), consumableConfigExcelModel.outputBaseProbabilities);
            changedFieldsPair.put(ClassReflection.getDeclaredField(ConsumableConfigModel.class, "outputRarityWeightMatrix"), consumableConfigExcelModel.outputRarityWeightMatrix);

            if (updateIfNecessary(consumableConfigModel, changedFieldsPair)) {
                updatedComponentData.addUpdate(consumableConfigModel);
            }

            return updatedComponentData;
        } catch(ReflectionException e) {
            // getDeclaredField throws ReflectionException when ConsumableConfigModel lacks a field
            // of the given name; it is rethrown as the unchecked importer exception.
            throw new ComponentImporterException("Wrong Reflection usage: ", e);
        }
    }

    @Override
    public CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap() {
        // This parser keeps no name-to-ID map, so every call throws.
        throw new RuntimeException("XpDataParser doesn't support nameIdMap");
    }

    @Data
    private static class ConsumableConfigExcelModel {
        private float mCoefficient;
        private float bCoefficient;
        private float pCoefficient;

        /**
         * Both sizes are fixed at four, so a table row with more than four values after its label
         * overruns them.
         */
        private float[] outputBaseProbabilities = new float[4];
        private float[][] outputRarityWeightMatrix = new float[4][4];
    }

    /**
     * Row labels of the coefficient table, matched exactly against each row's first cell; every
     * constant uses the one-argument constructor, so required is false for all.
     */
    private enum ConsumableCoefficientField implements SpreadsheetComponentDataParser.FieldEnum {
        SUM_MULT("sumMult"),
        MULT("mult"),
        POWER("power");

        private final String fieldName;
        private final boolean required;

        ConsumableCoefficientField(String fieldName, boolean required) {
            this.fieldName = fieldName;
            this.required = required;
        }

        ConsumableCoefficientField(String fieldName) {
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
     * Labels matched exactly against both the output table's top header and each row's first cell;
     * required is false for every constant.
     */
    private enum ConsumableConfigField implements SpreadsheetComponentDataParser.FieldEnum {
        BASE("Base"),
        COMMON("Common"),
        RARE("Rare"),
        EPIC("Epic"),
        LEGENDARY("Legendary");

        private final String fieldName;
        private final boolean required;

        ConsumableConfigField(String fieldName, boolean required) {
            this.fieldName = fieldName;
            this.required = required;
        }

        ConsumableConfigField(String fieldName) {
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
}
