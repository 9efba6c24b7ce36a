/*
 * Reads lore item entries from XML and reconciles them with the shared map of existing components,
 * turning them into create, update and remove changes for material models, material views and
 * engine components. The parser is a lazily created singleton, so only the map passed on the first
 * getInstance call is ever used. getComponentChanges first runs initialize, which collects every
 * lore_item element and has processLoreItems turn each valid one into a LoreItemXMLModel record.
 * It then marks every existing lore-category material for removal. Each record either creates a
 * new engine, model and view triple or updates the model of a known one, and matched entries are
 * taken off the removal lists. The shared map is changed in place as components are created or
 * removed.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;
import lombok.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoreItemsDataXMLParser extends XMLComponentDataParser<MaterialModel> {

    private final static Logger LOGGER = LoggerFactory.getLogger(LoreItemsDataXMLParser.class);

    private static final String COMPONENT_ID_ARGUMENT = "id";
    private static final String ITEM_IDENTIFIER = "lore_item";

    private static LoreItemsDataXMLParser instance;

    /**
     * Holds the records from the latest parse. Because the parser is a singleton, initialize
     * clears this list so that repeated imports do not pile up.
     */
    private Array<LoreItemXMLModel> loreItemXMLModels;

    /**
     * Creates the instance only on the first call; any later call returns that same instance and
     * ignores its argument.
     */
    public static LoreItemsDataXMLParser getInstance(Map<ComponentID, Component> existingComponents) {
        if(instance == null) {
            instance = new LoreItemsDataXMLParser(existingComponents);
        }
        return instance;
    }

    private LoreItemsDataXMLParser(Map<ComponentID, Component> existingComponents) {
        super(existingComponents);

        // Each construction raises this class's logger to debug level.
        LOGGER.set(Logger.LEVEL_DEBUG);
        loreItemXMLModels = new Array<>();
    }

    /**
     * Gathers the lore_item children of all the given elements into one list. A
     * GdxRuntimeException is thrown only when the total across all of them is zero. Since
     * getComponentChanges calls this first and does not catch that exception, an empty or
     * misshaped document fails before any existing lore item is marked for removal.
     */
    private void initialize(List<XmlReader.Element> xmlLoreElements) {
        loreItemXMLModels.clear();
        Array<XmlReader.Element> elementList = new Array<>();
        for(XmlReader.Element element : xmlLoreElements) {
            elementList.addAll(element.getChildrenByName(ITEM_IDENTIFIER));
        }

        if(elementList.isEmpty()) {
            throw new GdxRuntimeException("Invalid data structure");
        }

        processLoreItems(elementList);
    }

    /**
     * Builds one record per element that passes checkStructureIsValid against all four child
     * fields, each of which reports itself as required. Elements that fail are skipped here
     * without being added.
     */
    private void processLoreItems(Array<XmlReader.Element> elementList) {
        for(int i = 0; i < elementList.size; ++i) {
            XmlReader.Element loreItemElement = elementList.get(i);
            if(!checkStructureIsValid(loreItemElement, LoreItemsElementStructure.values())) {
                continue;
            }
            String loreItemIdName = loreItemElement.getAttribute(COMPONENT_ID_ARGUMENT);
            // The ID may be null. Later code treats a null ID, or one missing from the existing
            // map, as an item that must be created.
            ComponentID loreItemID = getComponentIDOrNull(loreItemIdName);

            // The page text is parsed as an int, with 0 passed as the default.
            int page = getIntOrDefault(loreItemElement.getChildByName(LoreItemsElementStructure.PAGE.fieldName()).getText(), 0);

            // These getChildByName results are dereferenced directly, so they depend on the
            // structure check above having passed for this element.
            String title = loreItemElement.getChildByName(LoreItemsElementStructure.TITLE.fieldName()).getText();
            String description = loreItemElement.getChildByName(LoreItemsElementStructure.DESCRIPTION.fieldName()).getText();
            String icon = loreItemElement.getChildByName(LoreItemsElementStructure.ICON.fieldName()).getText();

            LoreItemXMLModel loreItemXMLModel = new LoreItemXMLModel();
            loreItemXMLModel.setComponentID(loreItemID);
            loreItemXMLModel.setComponentIDName(loreItemIdName);
            loreItemXMLModel.setTitle(title);
            loreItemXMLModel.setDescription(description);
            loreItemXMLModel.setPage(page);
            loreItemXMLModel.setIcon(icon);
            loreItemXMLModels.add(loreItemXMLModel);
        }
    }

    /**
     * Collects all changes into three UpdatedComponentData sets, one per component type, and
     * returns only the model set. The view and engine sets are attached to it as additional
     * updates at the end. Only ReflectionException is wrapped; other runtime exceptions, such as
     * the one from initialize or a failed cast, pass through unchanged.
     */
    @Override
    public UpdatedComponentData<MaterialModel> getComponentChanges(List<XmlReader.Element> xmlLoreElements, CaseInsensitiveStringKeyMap<ComponentID>... nameToGIDMap) throws ComponentImporterException {
        try {
            initialize(xmlLoreElements);
            UpdatedComponentData<MaterialModel> loreMaterialModelChanges = new UpdatedComponentData<>();
            UpdatedComponentData<MaterialView> loreMaterialViewChanges = new UpdatedComponentData<>();
            UpdatedComponentData<EngineComponent> loreEngineComponentChanges = new UpdatedComponentData<>();
            List<MaterialModel> loreMaterialModelRemoves = new ArrayList<>();
            List<MaterialView> loreMaterialViewRemoves = new ArrayList<>();
            List<EngineComponent> loreEngineComponentRemoves = new ArrayList<>();

            // Marks every existing engine component whose model is a LORE_ITEM material for
            // removal, together with its model and view. The update branch below takes matched
            // entries off these lists, so only lore items that no longer appear in the XML are
            // removed.
            for(Map.Entry<ComponentID, Component> entry: existingComponents.entrySet()) {
                ComponentID componentID = entry.getKey();
                Component existingComponent = entry.getValue();
                if(existingComponent instanceof EngineComponent) {
                    EngineComponent existingEngineComponent = (EngineComponent)existingComponent;
                    ModelComponent modelComponent = existingEngineComponent.getModelComponent();
                    if(modelComponent instanceof MaterialModel) {
                        if(((MaterialModel) modelComponent).getMaterialCategory() == MaterialCategory.LORE_ITEM) {
                            loreMaterialModelRemoves.add((MaterialModel)modelComponent);
                            // The cast assumes that every lore engine component holds a
                            // MaterialView; any other view type throws ClassCastException.
                            loreMaterialViewRemoves.add((MaterialView)existingEngineComponent.getViewComponent());
                            loreEngineComponentRemoves.add(existingEngineComponent);
                        }
                    }
                }
            }

            // Ids must end in "EC" and have at least one character before it, because model and
            // view names are made by dropping those two letters. For example, "Scroll1EC" gives
            // model "Scroll1" and view "Scroll1View". All are checked before anything is created.
            for(LoreItemXMLModel checkedModel: loreItemXMLModels) {
                String checkedIdName = checkedModel.getComponentIDName();
                if(checkedIdName == null || !checkedIdName.endsWith("EC") || checkedIdName.length() == 2) {
                    throw new ComponentImporterException("Wrong lore item ID");
                }
            }

            for(LoreItemXMLModel loreItemXMLModel: loreItemXMLModels) {
                String idName = loreItemXMLModel.getComponentIDName();

                ComponentID loreEcID = loreItemXMLModel.getComponentID();
                Component engineComponent;
                Component loreModelComponent;
                Component loreViewComponent;
                // Starts true, since 0 == 0, and is set false only in the update branch.
                boolean needToCreate = 0 == 0;
                if(loreEcID == null || !existingComponents.containsKey(loreEcID))  {
                    // creating everything
                    EngineComponent<MaterialModel, MaterialView> loreEngineComponent = createComponent(idName, new EngineComponent<MaterialModel, MaterialView>());
                    engineComponent = loreEngineComponent;
                    ComponentID engineComponentID = engineComponent.getComponentID();
                    // Stores the new ID on the record, because the i18n tags below are keyed by
                    // componentID. Without this, a new item would register its tags under a null
                    // ID.
                    loreItemXMLModel.componentID = ((EngineComponent)engineComponent).getComponentID();
                    String modelAndViewName = engineComponentID.getIdName();
                    // The name is derived from the created engine component's own ID name, not
                    // from the XML text, by cutting its last two characters.
                    modelAndViewName = modelAndViewName.substring(0, engineComponentID.getIdName().length() - 2);
                    MaterialModel materialModel = createComponent(modelAndViewName, new MaterialModel());
                    loreModelComponent = materialModel;
                    MaterialView materialView = createComponent(modelAndViewName + "View",  new MaterialView<MaterialModel>());
                    loreViewComponent = materialView;
                    loreEngineComponent.setModelComponentID(materialModel.getComponentID());
                    loreEngineComponent.setViewComponentID(materialView.getComponentID());
                    loreMaterialModelChanges.addCreate(materialModel);
                    loreEngineComponentChanges.addCreate(loreEngineComponent);
                    loreMaterialViewChanges.addCreate(materialView);
                    // Registers all three new components in the shared map, so the map stays in
                    // step with the creates being returned.
                    existingComponents.put(materialModel.getComponentID(), materialModel);
                    existingComponents.put(materialView.getComponentID(), materialView);
                    existingComponents.put(loreEngineComponent.getComponentID(), engineComponent);
                } else {
                    // updating everything
                    engineComponent = existingComponents.get(loreEcID);
                    // For a known item, the model and view are read straight from the existing
                    // engine component's fields rather than looked up by ID.
                    loreModelComponent = (MaterialModel) ((EngineComponent)engineComponent).modelComponent;
                    loreViewComponent = (MaterialView) ((EngineComponent)engineComponent).viewComponent;
                    needToCreate = 0 == 1;
                }
                // Both branches build the same five field values. The display name and the
                // description are passed through the i18n tag repository under the item's
                // componentID, and the English text is replaced there.
                Map<Field, Object> args = new HashMap<>();
                args.put(ClassReflection.getDeclaredField(MaterialModel.class, "displayName"),
                        I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(loreItemXMLModel.componentID, MaterialModel.class, "displayName", loreItemXMLModel.title));
                args.put(ClassReflection.getDeclaredField(MaterialModel.class, "description"),
                        I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(loreItemXMLModel.componentID, MaterialModel.class, "description", loreItemXMLModel.description));
                UIResourceDescriptor icon = new UIResourceDescriptor(loreItemXMLModel.getIcon(), false);
                args.put(ClassReflection.getDeclaredField(MaterialModel.class, "uiIcon"), icon);
                args.put(ClassReflection.getDeclaredField(MaterialModel.class, "lorePageIndex"), loreItemXMLModel.getPage());
                args.put(ClassReflection.getDeclaredField(MaterialModel.class, "materialCategory"), MaterialCategory.LORE_ITEM);
                // A new model gets its fields written by setData and is then also passed through
                // updateIfNecessary. It is reported only through the create added earlier, never
                // as an update.
                if(needToCreate) {
                    setData(loreModelComponent, args);
                    updateIfNecessary(loreModelComponent, args);
                } else {
                    // Taking these entries off the removal lists keeps the item alive through the
                    // deletion loops below. List.remove drops the first element equal to the
                    // argument.
                    loreMaterialModelRemoves.remove(loreModelComponent);
                    loreMaterialViewRemoves.remove(loreViewComponent);
                    loreEngineComponentRemoves.remove(engineComponent);
                    // An existing model is reported as updated only when updateIfNecessary returns
                    // true.
                    if(updateIfNecessary(loreModelComponent, args)) {
                        loreMaterialModelChanges.addUpdate((MaterialModel) loreModelComponent);
                    }
                }
            }

            // delete everything that wasn't updated
            for(MaterialModel deletedComponent: loreMaterialModelRemoves) {
                loreMaterialModelChanges.addRemove(deletedComponent);
                // Also drops the removed entries from the shared map, so that later reads of the
                // map no longer find them.
                existingComponents.remove(deletedComponent.getComponentID());
            }

            for(MaterialView deletedComponent: loreMaterialViewRemoves) {
                loreMaterialViewChanges.addRemove(deletedComponent);
                existingComponents.remove(deletedComponent.getComponentID());
            }

            for(EngineComponent deletedComponent: loreEngineComponentRemoves) {
                loreEngineComponentChanges.addRemove(deletedComponent);
                existingComponents.remove(deletedComponent.getComponentID());
            }

            // attach material view and engine component changes
            loreMaterialModelChanges.addAdditionalUpdate(loreMaterialViewChanges, MaterialView.class);
            loreMaterialModelChanges.addAdditionalUpdate(loreEngineComponentChanges, EngineComponent.class);

            return loreMaterialModelChanges;
        } catch (ReflectionException e) {
            throw new ComponentImporterException("Wrong Reflection usage: ", e);
        }
    }

    /**
     * Returns null; this parser provides no name-to-ID map.
     */
    @Override
    public CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap() {
        return null;
    }

    @Data
    private static class LoreItemXMLModel {
        private ComponentID componentID;
        private String componentIDName;
        private String title;
        private String description;
        private int page;
        private String icon;
    }

    /**
     * The four child elements that each lore_item must contain. All four report required() as
     * true.
     */
    private enum LoreItemsElementStructure implements XMLComponentDataParser.StructureEnum {
        TITLE("title"),
        PAGE("page"),
        ICON("icon"),
        DESCRIPTION("description");

        private String fieldName;

        LoreItemsElementStructure(String fieldName) {
            this.fieldName = fieldName;
        }

        @Override
        public String fieldName() {
            return fieldName;
        }

        @Override
        public boolean required() {
            return true;
        }
    }
}
