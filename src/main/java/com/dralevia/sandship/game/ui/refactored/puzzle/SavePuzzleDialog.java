/*
 * Runs a pop-up where the player names and describes a puzzle solution and sets a minimum rate for
 * each of its outputs before saving or publishing it. The constructor builds a name field, a
 * description area, three item slots and three numeric rate fields. beginShow reads the current
 * solution throughput from the ship's puzzle building manager, clears and prefills the text fields
 * from the active editing puzzle, then fills the slots through setItems. The confirm button checks
 * the name, the description and that there is some output, and shakes whatever fails. Otherwise it
 * builds one throughput requirement per output and, depending on the player's puzzle cooldown,
 * either updates the editing puzzle and fires a sync event or submits the puzzle.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.input.KeyboardHandledTextArea;
import com.dralevia.sandship.game.input.KeyboardHandledTextField;
import com.dralevia.sandship.game.input.KeyboardType;
import com.dralevia.sandship.game.input.TextCompleteListener;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleGalleryScreen;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleSyncEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.transport.requirements.PuzzleBuildingRequirement;
import com.dralevia.sandship.runtime.transport.requirements.puzzlerequirements.PuzzleThroughputRequirement;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class SavePuzzleDialog extends PopUpDialog {

	/**
	 * Item slots, indexed in parallel with floatEditWidgetArray: slot i shows the item whose
	 * minimum rate is typed into rate field i.
	 */
	private final Array<PuzzleItemWidget> puzzleItemWidgetArray = new Array<>();
	/**
	 * Every editable widget (name, description and the three rate fields), walked by the
	 * dialog-wide touch listener to move focus and placeholder visibility.
	 */
	private final Array<EditWidget> editWidgetArray = new Array<>();
	private final Array<FloatEditWidget> floatEditWidgetArray = new Array<>();

	/** Whether the current solution has any throughput. */
	private boolean hasThroughput = false;

	// labels
	private Array<Actor> invalidFields = new Array<>();
	/**
	 * The two button captions that setButton swaps between; the button starts on publishLabel.
	 */
	private final InternationalString saveLabel = new InternationalString(I18NKeys.SAVE);
	private final InternationalString publishLabel = new InternationalString(I18NKeys.PUBLISH_PUZZLE);
	private final EditWidget nameLabel;
	private final TextAreaWidget description;
	private InternationalLabel outputLabel;
	/**
	 * Slot backgrounds swapped by setItems: dark for a slot showing an item, light for an empty
	 * one.
	 */
	private final Drawable darkBackground, lightBackground;
	private final ButtonsLibrary.TextButton okButton;

	public SavePuzzleDialog () {
		super();

		nameLabel = NameEditWidget.MAKE_NAME();
		// Caps typing at 15 characters for the name; the description below is capped at 155.
		nameLabel.textField.setMaxLength(15);
		content.add(nameLabel).growX().padTop(39).padLeft(31).padRight(31).top().row();
		editWidgetArray.add(nameLabel);

		description = TextAreaWidget.MAKE_DESCRIPTION();
		description.textField.setMaxLength(155);
		content.add(description).growX().padTop(16).padLeft(31).padRight(31).top().row();
		editWidgetArray.add(description);

		Table inputItemRoot = new Table();
		UIResourceDescriptor region = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20;
		inputItemRoot.setBackground(BaseComponentProvider.obtainBackground(region, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));
		outputLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.SET_ITEMS_OUTPUTS);
		inputItemRoot.add(outputLabel).expandX().pad(4f).row();

		darkBackground = BaseComponentProvider.obtainBackground(region, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BROWN);
		lightBackground = BaseComponentProvider.obtainBackground(region, Palette.Opacity.OPACITY_10, Palette.MainUIColour.DARK_BROWN);

		Table inputItemsTable = new Table();

		// Each slot sits alone in a padded buffer table, and setItems recolours that parent
		// through getParent(), so the widget must stay its buffer table's direct child. Slots
		// start hidden, and their amount is overwritten by setItems before they are shown.
		for (int i = 0; i < 3; i++) {
			Table bufferTable = new Table();
			bufferTable.setBackground(lightBackground);
			bufferTable.pad(8f);
			PuzzleItemWidget puzzleItemWidget = PuzzleItemWidget.MAKE();
			puzzleItemWidget.setAmount(18f);
			bufferTable.add(puzzleItemWidget);
			puzzleItemWidget.setVisible(false);
			puzzleItemWidgetArray.add(puzzleItemWidget);
			inputItemsTable.add(bufferTable).space(26);
		}

		inputItemRoot.add(inputItemsTable).growX().row();

		Table speedsTable = new Table();
		// The rate fields are also added to editWidgetArray so the focus listener applies to them,
		// including the cap enforced in FloatEditWidget.setUnFocused.
		for (int i = 0; i < 3; i++) {
			FloatEditWidget widget = FloatEditWidget.MAKE_NUMBER();
			speedsTable.add(widget).space(26);
			floatEditWidgetArray.add(widget);
			editWidgetArray.add(widget);
		}
		inputItemRoot.add(speedsTable).pad(6f).row();

		content.add(inputItemRoot).grow().pad(31).padTop(24).row();


		// The button is built with a text-value key and an empty parameter, then given its real
		// caption; setButton changes only the caption, not what a click does.
		okButton = ButtonsLibrary.TextButton.BLUE_34(I18NKeys.TEXT_VALUE, "");
		okButton.setText(publishLabel);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Cleared on every click so only the failures of this attempt are shaken.
				invalidFields.clear();
				if (!nameLabel.hasValidInput())
					invalidFields.add(nameLabel.defaultText);

				if (!description.hasValidInput())
					invalidFields.add(description.defaultText);

				// Throughput is read again at click time instead of reusing beginShow's map; an
				// empty output list makes the output label shake and blocks saving.
				Array<ResourceVelocityProvider> componentsPerSecondOut = Sandship.API().Ship().getPuzzleBuildingController().getPuzzleBuildingManager().getPuzzleSolutionThroughput().getComponentsPerSecondOut();
				if (componentsPerSecondOut.size == 0)
					invalidFields.add(outputLabel);

				// if invalid fields then shake them
				if (invalidFields.size != 0) {
					declineAnimation(invalidFields);
					return;
				}

				// i walks the rate fields in the same order as componentsPerSecondOut, the order
				// setItems used to fill the slots, which relies on there being at most three
				// outputs.
				int i = 0;

				Array<PuzzleBuildingRequirement> puzzleBuildingRequirements = new Array<>();

				for (ResourceVelocityProvider resourceVelocityProvider : componentsPerSecondOut) {
					PuzzleThroughputRequirement puzzleThroughputRequirement = new PuzzleThroughputRequirement();
					puzzleThroughputRequirement.setComponentID(resourceVelocityProvider.getResource());

					float minThroughput;
					// Example: output velocity 2.5 and field "1.2" give a minimum of 1.2; a field
					// of "1." or "" fails hasValidInput, so the minimum falls back to 2.5.
					FloatEditWidget floatEditWidget = floatEditWidgetArray.get(i++);
					if (floatEditWidget.hasValidInput()) {
						// has a valid input
						minThroughput = floatEditWidget.getVelocityFromField();
					} else {
						// use max
						minThroughput = resourceVelocityProvider.getVelocityVisual();
					}

					puzzleThroughputRequirement.setMinThroughput(minThroughput);
					puzzleBuildingRequirements.add(puzzleThroughputRequirement);
				}

				Sandship.API().UIController().Dialogs().hideCurrentPopup();
				// On cooldown the data goes into the active editing puzzle rather than through
				// submitPuzzle. Its requirement list is cleared first so the new requirements
				// replace the old ones instead of adding to them. A FINAL_CONFIG sync event is
				// then fired and the gallery opens on My Puzzles.
				if(Sandship.API().Player().isPuzzleCooldown()){
					PuzzleSyncEvent puzzleSyncEventComplete = Sandship.API().Events().obtainFreeEvent(PuzzleSyncEvent.class);
					PuzzleRequest.PuzzleData puzzleData = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();
					puzzleData.setName(nameLabel.textField.getText());
					puzzleData.setDescription(description.textField.getText());
					puzzleData.getPuzzleBuildingRequirements().clear();
					for(PuzzleBuildingRequirement p: puzzleBuildingRequirements){
						puzzleData.getPuzzleBuildingRequirements().add(p);
					}

					puzzleSyncEventComplete.setPuzzleData(puzzleData);
					puzzleSyncEventComplete.setPuzzleBuildingCreationState(PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG);

					Sandship.API().Events().fireEvent(puzzleSyncEventComplete);
					Sandship.API().UIController().Dialogs().showPuzzleGallery();
					Sandship.API().UIController().Dialogs().getPuzzleGalleryScreen().selectPage(PuzzleGalleryScreen.MY_PUZZLES);
					Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(false);
				} else {
					// Off cooldown the typed name, description and built requirements go straight
					// to the puzzle provider.
					Sandship.API().Player().getPuzzleProvider().submitPuzzle(nameLabel.textField.getText(), description.textField.getText(), puzzleBuildingRequirements);
				}
			}
		});

		content.add(okButton).padBottom(30).size(536, 117);

		// A touch on a text field first reaches the field's own listener, which sets its
		// isFocused, and then bubbles up to this dialog listener. Here that field gets focus
		// styling and every other widget is unfocused. A touch outside any field leaves
		// focusedTextfield null.
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				TextField focusedTextfield = null;
				for (EditWidget e : editWidgetArray) {
					if (e.isFocused) {
						focusedTextfield = e.getTextField();
						e.setFocused();
					} else {
						e.setUnFocused();
					}
				}

				// A null target clears keyboard focus, so tapping elsewhere ends editing, and the
				// rate fields' setUnFocused snaps values above their cap back.
				getStage().setKeyboardFocus(focusedTextfield);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	@Override
	public void beginShow(DialogSystem dialogSystem, WidgetGroup group) {
		super.beginShow(dialogSystem, group);

		// An OrderedMap keeps the output list order, which the click handler also relies on when
		// pairing rate fields with outputs; a resource listed twice keeps only its last velocity.
		Array<ResourceVelocityProvider> componentsPerSecondOut = Sandship.API().Ship().getPuzzleBuildingController().getPuzzleBuildingManager().getPuzzleSolutionThroughput().getComponentsPerSecondOut();
		ObjectMap<ComponentID, Float> map = new OrderedMap<>();

		for (ResourceVelocityProvider resourceVelocityProvider : componentsPerSecondOut) {
			map.put(resourceVelocityProvider.getResource(), resourceVelocityProvider.getVelocityVisual());
		}

		// Both text fields are emptied with their placeholders shown, then refilled from the
		// active editing puzzle where it already has a name or description.
		nameLabel.resetValues();
		description.resetValues();

		PuzzleRequest.PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();
		if(activeEditingPuzzle.getName() != null){
			nameLabel.defaultText.setVisible(false);
			nameLabel.textField.setText(activeEditingPuzzle.getName());
		}
		if(activeEditingPuzzle.getDescription() != null){
			description.defaultText.setVisible(false);
			description.textField.setText(activeEditingPuzzle.getDescription());
		}

		// setItems also resets every shown rate field to its item's full velocity, discarding
		// edits from an earlier showing.
		setItems(map);
	}

	/**
	 * true shows the Save caption, false the Publish caption.
	 */
	public void setButton(boolean save){
		if(save){
			okButton.setText(saveLabel);
		} else {
			okButton.setText(publishLabel);
		}
	}

	/**
	 * Each filled slot is shown on the dark background, and its rate field gets the item's
	 * velocity as both its text and its cap. The slots left over are hidden on the light
	 * background. Example: two entries fill slots 0 and 1, and slot 2 is hidden.
	 */
	public void setItems (ObjectMap<ComponentID, Float> map) {
		hasThroughput = map.size > 0 ? true: false;

		int i = 0;
		// Entries fill the item slots in map iteration order, which for the map built in beginShow
		// is the output list order. The map may hold at most three
		// entries, one per slot.
		for (ObjectMap.Entry<ComponentID, Float> entry : map) {
			PuzzleItemWidget puzzleItemWidget = puzzleItemWidgetArray.get(i);
			puzzleItemWidget.setComponentId(entry.key);
			puzzleItemWidget.setAmount(entry.value);
			puzzleItemWidget.setVisible(true);
			((Table)puzzleItemWidget.getParent()).setBackground(darkBackground);

			floatEditWidgetArray.get(i).setDefaultValue(entry.value);
			i++;
		}

		// Starts where the filling loop stopped, so only slots with no entry are cleared.
		for (int j = i; j < 3; j++) {
			PuzzleItemWidget puzzleItemWidget = puzzleItemWidgetArray.get(j);
			puzzleItemWidget.setVisible(false);
			((Table)puzzleItemWidget.getParent()).setBackground(lightBackground);
		}
	}

	@Override
	public I18NKeys getTitleKey () {
		return I18NKeys.SAVE_PUZZLE;
	}

	@Override
	public UIContext[] getCompatibleContexts () {
		return UIContext.GAME_CONTEXT;
	}

	@Override
	protected float getWidthPercent () {
		// The dialog keeps a fixed 812 by 882 size, expressed as a fraction of the stage; a stage
		// 1624 wide gives a width fraction of 0.5.
		return 812f / Sandship.API().UIController().UserInterface().getStage().getWidth();
	}

	@Override
	protected float getHeightPercent () {
		return 882f / Sandship.API().UIController().UserInterface().getStage().getHeight();
	}

	/**
	 * Layout is built in the constructor, so this hook adds nothing.
	 */
	@Override
	protected void build () {

	}

	/**
	 * A square slot that shows the item's icon as the background of itemTable, with a dark strip
	 * along the bottom holding the per-second amount.
	 */
	private static class PuzzleItemWidget extends TableWithPrefSize<PuzzleItemWidget> {

		private final Table itemTable;
		private final InternationalLabel amountLabel;

		private PuzzleItemWidget () {

			Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes
				.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE);

			setBackground(background);

			itemTable = new Table();

			background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM,
				Palette
					.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);

			Image image = new Image(background);

			amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30,
				BaseLabel.FontColor.ORANGE, I18NKeys.FLOAT_PER_SECOND, 0.0f);
			amountLabel.setAlignment(Align.center);
			itemTable.add(new Stack(image, amountLabel)).expandY().growX().bottom();

			add(itemTable).grow();
		}

		private void setComponentId (ComponentID componentID) {
			// Resolves the engine component for the id and uses its drawable as itemTable's
			// background, so the icon fills the slot behind the amount strip.
			EngineComponent component = Sandship.API().Components().engineReference(componentID);
			itemTable.setBackground(Sandship.API().UIResources().getDrawable(component, false));
		}

		private void setAmount (float amount) {
			// Replaces parameter 0 of the FLOAT_PER_SECOND label with the amount.
			amountLabel.updateParamObject(amount, 0);
		}

		private static PuzzleItemWidget MAKE () {
			PuzzleItemWidget puzzleItemWidget = new PuzzleItemWidget();
			puzzleItemWidget.setPrefSize(198, 198);
			return puzzleItemWidget;
		}
	}

	/**
	 * Base for the dialog's inputs: a rounded background, a text field made by the subclass, a
	 * translucent placeholder stacked over it, and an edit icon at the right. isFocused is true
	 * only between touchDown and touchUp on the field, the window in which the dialog listener
	 * reads it.
	 */
	private static abstract class EditWidget <T extends TextField> extends TableWithPrefSize {

		protected final TextField.TextFieldStyle textFieldStyle;
		protected T textField;
		protected final InternationalLabel defaultText;

		private boolean hasDefaultText;
		private boolean isFocused;

		private EditWidget () {
			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes
				.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));
			padLeft(18).padRight(11);

			textFieldStyle = new TextField.TextFieldStyle();
			textFieldStyle.font = Sandship.API().UIResources().getFont(BaseLabel.FontStyle.NEW_SIZE_30);
			textFieldStyle.fontColor = Color.WHITE;
			textFieldStyle.cursor = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons
				.ICON_UI_TEXT_CURSOR);

			// Called from this constructor, so subclass overrides run before the subclass's own
			// field initialisers; FloatEditWidget therefore attaches its filter only after super()
			// returns.
			textField = createTextField(textFieldStyle);
			textField.setAlignment(Align.topLeft);

			textField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					isFocused = true;
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					isFocused = false;
					super.touchUp(event, x, y, pointer, button);
				}
			});
			Table fieldHolder = new Table();
			Table fieldHolder2 = new Table();

			defaultText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30,
				Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
			// The placeholder is drawn at 30% alpha and ignores touches so taps reach the field
			// stacked beneath it.
			defaultText.getColor().a = 0.3f;
			defaultText.setAlignment(Align.topLeft);
			defaultText.setTouchable(Touchable.disabled);
			defaultText.setVisible(false);
			fieldHolder.add(defaultText).grow().padBottom(13).expand().top().left();

			fieldHolder2.top().left();
			fieldHolder2.add(textField).grow().top().left();

			stack(fieldHolder2, fieldHolder).grow().padTop(7f).top();

			Image editIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons
				.ICON_UI_EDIT, Palette.Opacity.OPACITY_70));
			editIcon.setScaling(Scaling.fit);
			add(editIcon).width(56).top().expandY();
		}

		public void resetValues () {
			textField.setText("");
			defaultText.setVisible(true);
		}

		public T getTextField () {
			return textField;
		}

		public InternationalLabel getDefaultText () {
			return defaultText;
		}

		/**
		 * Any non-empty text counts as valid, whitespace included.
		 */
		boolean hasValidInput() {
			return textField.getText().length() > 0;
		}

		protected abstract T createTextField(TextField.TextFieldStyle textFieldStyle);

		/**
		 * Setting a message also sets hasDefaultText, which lets setUnFocused show the placeholder
		 * again later.
		 */
		protected void setDefaultMessage (InternationalString internationalString) {
			defaultText.updateParamObject(internationalString, 0);
			hasDefaultText = true;
			defaultText.setVisible(true);
		}

		public void setFocused() {
			defaultText.setVisible(false);
		}

		/**
		 * The placeholder comes back only for an empty field that has a message; the rate fields
		 * never get one, so they stay blank.
		 */
		public void setUnFocused() {
			if (textField.getText().length() == 0) {
				defaultText.setVisible(hasDefaultText);
			}
		}
	}

	private static class NameEditWidget extends EditWidget<KeyboardHandledTextField> {

		private static final InternationalString puzzleName = new InternationalString(I18NKeys.PUZZLE_NAME_TEXT_FIELD);

		private NameEditWidget () {
			super();
		}

		@Override
		protected KeyboardHandledTextField createTextField(TextField.TextFieldStyle textFieldStyle) {
			// The name field uses the platform keyboard in text mode.
			return new KeyboardHandledTextField("", textFieldStyle, Sandship.API().Platform().Keyboard(), KeyboardType.TEXT);
		}

		private static NameEditWidget MAKE_NAME () {
			NameEditWidget nameEditWidget = new NameEditWidget();
			nameEditWidget.setPrefSize(748, 56);
			nameEditWidget.setDefaultMessage(puzzleName);
			return nameEditWidget;
		}
	}

	private static class TextAreaWidget extends EditWidget<KeyboardHandledTextArea> {

		private static final InternationalString puzzleDescription = new InternationalString(I18NKeys.PUZZLE_DESCRIPTION_TEXT_FIELD);

		private TextAreaWidget () {
			super();
		}

		@Override
		protected KeyboardHandledTextArea createTextField(TextField.TextFieldStyle textFieldStyle) {
			// The description uses a multi-line text area with the platform text keyboard.
			return new KeyboardHandledTextArea("", textFieldStyle, Sandship.API().Platform().Keyboard(), KeyboardType.TEXT);
		}

		private static TextAreaWidget MAKE_DESCRIPTION () {
			TextAreaWidget descriptionWidget = new TextAreaWidget();
			descriptionWidget.setPrefSize(748, 166);
			descriptionWidget.setDefaultMessage(puzzleDescription);
			return descriptionWidget;
		}
	}

	/**
	 * A numeric rate field whose value may not exceed defaultValue, the item's full velocity set
	 * through setDefaultValue.
	 */
	private static class FloatEditWidget extends EditWidget<KeyboardHandledTextField> {

		private float defaultValue;
		private final FloatTextFieldFilter.FloatsOnlyFilter floatFilter = new FloatTextFieldFilter.FloatsOnlyFilter();

		private FloatEditWidget () {
			super();
			textField.setTextFieldFilter(floatFilter);
			// When typing completes, a value above the cap turns red and is reset to the cap 0.23
			// seconds later, keeping the cursor position. Example: cap 2.5 and input "3" show a
			// red "3", then "2.5".
			textField.setCompleteListener(new TextCompleteListener() {
				@Override
				public void onComplete() {
					if (hasValidInput () && getVelocityFromField() > defaultValue) {
						textFieldStyle.fontColor = Color.RED;
						textField.setStyle(textFieldStyle);
						textField.addAction(Actions.sequence(Actions.delay(0.23f), Actions.run(new Runnable() {
							@Override
							public void run() {
								int cursorPosition = textField.getCursorPosition();
								setDefaultValue(defaultValue);
								textField.setCursorPosition(cursorPosition);
							}
						})));
					}
				}
			});
		}

		@Override
		protected KeyboardHandledTextField createTextField(TextField.TextFieldStyle textFieldStyle) {
			return new KeyboardHandledTextField("", textFieldStyle, Sandship.API().Platform().Keyboard(), KeyboardType.NUMERIC);
		}

		@Override
		public void setUnFocused() {
			super.setUnFocused();

			// The same cap is applied at once when focus leaves the field, without the red delay.
			if (hasValidInput() && getVelocityFromField() > defaultValue) {
				textFieldStyle.fontColor = Color.WHITE;
				textField.setStyle(textFieldStyle);
				// "%s" on a float gives Float.toString output, so 3f is written as "3.0".
				textField.setText(String.format("%s", defaultValue));
			}
		}

		private float getVelocityFromField () {
			// Callers check hasValidInput first, so the text is non-empty and has no trailing dot;
			// ".5" parses to 0.5.
			return Float.parseFloat(textField.getText());
		}

		public void setDefaultValue (float defaultValue) {
			textFieldStyle.fontColor = Color.WHITE;
			this.defaultValue = defaultValue;
			textField.setText(String.format("%s", defaultValue));
		}

		@Override
		boolean hasValidInput() {
			// A trailing dot, as in "1.", counts as unfinished input, so the click handler uses
			// the item's full velocity instead.
			return super.hasValidInput() && !textField.getText().endsWith(".");
		}

		private static FloatEditWidget MAKE_NUMBER () {
			FloatEditWidget numberEditWidget = new FloatEditWidget();
			numberEditWidget.setPrefSize(214, 58);
			return numberEditWidget;
		}

		private interface FloatTextFieldFilter {

			boolean acceptChar(TextField textField, char c);

			class FloatsOnlyFilter implements TextField.TextFieldFilter {

				@Override
				public boolean acceptChar(TextField textField, char c) {
					// Only digits and a single dot are accepted, so no sign can be typed and
					// values are never negative; typing '.' into "1.2" is rejected.
					return Character.isDigit(c) || (c == '.' && !textField.getText().contains("."));
				}
			}
		}
	}
}
