package com.dralevia.sandship.game.ui.refactored;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.TooltipSystem;
import com.dralevia.sandship.game.ui.refactored.contracts.ContractScreenPanel;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.ConsumableTargetType;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.ModifierTarget;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ItemsLibrary {

    public static class BuildingUnlockSegmentItemWidget extends UniversalItemWidget<BuildingUnlockSegmentItemWidget> {

        private BuildingUnlockSegmentItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.UNLOCK_SEGMENT_ITEM());
        }

        @Override
        public BuildingUnlockSegmentItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }
    }

    public static class GetMissingItemWidget extends UniversalItemWidget<GetMissingItemWidget> {

        private GetMissingItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.MISSING_ITEM());
        }

        @Override
        public GetMissingItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }
    }


    public static class PuzzleInsideHeader extends Table {

        private Cell infoButtonCell;

        private ImageButton infoWidget;

        private InternationalLabel stepLabel;
        private InternationalLabel createLabel;

        private InternationalString setupString = new InternationalString(I18NKeys.CREATE_SETUP_IN_HEADER);
        private InternationalString puzzleString = new InternationalString(I18NKeys.CREATE_PUZZLE_IN_HEADER);

        private InternationalString setupDescriptionString = new InternationalString(I18NKeys.CREATE_PUZZLE_DESCRIPTION);
        private InternationalString puzzleDescriptionString = new InternationalString(I18NKeys.CREATE_SETUP_DESCRIPTION);

        private boolean isFirstStep = true;

        private PuzzleInsideHeader() {

            Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TAB_ACTIVE
                    , Palette.MainUIColour.BLUE);

            Image image = new Image(background);

            setBackground(image.getDrawable());

            Table stepTable = new Table();
            stepLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.STEP,0);
            stepLabel.setAlignment(Align.center);

            createLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--create--");
            createLabel.setAlignment(Align.center);

            stepTable.add(stepLabel).center().expandX().row();
            stepTable.add(createLabel).center().expandX();

            add(stepTable).expandX().right();

            Drawable infoBgDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON);

            infoWidget = BaseComponentProvider.obtainImageIconButton(infoBgDrawable, Palette.MainUIColour.WHITE
                    , UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO);

            infoWidget.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // The tooltip is chosen from isFirstStep, which is set only by setUpStepOne
                    // and setUpStepTwo.
                    if(isFirstStep){
                        showStepOneTooltip();
                    }else{
                        showStepTwoTooltip();
                    }
                }
            });

            infoButtonCell = add(infoWidget).size(50).expand().pad(26).padRight(0);

        }

        public void setUpStepOne(){
            stepLabel.updateParamObject(1, 0);
            createLabel.updateParamObject(setupString, 0);

            // The 500 must match the width set in CREATE. With the info cell's size(50), pad(26)
            // and padRight(0), getPadX is 26 + 0, so freeSpace = 500 - 50 - 2*26 = 398.
            float freeSpace = 500 - infoButtonCell.getPrefWidth() - infoButtonCell.getPadX()*2;

            createLabel.setFontScaleForWidth(freeSpace);

            infoButtonCell.padRight(0);

            isFirstStep = true;
        }

        public void setUpStepTwo(){
            stepLabel.updateParamObject(2, 0);
            createLabel.updateParamObject(puzzleString, 0);
            infoButtonCell.padRight(0);

            isFirstStep = false;
        }

        public void transitionToStepOne(){
            float fadeOutTime = 0.15f;
            float fadeInTime = 0.15f;

            // All three actors use the same 0.15 s fade-out and 0.15 s fade-in, so a transition
            // lasts 0.3 s and they stay in step. addAction does not cancel running actions, so
            // starting another transition mid-fade makes the sequences overlap.
            infoWidget.addAction(Actions.sequence(
                    Actions.fadeOut(fadeOutTime),
                    Actions.fadeIn(fadeInTime)
            ));

            // setUpStepOne runs between the fade-out and the fade-in, so the text changes while
            // the label is invisible. isFirstStep also flips only at that point, so a click on the
            // info button during the fade-out still shows the previous step's tooltip.
            stepLabel.addAction(Actions.sequence(
                    Actions.fadeOut(fadeOutTime),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setUpStepOne();
                        }
                    }),
                    Actions.fadeIn(fadeInTime)
            ));

            createLabel.addAction(Actions.sequence(
                    Actions.fadeOut(fadeOutTime),
                    Actions.fadeIn(fadeInTime)
            ));
        }

        public void transitionToStepTwo(){
            float fadeOutTime = 0.15f;
            float fadeInTime = 0.15f;

            infoWidget.addAction(Actions.sequence(
                    Actions.fadeOut(fadeOutTime),
                    Actions.fadeIn(fadeInTime)
            ));

            // Same as in transitionToStepOne: setUpStepTwo runs only once the label has faded out,
            // so isFirstStep stays true until then.
            stepLabel.addAction(Actions.sequence(
                    Actions.fadeOut(fadeOutTime),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setUpStepTwo();
                        }
                    }),
                    Actions.fadeIn(fadeInTime)
            ));

            createLabel.addAction(Actions.sequence(
                    Actions.fadeOut(fadeOutTime),
                    Actions.fadeIn(fadeInTime)
            ));
        }

        private void showStepOneTooltip(){
           TooltipSystem tooltipSystem = Sandship.API().UIController().TooltipSystem();
           tooltipSystem.showSmall(setupDescriptionString, infoWidget);
        }

        private void showStepTwoTooltip(){
           TooltipSystem tooltipSystem = Sandship.API().UIController().TooltipSystem();
           tooltipSystem.showSmall(puzzleDescriptionString, infoWidget);
        }

        public static PuzzleInsideHeader CREATE(){
            PuzzleInsideHeader puzzleInsideHeader = new PuzzleInsideHeader();
            // 500 is also the width that setUpStepOne uses to fit the create label, so the two
            // must change together.
            puzzleInsideHeader.setSize(500, 117);
            return puzzleInsideHeader;
        }
    }

    public static class DevicePropertiesMaterialWidget extends RightPanelMaterialWidget {

        private DevicePropertiesMaterialWidget(WidgetsLibrary.UniversalAmountWidget amountWidget) {
            super(amountWidget);
        }

        @Override
        protected void initInteractionListener() {
            // The interaction fires on touchDown, that is on press rather than on release, even if
            // the pointer later leaves the widget. Calling super keeps ClickListener's press
            // tracking working.
            setInteractionListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    handleInteraction();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }
    }

    public static class ConsumableTargetItemWidget extends Table {

        private ConsumableModel consumableModel;

        private final InternationalString gameText = new InternationalString(I18NKeys.GAME);

        private Image icon;
        private ImageButton infoWidget;

        private InternationalLabel contractName;
        private InternationalLabel textValue;
        private InternationalLabel buildingCount;

        private Cell<InternationalLabel> statusCell;

        private final Array<ComponentID> availableBuildingsTmp = new Array<>();

        /**
         * The widget is reused across models, so each call first hides the info button and
         * re-shows the status label that an earlier call with an unhandled target type may have
         * hidden. consumableModel must not be null.
         */
        public void update(ConsumableModel consumableModel) {
            infoWidget.setVisible(false);
            if(statusCell.getActor() != null) statusCell.getActor().setVisible(true);
            this.consumableModel = consumableModel;

            if (consumableModel.getTargetType() == ConsumableTargetType.BUILDING){
                Array<ComponentID> targetBuildings = getTargetBuildings((BuildingConsumableModel) consumableModel);
                int count = targetBuildings.size;

                // More than one match shows a count and enables the info button that lists them.
                // Exactly one shows that building's name. For zero matches no branch runs.
                if(count > 1){
                    statusCell.setActor(buildingCount);
                    buildingCount.updateParamObject(count, 0);

                    infoWidget.setVisible(true);
                }else if(count == 1){
                    ComponentID componentID = targetBuildings.get(0);
                    EngineComponent<BuildingModel> building = Sandship.API().Components().engineReference(componentID);
                    InternationalString displayName = building.modelComponent.getDisplayName();

                    statusCell.setActor(textValue);
                    // A building with no display name falls back to the parameter 0.
                    if(displayName != null) textValue.updateParamObject(displayName, 0);
                    else textValue.updateParamObject(0,0);
                }
            }else if(consumableModel.getTargetType() == ConsumableTargetType.CONTRACT){
                // The slot is used directly as an index into the slot names, so it must be within
                // that array's bounds.
                int contractSlot = ((ContractConsumableModel) consumableModel).getContractSlot();
                Array<InternationalString> slotNames = ContractScreenPanel.getSlotNames();
                InternationalString name = slotNames.get(contractSlot);

                statusCell.setActor(contractName);
                contractName.updateParamObject(name, 0);
            }else if(consumableModel.getTargetType() == ConsumableTargetType.GLOBAL){
                statusCell.setActor(textValue);
                textValue.updateParamObject(gameText, 0);
            }else{
                // Unknown target types hide the status label but still set the icon below.
                statusCell.getActor().setVisible(false);
            }

            icon.setDrawable(BaseComponentProvider.obtainIcon(consumableModel.getTargetIcon()));
        }

        /**
         * align is used only to place the target buildings tooltip relative to the info button.
         */
        private ConsumableTargetItemWidget(int align){
            left();

            textValue = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE,"");

            buildingCount = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.BUILDING_TARGET_COUNT,1);

            contractName = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.CONTRACT_SLOT_TARGET,0);

            icon = new Image();

            Drawable bg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON);
            infoWidget = BaseComponentProvider.obtainImageIconButton(bg, UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO);
            infoWidget.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    TooltipSystem tooltipSystem = Sandship.API().UIController().TooltipSystem();
                    // The cast holds only for building targets; the button is made visible only in
                    // the multi-building branch of update, which is what keeps this click from
                    // seeing another model type.
                    tooltipSystem.showTargetBuildingsList(getTargetBuildings((BuildingConsumableModel) consumableModel), infoWidget, align);
                }
            });

            textValue.wrapIfPossible();
            buildingCount.wrapIfPossible();
            contractName.wrapIfPossible();

            add(icon);
            // textValue, buildingCount and contractName are swapped into this one cell by update,
            // so all three share its 220 width and 10 padding on each side. wrapIfPossible above
            // lets long text wrap inside that width.
            statusCell = add(textValue).padRight(10f).padLeft(10f).width(220f);
            add(infoWidget);
            left();
        }

        /**
         * Defaults the tooltip alignment to Align.left.
         */
        private ConsumableTargetItemWidget(){
            this(Align.left);
        }

        /**
         * Returns the shared availableBuildingsTmp array, cleared on every call, so a second call
         * overwrites what an earlier caller still holds. Buildings come first, then decorations;
         * no duplicate check is done, so an ID present in both source lists is added twice and
         * counted twice by update.
         */
        private Array<ComponentID> getTargetBuildings(BuildingConsumableModel model){
            ModifierTarget target = model.getBuildingTarget();

            availableBuildingsTmp.clear();

            Array<ComponentID> validToShowBuildings = Sandship.API().Components().getValidToShowBuildings();
            Array<ComponentID> validToShowDecorations = Sandship.API().Components().getValidToShowDecorations();

            for (ComponentID componentID : validToShowBuildings) {
                EngineComponent<BuildingModel> buildingReference = Sandship.API().Components().engineReference(componentID);

                if(target.isAcceptedBy(buildingReference.modelComponent)) availableBuildingsTmp.add(componentID);
            }

            for (ComponentID componentID : validToShowDecorations) {
                EngineComponent<BuildingModel> buildingReference = Sandship.API().Components().engineReference(componentID);

                if(target.isAcceptedBy(buildingReference.modelComponent)) availableBuildingsTmp.add(componentID);
            }

            return availableBuildingsTmp;
        }

        public static ConsumableTargetItemWidget MAKE_BUILDING_TARGET_ITEM_WIDGET(){
            return new ConsumableTargetItemWidget();
        }

        public static ConsumableTargetItemWidget MAKE_BUILDING_TARGET_ITEM_WIDGET(int align){
            return new ConsumableTargetItemWidget(align);
        }
    }
    

    public static RightPanelMaterialWidget BLUEPRINT_PRODUCTION_ITEM(){
        WidgetsLibrary.UniversalAmountWidget materialWidget = WidgetsLibrary.UniversalAmountWidget.BLUEPRINT_SAVE_THROUGHPUT_ITEM();

        RightPanelPuzzleMaterialWidget puzzleMaterial = new RightPanelPuzzleMaterialWidget(materialWidget);
        puzzleMaterial.setFireEvent(false);
        initRightPanelItem(puzzleMaterial);

        // Runs after initRightPanelItem so that this 20 percent background replaces the 10 percent
        // one set there; swapping the two calls would leave the lighter background.
        puzzleMaterial.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20));

        return puzzleMaterial;
    }

    public static RightPanelMaterialWidget RIGHT_PANEL_PUZZLE_THROUGHPUT_ITEM(){
        WidgetsLibrary.UniversalAmountWidget materialWidget = WidgetsLibrary.UniversalAmountWidget.RIGHT_PANEL_PUZZLE_THROUGHPUT_ITEM();

        RightPanelPuzzleMaterialWidget puzzleMaterial = new RightPanelPuzzleMaterialWidget(materialWidget);

        initRightPanelItem(puzzleMaterial);

        return puzzleMaterial;
    }

    /**
     * Shared setup for the right panel items: a 104 by 104 preferred size, 10 image padding and a
     * 10 percent opacity squircle background.
     */
    private static void initRightPanelItem(RightPanelMaterialWidget w){
        w.setPrefSize(104, 104);
        w.setImagePadding(10f);

        w.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));
    }

    public static ShipUpgradeItemWidget SHIP_UPGRADE_ITEM(ComponentID componentID, int amount, int requiredAmount){
        ShipUpgradeItemWidget shipUpgradeItemWidget = new ShipUpgradeItemWidget();

        Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10
                , Palette.Opacity.OPACITY_30);
        shipUpgradeItemWidget.setBackgroundDrawable(background);
        shipUpgradeItemWidget.setComponentID(componentID);
        shipUpgradeItemWidget.setPrefSize(166, 128);
        shipUpgradeItemWidget.setImage(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));
        shipUpgradeItemWidget.setImagePadding(0, 0, 0, 24);

        shipUpgradeItemWidget.updateWidgetState(amount, requiredAmount);

        return shipUpgradeItemWidget;
    }

    /**
     * requiredAmount is passed twice: once to the constructor, where it is kept as
     * requiredThroughput, and once to setFloatValues for display.
     */
    public static PuzzleRequirementItemWidget PUZZLE_REQUIREMENT_ITEM(ComponentID componentID, float amount, float requiredAmount){
        PuzzleRequirementItemWidget shipUpgradeItemWidget = new PuzzleRequirementItemWidget(requiredAmount);

        Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10
                , Palette.Opacity.OPACITY_30);
        shipUpgradeItemWidget.setBackgroundDrawable(background);
        shipUpgradeItemWidget.setPrefSize(214, 214);
        shipUpgradeItemWidget.setComponentID(componentID);
        shipUpgradeItemWidget.setImage(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));
        shipUpgradeItemWidget.setFloatValues(amount, requiredAmount);

        return shipUpgradeItemWidget;
    }

    public static BuildingUnlockSegmentItemWidget BUILDING_UNLOCK_SEGMENT_ITEM(ComponentID componentID, int requiredAmount){
        BuildingUnlockSegmentItemWidget unlockSegmentItemWidget = new BuildingUnlockSegmentItemWidget();

        Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10
                , Palette.Opacity.OPACITY_50, Palette.MainUIColour.ORANGE);

        unlockSegmentItemWidget.setBackgroundDrawable(background);
        unlockSegmentItemWidget.setPrefSize(104, 104);
        unlockSegmentItemWidget.setRequired(requiredAmount);
        unlockSegmentItemWidget.setImage(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), true));

        return unlockSegmentItemWidget;
    }

    public static GetMissingItemWidget GET_MISSING_ITEM(ComponentID componentID, int missing){
        GetMissingItemWidget getMissingItemWidget = new GetMissingItemWidget();

        Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20
                , Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE);

        getMissingItemWidget.setBackgroundDrawable(background);
        getMissingItemWidget.setPrefSize(214, 214);
        getMissingItemWidget.setAmount(missing);
        getMissingItemWidget.setImage(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), true));

        return getMissingItemWidget;
    }

    public static class ShipUpgradeItemWidget extends ComponentIDItemWidget<ShipUpgradeItemWidget> {

        private ShipUpgradeItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.SHIP_UPGRADE_REQUIRED_ITEM());
        }

        @Override
        public int getRequiredAmount() {
            return super.getRequiredAmount();
        }

        @Override
        public ShipUpgradeItemWidget updateWidgetState(int amount, int requiredAmount) {
            return super.updateWidgetState(amount, requiredAmount);
        }
    }

    public static class PuzzleRequirementItemWidget extends ComponentIDItemWidget<PuzzleRequirementItemWidget> {

        private float requiredThroughput;

        public float getRequiredThroughput() {
            return requiredThroughput;
        }

        private PuzzleRequirementItemWidget(float requiredThroughput) {
            super(WidgetsLibrary.UniversalAmountWidget.PUZZLE_THROUGHPUT_ITEM());
            this.requiredThroughput = requiredThroughput;
        }

        @Override
        public PuzzleRequirementItemWidget updateWidgetState(float amount, float requiredAmount) {
            return super.updateWidgetState(amount, requiredAmount);
        }
    }


    public static class UpgradeDialogReqMaterialWidget extends ComponentIDItemWidget<ContractUniversalItemWidget> {

        private Drawable normalBgDrawable;

        private UpgradeDialogReqMaterialWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.DEVICE_UPGRADE_QUANTITY_ITEM());

            // Preferred size is 166 by 125.
            final float width = 104 + 62;
            final float height = 104 + 21;
            setPrefSize(width, height);
            normalBgDrawable = BaseComponentProvider
                    .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE);
            setBackground(normalBgDrawable);

            amountWidgetCell.growX();
        }


        /**
         * Once current reaches required, the shown amount is clamped to required and the checked
         * state is set; for example 30 of 20 shows as 20 of 20. Only the completed state lets the
         * amount label expand horizontally.
         */
        public void updateLayoutForValues(int current, int required) {
            boolean completed = current >= required;
            if (completed) {
                setAmount(required);
                setRequired(required);
                setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED_SMALL);

                getAmountWidget().amountLabelCell.expand(true, false);
            } else {
                setAmount(current);
                setRequired(required);
                setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE_SMALL);

                getAmountWidget().amountLabelCell.expand(false, false);
            }

            // Lays out the amount widget at once so the changed expand setting takes effect
            // without waiting for the next layout pass.
            getAmountWidget().layout();
        }


        @Override
        public void setComponentID(ComponentID id) {
            super.setComponentID(id);

            // The unchecked cast assumes id names a material; the icon is then read from its
            // MaterialModel.
            EngineComponent<MaterialModel> engineComponent = (EngineComponent<MaterialModel>) Sandship.API().Components().engineReference(id);
            Sandship.API().UIResources().getDrawable(engineComponent, false);

            MaterialModel material = engineComponent.modelComponent;

            setImage(material.getUiIcon(), 0, 20, 0, 0);
        }

        public static UpgradeDialogReqMaterialWidget MAKE() {
            return new UpgradeDialogReqMaterialWidget();
        }

        /**
         * Same as MAKE() but sets the component, and with it the material icon, right away.
         */
        public static UpgradeDialogReqMaterialWidget MAKE(ComponentID componentID) {
            UpgradeDialogReqMaterialWidget upgradeDialogReqMaterialWidget = new UpgradeDialogReqMaterialWidget();
            upgradeDialogReqMaterialWidget.setComponentID(componentID);
            return upgradeDialogReqMaterialWidget;
        }


        /**
         * Builds a sample widget in the unfinished state, since 20 is below 6758.
         */
        public static UpgradeDialogReqMaterialWidget TEST() {
            UpgradeDialogReqMaterialWidget widget = MAKE(ComponentIDLibrary.EngineComponents.BOLTEC);
            widget.updateLayoutForValues(20, 6758);

            return widget;
        }
    }
}
