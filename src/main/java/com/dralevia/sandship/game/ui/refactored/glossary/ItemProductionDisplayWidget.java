/*
 * Builds the glossary's detail panel for one component ID, choosing one of three reusable content
 * tables by what the component's model is. setComponentID is the entry point: it stores the ID,
 * clears the panel and adds device, collectible or recipe content, or a red unidentified-item
 * label. Devices get two tabs: a blueprint preview and a two-column list of materials the device
 * can produce. Collectible materials get a large icon with an info button. Other materials get a
 * recipe diagram with up to three inputs, arrows, the producing device and the output. The inner
 * tables read the outer componentID field, so it must be set before they are filled.
 */
package com.dralevia.sandship.game.ui.refactored.glossary;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.blueprints.BlueprintHardcodedConfig;
import com.dralevia.sandship.game.ui.buildings.TNPreviewWidget;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.sorters.ComponentSorter;
import com.dralevia.sandship.game.ui.refactored.sorters.SorterType;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary.EngineComponents;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary.ModelComponents;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BaseRecipeDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HeaterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecyclerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SteamEngineModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.BruiserModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue.Regions.Coreui;
import com.dralevia.sandship.runtime.utilities.color.InkColour;

/**
 * Fixed preferred size of 672 by 465. The three content tables are created once and re-added on
 * each selection, so their widgets are reused and not rebuilt.
 */
public class ItemProductionDisplayWidget extends TableWithPrefSize<ItemProductionDisplayWidget> {

    private static final Logger logger = LoggerFactory.getLogger(ItemProductionDisplayWidget.class);

    /**
     * The ID currently shown. The collectible icon and the info tooltip read it when they run, so
     * it always reflects the latest setComponentID call.
     */
    private ComponentID componentID;

    /**
     * PREF_HEIGHT is also used by CollectableContent to pin the info button to the top edge, so
     * changing it moves that button.
     */
    private final int PREF_WIDTH = 672;
    private final int PREF_HEIGHT = 465;

    private DeviceContent deviceContent;
    private CollectableContent collectableContent;

    private MaterialContent materialContent;

    /**
     * Shown instead of the recipe diagram when MaterialContent cannot build a recipe for the
     * selected material.
     */
    private InternationalLabel unidentifiedItemLabel;

    public ComponentID getComponentID() {
        return componentID;
    }

    /**
     * Starts with the same translucent black background that the material branch of setComponentID
     * restores, because the device branch removes it.
     */
    public ItemProductionDisplayWidget() {
        this.top();
        this.setPrefSize(PREF_WIDTH, PREF_HEIGHT);
        this.setBackground(BaseComponentProvider.obtainBackground(Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_30,
                Palette.MainUIColour.BLACK));

        deviceContent = new DeviceContent();
        collectableContent = new CollectableContent();
        materialContent = new MaterialContent();

        unidentifiedItemLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.RED, I18NKeys.UNIDENTIFIED_ITEM);
        unidentifiedItemLabel.setAlignment(Align.center);
    }

    /**
     * The ID is stored before any content is filled because CollectableContent reads it.
     * clearChildren only detaches the previous content, and the content instances stay alive for
     * reuse. If the component is not an EngineComponent, or its model is neither a
     * NetworkItemModel nor a MaterialModel, the panel is left empty.
     */
    public void setComponentID(ComponentID componentID) {
        this.componentID = componentID;

        this.clearChildren();

        Component component = Sandship.API().Components().getReferenceLazy(componentID);

        if(component instanceof EngineComponent) {
            EngineComponent engineComponent = (EngineComponent) component;

            if(engineComponent.modelComponent instanceof NetworkItemModel) {
                // DeviceContent draws its own tab and panel backgrounds, so the outer background
                // is removed. The material branch sets it again because a device may have been
                // shown before.
                this.setBackground((Drawable) null);

                deviceContent.setDevice(componentID);
                this.add(deviceContent).grow();
            }
            else if(engineComponent.modelComponent instanceof MaterialModel) {
                this.setBackground(BaseComponentProvider.obtainBackground(Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                        Palette.Opacity.OPACITY_30,
                        Palette.MainUIColour.BLACK));
                MaterialModel materialModel = (MaterialModel) engineComponent.modelComponent;
                // Collectibles show only an icon and description, with no recipe. Every other
                // category goes through the recipe lookup below.
                if(materialModel.getMaterialCategory().equals(MaterialCategory.COLLECTIBLE)) {
                    collectableContent.setCollectable(materialModel);
                    this.add(collectableContent).grow();
                }
                else {
                    // setOutputMaterial returns false when no recipe can be found, and always for
                    // AYAFLOWEREC. In those cases the label takes the whole panel.
                    boolean wasAbleToSetup = materialContent.setOutputMaterial(engineComponent);
                    if(wasAbleToSetup){
                        this.add(materialContent).grow();
                    }else{
                        this.add(unidentifiedItemLabel).grow();
                    }
                }

            }

        }
    }

    /**
     * The button exists from construction on, but its size and position are only set the first
     * time a collectible is shown.
     */
    public ImageButton getCollectablesInfoButton() {
        return collectableContent.infoWidget;
    }

    /**
     * Recipe diagram: a title bar over one row made of a column of three input slots, input
     * arrows, the device, output arrows and the output slot. setOutputMaterial refills these same
     * widgets for each material.
     */
    private class MaterialContent extends Table {


        Table contentTable = new Table();

        Table titleTable = new Table();

        /**
         * Scratch ID reused by getIgnoreMeta. Each call overwrites it, so the returned value must
         * be used at once and not kept.
         */
        private ComponentID tempComponentID = new ComponentID();

        /**
         * The title takes the material as parameter 0. ALGAEEC is only the initial parameter and
         * is replaced on every setOutputMaterial call.
         */
        private final InternationalLabel materialsTitleLabel;

        /**
         * Three fixed slots in top-to-bottom order. Recipe inputs are mapped onto them through
         * orderMap, not by position.
         */
        Array<ItemsLibrary.GlossaryRecipeMaterialWidget> inputWidgets;

        WidgetsLibrary.TritonArrowsWidget  inputTritonArrowsWidget;

        ItemsLibrary.GlossaryRecipeMaterialWidget outputWidget;
        ItemsLibrary.GlossaryRecipeDeviceWidget deviceWidget;
        WidgetsLibrary.TritonArrowsWidget  outputTritonArrowsWidget;


        // maps recipe input index to input widget slot: first input goes to the middle slot
        private final IntMap<Integer> orderMap;

        public MaterialContent() {

            materialsTitleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.X_RECIPE, ComponentIDLibrary.EngineComponents.ALGAEEC);

            materialsTitleLabel.toUpperCase();

            titleTable.setBackground(BaseComponentProvider.obtainBackground(Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_BLUE));
            materialsTitleLabel.setAlignment(Align.center);
            // A minimum width of 560 together with ellipsis makes long material names truncate
            // instead of widening the title bar.
            titleTable.add(materialsTitleLabel).grow().minWidth(560f);

            materialsTitleLabel.setEllipsis(true);


            defaults().space(24f);

            Table leftTable = new Table();


            leftTable.defaults().space(12f );

            inputWidgets = new Array<>();
            // Exactly three slots. This matches the three keys of orderMap and the left, middle
            // and right sides of the input arrows.
            for(int i = 0; i < 3; i++) {

                ItemsLibrary.GlossaryRecipeMaterialWidget widget = ItemsLibrary.GLOSSARY_RECIPE_MATERIAL();

                inputWidgets.add(widget);

                leftTable.add(widget);
                leftTable.row();
            }



            inputTritonArrowsWidget = WidgetsLibrary.TritonArrowsWidget.ORANGE();

            outputWidget = ItemsLibrary.GLOSSARY_RECIPE_MATERIAL();

            deviceWidget = ItemsLibrary.GLOSSARY_RECIPE_DEVICE();

            outputTritonArrowsWidget = WidgetsLibrary.TritonArrowsWidget.ORANGE();


            // With both sides off, only the single middle arrow is shown between the device and
            // the single output.
            outputTritonArrowsWidget.enableSides(false, false);

            contentTable.add(leftTable);

            contentTable.add(inputTritonArrowsWidget);
            contentTable.add(deviceWidget);
            contentTable.add(outputTritonArrowsWidget);
            contentTable.add(outputWidget);

            // The title is inset by 128 on each side, so it is narrower than the diagram below it.
            add(titleTable).top().growX().padLeft(128f).padRight(128f);
            row();
            add(contentTable).grow();

            // The second input goes to the top slot and the third to the bottom slot. A single
            // input therefore sits centred, and two inputs fill the middle and top slots.
            orderMap = new IntMap<>();
            orderMap.put(0, 1);
            orderMap.put(1, 0);
            orderMap.put(2, 2);

        }




        /**
         * Finds a recipe and a producing device through a chain of cases, then fills the widgets.
         * The cases are: the two everstones, which get empty recipes and fixed devices; raw
         * materials, made from substance; containers carrying metadata, filled by the applier;
         * inks whose colour id is not registered, made by the chemical mixer with no inputs; the
         * recipe registry; and finally a reverse lookup in the heater's material modifiers. It
         * returns true only after every widget has been updated.
         */
        public boolean setOutputMaterial(EngineComponent<MaterialModel, MaterialView> engineComponent) {

            // The title is updated before the recipe checks, so it changes even when false is
            // returned and the diagram is not shown.
            materialsTitleLabel.updateParamObject(engineComponent.getComponentID(), 0);

            MaterialRecipe recipeI = null;
            EngineComponent engineComponentDeviceModelDeviceViewEngineComponent = null;

            // Stays 0 in every case except a recipe found in the registry, so the device widget
            // shows no time for the built-up recipes.
            float cookingTime = 0f;

            // Exact equality, metadata included, unlike the equalsIgnoreMeta test used for ink
            // below.
            if(engineComponent.getComponentID().equals(EngineComponents.EVERSTONEEC)) {
                recipeI = getRawEverstone();

                engineComponentDeviceModelDeviceViewEngineComponent = Sandship.API().Components().engineReference(EngineComponents.RESONATORDEVICEEC);
            }
            else if(engineComponent.getComponentID().equals(EngineComponents.YELLOWEVERSTONEEC)) {
                recipeI = getRawEverstone();

                engineComponentDeviceModelDeviceViewEngineComponent = Sandship.API().Components().engineReference(EngineComponents.BRUISERDEVICEEC);
            }
            else if(engineComponent.modelComponent.isRaw()) {
                recipeI = getRawRecipe(engineComponent);
                engineComponentDeviceModelDeviceViewEngineComponent = Sandship.API().Components().engineReference(EngineComponents.SUBSTANCECREATOREC);
            }
            else {
                // A container with metadata holds another material. The diagram shows 1 empty
                // container plus N of the contained material giving 1 filled container, where N
                // comes from the container's compatible-components map. For example, a map entry
                // of 5 gives 1 + 5 into 1.
                if(engineComponent.getComponentID().getMetaData() != null && engineComponent.modelComponent instanceof ContainerMaterial) {
                    MaterialRecipe recipe = new MaterialRecipe();
                    CompositeMaterialRequirement inputItem = new CompositeMaterialRequirement();
                    // Copying with null metadata gives the container in its empty form as the
                    // first input.
                    inputItem.setMaterial(ComponentID.copyWithMeta(engineComponent.getComponentID(), null));

                    inputItem.setAmount(1);

                    MaterialMetaData materialMetaData = (MaterialMetaData) engineComponent.getComponentID().getMetaData();

                    CompositeMaterialRequirement inputItem1 = new CompositeMaterialRequirement();

                    // The map keys carry no metadata or runtime flag, so the contained ID is
                    // stripped before the lookup. The requirement itself keeps the full ID on the
                    // next line.
                    ComponentID containerID = getIgnoreMeta(materialMetaData.getMaterialID());
                    inputItem1.setMaterial(materialMetaData.getMaterialID());
                    int amount = ((ContainerMaterial)engineComponent.modelComponent).getContainerCompatibleComponents().get(containerID);

                    inputItem1.setAmount(amount);

                    recipe.inputItems.add(inputItem);

                    recipe.inputItems.add(inputItem1);

                    CompositeMaterialRequirement outputItem = new CompositeMaterialRequirement();

                    outputItem.setAmount(1);
                    outputItem.setMaterial(engineComponent.getComponentID());

                    recipe.outputItems.add(outputItem);

                    engineComponentDeviceModelDeviceViewEngineComponent = Sandship.API().Components().engineReference(EngineComponents.APPLIEREC);

                    recipeI = recipe;
                }
                else if(engineComponent.getComponentID().equalsIgnoreMeta(EngineComponents.INKEC) &&
                        !InkColour.containsId(((InkMetaData)engineComponent.getComponentID().getMetaData()).getId())) {
                    MaterialRecipe recipe = new MaterialRecipe();


                    CompositeMaterialRequirement outputItem = new CompositeMaterialRequirement();

                    outputItem.setAmount(1);
                    outputItem.setMaterial(engineComponent.getComponentID());

                    recipe.outputItems.add(outputItem);

                    engineComponentDeviceModelDeviceViewEngineComponent = Sandship.API().Components().engineReference(EngineComponents.CHEMICALMIXEREC);

                    recipeI = recipe;

                }else {

                    // The normal path: the registry supplies both the recipe and the device that
                    // runs it, and the recipe's time is shown on the device widget.
                    MaterialRecipe recipe = Sandship.API().Components().Recipes().getRecipeForOutputMaterial(engineComponent.getComponentID());

                    // The heater's modifier map goes from source material to the heated result.
                    // The output is looked up by value, and the first key found is used as the
                    // single input. If several sources give the same result, which one is shown
                    // depends on the map's iteration order. If no entry matches, recipe stays null
                    // and false is returned.
                    if(recipe == null) {
                        HeaterModel heaterModel =(HeaterModel) Sandship.API().Components().modelReference(ModelComponents.HEATERDEVICEMODEL);
                        ObjectMap<ComponentID, ComponentID> componentIDComponentIDObjectMap = heaterModel.getDeviceMaterialModifier().getMaterialModifierMap();
                        if(componentIDComponentIDObjectMap.containsValue(engineComponent.getComponentID(), false)) {
                            ComponentID targetItem = null;
                            for(ObjectMap.Entry<ComponentID, ComponentID> entry : componentIDComponentIDObjectMap) {
                                if(entry.value.equals(engineComponent.getComponentID())) {
                                    targetItem = entry.key;
                                    break;
                                }
                            }
                            //fill recipe with 1 input 1 output item; no cook time
                            recipe = new MaterialRecipe();

                            CompositeMaterialRequirement inputItem = new CompositeMaterialRequirement();
                            inputItem.setMaterial(targetItem);
                            inputItem.setAmount(1);

                            recipe.inputItems.add(inputItem);

                            CompositeMaterialRequirement outputItem = new CompositeMaterialRequirement();

                            outputItem.setAmount(1);
                            outputItem.setMaterial(engineComponent.getComponentID());

                            recipe.outputItems.add(outputItem);

                            engineComponentDeviceModelDeviceViewEngineComponent = Sandship.API().Components().engineReference(EngineComponents.HEATEREC);

                            recipeI = recipe;
                        }
                    }
                    else {

                        engineComponentDeviceModelDeviceViewEngineComponent = Sandship.API().Components().Recipes().getDeviceForOutputMaterial(engineComponent.getComponentID());
                        recipeI = recipe;
                        cookingTime = recipe.recipeTime;
                    }
                }
            }

            // This material always falls back to the unidentified label, whatever recipe was found
            // above.
            if(engineComponent.getComponentID().equals(EngineComponents.AYAFLOWEREC)) {
                return false;
            }
            if(recipeI == null) {
                logger.error("No recipe found for item : " + engineComponent.getComponentID());

                logger.error("Find who is responsible and fix asap");
                logger.error("Do not remove/ignore this message");
                return false;
            }

            // The number of recipe inputs. It drives which slots are visible and which sides of
            // the input arrows are shown.
            final int size = recipeI.inputItems.size;

            // i is the recipe index and orderMap.get(i) is the slot. For example, with 2 inputs,
            // input 0 fills slot 1, input 1 fills slot 0, and slot 2 is hidden. Inputs past the
            // third are never shown.
            for(int i = 0; i < inputWidgets.size; i++) {
                if(i >= size) {
                    inputWidgets.get(orderMap.get(i)).setVisible(false);
                } else {
                    inputWidgets.get(orderMap.get(i)).setVisible(true);

                    CompositeMaterialRequirement requirement = recipeI.inputItems.get(i);

                    EngineComponent<MaterialModel, MaterialView> componentReference = Sandship.API().Components().engineReference(requirement.material);

                    // The temperature of the phase the requirement asks for. The int cast below
                    // drops its fractional part.
                    float temperature = componentReference.modelComponent.getTemperatureForPhase(requirement.phaseRequirement.targetPhase);

                    inputWidgets.get(orderMap.get(i)).update(requirement.material, requirement.amount, (int)temperature);
                }
            }

            // Defaults to 1 because the raw and everstone recipes have no output items, so the
            // loop finds nothing for them.
            int outAmount = 1;

            for(CompositeMaterialRequirement item : recipeI.outputItems) {
                if(item.material.equals(engineComponent.getComponentID())) {
                    outAmount = item.amount;
                    break;
                }
            }



            // Every branch that sets a recipe also sets the device, so the device is known here
            // whenever a recipe was found.
            deviceWidget.update(engineComponentDeviceModelDeviceViewEngineComponent.getComponentID(), cookingTime);

            outputWidget.update(engineComponent.getComponentID(), outAmount);


            if(size == 0) {
                inputTritonArrowsWidget.setVisible(false);
            } else {
                inputTritonArrowsWidget.setVisible(true);
            }

            boolean leftEnabled;
            boolean rightEnabled;

            // The left side appears from 2 inputs and the right side from 3, matching slots 0 and
            // 2 filling in that order. For example, size 2 shows the left and middle arrows.
            leftEnabled = size >= 2;

            rightEnabled = size >= 3;

            inputTritonArrowsWidget.enableSides(leftEnabled, rightEnabled);

            return true;
        }

        /**
         * One substance input whose amount is round(1 / amountPerSubstance). For example, 0.25
         * gives 4 and 0.3 gives round(3.33) = 3. A zero amount gives Infinity, which Math.round
         * clamps to Integer.MAX_VALUE. The output list is left empty.
         */
        private MaterialRecipe getRawRecipe(EngineComponent<MaterialModel, MaterialView> engineComponent) {
            MaterialRecipe recipe = new MaterialRecipe();
            CompositeMaterialRequirement inputItem = new CompositeMaterialRequirement();
            inputItem.material = EngineComponents.SUBSTANCE;
            recipe.inputItems.add(inputItem);
            float amountPerSubst = engineComponent.modelComponent.getAmountPerSubstance();
            inputItem.setAmount(Math.round(1f / amountPerSubst));
            return recipe;
        }

        /**
         * An empty recipe: no inputs, so all slots and the input arrows are hidden, and no
         * outputs, so the output amount shows 1.
         */
        private MaterialRecipe getRawEverstone() {
            return new MaterialRecipe();
        }
        /**
         * Copies the ID into the shared scratch object, then clears its metadata and runtime flag
         * so it can be used as a map key.
         */
        private ComponentID getIgnoreMeta(ComponentID materialID) {
            tempComponentID.setFrom(materialID);
            tempComponentID.setMetaData(null);
            tempComponentID.setRuntimeGenerated(false);
            return tempComponentID;
        }
    }


    /**
     * A large icon of the collectible inside a clipped rounded panel, with an info button laid
     * over its corner.
     */
    private class CollectableContent extends Table {
        Table contentTable;
        ImageButton infoWidget;

        public CollectableContent() {
            this.top();
            contentTable = new Table();
            // Clipping keeps the scaled icon and the overlaid button inside the panel's bounds.
            contentTable.setClip(true);
            contentTable.setBackground(BaseComponentProvider.obtainBackground(Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_50,
                    Palette.MainUIColour.BLACK));
            infoWidget = BaseComponentProvider.obtainImageIconButton(BaseComponentProvider.obtainBackground(Coreui.Common.Shapes.WHITE_LEAF_R_10,
                            Palette.MainUIColour.DARK_BLUE),
                    Palette.MainUIColour.WHITE,
                    Coreui.Icons.ICON_UI_MORE_INFO);
            // Reads the outer componentID at click time, so the tooltip always describes the
            // collectible currently shown. It appears to the right of the button.
            infoWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    EngineComponent<MaterialModel, MaterialView> itemComponent = Sandship.API().Components().engineReference(componentID);
                    Sandship.API().UIController().TooltipSystem().showSmall(itemComponent.modelComponent.description, infoWidget, Align.right);
                }
            });
            this.add(contentTable).grow();
        }

        /**
         * The icon comes from the outer componentID, which setComponentID has already set. Only
         * the phase is taken from the model. The button is re-added after clearChildren on each
         * call. Because addActor bypasses the table layout, the button keeps its absolute
         * position.
         */
        public void setCollectable(MaterialModel materialModel) {
            contentTable.clearChildren();
            Image collectableIcon = new Image(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false, materialModel.getPhase()));
            collectableIcon.setScaling(Scaling.fit);
            contentTable.add(collectableIcon).grow().pad(24f);
            infoWidget.setSize(62f, 62f);
            // Scene2d y grows upward, so 465 - 62 = 403 puts the button's top edge at the widget's
            // preferred height, in the top-left corner.
            infoWidget.setPosition(0f, PREF_HEIGHT - infoWidget.getHeight());
            contentTable.addActor(infoWidget);
        }
    }

    /**
     * The two tabs of the device view. Each value selects a different build in constructContent.
     */
    public enum DeviceContentMode {
        BLUEPRINT, PRODUCTION
    }

    /**
     * A left column with two tab buttons and a right panel that constructContent rebuilds for the
     * current mode and device.
     */
    private class DeviceContent extends Table {

        Table contentTable = new Table();

        private ImageButton blueprintButton;
        private ImageButton productionButton;

        /**
         * Set by setDevice and read by every rebuild. Tab clicks reuse it.
         */
        ComponentID deviceID;

        /**
         * Scratch list of producible material IDs, cleared at the start of each production build.
         */
        private Array<ComponentID> tmp = new Array<ComponentID>();

        DeviceContentMode currentMode = DeviceContentMode.PRODUCTION;

        InternationalLabel noProductionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.DARK_ORANGE, I18NKeys.NO_PRODUCTION_MESSAGE);


        private final InternationalLabel devicesTitleLabel;

        /**
         * Created by reflection from the configured sorter class. If reflection fails it stays
         * null, and the lists are then shown in collection order.
         */
        private ComponentSorter sorter;

        public DeviceContent() {

            noProductionLabel.toUpperCase();

            devicesTitleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.CANPRODUCEGLOSSARY);
            devicesTitleLabel.toUpperCase();

            try {
                sorter = (ComponentSorter) ClassReflection.newInstance(SorterType.TYPE.getSorterClass());
            } catch (ReflectionException e) {
                e.printStackTrace();
            }

            construct();

            addListeners();

        }


        /**
         * Both tab buttons are 56 by 214, stacked with a 37 gap. The content panel takes all the
         * remaining space.
         */
        private void construct() {
            Table buttonTable = new Table();
            blueprintButton = BaseComponentProvider.obtainImageIconButton(BaseComponentProvider.obtainBackground(Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_LEFT, Palette.Opacity.OPACITY_80, Palette.MainUIColour.DARK_BLUE),
                    Coreui.Icons.ICON_UI_PLAY,
                    Palette.MainUIColour.WHITE,
                    Palette.MainUIColour.WHITE);
            blueprintButton = BaseComponentProvider.obtainImageIconButton(
                    BaseComponentProvider.obtainBackground(Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_LEFT, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK),
                    BaseComponentProvider.obtainBackground(Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_LEFT, Palette.Opacity.OPACITY_80, Palette.MainUIColour.DARK_BLUE),
                    Coreui.Icons.ICON_UI_PLAY,
                    Palette.MainUIColour.WHITE,
                    Palette.MainUIColour.WHITE);
            productionButton = BaseComponentProvider.obtainImageIconButton(
                    BaseComponentProvider.obtainBackground(Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_LEFT, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK),
                    BaseComponentProvider.obtainBackground(Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_LEFT, Palette.Opacity.OPACITY_80, Palette.MainUIColour.DARK_BLUE),
                    Coreui.Icons.ICON_UI_RECIPE,
                    Palette.MainUIColour.WHITE,
                    Palette.MainUIColour.WHITE);
            buttonTable.add(blueprintButton).size(56f, 214f);
            buttonTable.row();
            buttonTable.add(productionButton).size(56f, 214f).padTop(37f);
            this.add(buttonTable).growY();
            this.add(contentTable).grow();
        }

        /**
         * Clears the panel and builds it again from scratch, with new widgets and backgrounds each
         * time. It is called by setDevice and by each tab switch.
         */
        private void constructContent() {
            contentTable.clearChildren();
            switch (currentMode) {
                case BLUEPRINT:
                    contentTable.pad(3f);
                    contentTable.setClip(true);
                    contentTable.setBackground(BaseComponentProvider.obtainBackground(Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_RIGHT,
                            Palette.Opacity.OPACITY_80,
                            Palette.MainUIColour.DARK_BLUE));
                    // When the device has no blueprint, the blueprint tab is left as an empty
                    // clipped panel.
                    EngineComponent<BuildingModel, BuildingView> blueprint = Sandship.API().Blueprints().getBlueprintForDevice(deviceID);
                    if(blueprint != null) {
                        BlueprintHardcodedConfig.DeviceZoomConfig zoomConfig = Sandship.API().Blueprints().getBlueprintZoomConfigForDevice(deviceID);
                        TNPreviewWidget tnPreviewWidget = TNPreviewWidget.TNPreviewByBuilding(blueprint, ViewComponent.PREVIEW, zoomConfig.getX(), zoomConfig.getY(), zoomConfig.getZoom());
                        tnPreviewWidget.resetBuilding();
                        contentTable.add(tnPreviewWidget).grow();
                    }
                    break;
                case PRODUCTION:
                    // The production panel is not clipped, unlike the blueprint preview.
                    contentTable.padTop(11f).padLeft(12f).padRight(12f).padBottom(10f);
                    contentTable.setClip(false);
                    contentTable.setBackground(BaseComponentProvider.obtainBackground(Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_RIGHT,
                            Palette.Opacity.OPACITY_80,
                            Palette.MainUIColour.DARK_BLUE));

                    Table consumeItem = new Table();
                    consumeItem.defaults().space(10f);
                    consumeItem.pad(10f);
                    consumeItem.align(Align.topLeft);
                    consumeItem.setBackground(BaseComponentProvider.obtainBackground(Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                            Palette.Opacity.OPACITY_100,
                            Palette.MainUIColour.BAKED_GRAY_40));

                    Table devicesTitleTable = new Table();
                    devicesTitleTable.add(devicesTitleLabel);

                    // The title row has a fixed size of 618 by 40, and the list scrolls beneath
                    // it.
                    consumeItem.add(devicesTitleTable).width(618f).height(40f);
                    consumeItem.row();


                    tmp.clear();
                    Table table2 = new Table();
                    table2.defaults().space(10f);

                    ScrollPane scrollPane = new ScrollPane(table2);
                    // Horizontal scrolling is off, so the two-column list only scrolls vertically.
                    scrollPane.setScrollingDisabled(true, false);

                    EngineComponent engineComponent = Sandship.API().Components().engineReference(deviceID);

                    // The cast holds because setComponentID only calls setDevice when the model is
                    // a NetworkItemModel.
                    NetworkItemModel deviceModel = (NetworkItemModel) engineComponent.modelComponent;

                    // Substance crafters list every raw, enabled material except the two
                    // everstones, which the recipe view attributes to other devices.
                    if(deviceModel instanceof SubstanceCraftingDevice) {
                        Array<ComponentID> availableMaterials = Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials();
                        for(int i = 0; i < availableMaterials.size; i++) {
                            ComponentID id = availableMaterials.get(i);

                            EngineComponent<MaterialModel, MaterialView> componentRef = Sandship.API().Components().engineReference(id);

                            if(componentRef.modelComponent.isRaw) {
                                if(id.equals(EngineComponents.EVERSTONEEC) || id.equals(EngineComponents.YELLOWEVERSTONEEC)) {
                                    continue;
                                }
                                if(componentRef.modelComponent.isDisabled()) {
                                    continue;
                                }
                                tmp.add(id);
                            }
                        }

                        if(sorter != null) sorter.sort(tmp);

                        for (int i = 0; i < tmp.size; i++) {

                            ComponentID componentID = tmp.get(i);

                            ItemsLibrary.GlossaryCanProduceItemWidget widget = ItemsLibrary.GLOSSARY_CAN_PRODUCE(componentID);

                            // Unlocked materials are switched to the NONE state. Locked ones keep
                            // the widget's default state.
                            if (Sandship.API().Player().isMaterialUnlocked(componentID)) {
                                widget.setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE);
                            }

                            table2.add(widget).align(Align.topLeft);
                            // Two columns: a new row starts after each odd index. For example,
                            // indices 0 and 1 share the first row and 2 and 3 the second.
                            if (i % 2 == 1) {
                                table2.row();
                            }
                        }
                    }
                    else if(engineComponent.getComponentID().equals(EngineComponents.EXTRACTOREC) || engineComponent.getComponentID().equals(EngineComponents.APPLIEREC)) {
                        consumeItem.add(noProductionLabel).align(Align.center);
                    }
                    else if(deviceModel instanceof BaseRecipeDevice) {
                        Array<String> currentActiveWorldEvents = Sandship.API().Player().getCurrentActiveWorldEvents();

                        BaseRecipeDevice baseRecipeDevice = (BaseRecipeDevice) deviceModel;
                        for (ComponentID componentID : baseRecipeDevice.getRecipes()) {
                            MaterialRecipe recipe = (MaterialRecipe) Sandship.API().Components().modelReference(componentID);

                            if (!recipe.getCompatibleWorldEvents().isCompatibleWithAny(currentActiveWorldEvents)) continue;

                            for (CompositeMaterialRequirement outputItem : recipe.outputItems) {
                                tmp.add(outputItem.getMaterial());
                            }
                        }

                        if(sorter != null) sorter.sort(tmp);
                        // A separate counter keeps the two-column layout even when disabled
                        // materials are skipped. For example, with [A disabled, B, C], B gets
                        // index 0 and C index 1, then a row break follows C.
                        int index = 0;
                        for (int i = 0; i < tmp.size; i++) {
                            MaterialModel componentRef = (MaterialModel) Sandship.API().Components().engineReference(tmp.get(i)).modelComponent;
                            if (componentRef.isDisabled()) {
                                continue;
                            }

                            ItemsLibrary.GlossaryCanProduceItemWidget widget = ItemsLibrary.GLOSSARY_CAN_PRODUCE(tmp.get(i));

                            if (Sandship.API().Player().isMaterialUnlocked(tmp.get(i))) {
                                widget.setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE);
                            }

                            table2.add(widget);
                            if (index % 2 == 1) {
                                table2.row();
                            }
                            index++;
                        }
                    } else if (deviceModel instanceof SteamEngineModel) {
                        table2.add(ItemsLibrary.GLOSSARY_CAN_PRODUCE(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC));
                    } else if (deviceModel instanceof BruiserModel) {
                        table2.add(ItemsLibrary.GLOSSARY_CAN_PRODUCE(EngineComponents.YELLOWEVERSTONEEC));
                    } else if(deviceModel instanceof RecyclerModel) {
                        ItemsLibrary.GlossaryCanProduceItemWidget coinWidget = ItemsLibrary.GLOSSARY_CAN_PRODUCE(EngineComponents.COINS);
                        coinWidget.setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE);

                        table2.add(coinWidget);
                    } else if (engineComponent.getComponentID().equals(EngineComponents.SUBSTANCEGENERATOREC)) {
                        ItemsLibrary.GlossaryCanProduceItemWidget substanceWidget = ItemsLibrary.GLOSSARY_CAN_PRODUCE(EngineComponents.SUBSTANCE);
                        substanceWidget.setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE);

                        table2.add(substanceWidget);
                    } else {
                        consumeItem.add(noProductionLabel).align(Align.center);
                    }

                    // The scroll pane is added in every case. When the no-production label was
                    // shown, its table is empty.
                    consumeItem.add(scrollPane).expand().align(Align.topLeft);

                    contentTable.add(consumeItem).grow();
                    break;
            }
        }

        /**
         * Each tab ignores clicks while it is already active. Otherwise it sets its icon to full
         * opacity and the other to 70, disables itself and enables the other, then rebuilds the
         * panel.
         */
        private void addListeners() {
            blueprintButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if(currentMode == DeviceContentMode.BLUEPRINT) return;
                    currentMode = DeviceContentMode.BLUEPRINT;
                    blueprintButton.getImage().getColor().a = Palette.Opacity.OPACITY_100.getOpacity();
                    productionButton.getImage().getColor().a = Palette.Opacity.OPACITY_70.getOpacity();
                    blueprintButton.setDisabled(true);
                    productionButton.setDisabled(false);
                    constructContent();
                }
            });
            productionButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if(currentMode == DeviceContentMode.PRODUCTION) return;
                    currentMode = DeviceContentMode.PRODUCTION;
                    blueprintButton.getImage().getColor().a = Palette.Opacity.OPACITY_70.getOpacity();
                    productionButton.getImage().getColor().a = Palette.Opacity.OPACITY_100.getOpacity();
                    blueprintButton.setDisabled(false);
                    productionButton.setDisabled(true);
                    constructContent();
                }
            });
        }

        /**
         * Opens on the blueprint tab when the device has one, and otherwise on production with the
         * blueprint button hidden. The disabled flags are set after the rebuild so the active tab
         * cannot be clicked again.
         */
        public void setDevice(ComponentID componentID) {
            this.deviceID = componentID;
            boolean deviceHasBlueprint = Sandship.API().Blueprints().deviceHasBlueprint(componentID);
            blueprintButton.setVisible(deviceHasBlueprint);
            currentMode = deviceHasBlueprint ? DeviceContentMode.BLUEPRINT : DeviceContentMode.PRODUCTION;
            constructContent();
            if(deviceHasBlueprint) {
                blueprintButton.setDisabled(true);
                productionButton.setDisabled(false);
            } else {
                blueprintButton.setDisabled(false);
                productionButton.setDisabled(true);
            }
        }
    }




}
