package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.GainProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderFlags;
import com.dralevia.sandship.runtime.events.ui.ItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.internationalization.Translatable;
import com.dralevia.sandship.runtime.rendering.PolyBatchWithEncodingOverride;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ItemsLibrary {

	public static class SubQuestItemWidget extends ComponentIDItemWidget<SubQuestItemWidget> {

		private SubQuestItemWidget () {
			super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
		}


		@Override
		public SubQuestItemWidget setAmount (int amount) {
			return super.setAmount(amount);
		}

		@Override
		public SubQuestItemWidget setRequired (int required) {
			return super.setRequired(required);
		}

		@Override
		protected SubQuestItemWidget setImage (UIResourceDescriptor descriptor) {
			return super.setImage(descriptor);
		}

		@Override
		protected SubQuestItemWidget setBackgroundDrawable (Drawable drawable) {
			return super.setBackgroundDrawable(drawable);
		}
	}

	public static class GlossaryRecipeMaterialWidget extends ComponentIDItemWidget<GlossaryRecipeMaterialWidget> {

		private final MoltenMaterialUIDrawable moltenImage = new MoltenMaterialUIDrawable();

		private GlossaryRecipeMaterialWidget () {
			super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
		}

		@Override
		protected void configureEvent (ItemWidgetSelectedEvent event) {
			super.configureEvent(event);
			// Keeps navigation history, so opening an item from a glossary page can return to it.
			event.setKeepNavigationHistory(true);
		}

		public void update(ComponentID componentID, int required, int temperature) {
			final EngineComponent engineReference = Sandship.API().Components().engineReference(componentID);
			Drawable drawable = Sandship.API().UIResources().getDrawable(engineReference, false);

			// Only meltable materials with a positive temperature get the molten shader. The cast
			// requires the component's model to be a MaterialModel, or a ClassCastException is
			// thrown.
			if (temperature > 0 && ((MaterialModel)engineReference.getModelComponent()).isMeltable()) {
				moltenImage.setDrawable(drawable);
				setImage(moltenImage);
			} else {
				setImage(drawable);
			}
			setAmount(required);
			setTemperature(temperature);
			setComponentID(componentID);
		}

		public void update(ComponentID componentID, int required) {
			final EngineComponent engineReference = Sandship.API().Components().engineReference(componentID);
			setImage(Sandship.API().UIResources().getDrawable(engineReference, false));
			setAmount(required);
			setComponentID(componentID);
		}


		/**
		 * One instance is kept per widget and re-pointed at a new drawable on each update. The
		 * same Image actor is reused rather than rebuilt.
		 */
		private static class MoltenMaterialUIDrawable extends Image {

			Matrix4 tempProj = new Matrix4();
			Matrix4 tempTrans = new Matrix4();

			private ShaderProgram materialShader;

			private MoltenMaterialUIDrawable() {
				ShaderFlags shaderFlags = new ShaderFlags();

				materialShader = Sandship.API().GameResources().getShaderProgramProvider()
						.getShader(EngineResourceCatalogue.Shaders.MOLTENMATERIALUI, shaderFlags);

				// A failed compile is only logged. Construction continues and the shader is still
				// used in draw.
				if (!materialShader.isCompiled()) {
					System.out.println("ShaderError: Compile error for: " + materialShader.getLog());
				}
			}

			/**
			 * Draws with the molten-material shader on the NORMAL batch, then puts the batches
			 * back as they were. It assumes the NORMAL_MULTI_BIND batch is running when it is
			 * called, because it ends that batch first and begins it again at the end. The batch
			 * passed in is never drawn into; it only supplies the projection and transform.
			 */
			@Override
			public void draw (Batch batch, float parentAlpha) {
				PolyBatchWithEncodingOverride normalBatch = Sandship.API().Render().getRenderingInterface()
						.getBatchUnsafe(RenderingInterface.BatchType.NORMAL);
				PolyBatchWithEncodingOverride normalMultiBatch = Sandship.API().Render().getRenderingInterface()
						.getBatchUnsafe(RenderingInterface.BatchType.NORMAL_MULTI_BIND);

				// Saves the NORMAL batch's own matrices so they can be restored after this image
				// is drawn. The values are copied because the batch's matrices could change before
				// the restore.
				tempProj.set(normalBatch.getProjectionMatrix());
				tempTrans.set(normalBatch.getTransformMatrix());

				// The multi-bind batch must be flushed before the NORMAL batch begins, so that
				// sprites queued earlier are drawn before this image.
				Sandship.API().Render().getRenderingInterface().endBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);

				Sandship.API().Render().getRenderingInterface().setProjectionMatrix(RenderingInterface.BatchType.NORMAL, batch.getProjectionMatrix());
				Sandship.API().Render().getRenderingInterface().setTransformMatrix(RenderingInterface.BatchType.NORMAL, batch.getTransformMatrix());
				// Captured before any shader is swapped, so the multi-bind batch gets back exactly
				// the shader it had on entry.
				ShaderProgram shader = normalMultiBatch.getShader();

				Sandship.API().Render().getRenderingInterface().setShader(RenderingInterface.BatchType.NORMAL, materialShader);

				Sandship.API().Render().getRenderingInterface().beginBatch(RenderingInterface.BatchType.NORMAL);

				// Draws into the NORMAL batch, not into the passed batch, so the molten shader
				// applies only to this image.
				super.draw(Sandship.API().Render().getRenderingInterface().getBatchUnsafe(RenderingInterface.BatchType.NORMAL), parentAlpha);

				Sandship.API().Render().getRenderingInterface().endBatch(RenderingInterface.BatchType.NORMAL);

				// Restores the NORMAL batch's matrices and clears its shader to null before the
				// multi-bind batch resumes for the rest of the UI.
				Sandship.API().Render().getRenderingInterface().setProjectionMatrix(RenderingInterface.BatchType.NORMAL, tempProj);
				Sandship.API().Render().getRenderingInterface().setTransformMatrix(RenderingInterface.BatchType.NORMAL, tempTrans);
				Sandship.API().Render().getRenderingInterface().setShader(RenderingInterface.BatchType.NORMAL, null);
				Sandship.API().Render().getRenderingInterface().setShader(RenderingInterface.BatchType.NORMAL_MULTI_BIND, shader);

				Sandship.API().Render().getRenderingInterface().beginBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);
			}
		}
	}

	public static class GlossaryCanProduceItemWidget extends ComponentIDItemWidget<GlossaryCanProduceItemWidget> {

		private GlossaryCanProduceItemWidget () {
			super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
		}

		@Override
		protected void configureEvent (ItemWidgetSelectedEvent event) {
			super.configureEvent(event);
			event.setKeepNavigationHistory(true);
		}


		@Override
		public GlossaryCanProduceItemWidget setStateAndLayout (WidgetsLibrary.ItemStateIndicatorWidget.ItemState state) {
			return super.setStateAndLayout(state);
		}
	}

	public static class GlossaryDetailItemWidget extends ComponentIDItemWidget<GlossaryDetailItemWidget> {

		private InternationalString glassBottleWithWaterDescription = new InternationalString(I18NKeys.MATERIALMODEL_FLASK_WITH_WATER_DESCRIPTION);

		private GlossaryDetailItemWidget () {
			super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
		}

		@Override
		public GlossaryDetailItemWidget setRarity (Rarity rarity) {
			return super.setRarity(rarity);
		}

		public void update(ComponentID componentID) {
			setComponentID(componentID);
			// Clears any rarity left from a previous update, because the widget is reused. Only
			// COLLECTIBLE materials set it again below.
			setRarity(null);
			boolean bookmarked = Sandship.API().Player().isBookmarked(componentID);
			favorite(bookmarked);
			final EngineComponent engineReference = Sandship.API().Components().engineReference(componentID);

			ModelComponent modelComponent = engineReference.modelComponent;

			// If the model is neither a NetworkItemModel nor a MaterialModel, the image from the
			// previous component is left in place.
			if(modelComponent instanceof NetworkItemModel) {
				setImage(((NetworkItemModel) modelComponent).uiIcon);
			} else if(modelComponent instanceof MaterialModel) {
				if(((MaterialModel) modelComponent).getMaterialCategory().equals(MaterialCategory.COLLECTIBLE)) {
					setImage(Sandship.API().UIResources().getDrawable(engineReference, true));
					setRarity(((MaterialModel)engineReference.modelComponent).getRarity());
				} else {
					setImage(Sandship.API().UIResources().getDrawable(engineReference, false));
				}
			}
		}

		@Override
		protected void configureEvent (ItemWidgetSelectedEvent event) {
			super.configureEvent(event);
			event.setKeepNavigationHistory(true);
		}

		@Override
		protected void onInfoClick () {
			super.onInfoClick();

			// A widget that has not been given a component shows no tooltip.
			if(getComponentID() == null) return;

			final EngineComponent engineReference = Sandship.API().Components().engineReference(getComponentID());

			final ModelComponent modelComponent = engineReference.modelComponent;

			if(modelComponent instanceof NetworkItemModel) {
				Sandship.API().UIController().TooltipSystem().showSmall(((NetworkItemModel)engineReference.modelComponent).description, infoWidget, Align.left);
			} else if(modelComponent instanceof MaterialModel) {

				MetaData metaData = getComponentID().getMetaData();

				if(metaData instanceof MaterialMetaData) {

					// Filled flasks are checked in order: ink, then essential oil, then water. Any
					// other flask content falls through to the barrel and tank checks and then to
					// the generic material description.
					if(engineReference.getModelComponentID().equals(ComponentIDLibrary.ModelComponents.FLASKMODEL)) {
						MaterialMetaData materialMetaData = (MaterialMetaData) metaData;

						if (materialMetaData.getMaterialID().getMetaData() instanceof InkMetaData) {
							Sandship.API().UIController().TooltipSystem().showInkBottleDescription(getComponentID(), infoWidget, Align.left);
							return;
						}

						if (materialMetaData.getMaterialID().equals(ComponentIDLibrary.EngineComponents.ESSENTIALOILSEC)) {
							Sandship.API().UIController().TooltipSystem().showBlossomBottleDescription(materialMetaData.getMaterialID(), infoWidget, Align.left);
							return;
						}

						if (materialMetaData.getMaterialID().equals(ComponentIDLibrary.EngineComponents.WATEREC)) {
							Sandship.API().UIController().TooltipSystem().showSmall(glassBottleWithWaterDescription, infoWidget, Align.left);
							return;
						}
					}


					// For containers, the tooltip names the contained material, which is looked up
					// from the metadata's material ID. That material's model must be a
					// MaterialModel.
					if (engineReference.getModelComponentID().equals(ComponentIDLibrary.ModelComponents.STEELBARRELMODEL)) {
						EngineComponent engineComponent = Sandship.API().Components().engineReference(((MaterialMetaData)metaData).getMaterialID());
						Sandship.API().UIController().TooltipSystem().showFilledSteelBarrelDescription(((MaterialModel)engineComponent.modelComponent).displayName, infoWidget, Align.left);
						return;
					}

					if (engineReference.getModelComponentID().equals(ComponentIDLibrary.ModelComponents.GASTANKMODEL)) {
						EngineComponent engineComponent = Sandship.API().Components().engineReference(((MaterialMetaData)metaData).getMaterialID());
						Sandship.API().UIController().TooltipSystem().showFilledGasTankDescription(((MaterialModel)engineComponent.modelComponent).displayName, infoWidget, Align.left);
						return;
					}
				}

				Sandship.API().UIController().TooltipSystem().showSmall(((MaterialModel)engineReference.modelComponent).description, infoWidget, Align.left);
			}
		}

	}

	public static class GlossaryDeviceCostItem extends ComponentIDItemWidget<GlossaryDeviceCostItem> {

		private GlossaryDeviceCostItem () {
			super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
		}

		@Override
		protected GlossaryDeviceCostItem setAmount (int amount) {
			return super.setAmount(amount);
		}

		@Override
		protected void configureEvent (ItemWidgetSelectedEvent event) {
			super.configureEvent(event);
			event.setKeepNavigationHistory(true);
		}
	}

	public static class SubQuestListItemWidget extends Table {

		private Table inforWidgetButton;
		private SubQuestModel subQuestModel;
		private Stack iconWidgetStack;
		private SubQuestItemWidget iconWidget;
		private SubQuestListInnerWidget innerWidget;
		private InternationalLabel ellipsisLabel;
		private Translatable tooltipString;

		public SubQuestModel getSubQuestModel() {
			return subQuestModel;
		}

		private SubQuestListItemWidget() {
			top().left();
			iconWidgetStack = new Stack();

			iconWidget = SUB_QUEST_ITEM_WIDGET();
			innerWidget = SubQuestListInnerWidget.CREATE();

			iconWidgetStack.add(iconWidget);

			makeInfoButton();

			ellipsisLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE,
					I18NKeys.ELLIPSIS);

			tooltipString = new InternationalString(I18NKeys.CONSUMABLE_SUBQUEST_INFO_TEXT);
		}

		public void initGoButton() {
			Actor goButton = ButtonsLibrary.TextButton
					.BLUE_GRADIENT(I18NKeys.GO, BaseLabel.FontStyle.NEW_SIZE_24_BOLD);

			goButton.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Reads the field at click time, so the button navigates to whichever
					// sub-quest is assigned when it is pressed.
					Sandship.API().UIController().Dialogs()
							.navigateToScreen(subQuestModel);
				}
			});

			// This table fills the parent and is added with addActor, outside the cell layout, so
			// the button floats in the bottom-right corner over the row content.
			Table goButtonTable = new Table();
			goButtonTable.setFillParent(true);
			goButtonTable.right().bottom();

			goButtonTable.add(goButton).size(122, 50).pad(7);

			addActor(goButtonTable);
		}

		private void configureSubQuestValues(SubQuestModel model) {

			int amount;
			int required;
			UIResourceDescriptor icon = null;

			IntegerParam requiredParam = model.getFirstParam(IntegerParam.class);
			ComponentIdParam componentIDParam = model.getFirstParam(ComponentIdParam.class);

			ComponentID param;

			// Credit quests carry no component parameter, so COINS stands in as the component.
			// Every other type requires a ComponentIdParam, or the getParam call fails.
			if (model.getSubQuestTypeEnum() == SubQuestTypeEnum.HAVE_X_CREDITS) {
				param = ComponentIDLibrary.EngineComponents.COINS;
			} else {
				param = componentIDParam.getParam();
			}

			EngineComponent engineReference = Sandship.API().Components().engineReference(param);

			switch (model.getSubQuestTypeEnum()) {
				case GAIN_RESOURCES:
					// Items with metadata, and containers, need a drawable built from the full
					// component ID. The icon stays null, so the setImage after the switch does not
					// overwrite this image.
					if (param.getMetaData() != null || engineReference.modelComponent instanceof ContainerMaterial) {
						// items with metadata or containers get their drawable from the component ID
						Image image = new Image(Sandship.API().UIResources().getDrawableForComponentID(param, Sandship.API().Components(), false));
						iconWidget.setImage(image);
					} else {
						icon = ((MaterialModel) engineReference.getModelComponent()).getUiIcon();
					}

					// GAIN quests count progress already made, while HAVE quests read the current
					// permanent warehouse stock.
					amount = ((GainProgressInteger) model.getProgress()).getAmount();
					required = ((GainProgressInteger) model.getProgress()).getTarget().intValue();

					break;
				case HAVE_RESOURCES:
					if (param.getMetaData() != null || engineReference.modelComponent instanceof ContainerMaterial) {
						Image image = new Image(Sandship.API().UIResources().getDrawableForComponentID(param, Sandship.API().Components(), false));
						iconWidget.setImage(image);
					} else {
						icon = ((MaterialModel) engineReference.getModelComponent()).getUiIcon();
					}

					amount = Sandship.API().Player().getWarehouse().getMaterialAmount(param, WarehouseType.PERMANENT);
					required = requiredParam.getParam();
					break;
				case HAVE_X_CREDITS:
					icon = UICatalogue.Regions.Coreui.Quest_icons.Quest_icons_subquests.QUEST_ICON_HAVE_X_CREDITS;
					amount = Sandship.API().Player().getWarehouse().getCoins(WarehouseType.PERMANENT);
					required = requiredParam.getParam();
					break;
				// For unsupported quest types the icon widget is left untouched.
				default:
					return;
			}

			if (icon != null) {
				iconWidget.setImage(icon);
			}

			iconWidget.setAmount(amount);
			iconWidget.setRequired(required);
			iconWidget.setComponentID(param);
		}

		public void updateAvailableAmount() {
			int currentAmount = 0;
			// Resource types refresh from progress or the warehouse, and general types refresh
			// from their progress counter. Any other type leaves the amount unchanged.
			if (SubQuestTypeEnum.isResourceProgressType(subQuestModel.getSubQuestTypeEnum())) {
				switch (subQuestModel.getSubQuestTypeEnum()) {
					case GAIN_RESOURCES:
						currentAmount = ((GainProgressInteger) subQuestModel.getProgress()).getAmount();
						break;
					case HAVE_RESOURCES:
						ComponentIdParam componentIDParam = subQuestModel.getFirstParam(ComponentIdParam.class);

						ComponentID param;

						if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.HAVE_X_CREDITS) {
							param = ComponentIDLibrary.EngineComponents.COINS;
						} else {
							param = componentIDParam.getParam();
						}

						currentAmount = Sandship.API().Player().getWarehouse()
								.getMaterialAmount(param, WarehouseType.PERMANENT);
						break;
					case HAVE_X_CREDITS:
						currentAmount = Sandship.API().Player().getWarehouse().getCoins(WarehouseType.PERMANENT);
						break;
					// Returns without updating the widget.
					default:
						return;
				}

				iconWidget.setAmount(currentAmount);
			} else if (SubQuestTypeEnum.isGeneralProgressType(subQuestModel.getSubQuestTypeEnum())) {
				currentAmount = ((GainProgressInteger) subQuestModel.getProgress()).getAmount();
				iconWidget.setAmount(currentAmount);
			}
		}

		private void makeInfoButton() {
			// The listener below captures this local, so the tooltip is anchored to this button.
			// The shared tooltipString field is read at click time.
			ImageButton infoWidget = BaseComponentProvider
					.obtainImageIconButton(BaseComponentProvider
									.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON),
							UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO);
			infoWidget.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {

					Sandship.API().UIController().TooltipSystem()
							.showSmall(tooltipString, infoWidget,
									Align.right);
				}
			});
			// Built here but not added to any layout; the owner decides where it goes.
			inforWidgetButton = new Table();
			inforWidgetButton.top().left();
			inforWidgetButton.add(infoWidget);
		}

		private void updateBackground (Palette.MainUIColour colour, Palette.Opacity opacity) {
			setBackground(BaseComponentProvider
					.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, opacity, colour));
		}
	}
}
