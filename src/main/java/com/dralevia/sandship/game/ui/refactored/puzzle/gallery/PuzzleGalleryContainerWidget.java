/*
 * Builds a gallery card for one puzzle that shows either a front face (thumbnail, owner name, rank
 * and a play or continue button) or a back face (up to three throughput goals and a scrollable
 * description), flipping between them with a horizontal scale animation. Data enters through
 * updateFromData, which sets the title and fills only the face currently showing. The other face
 * is refilled from the stored puzzle data when a flip swaps it in. The front face asks the
 * player's puzzle provider whether the puzzle is completed or is the current one, which decides
 * the green check frame and which button shows. Play requests leave the card through the listener
 * given to setPlayListener.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.widgets.SelectableWidget;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.transport.requirements.PuzzleBuildingRequirement;
import com.dralevia.sandship.runtime.transport.requirements.puzzlerequirements.PuzzleThroughputRequirement;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.TextureDownloadUtils;

/**
 * A selectable card table with a fixed preferred height; one content cell holds whichever face is
 * showing, and facingFront records which one that is.
 */
public class PuzzleGalleryContainerWidget extends TableWithPrefSize<PuzzleGalleryContainerWidget> implements SelectableWidget {

    /**
     * Last data passed to updateFromData, null until then; flip and updateStateForCurrentData read
     * it back.
     */
    private PuzzleRequest.PuzzleSimplifiedData puzzleData;

    /**
     * Called with the puzzle ID when the front face's play button is clicked; set through
     * setPlayListener.
     */
    private PuzzleGalleryScreen.PuzzlePlayListener puzzlePlayListener;

    /**
     * True while the front face is in the content cell; flip toggles it at the start, before the
     * animation swaps the actor.
     */
    private boolean facingFront = true;

    private InternationalLabel titleLabel;

    private FrontWidget frontWidget;
    private BackWidget backWidget;

    /**
     * The one cell whose actor and padding are swapped between faces; front uses
     * top/left/bottom/right padding of 10/35/21/35, back uses 10/25/26/19.
     */
    private Cell contentCell;

    /**
     * Lays out a title row above the content cell, then adds a click listener that turns a
     * back-facing card to the front when a click reaches it unstopped.
     */
    private PuzzleGalleryContainerWidget() {
        setPrefHeightOnly(482f);

        setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.DIALOG_BACKGROUND));

        top().left();

        // Placeholder title until updateFromData replaces parameter 0 with the puzzle name.
        titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "PUZZLE 056");
        titleLabel.setAlignment(Align.bottom);

        add(titleLabel).padTop(7f);

        row();

        frontWidget = new FrontWidget();
        backWidget = new BackWidget();

        // facingFront is always true at this point, so a new card starts on the front face; both
        // branches use the same padding as flip so the layout matches either way.
        if(facingFront) {
            contentCell = add(frontWidget).pad(10f, 35f, 21f, 35f);
        } else {
            contentCell = add(backWidget).pad(10f, 25f, 26f, 19f);
        }
        contentCell.grow();

        // Touchable.enabled lets clicks anywhere on the card reach the listener below.
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The info, play and continue buttons stop their events, so this check keeps a
                // button click from also flipping the card; without it the info button's flip to
                // the back would be undone here in the same click. A plain click only turns the
                // back face to the front.
                if (!event.isStopped()) {
                    if (!facingFront) {
                        flip();
                    }
                }
            }
        });
    }

    /**
     * Sets the title and fills only the visible face; the hidden face gets this data later, when
     * flip swaps it in. The data must not be null, since its name is read first.
     */
    public void updateFromData(PuzzleRequest.PuzzleSimplifiedData puzzleData) {
        titleLabel.updateParamObject(puzzleData.getName(), 0);

        if (facingFront) {
            frontWidget.updateFromData(puzzleData);
        } else {
            backWidget.updateFromData(puzzleData);
        }

        // Stored after the faces are updated, for later flips and state refreshes.
        this.puzzleData = puzzleData;
    }

    /**
     * Refreshes only the front face's completed frame and button, even while the back is showing,
     * so the front is current when turned to.
     */
    public void updateState(String puzzleID) {
        frontWidget.updateState(puzzleID);
    }

    /**
     * Re-runs updateState with the stored puzzle's ID and does nothing before any data has been
     * set.
     */
    public void updateStateForCurrentData() {
        if (this.puzzleData == null) {
            return;
        }
        updateState(this.puzzleData.getPuzzleID());
    }

    /**
     * Plays the flip sound, toggles facingFront, then animates: scale X to 0 over 0.15 s, swap the
     * face while the card is edge-on, scale back to 1 over 0.15 s, then turn transform off.
     * Transform must be on for scale actions to draw on a Table, and a centred origin makes the
     * card narrow toward its middle.
     */
    private void flip() {
        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_COLLECTIBLE_CARD_FLIP);
        // Flip to the other face
        facingFront = !facingFront;
        setTransform(true);
        setOrigin(Align.center);

        // Shrink horizontally, swap the face, then grow back
        Interpolation flipInterolation = Interpolation.fade;
        Action flipAction = Actions.sequence(
            Actions.scaleTo(0, 1, 0.15f, flipInterolation),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    // facingFront was already toggled, so this branch picks the face being turned
                    // to and fills it before it becomes visible.
                    if (facingFront) {
                        // Update front face
                        frontWidget.updateFromData(puzzleData);
                        // Padding is reset on each swap because the two faces use different
                        // margins.
                        contentCell.pad(10f, 35f, 21f, 35f);
                        contentCell.setActor(frontWidget);
                    } else {
                        // Update back face
                        backWidget.updateFromData(puzzleData);
                        contentCell.pad(10f, 25f, 26f, 19f);
                        contentCell.setActor(backWidget);
                    }
                }
            }),
            Actions.scaleTo(1, 1, 0.15f, flipInterolation),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Turning transform off after the animation returns the table to plain,
                    // untransformed drawing.
                    setTransform(false);
                }
            })
        );

        // addAction runs the sequence over the following frames, so the face swap happens
        // mid-animation, not during this call.
        addAction(flipAction);

    }

    /**
     * Factory for a card with no data; updateFromData fills it.
     */
    public static PuzzleGalleryContainerWidget MAKE() {
        return new PuzzleGalleryContainerWidget();
    }

    /**
     * Builds a sample card with fixed values and passes the data through updateFromData, as a real
     * caller would.
     */
    public static PuzzleGalleryContainerWidget TEST() {
        PuzzleGalleryContainerWidget puzzleGalleryContainerWidget = new PuzzleGalleryContainerWidget();

        PuzzleRequest.PuzzleSimplifiedData puzzleSimplifiedData = new PuzzleRequest.PuzzleSimplifiedData();
        puzzleSimplifiedData.setName("Quillon");

        PuzzleThroughputRequirement throughputRequirement = new PuzzleThroughputRequirement();
        throughputRequirement.setComponentID(ComponentIDLibrary.EngineComponents.ALGAEEC);
        throughputRequirement.setMinThroughput(5f);

        PuzzleThroughputRequirement throughputRequirement2 = new PuzzleThroughputRequirement();
        throughputRequirement2.setComponentID(ComponentIDLibrary.EngineComponents.BOLTEC);
        throughputRequirement2.setMinThroughput(10.2f);

        // The requirement list given to the data is empty, so the back face shows a count of zero
        // and all three goal slots stay hidden.
        puzzleSimplifiedData.setPuzzleBuildingRequirements(new Array<PuzzleBuildingRequirement>() {});

        puzzleSimplifiedData.getPuzzleStats().setLikes(562000);
        UserGameDataPacket.OwnershipData ownershipData = new UserGameDataPacket.OwnershipData();

        // setup owner name
        ownershipData.setCreator("Tobrin");
        puzzleSimplifiedData.setOwnerName("BOB");

        puzzleSimplifiedData.setPuzzleID("puzzle001");

        Array<UserGameDataPacket.BuildingDeviceData> buildingDevices = new Array<>();
        UserGameDataPacket.BuildingDeviceData buildingDeviceData1 = new UserGameDataPacket.BuildingDeviceData();
        buildingDeviceData1.setEngineComponent(ComponentIDLibrary.EngineComponents.HEATEREC);
        buildingDeviceData1.setOrientation(Orientation.NORTH);
        buildingDeviceData1.setPosition(new Position(3, 1));
        buildingDevices.add(buildingDeviceData1);


        UserGameDataPacket.BuildingDeviceData buildingDeviceData2 = new UserGameDataPacket.BuildingDeviceData();
        buildingDeviceData2.setEngineComponent(ComponentIDLibrary.EngineComponents.ASSEMBLEREC);
        buildingDeviceData2.setOrientation(Orientation.WEST);
        buildingDeviceData2.setPosition(new Position(1, 11));
        buildingDevices.add(buildingDeviceData2);

        puzzleGalleryContainerWidget.updateFromData(puzzleSimplifiedData);

        return puzzleGalleryContainerWidget;
    }

    public void setPlayListener(PuzzleGalleryScreen.PuzzlePlayListener playListener) {
        this.puzzlePlayListener = playListener;
    }

    /**
     * SelectableWidget methods: the card itself serves as both the actor and the object, never
     * reports itself as selected, and setSelected ignores its argument.
     */
    @Override
    public Table getActor() {
        return this;
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    private static class PuzzleLoadingAnimationWidget extends WidgetsLibrary.ImageLoadingAnimationWidget {
    }

    /**
     * Front face: a layered screenshot area above a stats row with a play or continue button;
     * keeps its own reference to the puzzle data for the play button.
     */
    private class FrontWidget extends Table {

        private Table frameTable;

        private PuzzleRequest.PuzzleSimplifiedData puzzleData;

        private Stack screenshotStack;
        private Table loadingAnimTable;
        private Image thumbnailImage;
        private Table screenshotWrapper;
        private StatsWidget statsWidget;
        private ButtonsLibrary.TextButton playButton;
        private ButtonsLibrary.TextButton continueButton;

        private Cell<ButtonsLibrary.TextButton> buttonCell;

        private FrontWidget() {

            // screenshotStack holds the screenshot wrapper and, for completed puzzles, the check
            // frame drawn on top of it.
            screenshotStack = new Stack();
            // Create screenshot area
            Table infoButtonTable = new Table();
            Actor infoButton = BaseComponentProvider.obtainImageIconButton(
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON),
                UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO
            );
            // Flips to the back, then stops the event so the card's own listener does not flip
            // again in the same click.
            infoButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    flip();
                    event.stop();
                }
            });

            loadingAnimTable = new Table();
            thumbnailImage = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
            thumbnailImage.setScaling(Scaling.fit);
            screenshotWrapper = new Table();
            // Layers from bottom to top: thumbnail, loading animation, then the info button pinned
            // to the top-right corner.
            Stack statusStack = new Stack();
            statusStack.add(thumbnailImage);
            statusStack.add(loadingAnimTable);
            statusStack.add(infoButtonTable);
            infoButtonTable.add(infoButton).expand().top().right();
            screenshotWrapper.add(statusStack).grow();
            screenshotStack.add(screenshotWrapper);

            add(screenshotStack).grow();

            row();

            // Create stats and play area
            Table statsAndPlayButtonTable = new Table();
            statsAndPlayButtonTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BROWN));

            statsWidget = StatsWidget.MAKE();

            statsAndPlayButtonTable.add(statsWidget).padLeft(15);
            // An empty expanding cell pushes the button to the right edge of the row.
            statsAndPlayButtonTable.add().expand();
            playButton = ButtonsLibrary.TextButton.GREEN_DIALOG(I18NKeys.PUZZLE_PLAY);
            playButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Sends this face's puzzle ID to the listener; stopping the event keeps the
                    // card's own click handler from reacting.
                    puzzlePlayListener.play(puzzleData.getPuzzleID());
                    event.stop();
                }
            });
            continueButton = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.PUZZLE_CONTINUE);
            continueButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Continue closes the current dialog instead of starting a puzzle.
                    Sandship.API().UIController().Dialogs().hideCurrent();
                    event.stop();
                }
            });
            // Starts with continueButton; updateButton swaps the actor and width per puzzle while
            // the 92 height stays for both buttons.
            buttonCell = statsAndPlayButtonTable.add(continueButton).height(92);

            add(statsAndPlayButtonTable).padTop(16).growX();


            // Used to mark the puzzle as completed
            createFrameTable();
        }

        /**
         * Stores the data, starts the thumbnail download when a screenshot URL exists, then
         * refreshes the completion frame, the button and the stats.
         */
        private void updateFromData(PuzzleRequest.PuzzleSimplifiedData puzzleData) {
            this.puzzleData = puzzleData;
            if (puzzleData.getScreenshotUrl() != null) {
                // The image is made transparent and a loading animation shown until the texture
                // arrives; the callback swaps in the texture, clears the animation and fades the
                // image in over 0.7 s. With no URL, the previous drawable stays.
                thumbnailImage.getColor().a = 0;
                showLoadingAnimation();
                TextureDownloadUtils.getPuzzleThumbnailTexture(puzzleData.getPuzzleID(), puzzleData.getScreenshotUrl(), new TextureDownloadUtils.TextureReadyListener() {
                    @Override
                    public void ready(Texture texture) {
                        thumbnailImage.setDrawable(new TextureRegionDrawable(texture));
                        hideLoadingAnimation();
                        thumbnailImage.addAction(Actions.fadeIn(0.7f, Interpolation.pow2));
                    }
                });
            }

            updateState(puzzleData.getPuzzleID());
            statsWidget.updateFromData(puzzleData);
        }

        private void hideLoadingAnimation() {
            // Clearing the overlay table removes every loading animation added to it.
            loadingAnimTable.clear();
        }

        private void showLoadingAnimation() {
            // Adds a new animation widget that fills the overlay layer above the thumbnail.
            WidgetsLibrary.ImageLoadingAnimationWidget imageLoadingAnimationWidget = WidgetsLibrary.ImageLoadingAnimationWidget.MAKE();
            loadingAnimTable.add(imageLoadingAnimationWidget).grow();

        }

        /**
         * Shows continue at width 224 when this puzzle is the provider's current one, otherwise
         * play at width 192. puzzleID must not be null, since equals is called on it.
         */
        private void updateButton(String puzzleID) {
            // Check if the puzzle is active and update the button
            if (puzzleID.equals(Sandship.API().Player().getPuzzleProvider().getCurrentPuzzleID())) {
                buttonCell.setActor(continueButton);
                buttonCell.width(224);
            } else {
                buttonCell.setActor(playButton);
                buttonCell.width(192);
            }
        }

        private void updateState(String puzzleID) {
            // Update the check mark frame
            if(Sandship.API().Player().getPuzzleProvider().isPuzzleCompleted(puzzleID)) {
                addFrameTable();
            } else {
                frameTable.remove();
                screenshotWrapper.pad(0);
            }

            // Update the button
            updateButton(puzzleID);
        }

        /**
         * Built once in the constructor and reused: a green rounded frame with a 62-unit check
         * badge in its bottom-left corner.
         */
        private void createFrameTable() {
            frameTable = new Table();
            frameTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10, Palette.MainUIColour.DARK_GREEN));

            Table checkBadgeTable = new Table();
            checkBadgeTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10_MIRROR, Palette.MainUIColour.DARK_GREEN));

            Image checkImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_BIG));
            checkImage.setScaling(Scaling.fit);

            checkBadgeTable.add(checkImage).pad(3f);

            frameTable.add(checkBadgeTable).size(62f).expand().bottom().left();
        }

        private void addFrameTable() {
            // Adding the frame when it is already in the stack moves it rather than duplicating
            // it, because scene2d removes an actor from its old parent before adding it again.
            screenshotStack.add(frameTable);
            screenshotWrapper.pad(4);
        }
    }

    /**
     * Back face: the throughput goal panel above a titled, scrollable description with word wrap.
     */
    private class BackWidget extends Table {

        private RequiredThroughputsWidget requiredThroughputsWidget;
        private InternationalLabel descriptionLabel;

        private BackWidget() {
            requiredThroughputsWidget = RequiredThroughputsWidget.MAKE();

            add(requiredThroughputsWidget).growX();

            row();

            Table descriptionTable = new Table();
            descriptionTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));
            descriptionTable.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.PUZZLE_DESCRIPTION_TITLE)).padTop(5);
            descriptionTable.row();
            descriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--description--");

            descriptionLabel.setAlignment(Align.topLeft);
            descriptionLabel.setWrap(true);

            // The ScrollPane lets a long description scroll inside the grown cell instead of
            // stretching the card.
            descriptionTable.add(new ScrollPane(descriptionLabel)).pad(7, 17, 27, 16f).grow();

            add(descriptionTable).padTop(28f).grow();
        }

        private void updateFromData(PuzzleRequest.PuzzleSimplifiedData puzzleData) {
            // Both parts read from the same data; nothing is kept on this face between updates.
            requiredThroughputsWidget.updateFromData(puzzleData);
            descriptionLabel.updateParamObject(puzzleData.getDescription(), 0);
        }
    }

    /**
     * Shows up to three throughput goal slots in one row under a header whose text takes the
     * requirement count.
     */
    private static class RequiredThroughputsWidget extends Table {

        private PuzzleGalleryItemSlotWidget[] slots;

        private InternationalLabel introLabel;

        private RequiredThroughputsWidget() {

            // Three slots are the fixed capacity; requirements past the third have no slot to show
            // in.
            slots = new PuzzleGalleryItemSlotWidget[] {
                    PuzzleGalleryItemSlotWidget.MAKE(),
                    PuzzleGalleryItemSlotWidget.MAKE(),
                    PuzzleGalleryItemSlotWidget.MAKE()
            };

            top();

            Table introTable = new Table();
            introTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_20_TOP, Palette.Opacity.OPACITY_70, Palette.MainUIColour.DARK_ORANGE));

            introLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.BLACK, I18NKeys.PUZZLE_THROUGHPUT_GOALS, 0);
            introLabel.getColor().a = Palette.Opacity.OPACITY_50.getOpacity();
            introLabel.setAlignment(Align.center);

            introTable.add(introLabel).padTop(2).padBottom(2);

            add(introTable).pad(0f, 28f, 0f, 28f).growX();

            row();

            // | Left | Middle | Right |
            Table goalTable = new Table();
            goalTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_BROWN));

            // Insert slots
            Table slotTable = new Table();
            slotTable.defaults().spaceLeft(51f);
            for (Actor actor : slots) {
                slotTable.add(actor);
                // Slots start hidden and are shown only when updateFromData has a requirement for
                // them.
                actor.setVisible(false);
            }
            goalTable.add(slotTable).padLeft(21f).padRight(21f);

            add(goalTable).growX();
        }

        /**
         * The header gets the full requirement count, while at most three slots are filled; for
         * two requirements, slots 0 and 1 are filled and shown and slot 2 is hidden. Each
         * requirement is cast to PuzzleThroughputRequirement, so any other requirement type in the
         * list throws ClassCastException.
         */
        private void updateFromData(PuzzleRequest.PuzzleSimplifiedData puzzleData) {
            introLabel.updateParamObject(puzzleData.getPuzzleBuildingRequirements().size, 0);
            for (int i = 0; i < slots.length; i++) {
                if (i < puzzleData.getPuzzleBuildingRequirements().size) {
                    PuzzleThroughputRequirement requirement = (PuzzleThroughputRequirement) puzzleData.getPuzzleBuildingRequirements().get(i);
                    ComponentID componentID = requirement.getComponentID();
                    slots[i].updateValues(componentID,
                            requirement.getMinThroughput(),
                            requirement.getMaxThroughput());
                    slots[i].setVisible(true);
                } else {
                    slots[i].setVisible(false);
                }
            }
        }

        /**
         * Returns the combined visual velocity the puzzle building controller reports for a
         * component, or 0 when it has none for that component.
         */
        private float getComponentVelocity(ComponentID componentID) {
            ResourceVelocityProvider combinedResourceVelocity = Sandship.API().Ship().getPuzzleBuildingController().getThroughput().getCombinedResourceVelocity(componentID);
            return combinedResourceVelocity == null ? 0f : combinedResourceVelocity.getVelocityVisual();
        }

        private static RequiredThroughputsWidget MAKE() {
            return new RequiredThroughputsWidget();
        }
    }

    /**
     * Two rows: the owner name spanning both columns, then a rank caption and its value.
     */
    private static class StatsWidget extends Table {

        private InternationalLabel byLabel;
        private InternationalLabel likeCountLabel;

        private StatsWidget() {

            left();

            // By name
            BaseLabel.FontStyle mainFontIntro = BaseLabel.FontStyle.NEW_SIZE_30;
            byLabel = new InternationalLabel(mainFontIntro, Palette.MainUIColour.WHITE, I18NKeys.PUZZLE_BY_NAME, "string");
            byLabel.getColor().a = 0.7f;
            byLabel.setAlignment(Align.bottomLeft);
            // A fixed 218 width with ellipsis shortens long owner names instead of widening the
            // stats row.
            add(byLabel).width(218).colspan(2);
            byLabel.setEllipsis(true);

            row();


            // Rank table
            InternationalLabel rankLabel = new InternationalLabel(mainFontIntro, Palette.MainUIColour.ORANGE, I18NKeys.PUZZLE_RANK, 0);
            rankLabel.setAlignment(Align.bottomLeft);
            rankLabel.getColor().a = 0.7f;
            add(rankLabel).left();
            // Shows 1 until updateFromData writes the display rank.
            likeCountLabel = new InternationalLabel(mainFontIntro, Palette.MainUIColour.WHITE, I18NKeys.FLOAT_FORMATTING_VALUE, 1f);
            likeCountLabel.setAlignment(Align.bottomLeft);

            add(likeCountLabel).padLeft(10).expandX().left();
        }

        /**
         * A null owner name is replaced with an empty string on the shared data object itself, so
         * later readers of that object also see the empty string.
         */
        private void updateFromData(PuzzleRequest.PuzzleSimplifiedData puzzleData) {
            if (puzzleData.getOwnerName() == null) {
                puzzleData.setOwnerName("");
            }
            byLabel.updateParamObject(puzzleData.getOwnerName(), 0);
            likeCountLabel.updateParamObject(puzzleData.getPuzzleStats().getDisplayRank(), 0);
        }

        private static StatsWidget MAKE() {
            return new StatsWidget();
        }
    }
}
