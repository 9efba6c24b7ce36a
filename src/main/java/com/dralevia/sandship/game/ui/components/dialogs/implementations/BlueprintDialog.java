/*
 * A pop-up dialog that saves the selected building as a named blueprint with an icon. It also
 * shows the blueprint's coin price, its substance expense, the materials it produces and the
 * materials it needs. configure() creates the blueprint data and a temporary copy of the building,
 * then starts a local transport-network simulation. The simulation's callback passes its
 * throughput to updateData, which fills the labels and tables and then frees the temporary
 * components. The icon comes back from a separate chooser dialog through
 * BlueprintIconSelectedEvent. saveBlueprint() then writes the typed name and chosen icon into the
 * blueprint data and saves it, so configure() must succeed before the save button is used.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.input.KeyboardHandledTextField;
import com.dralevia.sandship.game.input.KeyboardType;
import com.dralevia.sandship.game.ship.LocalSimulationRunnable;
import com.dralevia.sandship.game.ship.ThreadedTaskExecutor;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintIconSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.NumberUtils;

/**
 * Registers itself with the event system in the constructor, so onBlueprintIconSelected receives
 * the chooser's result.
 */
public class BlueprintDialog extends PopUpDialog implements EventListener {

	/**
	 * Set to true only by setTextfieldFocused and to false only by setTextfieldUnfocused; in
	 * read-only mode neither method changes it.
	 */
	private transient boolean isNameTextFieldFocused = false;

	private TableWithPrefSize iconTable;


	private Table topTable;

	protected Image iconEditImage;
	protected Image iconImage;
	protected Table substanceTable;

	/**
	 * A single shared Cost instance. updateData and calculateBlueprintCost both zero and refill
	 * it, so a Cost returned earlier is overwritten by the next call to either method.
	 */
	private Cost cost = new Cost();

	/**
	 * Both drawables must exist before constructNameTable runs, because it reads bg as the name
	 * box's initial background.
	 */
	private Drawable bg, focusBg;
	private Table nameTextFieldWrapperTable;

	private ButtonsLibrary.TextButton saveButton;
	/**
	 * Once setReadOnlyMode sets this, nothing in this class clears it. It blocks opening the icon
	 * chooser and changing the name field's focused look.
	 */
	private boolean isReadOnly = false;
	private Image textFieldEditImage;
	protected InternationalLabel nameLabel;
	protected InternationalLabel coinLabel;

	/**
	 * Created in configure; saveBlueprint writes the name and icon into whatever instance was set
	 * up last.
	 */
	private UserGameDataPacket.BlueprintData blueprintData;

	private TableWithPrefSize productionTable;
	private TableWithPrefSize materialsTable;

	private Table productionContentTable;
	private Table materialContentTable;

	private InternationalString errorTitle;
	private InternationalLabel errorDescription;

	private KeyboardHandledTextField nameTextField;
	private InternationalLabel productionLabel;
	private InternationalLabel materialsLabel;

	/**
	 * Reused for each decline animation and cleared before every use, so it only ever holds the
	 * actor being shaken.
	 */
	private Array<Actor> declineActors = new Array<Actor>();

	/**
	 * Holds productionTable, or nothing when the blueprint produces nothing. updateData checks
	 * which one to choose the popup height.
	 */
	protected Cell productionCell;

	/**
	 * Maps each produced resource to its visual velocity; updateData clears and refills it on
	 * every simulation result.
	 */
	ObjectMap<ComponentID, Float> productionMaterials = new ObjectMap<>();

	/**
	 * Null until an icon is chosen, and reset() sets it back to null. It is handed to the icon
	 * chooser and stored into the blueprint data on save.
	 */
	private ComponentID iconResourceID;
	

	private InternationalLabel substanceValueLabel;

	public KeyboardHandledTextField getNameTextField() {
		return nameTextField;
	}

	/**
	 * Lays out four rows in order: the top info, the production section, the materials section and
	 * the save button. It then fills those tables. productionCell is captured here so
	 * setProductionMaterials can later remove or restore the production section.
	 */
	public BlueprintDialog() {
		super();

		topTable = new Table();
		topTable.top();

		productionTable = new TableWithPrefSize();
		productionContentTable = new Table();
		// Only the preferred height is fixed; the width comes from growX on the content cell. The
		// materials table, by contrast, is fixed at 760 by 255.
		productionTable.setPrefHeightOnly(175);

		materialsTable = new TableWithPrefSize();
		materialContentTable = new Table();
		materialsTable.setPrefSize(760, 255);

		content.pad(26);
		content.add(topTable).growX().row();
		productionCell = content.add(productionTable).growX().padTop(12);
		content.row();
		content.add(materialsTable).padTop(19).row();

		Table actionTable = createActionTable();
		content.add(actionTable).expandX().growX();

		initTopTable();
		initProductionTable();
		initMaterialsTable();
		initErrorMessages();

		// Any touch that reaches the dialog drops focus from the name field. The name field and
		// its edit icon stop their own touch events, so tapping them does not unfocus right away.
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				setTextfieldUnfocused();
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		Sandship.API().Events().registerEventListener(this);
	}

	public boolean isNameTextFieldFocused() {
		return isNameTextFieldFocused;
	}

	public ButtonsLibrary.TextButton getSaveButton() {
		return saveButton;
	}

	public TableWithPrefSize getIconTable() {
		return iconTable;
	}

	/**
	 * Builds the row holding the green save button; a click on it runs saveBlueprint.
	 */
	protected Table createActionTable() {
		Table actionTable = new Table();

		saveButton = ButtonsLibrary.TextButton.GREEN_34(I18NKeys.SAVE);
		saveButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				saveBlueprint();
			}
		});
		actionTable.add(saveButton).padTop(19).size(380, 92);

		return actionTable;
	}

	private void initErrorMessages() {
		errorTitle = new InternationalString(I18NKeys.ERROR);
		errorDescription = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.NAMECANNOTBEEMPTY);
	}

	private void initProductionTable() {
		productionTable.pad(19);
		productionTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_60, Palette.MainUIColour.DARK_BROWN));

		// Starts with a count of 0; setProductionMaterials replaces this with the number of
		// produced materials.
		productionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.PRODUCTION_WITH_AMOUNT, 0);
		productionTable.add(productionLabel).top().expandY();
		productionTable.row();

		ScrollPane scrollPane = new ScrollPane(productionContentTable);
		// Horizontal scrolling stays enabled and vertical scrolling is disabled, so the produced
		// items scroll as one sideways row.
		scrollPane.setScrollingDisabled(false,  true);
		productionTable.add(scrollPane).growX();
	}

	private void initMaterialsTable() {
		// Padding order is top, left, bottom, right: 3, 18, 17 and 18.
		materialsTable.pad(3, 18 ,17 ,18);
		materialsTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_60, Palette.MainUIColour.DARK_BROWN));

		materialsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.REQUIRED_MATERIALS_WITH_AMOUNT, 0);
		materialsLabel.setAlignment(Align.bottom);

		materialsTable.add(materialsLabel).top();
		materialsTable.row();


		ScrollPane scrollPane = new ScrollPane(materialContentTable);
		scrollPane.setScrollingDisabled(false,  true);
		materialsTable.add(scrollPane).bottom().left().grow();
	}

	/**
	 * The left side is a 185-unit square. It stacks the blueprint background icon, the chosen icon
	 * and an edit marker. Clicking the square opens the icon chooser unless the dialog is
	 * read-only. The right side stacks the name box, the coin price and the substance expense.
	 */
	private void initTopTable() {
		iconTable = new TableWithPrefSize();
		iconTable.setPrefSize(185, 185);
		iconTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_BROWN));

		Table iconBackground = new Table();
		iconBackground.add(new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_BLUEPRINT)));

		Table iconImgTable = new Table();
		iconImage = new Image();
		iconImage.setScaling(Scaling.fit);
		iconImgTable.add(iconImage).size(99);
		// Stays hidden until onBlueprintIconSelected gives it a drawable; reset() hides it again.
		iconImage.setVisible(false);

		Table iconEditTable = new Table();
		iconEditTable.bottom().right();
		iconEditTable.add(iconEditImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EDIT)));

		iconTable.stack(iconBackground, iconImgTable, iconEditTable).grow();

		iconTable.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(!isReadOnly) {
					showChooseIconImageDialog();
				}

			}
		});

		topTable.add(iconTable);

		// These must be assigned before constructNameTable is called a few steps below, because it
		// uses bg.
		bg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);
		focusBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_100, Palette.MainUIColour.WHITE);


		Table infoTable = new Table();
		infoTable.left().top();

		Table nameTextFieldWrapperTable = this.nameTextFieldWrapperTable = constructNameTable();

		infoTable.add(nameTextFieldWrapperTable).growX().row();

		Table costTable = new Table();
		costTable.left();
		InternationalLabel priceLbl = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.PRICE_ALL_DEVICES);
		// Dims the caption to 70% opacity so the bold value beside it stands out.
		priceLbl.getColor().a = 0.7f;
		Image coinIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
		coinIcon.setScaling(Scaling.fit);

		// Takes an integer parameter; updateData fills it with the summed coin cost.
		coinLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
		costTable.add(priceLbl);
		costTable.add(coinIcon).size(46).padLeft(14).padRight(14);
		costTable.add(coinLabel);

		infoTable.add(costTable).padLeft(2).padTop(15).growX().row();

		substanceTable = new Table();
		substanceTable.left();
		InternationalLabel substanceLbl = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.SUBSTANCE_EXPENSES);
		substanceLbl.getColor().a = 0.7f;

		// Takes a float parameter starting at 0; updateData fills it with the rounded substance
		// expense.
		substanceValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.FLOAT_FORMATTING_VALUE, 0f);
		substanceTable.add(substanceLbl);
		substanceTable.add(substanceValueLabel).padLeft(14);

		infoTable.add(substanceTable).padLeft(2).growX();

		topTable.add(infoTable).growX().top().padLeft(10);
	}

	/**
	 * Stacks the text field, a right-aligned edit icon and the placeholder name label. Touching
	 * either the field or the icon gives the field keyboard focus and the focused look, and stops
	 * the event so the dialog's unfocus listener does not undo it. Returning true keeps the touch
	 * for these listeners.
	 */
	protected Table constructNameTable() {
		nameTextFieldWrapperTable = new Table();
		nameTextFieldWrapperTable.setBackground(bg);

		Table nameTextFieldTable = new Table();
		nameTextField = new KeyboardHandledTextField("", getTextFieldStyle(),  Sandship.API().Platform().Keyboard(), KeyboardType.TEXT);
		nameTextField.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				setTextfieldFocused();
				getStage().setKeyboardFocus(nameTextField);
				// Puts the cursor after any text already entered, so typing continues at the end.
				nameTextField.setCursorPosition(nameTextField.getText().length());
				event.stop();
				return true;
			}
		});
		nameTextFieldTable.add(nameTextField).padLeft(18).padRight(18).grow();

		Table nameTextFieldEditTable = new Table();
		nameTextFieldEditTable.right();
		textFieldEditImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EDIT, Palette.Opacity.OPACITY_70));
		textFieldEditImage.setScaling(Scaling.fit);
		nameTextFieldEditTable.add(textFieldEditImage).padRight(10);
		textFieldEditImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				setTextfieldFocused();
				getStage().setKeyboardFocus(nameTextField);
				nameTextField.setCursorPosition(nameTextField.getText().length());
				event.stop();
				return true;
			}
		});

		Table nameLabelTable = new Table();
		nameLabelTable.left();
		nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.BLUEPRINT_NAME);
		// Touches on the placeholder text are not taken by the label, which sits above the text
		// field in the stack.
		nameLabel.setTouchable(Touchable.disabled);
		nameLabelTable.add(nameLabel).padLeft(18);

		nameTextFieldWrapperTable.stack(nameTextFieldTable, nameTextFieldEditTable, nameLabelTable).growX();

		return nameTextFieldWrapperTable;
	}

	/**
	 * Passes the current icon, which may be null. The chosen icon comes back later through
	 * BlueprintIconSelectedEvent, not as a return value.
	 */
	private void showChooseIconImageDialog() {
		Sandship.API().UIController().Dialogs().showBlueprintIconChooserDialog(iconResourceID);
	}

	/**
	 * A name of at least one character saves the data and hides the popup. An empty name shakes
	 * the placeholder label instead and leaves the dialog open.
	 */
	private void saveBlueprint() {
		String name = nameTextField.getText();
		if(name.length() > 0) {
			blueprintData.setName(name);
			blueprintData.setIconResourceID(iconResourceID);
			Sandship.API().Blueprints().saveBlueprint(blueprintData);
			Sandship.API().UIController().Dialogs().hideCurrentPopup();
		} else {
			declineActors.clear();
			declineActors.add(nameLabel);
			declineAnimation(declineActors);
		}
	}

	/**
	 * An empty map removes the production section from its cell, which makes updateData pick the
	 * shorter popup height. Otherwise the section is rebuilt with one solid-phase item per entry,
	 * showing its speed. For example, two produced materials set the header's count to 2 and add
	 * two items.
	 */
	public void setProductionMaterials(ObjectMap<ComponentID, Float> productionMaterials) {
		if (productionMaterials.size == 0) {
			productionCell.setActor(null);
		} else {
			productionCell.setActor(productionTable);
			productionContentTable.clear();
			// Padding order is top, left, bottom, right: 14 above and below, 14 to the right, none
			// to the left.
			productionContentTable.defaults().pad(14,0,14,14);
			productionContentTable.left();
			productionLabel.updateParamObject(productionMaterials.size, 0);

			for (ObjectMap.Entry<ComponentID, Float> materialEntry : productionMaterials) {

				ItemsLibrary.RightPanelMaterialWidget wrapper = ItemsLibrary.BLUEPRINT_PRODUCTION_ITEM();
				wrapper.setMaterial(materialEntry.key, MaterialPhase.SOLID);
				wrapper.setSpeed(materialEntry.value);

				productionContentTable.add(wrapper);
			}
		}

	}

	/**
	 * Always rebuilds the section, even for an empty map; in that case the header count becomes 0
	 * and no items are added.
	 */
	public void setCostMaterials(ObjectMap<ComponentID, Integer> costMaterials) {
		materialContentTable.clear();
		materialContentTable.defaults().left().space(14);
		materialContentTable.left().bottom();
		materialsLabel.updateParamObject(costMaterials.size, 0);

		for (ObjectMap.Entry<ComponentID, Integer> costEntry : costMaterials) {
			ItemsLibrary.ComponentIDItemWidget item = ItemsLibrary.BLUEPRINT_MATERIAL_COST(costEntry.key, costEntry.value);

			materialContentTable.add(item);
		}
	}

	/**
	 * Switches the name box to the opaque white background and hides the edit icon and
	 * placeholder. In read-only mode it returns early and changes nothing.
	 */
	private void setTextfieldFocused() {
		if (isReadOnly) {
			return;
		}
		nameTextFieldWrapperTable.setBackground(focusBg);
		textFieldEditImage.setVisible(false);
		nameLabel.setVisible(false);

		isNameTextFieldFocused = true;
	}

	/**
	 * Clears the stage's keyboard focus and restores the dim background and edit icon. The
	 * placeholder comes back only if the field is empty, so a typed name stays visible.
	 */
	private void setTextfieldUnfocused() {
		if(isReadOnly) {
			return;
		}
		getStage().setKeyboardFocus(null);
		nameTextFieldWrapperTable.setBackground(bg);
		textFieldEditImage.setVisible(true);
		if(nameTextField.getText().length() == 0) {
			nameLabel.setVisible(true);
		}

		isNameTextFieldFocused = false;
	}
	/**
	 * Runs from the simulation callback in configure. It sums the cost of every device in the
	 * temporary building and shows the coin total. It then shows the substance expense, the
	 * required materials and the produced materials. Finally it sets the popup height to 700
	 * without a production section or 880 with one.
	 */
	protected void updateData(EngineComponent<BuildingModel, BuildingView> building, TransportNetworkThroughput networkThroughput) {

		cost.amountOfCoins = 0;
		cost.amountOfCrystals = 0;
		cost.newComponentsRequired.clear();
		productionMaterials.clear();

		for (EngineComponent<?, ?> dev : building.getModelComponent().getEngineComponents()) {
			cost.add(Sandship.API().Components().Devices().getDeviceCost(dev.getComponentID()));
		}

		coinLabel.updateParamObject(cost.amountOfCoins, 0);

		ResourceVelocityProvider substance = networkThroughput.getCombinedResourceVelocity(ComponentIDLibrary.EngineComponents.SUBSTANCE);
		// Zero is shown when the network produces nothing or has no combined substance velocity.
		if (networkThroughput.isProducingSmth() && substance != null) {
			// substance is consumed, so its velocity is negated to show the expense as a positive value
			substanceValueLabel.updateParamObject(NumberUtils.roundToDecimalPlaces(substance.getBaseVelocityVisual() * -1, 2), 0);
		} else {
			substanceValueLabel.updateParamObject(0f, 0);
		}


		setCostMaterials(cost.getNewComponentsRequired());

		// The map is keyed by resource, so if a resource appears twice in the output, put keeps
		// only the last velocity for it.
		for (ResourceVelocityProvider velocity : networkThroughput.getComponentsPerSecondOut()) {
			productionMaterials.put(velocity.getResource(), velocity.getVelocityVisual());
		}

		setProductionMaterials(productionMaterials);

		// For example, an empty production map leaves the cell without an actor, so the popup
		// becomes 700 high; any produced material gives 880.
		int height = productionCell.getActor() == null ? 700 : 880;
		getCell(popUp).height(height);

		updateCloseIconPlace();
	}

	/**
	 * Builds a new style on each call, with the size-30 font, gray text and the text-cursor
	 * drawable.
	 */
	private TextField.TextFieldStyle getTextFieldStyle() {
		TextField.TextFieldStyle underTextFieldStyle = new TextField.TextFieldStyle();
		underTextFieldStyle.font = Sandship.API().UIResources().getFont(BaseLabel.FontStyle.NEW_SIZE_30);
		underTextFieldStyle.fontColor = Color.GRAY;
		Drawable cursor = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_TEXT_CURSOR);
		underTextFieldStyle.cursor = cursor;
		return underTextFieldStyle;
	}

	/**
	 * Left empty because the constructor already builds the whole layout.
	 */
	@Override
	protected void build() {

	}


	/**
	 * Returns a fraction of the stage width so the popup is about 812 units wide. For example, a
	 * stage 1624 wide gives 0.5. The division is done in float because getWidth returns a float.
	 */
	@Override
	protected float getWidthPercent() {
		return 812 / Sandship.API().UIController().UserInterface().getStage().getWidth();

	}

	/**
	 * Works the same way for a height of 841 units; updateData later sets the popup cell's height
	 * directly to 700 or 880.
	 */
	@Override
	protected float getHeightPercent() {
		return 841 / Sandship.API().UIController().UserInterface().getStage().getHeight();

	}

	@Override
	public UIContext[] getCompatibleContexts() {
		return new UIContext[]{UIContext.INSIDE, UIContext.OUTSIDE};
	}

	/**
	 * Clears the typed name and the chosen icon and shows the placeholder and edit icon again. It
	 * leaves the read-only flag and the blueprint data unchanged.
	 */
	@Override
	public void reset() {
		nameLabel.setVisible(true);
		textFieldEditImage.setVisible(true);
		nameTextField.setText("");
		iconImage.setVisible(false);
		iconResourceID = null;

	}

	/**
	 * Returns false when no building is selected or the created blueprint has no devices; in both
	 * cases no simulation is started. Otherwise it sets up the blueprint data and starts the
	 * simulation whose callback fills the dialog, then returns true.
	 */
	public boolean configure() {
		IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
		if(buildingController == null) {
			return false;
		}

		EngineComponent<BuildingModel, BuildingView> component = buildingController.getBuilding();

		blueprintData = Sandship.API().Blueprints().createBlueprint(nameTextField.getName(), iconResourceID, buildingController);
		if (blueprintData.getDevices().size == 0) {
			return false;
		}

		// A new engine component of the same building type, given the blueprint's inside size and
		// level 1. It is used only for the simulation and is freed in the callback.
		EngineComponent<BuildingModel, BuildingView> blueprintBuilding = Sandship.API().Components().engineFor(component.getComponentID());
		blueprintBuilding.getModelComponent().getInsideSize().setFrom(blueprintData.getSize());
		blueprintBuilding.getModelComponent().setLevel(1);

		Sandship.API().Player().getTransportNetworkFor(blueprintBuilding, blueprintData, new Array<>());

		// The callback reads the temporary building's devices in updateData before freeing them
		// and then the building itself. Freeing them first would leave updateData reading released
		// components.
		LocalSimulationRunnable localSimulationRunnable = new LocalSimulationRunnable() {
			@Override
			public void run(TransportNetworkThroughput transportNetworkThroughput) {
				updateData(blueprintBuilding, transportNetworkThroughput);
				for (EngineComponent component: blueprintBuilding.getModelComponent().getEngineComponents()) {
					Sandship.API().Components().free(component);
				}
				Sandship.API().Components().free(blueprintBuilding);
			}
		};

		// Any earlier local simulation is cancelled before this one starts, so only the newest
		// building copy is simulated.
		ThreadedTaskExecutor.cancelLocalSimTN();
		ThreadedTaskExecutor.simulateLocalTN(blueprintBuilding, localSimulationRunnable);

		return true;
	}

	@Override
	public I18NKeys getTitleKey() {
		return I18NKeys.SAVE_BLUEPRINT;
	}

	/**
	 * Stores the chosen icon and shows it in the icon square. There is no read-only check here;
	 * the chooser simply cannot be opened in read-only mode.
	 */
	@EventHandler
	public void onBlueprintIconSelected(BlueprintIconSelectedEvent event) {
		iconResourceID = event.getIconResourceID();
		Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(iconResourceID, Sandship.API().Components(), false);
		iconImage.setDrawable(drawable);
		iconImage.setVisible(true);
	}

	/**
	 * Zeroes the shared cost, then adds the device cost of each device listed in the data, looked
	 * up through its engine reference. It returns that same shared instance, not a copy.
	 */
	protected Cost calculateBlueprintCost(UserGameDataPacket.BlueprintData blueprintData) {
		cost.amountOfCoins = 0;
		cost.amountOfCrystals = 0;
		cost.newComponentsRequired.clear();

		for (UserGameDataPacket.BuildingDeviceData buildingDevice : blueprintData.getDevices()) {
			EngineComponent<?, ?> dev = Sandship.API().Components().engineReference(buildingDevice.getEngineComponent());
			cost.add(Sandship.API().Components().Devices().getDeviceCost(dev.getComponentID()));
		}

		return cost;
	}

	/**
	 * Hides only the icon's edit marker; the flag then blocks the icon chooser and focus changes
	 * on the name field.
	 */
	protected void setReadOnlyMode() {
		iconEditImage.setVisible(false);
		isReadOnly = true;
	}

	/**
	 * Also hides the platform's on-screen keyboard if it is showing, so it does not stay open
	 * after the popup closes.
	 */
	@Override
	public void beginHide() {
		super.beginHide();
		if(Sandship.API().Platform().Keyboard().isKeyboardShown()) {
			Sandship.API().Platform().Keyboard().hideKeyboard();
		}
	}
}
