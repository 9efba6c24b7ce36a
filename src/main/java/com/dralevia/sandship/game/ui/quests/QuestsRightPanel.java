package com.dralevia.sandship.game.ui.quests;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.rendering.SkeletonDrawable;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.buildings.TNPreviewWidget;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.LinesDrawable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.widgets.coloredgrid.ByteArrayColoredGridWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.QuestLine;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.QuestLineAction;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.QuestLineType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.ShowTNQuestAction;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.SkeletonAction;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.WhiteNoiseAction;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderFlags;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.rendering.PolyBatchWithEncodingOverride;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.CharacterResourceUtil;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * Builds its layers once in the constructor and afterwards only clears and refills the inner
 * tables, so the layer order never changes.
 */
public class QuestsRightPanel extends TableWithPrefSize implements EventListener {
	private static final Logger logger = LoggerFactory.getLogger(QuestsRightPanel.class);

	private float width;
	private QuestModel questModel;

	/**
	 * Keyed by skeleton resource, so each character gets one widget that is reused by every line
	 * that shows it.
	 */
	private final ObjectMap<UIResourceDescriptor, SkeletonAnimWidget> skeletonWidgetCache = new ObjectMap<>();
	private ByteArrayColoredGridWidget coloredGridWidget = new ByteArrayColoredGridWidget();

	/**
	 * Index of the shown quest line; it can reach the line count when a trailing PRELINE is
	 * skipped, and the update methods check for that case.
	 */
	private int index;
	/**
	 * Carries over between lines: a line with no SkeletonAction keeps the name taken from an
	 * earlier line.
	 */
	private InternationalString characterName = new InternationalString(I18NKeys.EMPTY);

	private Stack stack;

	private Table imageTable;

	private WhiteNoiseWidget whiteNoiseWidget;
	private Table clippingTableForTN;

	private Table notchesTable;
	private Image bottomNotch;

	private Table linesTable;
	private Image linesImage;

	private Table labelsTable;
	private InternationalLabel textLabel;
	private InternationalLabel nameLabel;

	private Table buttonPanelTable;
	private Drawable buttonDrawable;
	private Image buttonImage;

	private Table buttonTable;
	private ButtonsLibrary.TextButton nextButton;
	private Stack nextButtonStack;
	private Image nextHighlightImage;
	private ClickListener buttonClickListener;
	private ButtonsLibrary.TextButton replayButton;
	private ButtonsLibrary.TextButton backButton;

	public QuestModel getQuestModel() {
		return questModel;
	}

	public ButtonsLibrary.TextButton getNextButton() {
		return nextButton;
	}

	public QuestsRightPanel() {
		clearChildren();

		// initWidth later replaces this with a width based on the stage size.
		setPrefWidthOnly(width);

		background(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_20, Palette.MainUIColour.DARK_ORANGE));

		// Children added later are drawn on top: picture, bottom notch, lines, labels, button
		// background, then buttons.
		stack = new Stack();

		imageTable = new Table();
		imageTable.setClip(true);

		whiteNoiseWidget = new WhiteNoiseWidget();

		// Added to imageTable only by processTN, where it clips the building preview.
		clippingTableForTN = new Table();
		clippingTableForTN.setClip(true);
		stack.add(imageTable);

		notchesTable = new Table();
		notchesTable.bottom();
		bottomNotch = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_GRADIENT_BOTTOM_NOTCH_X, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_ORANGE));

		notchesTable.add(bottomNotch).growX();
		stack.add(notchesTable);

		linesTable = new Table();
		linesTable.setClip(true);
		linesImage = new Image(new LinesDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20, Palette.MainUIColour.DARK_ORANGE)));
		linesTable.add(linesImage).padLeft(23).padRight(23).grow();
		stack.add(linesTable);

		labelsTable = new Table();
		labelsTable.defaults().space(10);
		labelsTable.padLeft(23).padRight(23);
		labelsTable.top();
		// Both labels are added to labelsTable only later, by createTextBox or by the empty-quest
		// branch of setTextForCurrentIndex.
		textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
		nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.TEXT_VALUE, "--name--");
		stack.add(labelsTable);

		buttonPanelTable = new Table();
		buttonPanelTable.bottom();
		buttonPanelTable.setWidth(width);
		buttonDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.QUEST_CHARACTER_BUTTONS_BACKGROUND);
		buttonImage = new Image(buttonDrawable);
		buttonPanelTable.add(buttonImage).growX();
		stack.add(buttonPanelTable);

		buttonTable = new Table();
		buttonTable.bottom().padBottom(21);
		buttonTable.setWidth(width);
		nextButton = ButtonsLibrary.TextButton.DARK_BLUE(I18NKeys.NEXT);

		nextHighlightImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE));
		// Touches pass through the overlay so the Next button underneath still gets the click.
		nextHighlightImage.setTouchable(Touchable.disabled);

		// The highlight image lies over the button, so fading its alpha makes the button pulse.
		nextButtonStack = new Stack(nextButton, nextHighlightImage);

		// Starts invisible; highlightNextButton fades it in and out, and hideNextButtonHighlight
		// sets it back to zero.
		nextHighlightImage.getColor().a = 0;
		// Kept in a field because setButtonsForCurrentIndex attaches the same listener to every
		// response button, so any response advances exactly like Next.
		buttonClickListener = new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				next();
			}
		};
		nextButton.addListener(buttonClickListener);
		// Placement before any data arrives; setButtonsForCurrentIndex clears this and adds the
		// buttons again with their top padding.
		buttonTable.add(nextButtonStack).size(360, 98);
		replayButton = ButtonsLibrary.TextButton.GREY(I18NKeys.REPLAY);
		backButton = ButtonsLibrary.TextButton.GREY(I18NKeys.BACK);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Rebuilds the current line, which replaces the metadata preview picture and the
				// back button with the line's own content.
				updateForCurrentIndex();
			}
		});
		replayButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Forces index 0, even if the main message was already reached.
				restart(true);
			}
		});
		stack.add(buttonTable);

		add(stack).grow();


	}

	public void initWidth() {
		float stageWidth = Sandship.API().UIController().UserInterface().getStage().getWidth();
		// For example, a stage 1920 wide gives a preferred panel width of about 548.6.
		width = stageWidth / 3.5f;
		setPrefWidthOnly(width);
	}

	/**
	 * Returns the cached widget for this descriptor, or creates one and caches it on first use.
	 */
	private SkeletonAnimWidget getSkeletonWidget(UIResourceDescriptor uiDescriptor) {
		if (skeletonWidgetCache.containsKey(uiDescriptor)) {
			return skeletonWidgetCache.get(uiDescriptor);
		}

		SkeletonAnimWidget widget = new SkeletonAnimWidget(uiDescriptor);
		skeletonWidgetCache.put(uiDescriptor, widget);
		return widget;
	}

	public void setData(QuestModel questModel) {
		this.questModel = questModel;

		restart(false);
	}

	/**
	 * Without forcing, a quest whose main message was reached opens on its last line: with 5
	 * lines, index becomes 4. Otherwise it starts at 0.
	 */
	private void restart(boolean forceRestart) {
		if (forceRestart) {
			index = 0;
		} else {
			if (questModel.isMainReached()) {
				index = questModel.getQuestLines().size - 1;
			} else {
				index = 0;
			}
		}

		updateForCurrentIndex();
	}

	public void highlightNextButton() {
		// One fade cycle takes one second (0.5 in, 0.5 out) and repeats until
		// hideNextButtonHighlight clears the actions.
		nextHighlightImage.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.fadeOut(0.5f))));

		// Transform is turned on so scale and origin apply to the stack; a scale of 1 keeps its
		// size, centred on its middle.
		nextButtonStack.setScale(1, 1);
		nextButtonStack.setOrigin(Align.center);

		nextButtonStack.setTransform(true);
	}

	public void hideNextButtonHighlight() {
		nextButtonStack.clearActions();
		nextHighlightImage.clearActions();
		nextHighlightImage.getColor().a = 0;
		nextButtonStack.setTransform(false);
	}

	private void updateForCurrentIndex() {
		// With no lines there is nothing to index, so only the fallback text is shown; picture and
		// buttons are left as they were.
		if (questModel.getQuestLines().size == 0) {
			setTextForCurrentIndex();
			return;
		}

		// Showing the last line starts the quest if needed and marks the main message reached,
		// which makes a later restart(false) open on the last line.
		if (index == questModel.getQuestLines().size - 1) {
			if (!questModel.isStarted()) {
				// yes start quest
				Sandship.API().Player().getQuestProvider().startQuest(questModel.getComponentID());
			}
			Sandship.API().Player().getQuestProvider().markMainMessageReached(questModel.getComponentID());
		}

		QuestLine questLine = questModel.getQuestLines().get(index);
		// Once the quest is started, a PRELINE at the current index is stepped over by one line;
		// only one line is skipped per update.
		if (questModel.isStarted() && questLine.getType() == QuestLineType.PRELINE) {
			index++; // inc so we go past the preline
			// If the skipped PRELINE was the last line, index now equals the count and questLine
			// stays the PRELINE, but the early return below keeps it from being built.
			if (index < questModel.getQuestLines().size) {
				questLine = questModel.getQuestLines().get(index);
			}
		}

		setNameForCurrentIndex();

		setTextForCurrentIndex();

		if (index >= questModel.getQuestLines().size) {
			// skip the rest we are at the end
			return;
		}

		buildForQuestLine(questLine);

		setButtonsForCurrentIndex();
	}

	/**
	 * Takes the name from the first SkeletonAction of the current line; if there is none, the
	 * earlier name stays.
	 */
	private void setNameForCurrentIndex() {
		if (index >= questModel.getQuestLines().size) {
			return;
		}
		for (QuestLineAction action : questModel.getQuestLines().get(index).getActionsToPlay()) {
			if (action instanceof SkeletonAction) {
				characterName = CharacterResourceUtil.getName(((SkeletonAction) action).getSkeletonResource());
				break;
			}
		}
	}

	private void setTextForCurrentIndex() {
		if (questModel.getQuestLines().size == 0) {
			labelsTable.clearChildren();
			textLabel.updateParamObject(I18NKeys.NO_QUEST_DIALOG_FOUND, 0);
			textLabel.setAlignment(Align.left);
			textLabel.setWrap(true);
			labelsTable.add(textLabel).growX();
			return;
		}

		// An index past the end falls back to the first line's text, with no buttons.
		if (index < questModel.getQuestLines().size) {
			createTextBox(index);
		} else {
			createTextBox(0);
			buttonTable.clearChildren();
		}
	}

	/**
	 * Clears the labels, then adds a name row 40 high above the wrapped line text.
	 */
	private void createTextBox(int lineIndex) {
		QuestLine quest = questModel.getQuestLines().get(lineIndex);

		labelsTable.clearChildren();

		nameLabel.updateParamObject(characterName, 0);
		nameLabel.setWrap(true);
		nameLabel.setAlignment(Align.left);
		labelsTable.add(nameLabel).growX().height(40);
		labelsTable.row();

		InternationalString quote = quest.getTextToDisplay();

		textLabel.updateParamObject(quote, 0);
		textLabel.setAlignment(Align.topLeft);
		textLabel.setWrap(true);
		labelsTable.add(textLabel).growX();
	}

	private void setButtonsForCurrentIndex() {
		buttonTable.clearChildren();
		// Every line before the last gets Next or its responses, and the last gets Replay: with 3
		// lines, indices 0 and 1 advance and index 2 offers a replay.
		if (index < questModel.getQuestLines().size-1) {
			QuestLine questLine = questModel.getQuestLines().get(index);

			if (questLine.getResponses().isEmpty()) {
				// The 830 top padding is used by every button layout in this class, so the buttons
				// keep the same vertical spot whichever set is shown.
				buttonTable.add(nextButtonStack).size(360, 98).padTop(830);
			} else {
				for (InternationalString response : questLine.getResponses()) {
					// one button per response, each advancing to the next line
					ButtonsLibrary.TextButton textButton = ButtonsLibrary.TextButton.DARK_BLUE_OPACITY(response);
					textButton.addListener(buttonClickListener);
					// Response buttons are half the Next width; two of them take 180 + 50 + 180 =
					// 410 across.
					buttonTable.add(textButton).size(180, 98).padTop(830).spaceRight(50);
				}
			}

		} else {
			buttonTable.add(replayButton).size(360, 98).padTop(830);
		}
	}

	private void next() {
		index++;
		updateForCurrentIndex();
	}

	/**
	 * Actions run in list order and each picture action clears imageTable first, so the last one
	 * wins: a skeleton followed by white noise shows only the noise. Other action types are
	 * ignored.
	 */
	void buildForQuestLine(QuestLine currentLine) {
		for (int i = 0; i < currentLine.getActionsToPlay().size; i++) {
			QuestLineAction action = currentLine.getActionsToPlay().get(i);

			if (action instanceof ShowTNQuestAction) {
				processTN((ShowTNQuestAction) action);
			} else if (action instanceof SkeletonAction) {
				processSkeleton((SkeletonAction) action);
			} else if (action instanceof WhiteNoiseAction) {
				processWhiteNoise();
			}
		}
	}

	/**
	 * Replaces the picture with a 500-wide preview and the buttons with Back, for colored-tile or
	 * material metadata only; any other metadata leaves the panel unchanged.
	 */
	public void processItemWithMetadataPreview (ComponentID componentID) {
		if (componentID.getMetaData() instanceof ColoredTileMetaData) {
			imageTable.clearChildren();
			buttonTable.clearChildren();
			byte[] coloredTileByteArray = ((ColoredTileMetaData)componentID.getMetaData()).getByteArray();
			coloredGridWidget.setByteArray(coloredTileByteArray);
			imageTable.add(coloredGridWidget).size(500).center();
			buttonTable.add(backButton).size(360, 98).padTop(830);

		} else  if (componentID.getMetaData() instanceof MaterialMetaData) {
			imageTable.clearChildren();
			buttonTable.clearChildren();
			Drawable drawableForComponentID = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false);
			Image image = new Image(drawableForComponentID);
			imageTable.add(image).size(500).center();
			buttonTable.add(backButton).size(360, 98).padTop(830);
		}
	}

	/**
	 * Loads the blueprint as a building and shows its preview at the action's target position and
	 * zoom, inside the clipping table at 500 size.
	 */
	void processTN(ShowTNQuestAction tnQuestAction) {
		imageTable.clearChildren();
		clippingTableForTN.clearChildren();

		TNPreviewWidget tnPreviewWidget = TNPreviewWidget.TNPreviewByBuilding(Sandship.API().Blueprints().loadBlueprintAsBuildingEC(tnQuestAction.getBlueprintHandle()), ViewComponent.PREVIEW, tnQuestAction.getTargetX(), tnQuestAction.getTargetY(), tnQuestAction.getTargetZoom());
		clippingTableForTN.add(tnPreviewWidget).grow();
		imageTable.add(clippingTableForTN).size(500).center();
	}

	/**
	 * Uses the cached widget for the resource and switches it to the requested animation.
	 */
	void processSkeleton(SkeletonAction skeletonAction) {
		imageTable.clearChildren();

		SkeletonAnimWidget skeletonWidget = getSkeletonWidget(skeletonAction.getSkeletonResource());
		skeletonWidget.setAnimation(skeletonAction.getAnimationName());

		// Anchored bottom-right, with 119 of bottom padding that keeps the character above the
		// button area.
		imageTable.add(skeletonWidget).padBottom(119).grow().bottom().right();
	}

	private void processWhiteNoise() {
		imageTable.clearChildren();

		imageTable.add(whiteNoiseWidget).grow();
	}

	public static QuestsRightPanel MAKE () {
		return new QuestsRightPanel();
	}

	/**
	 * Draws a white square through the white-noise shader, switching the renderer's batches around
	 * its own draw.
	 */
	public class WhiteNoiseWidget extends Table {
		/**
		 * Seconds summed while the widget is drawn, passed to the shader as u_time.
		 */
		float timeTrack;
		private Vector3 temp = new Vector3();
		Matrix4 tempProj = new Matrix4();
		Matrix4 tempTrans = new Matrix4();

		private final Image basicWhite;
		private final ShaderProgram shaderProgram;
		public WhiteNoiseWidget() {
			super();

			basicWhite = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE));

			add(basicWhite).grow();
			shaderProgram = Sandship.API().GameResources().getShaderProgramProvider().getShader(EngineResourceCatalogue.Shaders.WHITENOISE, new ShaderFlags());
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Grows only on frames where the widget is drawn.
			timeTrack += Gdx.graphics.getDeltaTime();

			// switch to the plain batch so the white noise shader can be applied
			Sandship.API().Render().getRenderingInterface().endBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);
			Sandship.API().Render().getRenderingInterface().beginBatch(RenderingInterface.BatchType.NORMAL);
			PolyBatchWithEncodingOverride batch1 = Sandship.API().Render().getRenderingInterface().getBatchUnsafe(RenderingInterface.BatchType.NORMAL);

			// Saves the NORMAL batch's matrices so they can be put back once the noise is drawn.
			tempProj.set(batch1.getProjectionMatrix());
			tempTrans.set(batch1.getTransformMatrix());

			// Copies the stage batch's matrices so the noise lines up with the rest of the UI.
			Sandship.API().Render().getRenderingInterface().setProjectionMatrix(RenderingInterface.BatchType.NORMAL, batch.getProjectionMatrix());
			Sandship.API().Render().getRenderingInterface().setTransformMatrix(RenderingInterface.BatchType.NORMAL, batch.getTransformMatrix());

			// Stores the current shader so it can be restored after this widget draws.
			ShaderProgram shaderBefore = batch1.getShader();
			batch1.setShader(shaderProgram);
			shaderProgram.setUniformf("u_time", timeTrack);

			// Size and position are converted to screen space, the space the shader gets them in
			// as u_size and u_position.
			temp.set(this.getWidth(), this.getHeight(), 0);
			SpaceUtils.uiToScreenSpace(temp);
			shaderProgram.setUniformf("u_size", temp.x, temp.y);

			temp.set(this.getX(), this.getY(), 0);
			SpaceUtils.uiToScreenSpace(temp);
			shaderProgram.setUniformf("u_position", temp.x, temp.y);

			// Children are drawn into the NORMAL batch, not the batch that was passed in, so they
			// go through the noise shader.
			super.draw(batch1, parentAlpha);

			batch1.setShader(shaderBefore);

			// Closes the NORMAL batch, restores its saved matrices and reopens the multi-bind
			// batch, so the stage draws the rest of the UI as it did before.
			Sandship.API().Render().getRenderingInterface().endBatch(RenderingInterface.BatchType.NORMAL);
			Sandship.API().Render().getRenderingInterface().setProjectionMatrix(RenderingInterface.BatchType.NORMAL, tempProj);
			Sandship.API().Render().getRenderingInterface().setTransformMatrix(RenderingInterface.BatchType.NORMAL, tempTrans);
			Sandship.API().Render().getRenderingInterface().beginBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);
		}
	}

	/**
	 * Shows a skeleton character through an Image, so the Image's fit scaling decides where the
	 * skeleton is placed.
	 */
	public class SkeletonAnimWidget extends Table {
		private SkeletonActor character;
		private final Image image;

		public SkeletonAnimWidget(UIResourceDescriptor uiDescriptor) {
			super();

			character = new SkeletonActor(uiDescriptor);
			character.setOffsettingEnabled(false);
			// Binds the skeleton to the named quest dialog viewport; setAnimation sets it again.
			character.setToViewport("quest-dialog-viewport");

			final SkeletonDrawable drawable = new SkeletonDrawable(character);
			this.image = new Image(drawable) {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					// Before each draw, moves and sizes the skeleton to the Image's fitted area,
					// scaled by the Image's scale.
					drawable.act(this.getX() + this.getImageX(), this.getY() + this.getImageY(), this.getImageWidth() * this.getScaleX(), this.getImageHeight() * this.getScaleY());
					super.draw(batch, parentAlpha);
				}
			};
			// Fits inside the cell keeping proportions, resting on the bottom edge.
			this.image.setScaling(Scaling.fit);
			this.image.setAlign(Align.bottom);
			this.image.invalidateHierarchy();

			add(image).grow();
		}

		public void setAnimation(String animationName) {
			// Loops the animation on track 0, replacing whatever was playing there.
			character.getState().setAnimation(0, animationName, true);
			character.setToViewport("quest-dialog-viewport");

			// Lays the image out at once so the next draw uses the new animation's placement.
			image.invalidate();
			image.layout();

			invalidateHierarchy();
			invalidate();
		}

		@Override
		public void invalidate() {
			super.invalidate();
			image.invalidate();
		}

	}
}
