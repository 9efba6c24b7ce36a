package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.quests.QuestUtils;
import com.dralevia.sandship.game.ui.refactored.util.HighlightTable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.GainProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.StringParam;
import com.dralevia.sandship.runtime.events.quest.URLClickEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ItemsLibrary {

    public static class SubQuestListItemWidget extends Table {

        private Table inforWidgetButton;

        private SubQuestModel subQuestModel;

        private static class SubQuestListInnerWidget extends Table {

            private InternationalLabel descriptionLabel;

            private final ObjectMap<SubQuestTypeEnum, InternationalLabel> labelsCache = new ObjectMap<>();

            private Table descriptionLabelWrapper;

            private InternationalLabel defaultDescriptionLabel;

            private WidgetsLibrary.ItemStateIndicatorWidget indicatorWidget;

            /**
             * Two cells: the description wrapper grows across the row, and the state indicator is
             * pinned to the top of the second cell.
             */
            private SubQuestListInnerWidget() {
                top().left();

                descriptionLabelWrapper = new Table();
                add(descriptionLabelWrapper).growX();

                // Built once and reused whenever a sub-quest has its own description text. The
                // placeholder is overwritten through updateParamObject.
                defaultDescriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--description--");

                indicatorWidget = WidgetsLibrary.ItemStateIndicatorWidget.MAKE(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE);
                add(indicatorWidget).expandY().top();
            }


            /**
             * Only one label sits in the wrapper at a time. A non-empty description goes into the
             * shared default label as parameter 0. An empty one uses the per-type label, with its
             * parameters filled in from the model.
             */
            public void setDescription(SubQuestModel subQuestModel) {
                descriptionLabelWrapper.clearChildren();

                // getDescription() must not be null, because toString() is called on it.
                if (!subQuestModel.getDescription().toString().equals("")) {
                    descriptionLabel = defaultDescriptionLabel;
                    descriptionLabel.updateParamObject(subQuestModel.getDescription(), 0);
                } else {
                    descriptionLabel = getLabel(subQuestModel.getSubQuestTypeEnum());

                    QuestUtils.updateSubQuestDescriptionParams(descriptionLabel, subQuestModel);
                }

                descriptionLabelWrapper.add(descriptionLabel).growX().padLeft(18).padTop(11).padBottom(5);

                // Wrapping is applied after the label is added, so it works on the cell it now
                // sits in.
                descriptionLabel.wrapIfPossible();
            }

            /**
             * Keeps one label per sub-quest type. Two rows of the same type in one inner widget
             * therefore share a label instance.
             */
            private InternationalLabel getLabel(SubQuestTypeEnum subQuestTypeEnum) {
                if (labelsCache.containsKey(subQuestTypeEnum)) {
                    return labelsCache.get(subQuestTypeEnum);
                } else {
                    InternationalLabel internationalLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, subQuestTypeEnum.getText(), subQuestTypeEnum.getDefaultParms());

                    labelsCache.put(subQuestTypeEnum, internationalLabel);
                    return internationalLabel;
                }
            }


            /**
             * The description is set before the indicator, and the indicator follows
             * isCompleted().
             */
            public void setData(SubQuestModel subQuestModel) {
                setDescription(subQuestModel);
                if (subQuestModel.isCompleted()) {
                    setChecked();
                } else {
                    setUnchecked();
                }
            }

            private static SubQuestListInnerWidget CREATE() {
                return new SubQuestListInnerWidget();
            }

            public void setChecked() {
                indicatorWidget.setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED);
            }

            public void setUnchecked() {
                indicatorWidget.setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE);
            }
        }

        private SubQuestListInnerWidget innerWidget;
        private InternationalLabel ellipsisLabel;
        private SubQuestItemWidget iconWidget;
        private Stack iconWidgetStack;

        /**
         * Rebuilds the whole row for the given sub-quest, so one widget can be reused for any
         * sub-quest. innerWidget, iconWidget, iconWidgetStack and inforWidgetButton must be
         * assigned before this is called.
         */
        public void setData(SubQuestModel subQuestModel) {
            this.subQuestModel = subQuestModel;

            // Group.clear() drops children and listeners alike, so the URL click listener from an
            // earlier call cannot stack up on a reused row.
            clear();

            if (subQuestModel.isCompleted()) {
                updateBackground(Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_30);
            } else {
                updateBackground(Palette.MainUIColour.DARK_BROWN, Palette.Opacity.OPACITY_70);
            }

            // Resource progress types leave it to configureSubQuestValues to prepare iconWidget
            // before the stack is added.
            if (SubQuestTypeEnum.isResourceProgressType(subQuestModel.getSubQuestTypeEnum())) {
                configureSubQuestValues(subQuestModel);

                add(iconWidgetStack);
            } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.LEARN_X || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.UPGRADE_BUILDING || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.COLOR_BUILDING || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.USE_X_BOOSTER || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.END_CHAPTER || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.URL_CLICK || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.ACHIEVE_THROUGHPUT || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.MATERIAL_CAP_UPGRADE) {

                // The 184x184 holder is only added when a plain iconImage is used. Branches that
                // show iconWidgetStack leave it detached.
                Table iconHolder = new TableWithPrefSize<>().setPrefSize(184, 184);
                iconHolder.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30));

                // stays null where the icon widget stack is shown instead
                Image iconImage = null;
                // USE_X_BOOSTER must carry a ComponentIdParam that refers to a ConsumableModel,
                // otherwise param.getParam() throws.
                if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.USE_X_BOOSTER) {
                    ComponentIdParam param = subQuestModel.getFirstParam(ComponentIdParam.class);

                    ComponentID componentID = param.getParam();

                    ConsumableModel model = Sandship.API().Components().modelReference(componentID);

                    iconImage = new Image(BaseComponentProvider.obtainBackground(model.getUiIcon()));
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.LEARN_X) {
                    iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_RESEARCH));
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.UPGRADE_BUILDING) {
                    iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_BUILDINGS));
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.MATERIAL_CAP_UPGRADE) {
                    iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_QUEST_MATERIAL_CAPACITY));
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.END_CHAPTER) {
                    iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.QUEST_ICON_END_CHAPTER));
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.URL_CLICK) {
                    iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.QUEST_ICON_RATE_US));
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.COLOR_BUILDING) {
                    // Without an IntegerParam the generic colour icon is shown. With one, the row
                    // shows a flask holding ink of that colour, so the icon matches the requested
                    // colour.
                    IntegerParam param = subQuestModel.getFirstParam(IntegerParam.class);

                    if (param == null) {
                        iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.QUEST_ICON_COLOR_BUILDING));
                    } else {
                        int color = param.getParam();

                        InkMetaData inkMetaData = new InkMetaData(0, 0, 0, color);

                        ComponentID inkComponentID = ComponentID.copyWithMeta(ComponentIDLibrary.EngineComponents.INKEC, inkMetaData);

                        MaterialMetaData flaskMetaData = new MaterialMetaData(inkComponentID);
                        ComponentID flaskComponentID = ComponentID.copyWithMeta(ComponentIDLibrary.EngineComponents.FLASKEC, flaskMetaData);

                        // The drawable is resolved from the full flask id, metadata included, so
                        // the ink colour is part of the lookup.
                        Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(flaskComponentID, Sandship.API().Components(), false);

                        iconWidget.setImage(drawable);
                        iconWidget.setComponentID(flaskComponentID);
                        // Only the item is shown here, so the amount is hidden. A later
                        // progress-type setData turns it back on through setAmount and
                        // setRequired.
                        iconWidget.amountWidget.setVisible(false);
                        add(iconWidgetStack);
                    }
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.ACHIEVE_THROUGHPUT) {
                    ComponentIdParam param = subQuestModel.getFirstParam(ComponentIdParam.class);

                    ComponentID componentID = param.getParam();
                    EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);

                    Drawable drawable;
                    // Ids with metadata and container materials need a drawable composed from the
                    // id. Any other model is cast to MaterialModel, so ACHIEVE_THROUGHPUT must
                    // point at a material.
                    if (componentID.getMetaData() != null || engineComponent.modelComponent instanceof ContainerMaterial) {
                        drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false);
                    } else {
                        MaterialModel materialModel = (MaterialModel) engineComponent.getModelComponent();
                        drawable = BaseComponentProvider.obtainBackground(materialModel.getUiIcon());
                    }

                    iconWidget.setImage(drawable);
                    iconWidget.setComponentID(componentID);
                    iconWidget.amountWidget.setVisible(false);
                    add(iconWidgetStack);
                } else {
                    iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_RESEARCH));
                }

                // Null means the branch already added iconWidgetStack instead of the holder.
                if (iconImage != null) {
                    iconImage.setScaling(Scaling.fit);

                    iconHolder.add(iconImage);

                    add(iconHolder);
                }
            } else if (SubQuestTypeEnum.isGeneralProgressType(subQuestModel.getSubQuestTypeEnum())) {

                // General progress types must carry GainProgressInteger progress, or these casts
                // throw ClassCastException.
                int current = ((GainProgressInteger) subQuestModel.getProgress()).getAmount();
                int target = ((GainProgressInteger) subQuestModel.getProgress()).getTarget();

                // Only a concrete booster shown by component id enables the event. The built-in
                // icons leave it off.
                boolean fireEvent = false;

                if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.DO_X_CONTRACTS) {
                    // Every built-in icon here is set with 93f / 2 = 46.5 as the second argument.
                    iconWidget.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_CONTRACTS, 93f / 2);
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.OPEN_X_CHESTS) {
                    iconWidget.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_CRATE_SQUARE, 93f / 2);
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.DO_X_PUZZLES) {
                    iconWidget.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_PUZZLE, 93f / 2);
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.CRAFT_X_BOOSTERS) {
                    ComponentIdParam firstParam = subQuestModel.getFirstParam(ComponentIdParam.class);
                    if (firstParam == null) {
                        iconWidget.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTERS, 93f / 2);
                    } else {
                        ConsumableModel consumableModel = Sandship.API().Components().modelReference(firstParam.getParam());
                        UIResourceDescriptor uiIcon = consumableModel.getUiIcon();

                        iconWidget.setImage(uiIcon);
                        iconWidget.setComponentID(consumableModel.getComponentID());
                        fireEvent = true;
                    }
                }

                iconWidget.setAmount(current);
                iconWidget.setRequired(target);

                iconWidget.setFireEvent(fireEvent);

                add(iconWidgetStack);
            }

            // The info button goes into the stack even when the stack isn't part of this row.
            // Adding it again just moves it, because an actor has only one parent.
            if (subQuestModel.isConsume()) {
                iconWidgetStack.add(inforWidgetButton);
            } else {
                inforWidgetButton.remove();
            }

            // Only an unfinished URL_CLICK sub-quest is clickable. It needs a StringParam, which
            // is read only when the click happens.
            if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.URL_CLICK && !subQuestModel.isCompleted()) {
                StringParam urlParam = subQuestModel.getFirstParam(StringParam.class);

                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The URL is opened before the event fires, and the listener removes
                        // itself afterwards, so one row reports at most one click.
                        Gdx.net.openURI(urlParam.getParam());
                        URLClickEvent urlClickEvent = Sandship.API().Events().obtainFreeEvent(URLClickEvent.class);
                        urlClickEvent.set(urlParam.getParam());
                        Sandship.API().Events().fireEvent(urlClickEvent);

                        SubQuestListItemWidget.this.removeListener(this);
                    }
                });
            }

            // The inner widget is added last so it takes the remaining width to the right of the
            // icon.
            innerWidget.setData(subQuestModel);

            add(innerWidget).grow();
        }

        /**
         * Keeps the background in step with what setData picks for an incomplete sub-quest.
         */
        public void setUnchecked() {
            innerWidget.setUnchecked();
            updateBackground(Palette.MainUIColour.DARK_BROWN, Palette.Opacity.OPACITY_70);
        }

        /**
         * Keeps the background in step with what setData picks for a completed sub-quest.
         */
        public void setChecked() {
            innerWidget.setChecked();
            updateBackground(Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_30);
        }

        /**
         * Turns the row into a bare ellipsis line with no background. The next setData restores
         * the full content and background.
         */
        public void makeEllipsisContent() {
            clear();

            add(ellipsisLabel).grow();

            setBackground((Drawable) null);
        }

        public static SubQuestListItemWidget TEST(SubQuestModel subQuestModel) {
            SubQuestListItemWidget subQuestListItemWidget = SUB_QUEST_LIST_ITEM();
            subQuestListItemWidget.setData(subQuestModel);
            return subQuestListItemWidget;
        }
    }

    public static class MaterialSelectorItemWidget extends ComponentIDItemWidget<MaterialSelectorItemWidget> {

        private HighlightTable highlightFrame;

        private MaterialSelectorItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
        }

        @Override
        protected MaterialSelectorItemWidget setBackgroundDrawable(Drawable backgroundDrawable) {
            return super.setBackgroundDrawable(backgroundDrawable);
        }

        /**
         * Changing the id also swaps the image, so the icon always matches the current id.
         */
        @Override
        protected void setComponentID(ComponentID componentID) {
            super.setComponentID(componentID);
            setImage(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));
        }

        @Override
        protected InternationalLabel createTitleLabel() {
            // ALGAEEC is only a starting parameter. setTitle replaces parameter 0 with the real
            // component id.
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.MATERIAL_MAPPER, ComponentIDLibrary.EngineComponents.ALGAEEC);
        }

        private void setTitle(ComponentID componentID) {
            titleLabel.updateParamObject(componentID, 0);
            titleLabel.setVisible(true);
        }

        /**
         * Must run before highlight() or hideHighlight(), which otherwise dereference a null
         * frame. The frame is added last to the stack, so it draws above the item, and it starts
         * hidden.
         */
        private void makeHighlightable() {
            highlightFrame = new HighlightTable();
            stack.add(highlightFrame);
            hideHighlight();
        }

        public void highlight() {
            highlightFrame.setVisible(true);
        }

        public void hideHighlight() {
            highlightFrame.setVisible(false);
        }
    }

    public static class MaterialSelectorItemRowWidget extends TableWithPrefSize<MaterialSelectorItemRowWidget> {

        private ComponentID componentID;

        public ComponentID getComponentID() {
            return componentID;
        }

        private MaterialSelectorItemRowWidget(ComponentID componentID) {
            setTouchable(Touchable.enabled);

            this.componentID = componentID;

            // Preferred size is 685x99. The icon column is fixed at 150x100 and the names follow
            // to its right.
            setPrefSize(685, 99);
            left();

            Table allItemsWrapper = new Table();
            add(allItemsWrapper).width(150).height(100);

            Table mathRowCasual = new Table();

            mathRowCasual.defaults().space(5);

            add(mathRowCasual);

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BLUE));

            // componentID must refer to a MaterialRecipe, and every output's model is cast to
            // MaterialModel.
            MaterialRecipe recipe = Sandship.API().Components().modelReference(componentID);

            boolean first = true;

            // Each output adds an icon to the shared 150-wide cell and its name to the text row.
            // For outputs A, B and C the text reads "A / B / C" with three icons side by side.
            for (CompositeMaterialRequirement compositeMaterialRequirement : recipe.outputItems) {
                EngineComponent engineComponent = Sandship.API().Components().engineReference(compositeMaterialRequirement.material);
                MaterialModel materialModel = (MaterialModel) engineComponent.modelComponent;

                Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(compositeMaterialRequirement.getMaterial(), Sandship.API().Components(), false);
                Image icon = new Image(drawable);
                icon.setScaling(Scaling.fit);
                allItemsWrapper.add(icon).grow();

                InternationalLabel nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, materialModel.displayName);

                // The first flag puts the slash only between names, never before the first one. A
                // recipe with no outputs leaves both cells empty.
                if (!first) {
                    mathRowCasual.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.SLASH));
                } else {
                    first = false;
                }
                mathRowCasual.add(nameLabel).grow();
            }
        }

        public static MaterialSelectorItemRowWidget MAKE(ComponentID componentID) {
            return new MaterialSelectorItemRowWidget(componentID);
        }

    }

    /**
     * The overrides only delegate, so calls on a SubQuestItemWidget return that type and can be
     * chained.
     */
    public static class SubQuestItemWidget extends ItemsLibrary.ComponentIDItemWidget<SubQuestItemWidget> {
        private SubQuestItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
        }

        @Override
        protected SubQuestItemWidget setImage(UIResourceDescriptor image) {
            return super.setImage(image);
        }

        @Override
        public SubQuestItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }

        @Override
        public SubQuestItemWidget setRequired(int required) {
            return super.setRequired(required);
        }

        @Override
        protected SubQuestItemWidget setBackgroundDrawable(Drawable backgroundDrawable) {
            return super.setBackgroundDrawable(backgroundDrawable);
        }

    }
}
