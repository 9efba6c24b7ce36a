package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.HighlightTable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.events.ui.ItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.NumberUtils;

/**
 * Groups the item widgets. Most constructors are private, so widgets are built through the static
 * MAKE factories.
 */
public class ItemsLibrary {

	/**
	 * Item widget showing the material amount needed and the amount given
	 */
	public static class RightPanelMaterialWidget extends ComponentIDItemWidget<RightPanelMaterialWidget> implements Pool.Poolable {
		private RightPanelMaterialWidget(WidgetsLibrary.UniversalAmountWidget widget) {
			super(widget);
		}

		/**
		 * Colours a produced amount against the requirement: below is red, exactly equal is
		 * neutral white at 10% opacity, and above is dark green. The test is exact float equality,
		 * so 9.999 against 10 still counts as below.
		 */
		public void updateBackground(float value, float required) {
			// Updating background
			if(value < required) {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.RED));
			} else if(value == required) {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE));
			} else {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.DARK_GREEN));
			}

		}

		/**
		 * This is the inverse of updateBackground, for inputs. Giving more than required is red,
		 * giving less is dark green, and an exact match stays neutral.
		 */
		public void updateInputWidgetBackground(float valueGiven, float requiredValue) {
			if(valueGiven > requiredValue) {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.RED));
			} else if(valueGiven == requiredValue) {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE));
			} else {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.DARK_GREEN));

			}
		}

		@Override
		public int getAmount() {
			return super.getAmount();
		}

		@Override
		public RightPanelMaterialWidget setAmount(int amount) {
			// A negative amount hides the amount widget. A later non-negative amount does not show
			// it again; of the methods here, only setThroughputDone makes it visible.
			final RightPanelMaterialWidget rightPanelMaterialWidget = super.setAmount(amount);

			if (amount < 0) {
				rightPanelMaterialWidget.amountWidget.setVisible(false);
			}

			return rightPanelMaterialWidget;
		}

		@Override
		public RightPanelMaterialWidget setRequired(int required) {
			// Overriding color mode
			setAmountWidgetColoring(WidgetsLibrary.UniversalAmountWidget.ColoringStateType.MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING);

			// The coloring mode is replaced every time a requirement is set, before the base class
			// receives the value.
			return super.setRequired(required);
		}

		public RightPanelMaterialWidget setThroughput(float available, float throughput) {
			// Values above 10 are rounded to one decimal place, so 12.34 becomes 12.3. Values of
			// 10 or less keep their full precision.
			if (available > 10) {
				available = NumberUtils.roundToDecimalPlaces(available, 1);
			}
			if (throughput > 10) {
				throughput = NumberUtils.roundToDecimalPlaces(throughput, 1);
			}

			setFloatValues(available, throughput);

			return this;
		}

		public RightPanelMaterialWidget setSpeed(float speed) {
			setSingleFloatValue(speed);

			return this;
		}

		@Override
		public RightPanelMaterialWidget setTemperature(int temperature) {
			return super.setTemperature(temperature);
		}

		public RightPanelMaterialWidget setMaterial(ComponentID componentID, MaterialPhase materialPhase) {
			setComponentID(componentID);
			// The drawable depends on the phase as well as on the id.
			final Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false, materialPhase);
			setImage(drawable);

			return this;
		}

		public RightPanelMaterialWidget setImageColor(float r, float g, float b, float a) {
			mainImage.setColor(r, g, b, a);

			return this;
		}

		@Override
		public void reset() {
			// Pooled widgets are reused, so the tint, background and amount widget are set back to
			// their defaults. The tint 1,1,1,1 means untinted and fully opaque.
			super.reset();

			mainImage.setColor(1, 1, 1 ,1);
			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE));
			getAmountWidget().reset();
		}
	}

	public static class RightPanelPuzzleMaterialWidget extends RightPanelMaterialWidget {

		private RightPanelPuzzleMaterialWidget(WidgetsLibrary.UniversalAmountWidget widget) {
			super(widget);
		}

		@Override
		public void updateBackground(float value, float required) {
			// Updating background
			if(required == 0) {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE));
			} else if(value < required) {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.RED));
			} else {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.DARK_GREEN));
			}

		}

		public RightPanelMaterialWidget setThroughputDone(float available, float throughput) {
			// This makes the amount widget visible again in case a negative setAmount hid it. The
			// orange coloring mode is applied after the values are compared.
			getAmountWidget().setVisible(true);
			getAmountWidget().setAndCompareFloatAmounts(available, throughput);
			getAmountWidget().setColoringStateType(WidgetsLibrary.UniversalAmountWidget.ColoringStateType.MORE_AND_EQUAL_OR_LESS_THAN_COLORING_ORANGE);

			return this;
		}

		public RightPanelMaterialWidget setThroughputUnDone(float available, float throughput) {
			// Overriding color mode
			getAmountWidget().setColoringStateType(WidgetsLibrary.UniversalAmountWidget.ColoringStateType.MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING);

			// The coloring mode has to be set here because setThroughput does not change it.
			return setThroughput(available, throughput);
		}

		public void extraItemThroughput(float extraItemThroughput) {
			setSingleFloatValue(extraItemThroughput);
		}

	}

	/**
	 * An item slot widget which contains and controls the whole item slot, switching between activated and not
	 */
	public static class ItemSlotWidget<T extends ComponentIDItemWidget> extends TableWithPrefSize<ItemSlotWidget<T>> {

		private T widget;

		public T getWidget () {
			return widget;
		}

		private ItemSlotWidget () {
			// No widget exists yet, so this only applies the dimmed background.
			deactivate();
		}

		public void setWidget (T widget) {
			this.widget = widget;
			// Each call adds another cell with 17 padding. An earlier widget is not removed from
			// the table.
			add(widget).pad(17);
		}

		public void activate() {
			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.MainUIColour.DARK_BROWN));
			// The slot may be toggled before any widget is set.
			if (widget != null) {
				widget.setVisible(true);
			}
		}
		public void deactivate() {
			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_BROWN));
			if (widget != null) {
				widget.setVisible(false);
			}
		}

		public static ItemSlotWidget MAKE() {
			ItemSlotWidget widget = new ItemSlotWidget();
			widget.setPrefSize(232, 232);
			return widget;
		}
	}

	public static class ContractUniversalItemWidget extends ComponentIDItemWidget<ContractUniversalItemWidget> {
		private Drawable normalBgDrawable;
		private Drawable completedBgDrawable;

		private ContractUniversalItemWidget() {
			super(WidgetsLibrary.UniversalAmountWidget.CONTRACT_QUANTITY_ITEM());
			setPrefSize(198, 198);

			// Both backgrounds are obtained once and then swapped by updateLayoutForValues.
			normalBgDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE);
			completedBgDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.DARK_GREEN);

			setBackground(normalBgDrawable);

			amountWidgetCell.growX();
		}


		public void updateLayoutForValues(int current, int target) {
			// Progress at or past the target is shown as the target. For example, 25 of 20 reads
			// 20 of 20, with the check state and the green background.
			boolean isCompleted = current >= target;
			if (isCompleted) {
				setAmount(target);
				setRequired(target);

				setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED_SMALL);
				getAmountWidget().amountLabelCell.expand(true, false);

				setBackground(completedBgDrawable);
			} else {
				setAmount(current);
				setRequired(target);

				setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE_SMALL);
				getAmountWidget().amountLabelCell.expand(false, false);

				setBackground(normalBgDrawable);
			}
			// Layout is forced here so the changed cell expansion takes effect at once.
			getAmountWidget().layout();

		}

		@Override
		public void setComponentID(ComponentID id) {
			super.setComponentID(id);
			// The image is taken from the engine reference for the id, so it changes whenever the
			// id does.
			final EngineComponent engineComponent = Sandship.API().Components().engineReference(id);
			setImage(Sandship.API().UIResources().getDrawable(engineComponent, false));
		}

		public static ContractUniversalItemWidget MAKE() {
			return new ContractUniversalItemWidget();
		}

		public static ContractUniversalItemWidget MAKE(ComponentID contractID) {
			final ContractUniversalItemWidget contractUniversalItemWidget = new ContractUniversalItemWidget();
			contractUniversalItemWidget.setComponentID(contractID);
			return contractUniversalItemWidget;
		}

		public static ContractUniversalItemWidget TEST() {
			final ContractUniversalItemWidget contractUniversalItemWidget = MAKE(ComponentIDLibrary.EngineComponents.BOLTEC);
			// 20 of 6758 shows the incomplete state.
			contractUniversalItemWidget.updateLayoutForValues(20, 6758);
			return contractUniversalItemWidget;
		}
	}
	public static class InkMaterialCountWidget extends Table {


		private InternationalLabel materialName;
		private InternationalLabel count;
		private Table materialIconTable;
		private Image materialIcon;

		public InkMaterialCountWidget(ComponentID componentID) {
			left();

			// Setting up material name label
			materialName = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.MATERIAL_MAPPER, componentID);
			// Setting up value label
			count = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);

			// Setting up square containing the icon
			materialIconTable = new Table();

			materialIconTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));

			// Setting up the image
			materialIcon = new Image(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));
			materialIcon.setScaling(Scaling.fit);
			materialIconTable.add(materialIcon).size(104).grow();

			add(materialIconTable);
			add(materialName).padLeft(10);
			add(count).padLeft(10);

		}

		public void setCount(int count) {
			// Replaces parameter 0 of the integer formatting key. The label starts at 0.
			this.count.updateParamObject(count, 0);
		}

		public static InkMaterialCountWidget MAKE(ComponentID componentID) {
			return new InkMaterialCountWidget(componentID);
		}
	}
	public static class InkMaterialAmountWidget extends TableWithPrefSize<InkMaterialAmountWidget> {
		private Stack stack;

		private Table checkMarkIconTable;
		private Image yellowCheckMarkIcon;
		private Table greenCheckMarkIconTable;
		private final WidgetsLibrary.ItemStateIndicatorWidget stateWidget;
		protected WidgetsLibrary.UniversalAmountWidget amountWidget;

		private Table contentTable;
		private HighlightTable highlightFrame;

		private ComponentID componentID;

		private Table embeddedAmountTable;
		protected WidgetsLibrary.UniversalAmountWidget embeddedAmountWidget;

		public ComponentID getComponentID () {
			return componentID;
		}

		private Table materialIconTable;
		private Image materialIcon;
		private Table amountTable;

		private InkMaterialAmountWidget(ComponentID componentID) {
			// This value is stored for getComponentID. The click listener below uses the
			// constructor parameter of the same name.
			this.componentID = componentID;

			setPrefSize(134, 164);

			// Setting up stack
			stack = new Stack();

			// Setting up checkmark icon table
			checkMarkIconTable = new Table();

			// Setting up checkmark icon
			yellowCheckMarkIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_SMALL, Palette.MainUIColour.ORANGE));
			yellowCheckMarkIcon.setSize(38, 38);

			// Adding checkmark icon to the table
			checkMarkIconTable.add(yellowCheckMarkIcon).top().left().padLeft(5).padTop(3).expand();
			// Setting up green check mark table

			greenCheckMarkIconTable = new Table();

			stateWidget = WidgetsLibrary.ItemStateIndicatorWidget.MAKE(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED_SMALL);
			greenCheckMarkIconTable.add(stateWidget).bottom().left().expand().padBottom(35);
			// Making it invisible by default
			greenCheckMarkIconTable.setVisible(false);

			// Setting up amount widget (flat design)
			amountWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM();
			// Both amount displays start from the warehouse's permanent amount, with a requirement
			// of 100.
			amountWidget.setAmount(Sandship.API().Player().getWarehouse().getPermItemAmount(componentID));
			amountWidget.setRequired(100);

			// Setting up embedded amount widget (inside the icon)
			embeddedAmountTable = new Table();
			embeddedAmountWidget = WidgetsLibrary.UniversalAmountWidget.INK_INDICATOR();
			embeddedAmountWidget.setAmount(Sandship.API().Player().getWarehouse().getPermItemAmount(componentID));
			embeddedAmountWidget.setRequired(100);
			// The bottom padding equals the full height of the flat amount widget. This keeps the
			// embedded amount above the area where the flat one appears.
			embeddedAmountTable.add(embeddedAmountWidget).expand().bottom().right().padBottom(Value.percentHeight(1, amountWidget));

			// Setting up table containing icon of material
			materialIconTable = new Table();
			materialIconTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE));

			// Setting up the image
			materialIcon = new Image(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));
			materialIcon.setScaling(Scaling.fit);
			materialIconTable.add(materialIcon).grow().size(120);

			// Setting up the amount table which we are gonna overlay ontop of the icon (flat design)
			amountTable = new Table();
			amountTable.add(amountWidget).growX().center();

			// Setting up content table, it is added to the stack after the check mark tables
			// so it is drawn on top of them ( order of addition )
			contentTable = new Table();
			contentTable.add(materialIconTable).grow().top();
			// adding amount widget to the table, to be overlayed ontop of the table (flat design)
			contentTable.row();
			contentTable.add(amountTable).growX().bottom();

			stack.add(greenCheckMarkIconTable);
			stack.add(checkMarkIconTable);
			stack.add(contentTable);
			stack.add(embeddedAmountTable);

			// Setting up top most table (used to show highlight)
			highlightFrame = new HighlightTable();
			// Added last, so the highlight frame draws over every other stack child.
			stack.add(highlightFrame);

			stack.setTouchable(Touchable.enabled);
			stack.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					//send event
					ItemWidgetSelectedEvent itemWidgetModifiedEvent = Sandship.API().Events().obtainFreeEvent(ItemWidgetSelectedEvent.class);
					itemWidgetModifiedEvent.setComponentID(componentID);
					Sandship.API().Events().fireEvent(itemWidgetModifiedEvent);


					// play sound
					Sandship.API().Audio().postGlobalEvent(2249769530L);
				}
			});


			// Hiding highlight by default
			hideHighlight();

			add(stack).grow();
		}

		// Constructs default widget without component id hence ink material amount widget
		// cannot find the count of material in Warehouse e.g.
		private InkMaterialAmountWidget() {
			// This constructor leaves componentID, embeddedAmountWidget, amountTable and
			// materialIconTable null. The null checks in highlight, hideHighlight and setSelected
			// exist for this case.
			setPrefSize(134, 164);

			// Setting up stack
			stack = new Stack();

			// Setting up checkmark icon table
			checkMarkIconTable = new Table();

			// Setting up checkmark icon
			yellowCheckMarkIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_SMALL, Palette.MainUIColour.ORANGE));
			yellowCheckMarkIcon.setSize(38, 38);

			// Adding checkmark icon to the table
			checkMarkIconTable.add(yellowCheckMarkIcon).top().left().padLeft(5).padTop(3).expand();
			// Setting up green check mark table

			greenCheckMarkIconTable = new Table();

			stateWidget = WidgetsLibrary.ItemStateIndicatorWidget.MAKE(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED_SMALL);
			greenCheckMarkIconTable.add(stateWidget).bottom().left().expand().padBottom(35);
			// Making it invisible by default
			greenCheckMarkIconTable.setVisible(false);

			// Setting up amount widget (flat design)
			amountWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM();
			amountWidget.setAmount(99);
			amountWidget.setRequired(100);

			// Setting up table containing the cancel icon
			Table cruciatebackground = new Table();
			cruciatebackground.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE));

			// Setting up the image
			Image crucialIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CANCEL, Palette.Opacity.OPACITY_70));
			crucialIcon.setScaling(Scaling.fit);
			cruciatebackground.add(crucialIcon).grow().size(80);

			// Setting up the amount table which we are gonna overlay ontop of the icon (flat design)
			Table flatAmountTable = new Table();
			flatAmountTable.add(amountWidget).growX().center();
			// Kept hidden. It sits in a separate row under the stack instead of overlaying the
			// icon.
			flatAmountTable.setVisible(false);

			// Setting up content table, it is added to the stack after the check mark tables
			// so it is drawn on top of them ( order of addition )
			contentTable = new Table();
			contentTable.add(cruciatebackground).grow().top();

			stack.add(greenCheckMarkIconTable);
			stack.add(checkMarkIconTable);
			stack.add(contentTable);

			// Setting up top most table (used to show highlight)
			highlightFrame = new HighlightTable();
			stack.add(highlightFrame);

			stack.setTouchable(Touchable.enabled);
			stack.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					//send event
					ItemWidgetSelectedEvent itemWidgetModifiedEvent = Sandship.API().Events().obtainFreeEvent(ItemWidgetSelectedEvent.class);
					// componentID here is the field, which this constructor never assigns, so the
					// event is fired with a null id.
					itemWidgetModifiedEvent.setComponentID(componentID);
					Sandship.API().Events().fireEvent(itemWidgetModifiedEvent);


					// play sound
					Sandship.API().Audio().postGlobalEvent(2249769530L);
				}
			});

			// Hiding highlight by default
			hideHighlight();

			add(stack).grow();

			Stack overlayStack = new Stack();
			overlayStack.add(flatAmountTable);
			row();
			add(overlayStack).growX();
		}

		public void setAmount(int amount) {
			amountWidget.setAmount(amount);
			embeddedAmountWidget.setAmount(amount);
		}

		public void setRequired(int required) {
			amountWidget.setRequired(required);
			embeddedAmountWidget.setRequired(required);
		}

		public void highlight() {
			// Setting highlight to visible
			highlightFrame.setVisible(true);
			// Highlighting shows the flat amount and the orange check, and hides the amount
			// embedded in the icon; hideHighlight does the reverse. The null checks cover widgets
			// built by DEFAULT.
			if(amountTable != null){
				amountTable.setVisible(true);
			}
			if(embeddedAmountWidget != null){
				embeddedAmountWidget.setVisible(false);
			}
			checkMarkIconTable.setVisible(true);
		}

		public void hideHighlight() {
			highlightFrame.setVisible(false);

			if(amountTable != null){
				amountTable.setVisible(false);
			}
			if(embeddedAmountWidget != null){
				embeddedAmountWidget.setVisible(true);
			}
			checkMarkIconTable.setVisible(false);
		}

		public void setSelected(boolean selected) {
			// Selecting always clears the highlight first, so the two states are never shown
			// together. A widget built by DEFAULT has no icon table and stops here.
			hideHighlight();
			if(materialIconTable == null)
				return;

			if(selected) {
				materialIconTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.GREEN));
				greenCheckMarkIconTable.setVisible(true);
			} else {
				materialIconTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE));
				greenCheckMarkIconTable.setVisible(false);
			}
		}

		public static InkMaterialAmountWidget DEFAULT() {
			return new InkMaterialAmountWidget();
		}

		public static InkMaterialAmountWidget MAKE(ComponentID componentID) {
			return new InkMaterialAmountWidget(componentID);
		}
	}

}
