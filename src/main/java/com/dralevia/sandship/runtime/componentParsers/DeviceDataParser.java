/*
 * Loads device rows from the spreadsheet loader and turns each valid row into a DeviceExcelModel,
 * then compares those records with the existing NetworkItemModel components to report updates and
 * removals. Construction does all the parsing: initialize maps header text to column indexes,
 * drops the header row and hands the rest to processDevices, which fills the record list and the
 * name-to-ID map. getComponentChanges reads only those stored records, so it must run on a fully
 * constructed instance. Every existing NetworkItemModel that no row matches through a known
 * component ID is reported as removed.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.transport.ai.TransportAISystem;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;
import lombok.Data;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceDataParser extends SpreadsheetComponentDataParser<NetworkItemModel> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceDataParser.class);

    /**
     * One record per row that passes checkRowIsValid, in sheet order. It is filled once during
     * construction and then read by getComponentChanges.
     */
    private List<DeviceExcelModel> deviceExcelModels = new ArrayList<>();

    /**
     * Maps each row's device name to the ID from its in-game name column, which may be null when
     * that lookup finds nothing. getNameIDMap hands this map out.
     */
    private CaseInsensitiveStringKeyMap<ComponentID> deviceNameComponentIDMap = new CaseInsensitiveStringKeyMap<>();

    /**
     * Holds only the parser built by the latest getInstance call; nothing reads it back to reuse
     * it.
     */
    private static DeviceDataParser instance;

    // Creates a new parser each call and stores it as the current instance
    public static DeviceDataParser getInstance(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
        // Because a new parser is built on every call, each call parses the device sheet again.
        instance = new DeviceDataParser(existingComponents);
        return instance;
    }

    private DeviceDataParser(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
        super(existingComponents);
        initialize();
    }

    private void initialize() throws IOException, GeneralSecurityException {
        List<List<Object>> deviceData = SpreadSheetDataLoader.getInstance().getDeviceData();

        Map<DeviceField, Integer> deviceFieldIndexMap = new HashMap<>();

        // A completely empty sheet is rejected. A sheet with only a header row passes and yields
        // no records.
        if (deviceData.size() == 0) {
            throw new GdxRuntimeException("Invalid data structure");
        }

        List<Object> headerRow = deviceData.get(0);

        // Each field takes the index of the first header cell that matches its name exactly, case
        // included. For example, headers ["Device", "Episode", "HP"] map DEVICE_NAME to 0, EPISODE
        // to 1 and HP to 2. Fields with no matching header get no entry, so later lookups for them
        // return null.
        for (DeviceField deviceField : DeviceField.values()) {
            for (int i = 0; i < headerRow.size(); i++) {
                Object cellObject = headerRow.get(i);
                if (((String) cellObject).equals(deviceField.fieldName())) {
                    deviceFieldIndexMap.put(deviceField, i);
                    break;
                }
            }
        }

        // The header is removed so that processDevices sees only data rows.
        deviceData.remove(0);

        processDevices(deviceData, deviceFieldIndexMap);
    }

    @Override
    public UpdatedComponentData<NetworkItemModel> getComponentChanges(CaseInsensitiveStringKeyMap<ComponentID>... nameIDMaps) throws ComponentImporterException {
        try {
            // Only the first map is read; any further maps are ignored. Passing no maps at all
            // throws ArrayIndexOutOfBoundsException.
            CaseInsensitiveStringKeyMap<ComponentID> map = nameIDMaps[0];
            UpdatedComponentData<NetworkItemModel> updatedComponentData = new UpdatedComponentData<>();

            // Every existing device starts as a removal candidate. Matched devices are taken out
            // later, and whatever is left is reported as removed.
            List<NetworkItemModel> potentiallyRemoved = new ArrayList<>();

            for (Map.Entry<ComponentID, Component> entry : existingComponents.entrySet()) {
                ComponentID key = entry.getKey();
                Component value = entry.getValue();
                if (value instanceof NetworkItemModel) {
                    potentiallyRemoved.add((NetworkItemModel) value);
                }
            }

            for (DeviceExcelModel deviceExcelModel : deviceExcelModels) {
                ComponentID deviceComponentID = deviceExcelModel.getDeviceID();

                // Keyed by reflected fields of NetworkItemModel. updateIfNecessary compares these
                // values with the model and applies them. A misspelled field name raises
                // ReflectionException.
                Map<Field, Object> fieldChanges = new HashMap<>();

                fieldChanges.put(ClassReflection.getDeclaredField(NetworkItemModel.class, "velocity"), deviceExcelModel.getDeviceSpeed());

                fieldChanges.put(ClassReflection.getDeclaredField(NetworkItemModel.class, "electricityRequired"), deviceExcelModel.isElectricityRequired());
                fieldChanges.put(ClassReflection.getDeclaredField(NetworkItemModel.class, "electricityRequiredToFunction"), deviceExcelModel.getConsumesElectricity());

                // The flag follows from the produced amount: 5 per second gives true, 0 gives
                // false.
                fieldChanges.put(ClassReflection.getDeclaredField(NetworkItemModel.class, "producesElectricity"), deviceExcelModel.getProducesElectricity() > 0);
                fieldChanges.put(ClassReflection.getDeclaredField(NetworkItemModel.class, "electricityProduced"), deviceExcelModel.getProducesElectricity());

                // The sheet HP is scaled by the transport AI multiplier before it is stored as
                // maxHealth.
                fieldChanges.put(ClassReflection.getDeclaredField(NetworkItemModel.class, "maxHealth"), deviceExcelModel.getHp() * TransportAISystem.DATA_SCALE_MULTIPLIER);


                EngineComponent deviceComponent = (EngineComponent) existingComponents.get(deviceComponentID);

                // Tags can only be merged when the component already exists, because they start
                // from that component's current tags.
                if (deviceComponent != null) {
                    //update stored tags if necessary
                    String tags = deviceExcelModel.getTags();
                    Tags componentTags = ((NetworkItemModel) deviceComponent.getModelComponent()).getTags();

                    Tags newTags = new Tags();
                    newTags.setFrom(componentTags);
                    // This is a substring test, so a tags cell such as "FOO,NON_EXPORT" also turns
                    // the flag on. Working on a copy leaves the model's own Tags unchanged until
                    // updateIfNecessary applies the change.
                    boolean newHasTag = tags != null && tags.contains("NON_EXPORT");

                    Long tag = TagsLibrary.NON_EXPORT;
                    boolean alreadyHasTag = newTags.hasTag(tag);

                    // Only NON_EXPORT is added or removed; every other tag is carried over from
                    // the copy.
                    if (newHasTag != alreadyHasTag) {
                        if (newHasTag) {
                            //it has new tag
                            newTags.addTag(tag);
                        } else {
                            //the tag is no longer listed, remove it
                            newTags.removeTag(tag);
                        }
                    }

                    fieldChanges.put(ClassReflection.getDeclaredField(NetworkItemModel.class, "tags"), newTags);
                }

                //Set price
                Cost cost = new Cost();
                cost.setAmountOfCoins(deviceExcelModel.getCoinPrice());

                fieldChanges.put(ClassReflection.getDeclaredField(NetworkItemModel.class, "cost"), cost);

                //don't process if this component is not found
                if (deviceComponentID == null || existingComponents.get(deviceComponentID) == null) {
                    continue;
                }

                // Display name and description go through the I18N repository, keyed by the device
                // ID, the model class and the field name, together with the sheet's English text.
                fieldChanges.put(ClassReflection.getDeclaredField(NetworkItemModel.class, "displayName"), I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(
                        deviceExcelModel.deviceID, NetworkItemModel.class, "displayName", deviceExcelModel.deviceName));
                fieldChanges.put(ClassReflection.getDeclaredField(NetworkItemModel.class, "description"), I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(
                        deviceExcelModel.deviceID, NetworkItemModel.class, "description", deviceExcelModel.description));

                NetworkItemModel deviceModel = (NetworkItemModel) ((EngineComponent) existingComponents.get(deviceComponentID)).modelComponent;

                // A device matched by a row is no longer a removal candidate.
                potentiallyRemoved.remove(deviceModel);

                // When the existing cost lists more required components than the new one, each
                // entry missing from the new cost is copied over. For example, if the existing
                // cost needs two components and the new one lists none, both are copied.
                if (deviceModel.getCost().getNewComponentsRequired().size > cost.getNewComponentsRequired().size) {
                    //merge
                    for (ObjectMap.Entry<ComponentID, Integer> entry : deviceModel.getCost().getNewComponentsRequired()) {
                        if (!cost.getNewComponentsRequired().containsKey(entry.key)) {
                            cost.getNewComponentsRequired().put(entry.key, entry.value);
                        }
                    }
                }


                // An update is recorded only when updateIfNecessary reports that something
                // changed.
                if (updateIfNecessary(deviceModel, fieldChanges)) {
                    updatedComponentData.addUpdate(deviceModel);
                }
            }

            // What remains are existing devices that no row with a valid, existing ID matched.
            for (NetworkItemModel networkItemModel : potentiallyRemoved) {
                updatedComponentData.addRemove(networkItemModel);
            }

            return updatedComponentData;

        } catch (ReflectionException e) {
            // Reflection failures, such as a field name NetworkItemModel does not declare, are
            // wrapped so that callers only have to handle the importer exception.
            throw new ComponentImporterException("Wrong Reflection usage: ", e);
        }
    }

    @Override
    public CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap() {
        // Filled during construction; it is empty only if no row passed validation.
        return deviceNameComponentIDMap;
    }

    private void processDevices(List<List<Object>> deviceData, Map<DeviceField, Integer> deviceFieldIndexMap) {

        for (List<Object> deviceRow : deviceData) {
            // Rows rejected by checkRowIsValid get neither a record nor a name mapping.
            if (!checkRowIsValid(deviceRow, deviceFieldIndexMap, DeviceField.values())) {
                continue;
            }

            ComponentID deviceComponentID = getComponentIDOrNull(deviceRow, deviceFieldIndexMap.get(DeviceField.IN_GAME_NAME));
            String deviceName = getString(deviceRow, deviceFieldIndexMap.get(DeviceField.DEVICE_NAME));
            int episode = getInt(deviceRow, deviceFieldIndexMap.get(DeviceField.EPISODE));
            String material1 = getStringOrNull(deviceRow, deviceFieldIndexMap.get(DeviceField.MATERIAL_1));
            // Missing material quantities default to 0.
            Integer number_of_material_1 = getIntOrDefault(deviceRow, deviceFieldIndexMap.get(DeviceField.MATERIAL_1_QUANTITY), 0);
            String material2 = getStringOrNull(deviceRow, deviceFieldIndexMap.get(DeviceField.MATERIAL_2));
            Integer number_of_material_2 = getIntOrDefault(deviceRow, deviceFieldIndexMap.get(DeviceField.MATERIAL_2_QUANTITY), 0);
            String material3 = getStringOrNull(deviceRow, deviceFieldIndexMap.get(DeviceField.MATERIAL_3));
            Integer number_of_material_3 = getIntOrDefault(deviceRow, deviceFieldIndexMap.get(DeviceField.MATERIAL_3_QUANTITY), 0);
            int coinPrice = getIntOrDefault(deviceRow, deviceFieldIndexMap.get(DeviceField.COIN_PRICE), 0);
            String description = getStringOrNull(deviceRow, deviceFieldIndexMap.get(DeviceField.DESCRIPTION));
            // A missing speed defaults to 1, while the other numeric columns default to 0.
            float speed = getFloatOrDefault(deviceRow, deviceFieldIndexMap.get(DeviceField.DEVICE_SPEED), 1);
            boolean isElectricityRequired = getBoolean(deviceRow, deviceFieldIndexMap.get(DeviceField.IS_ELECTRICTY_REQUIRED));
            int consumesElectricity = getIntOrDefault(deviceRow, deviceFieldIndexMap.get(DeviceField.CONSUMES_ELECTRICITY), 0);
            int producesElectricity = getIntOrDefault(deviceRow, deviceFieldIndexMap.get(DeviceField.PRODUCES_ELECTRICITY), 0);
            int electricityCap = getIntOrDefault(deviceRow, deviceFieldIndexMap.get(DeviceField.ELECTRICITY_CAPACITY), 0);
            int hp = getIntOrDefault(deviceRow, deviceFieldIndexMap.get(DeviceField.HP), 0);
            String tags = getStringOrNull(deviceRow, deviceFieldIndexMap.get(DeviceField.TAGS));

            DeviceExcelModel deviceExcelModel = new DeviceExcelModel();
            deviceExcelModel.setDeviceID(deviceComponentID);
            deviceExcelModel.setDeviceName(deviceName);
            deviceExcelModel.setEpisode(episode);
            deviceExcelModel.setMaterial1(material1);
            deviceExcelModel.setMaterial1Quantity(number_of_material_1);
            deviceExcelModel.setMaterial2(material2);
            deviceExcelModel.setMaterial2Quantity(number_of_material_2);
            deviceExcelModel.setMaterial3(material3);
            deviceExcelModel.setMaterial3Quantity(number_of_material_3);
            deviceExcelModel.setCoinPrice(coinPrice);
            deviceExcelModel.setDescription(description);
            deviceExcelModel.setDeviceSpeed(speed);
            deviceExcelModel.setElectricityRequired(isElectricityRequired);
            deviceExcelModel.setConsumesElectricity(consumesElectricity);
            deviceExcelModel.setProducesElectricity(producesElectricity);
            deviceExcelModel.setElectricityCap(electricityCap);
            deviceExcelModel.setTags(tags);
            deviceExcelModel.setHp(hp);
            this.deviceExcelModels.add(deviceExcelModel);

            // Stores the device ID under its device name, which is how other parsers can look up
            // devices by name.
            deviceNameComponentIDMap.put(deviceName, deviceComponentID);

        }
    }

    /**
     * Lombok generates the accessors. For the boolean isElectricityRequired field it produces
     * isElectricityRequired() and setElectricityRequired(), which are the names used above.
     */
    @Data
    private static class DeviceExcelModel {

        private ComponentID deviceID;
        private String deviceName;
        private int episode;
        private String material1;
        private int material1Quantity;
        private String material2;
        private int material2Quantity;
        private int material3Quantity;
        private String material3;
        private int coinPrice;
        private String description;
        private float deviceSpeed;
        private boolean isElectricityRequired;
        private int producesElectricity;
        private int consumesElectricity;
        private int electricityCap;
        private String tags;
        private int hp;

    }

    // maps each device field to its spreadsheet column header
    private enum DeviceField implements FieldEnum {
        /**
         * Only DEVICE_NAME and EPISODE are marked required through the two-argument constructor;
         * every other field defaults to optional.
         */
        IN_GAME_NAME("In Game Name"),
        DEVICE_NAME("Device", true),
        EPISODE("Episode", true),
        MATERIAL_1("Material 1"),
        MATERIAL_1_QUANTITY("Material 1 Quant"),
        MATERIAL_2("Material 2"),
        MATERIAL_2_QUANTITY("Material 2 Quant"),
        MATERIAL_3("Material 3"),
        MATERIAL_3_QUANTITY("Material 3 Quant"),
        COIN_PRICE("Coin Price"),
        DESCRIPTION("Description"),
        DEVICE_SPEED("Speed Per Device"),
        IS_ELECTRICTY_REQUIRED("Electric"),
        CONSUMES_ELECTRICITY("Consumes El per Sec"),
        PRODUCES_ELECTRICITY("Produces El per Sec"),
        ELECTRICITY_CAPACITY("Capacity"),
        HP("HP"),
        TAGS("ComponentTags")

        ;

        /**
         * Must match the spreadsheet header text exactly, because initialize compares with equals.
         */
        private final String fieldName;
        private final boolean required;

        DeviceField(String fieldName, boolean required) {
            this.fieldName = fieldName;
            this.required = required;
        }

        DeviceField(String fieldName) {
            this(fieldName, false);
        }

        public boolean required() {
            return required;
        }

        public String fieldName() {
            return fieldName;
        }
    }


}
