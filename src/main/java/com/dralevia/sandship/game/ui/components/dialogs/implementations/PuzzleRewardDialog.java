/*
 * Shows the reward screen for a solved puzzle: a celebrating character skeleton slides up from
 * below, and when it arrives, labels, rating buttons, a reward icon and amount, and a claim or OK
 * button are pinned to named slots of a second scene skeleton. The caller must hand over the
 * puzzle through set before the slide ends, because attachAttachments and the rating listeners
 * read puzzleData. The puzzle provider's claimed and owner state picks the layout: rating then
 * claim for unowned, unclaimed puzzles, and a claimed screen with an OK button otherwise. Both the
 * claim and OK buttons go through onClick, and act counts the reward amount up from zero over one
 * second.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.player.PuzzleProvider;
import com.dralevia.sandship.game.rendering.SkeletonDrawable;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.UIFlyingSystem;
import com.dralevia.sandship.game.ui.components.dialogs.TransparentDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.SlotAttachmentActor;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class PuzzleRewardDialog extends TransparentDialog {


    private InternationalLabel titleLabel;
    private InternationalLabel titleWrappedLabel;
    private InternationalLabel messageBigLabel;
    private InternationalLabel messageSmallLabel;

    private InternationalLabel amountLabel;
    private InternationalLabel ratesAmount;

    private Table labelsTable;

    private ButtonsLibrary.PuzzleLikeButton yesButton;
    private ButtonsLibrary.PuzzleLikeButton noButton;

    private Image yiksIcon;
    private Image yikIcon;

    private Image likeIcon;

    private ButtonsLibrary.TextButton claimButton;
    private ButtonsLibrary.TextButton okButton;

    private PuzzleRequest.PuzzleData puzzleData;

    /**
     * Reset to false in build and set to true when the claim path or the OK path in onClick runs.
     */
    private boolean claimed = false;

    /**
     * Reused when converting widget coordinates to the stage; showYikClaimAnimation copies the
     * result with cpy() so later reuse cannot change the flight start point.
     */
    private Vector2 temp = new Vector2();

    /**
     * Seconds elapsed in the reward count-up, clamped at LABEL_COUNT_DURATION and reset to 0 in
     * build.
     */
    private float labelCountTime;

    private final float LABEL_COUNT_DURATION = 1f;
    private Image skeletonImage;

    private SlotAttachmentActor likeButtonAttachmentActor;
    private SlotAttachmentActor unlikeButtonAttachmentActor;

    /**
     * Created once and re-added to content on every build, so its animation state carries over
     * between showings until setAnimation replaces it.
     */
    private final SkeletonActor sceneSkeletonActor;


    private InternationalString messageQuestion;
    private InternationalString messageThanks;
    private InternationalString messagePleaseRate;
    private InternationalString messageClaim;
    private InternationalString messageClaimed;


    public PuzzleRewardDialog() {
        hidesUI = false;
        hidePrevious = false;

        SkeletonActor skeletonActor = new SkeletonActor(UICatalogue.Regions.Characters.CHARACTER_DROID_18_SKELETON);
        skeletonActor.getState().setAnimation(0, "celebrating", true);
        skeletonActor.setOffsettingEnabled(false);
        skeletonActor.setToViewport("dialog-viewport");

        SkeletonDrawable drawable = new SkeletonDrawable(skeletonActor);
        // Each frame, this image passes its own drawn bounds (position plus image offset, and size
        // times scale) to the skeleton drawable, so the character follows the image as it slides.
        skeletonImage = new Image(drawable) {
            @Override
            public void act(float delta) {
                super.act(delta);
                drawable.act(getX() + getImageX(), getY() + getImageY(), getImageWidth() * getScaleX(), getImageHeight() * getScaleY());
            }
        };

        skeletonImage.setScaling(Scaling.fit);
        skeletonImage.setSize(740f, 900f);
        // Starts one full height below the origin (y = -900 for a height of 900); build then moves
        // it up by 900 so it ends at y = 0.
        skeletonImage.setPosition(0, -skeletonImage.getHeight());

        sceneSkeletonActor = new SkeletonActor(UICatalogue.Regions.Animation.PUZZLE_SOLVED_REWARD_SKELETON);

        messageQuestion = new InternationalString(I18NKeys.PUZZLE_DO_YOU_LIKE_MESSAGE);
        messageThanks = new InternationalString(I18NKeys.PUZZLE_THANK_YOU_MESSAGE);
        messagePleaseRate = new InternationalString(I18NKeys.PUZZLE_PLEASE_RATE_MESSAGE);
        messageClaim = new InternationalString(I18NKeys.PUZZLE_CLAIM_MESSAGE);
        messageClaimed = new InternationalString(I18NKeys.PUZZLE_ALREADY_CLAIMED_MESSAGE);

        // The labels, buttons and icons are created once here and reused on every build; only
        // their slot attachment wrappers are recreated.
        initAttachmentActors();
    }

    public ButtonsLibrary.TextButton getClaimButton() {
        return claimButton;
    }

    public ButtonsLibrary.PuzzleLikeButton getYesButton() {
        return yesButton;
    }

    public ButtonsLibrary.PuzzleLikeButton getNoButton() {
        return noButton;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    /**
     * Wraps the actor so it is positioned by the scene skeleton's slot with the given name; the
     * overload below also passes a container number through to SlotAttachmentActor.
     */
    public SlotAttachmentActor createAttachment(SkeletonActor sceneActor, String slotId, Actor actor) {
        return new SlotAttachmentActor(sceneActor.getSkeleton().findSlot(slotId), actor);
    }

    public SlotAttachmentActor createAttachment(SkeletonActor sceneActor, String slotId, Actor actor, int containerNumber) {
        return new SlotAttachmentActor(sceneActor.getSkeleton().findSlot(slotId), actor, containerNumber);
    }

    @Override
    protected void build() {
        // Clearing content drops any attachment wrappers from a previous showing, so each build
        // starts with only the two skeletons.
        content.clear();

        // Restarting the count-up makes the reward amount animate from 0 again on every showing.
        labelCountTime = 0f;
        claimed = false;

        content.addActor(sceneSkeletonActor);
        // Centers the scene skeleton in the UI camera's viewport.
        sceneSkeletonActor.setX(Sandship.API().Cameras().UICameraController().getCamera().viewportWidth / 2f);
        sceneSkeletonActor.setY(Sandship.API().Cameras().UICameraController().getCamera().viewportHeight / 2f);

        content.addActor(skeletonImage);

        // Clearing pending actions and resetting the position keeps a rebuild during the slide
        // from stacking a second move on top of the first.
        skeletonImage.clearActions();
        skeletonImage.setPosition(0, -skeletonImage.getHeight());
        skeletonImage.addAction(Actions.sequence(Actions.moveBy(0f, skeletonImage.getHeight(), 0.5f, Interpolation.swingOut), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Defers attaching until the application runs posted runnables on the next frame,
                // rather than doing it inside the finishing action.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        attachAttachments();
                    }
                });
            }
        })));
    }

    private void initAttachmentActors() {
        // The name parameter at index 0 is replaced with the puzzle's name in attachAttachments,
        // and uppercasing is applied again there.
        titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_80_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.PUZZLE_X_SOLVED, "--puzzle--");
        titleLabel.toUpperCase();

        titleWrappedLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_80_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.PUZZLE_X_SOLVED_WRAP, "--wrapped--");
        titleWrappedLabel.toUpperCase();

        messageBigLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--message--");
        messageSmallLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--message--");

        labelsTable = new Table();

        // Rating plays the tap animation, sends a like (true) to the provider, then calls
        // setToClaimState, which reads the stored rating to switch to the thanks-and-claim layout.
        yesButton = ButtonsLibrary.PuzzleLikeButton.YES();
        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                sceneSkeletonActor.getState().setAnimation(0, "3.tap-yes", false);
                Sandship.API().Player().getPuzzleProvider().ratePuzzle(puzzleData.getPuzzleID(), true, false);
                setToClaimState();
            }
        });

        // Mirrors the yes button, but sends a dislike (false) and plays the tap-no animation.
        noButton = ButtonsLibrary.PuzzleLikeButton.NO();
        noButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                sceneSkeletonActor.getState().setAnimation(0, "4.tap-no", false);
                Sandship.API().Player().getPuzzleProvider().ratePuzzle(puzzleData.getPuzzleID(), false, false);
                setToClaimState();
            }
        });

        likeIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_LIKE, Palette.MainUIColour.LIGHT_ORANGE));
        likeIcon.setScaling(Scaling.fit);
        likeIcon.setOrigin(likeIcon.getWidth() / 2f, likeIcon.getHeight() / 2f);

        ratesAmount = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);

        // This initial value is overwritten by the count-up in act, which starts from 0.
        amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.TEXT_VALUE, 666);

        yikIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_YIK));
        yiksIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_YIKS_REWARD));

        // Both the OK and claim buttons route to onClick, which decides between claiming, moving
        // on and closing.
        okButton = ButtonsLibrary.TextButton.OK();
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClick();
            }
        });

        claimButton = ButtonsLibrary.TextButton.CLAIM();
        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClick();
            }
        });
    }

    /**
     * Three outcomes: if the current puzzle is not completed, every dialog is hidden; if it is
     * completed, unclaimed and not owned by the player, it is claimed; otherwise the next puzzle
     * is loaded and every dialog is hidden.
     */
    private void onClick() {

        if (!Sandship.API().Player().getPuzzleProvider().isCurrentPuzzleCompleted()) {
            Sandship.API().UIController().Dialogs().hideAll();
            return;
        }
        boolean isClaimed = Sandship.API().Player().getPuzzleProvider().isCurrentPuzzleClaimed();
        if (!Sandship.API().Player().getPuzzleProvider().isOwnerOfCurrentPuzzle() && !isClaimed) {
            claim();
        } else {
            claimed = true;
            Sandship.API().Player().getPuzzleProvider().loadNextPuzzle();
            Sandship.API().UIController().Dialogs().hideAll();
        }
    }

    /**
     * Runs once the character has finished sliding in; it fills the titles with the puzzle name
     * and chooses the layout from the provider's claimed and owner state.
     */
    private void attachAttachments() {
        titleWrappedLabel.updateParamObject(puzzleData.getName(), 0);
        titleWrappedLabel.toUpperCase();

        titleLabel.updateParamObject(puzzleData.getName(), 0);
        titleLabel.toUpperCase();

        messageBigLabel.setVisible(true);

        // An unclaimed puzzle the player does not own gets the rating and claim layout plus the
        // reward icon, count-up amount and claim button.
        if (!Sandship.API().Player().getPuzzleProvider().isCurrentPuzzleClaimed() && !isOwner()) {
            setToClaimState();

            SlotAttachmentActor yiksActor = createAttachment(sceneSkeletonActor, "spine-preview-shop-credit-pack-2-for-puzzle", yiksIcon);
            content.addActor(yiksActor);

            SlotAttachmentActor amountActor = createAttachment(sceneSkeletonActor, "spine-preview-1200", amountLabel);
            content.addActor(amountActor);

            Actor claimActor = createAttachment(sceneSkeletonActor, "spine-preview-text-button-for-puzzle", claimButton);
            // The claim button's wrapper is given an explicit size of 360 by 100 after it is
            // pinned to the slot.
            claimActor.setSize(360, 100);
            content.addActor(claimActor);
        } else {
            // puzzle already claimed or owned by the player
            sceneSkeletonActor.getState().setAnimation(0, "5.cliamed-start", false);

            sceneSkeletonActor.getState().addAnimation(0,"6.idle-claimed", true, 0f);

            messageBigLabel.updateParamObject(messageClaimed, 0);

            // An owner sees only the wrapped, centered title; the claimed message is hidden.
            if (isOwner()) {
                messageBigLabel.setVisible(false);

                labelsTable.clear();
                labelsTable.add(titleWrappedLabel);
                titleWrappedLabel.setAlignment(Align.center);

            } else {
                labelsTable.clear();
                labelsTable.add(titleLabel);

                labelsTable.row();

                labelsTable.add(messageBigLabel).padTop(60f);

            }

            Actor okActor = createAttachment(sceneSkeletonActor, "spine-preview-text-button-for-puzzle-ok", okButton);
            okActor.setSize(480, 115);
            content.addActor(okActor);

        }

        // In every branch, the labels table is pinned only after its rows are filled.
        SlotAttachmentActor labelsActor = createAttachment(sceneSkeletonActor, "spine-preview-puzzle-001-solved", labelsTable);
        content.addActor(labelsActor);
    }

    private boolean isOwner() {
        return Sandship.API().Player().getPuzzleProvider().isOwnerOfCurrentPuzzle();
    }

    /**
     * Rebuilds the label rows as title, big message and small message, then picks prompts from the
     * rating stored for this puzzle. The provider is cast to PuzzleProvider to reach its liked and
     * disliked queries. It is called from attachAttachments and again after each rating click.
     */
    private void setToClaimState() {
        PuzzleProvider puzzleProvider = (PuzzleProvider) Sandship.API().Player().getPuzzleProvider();
        boolean isLiked = puzzleProvider.isPuzzleLiked(puzzleData.getPuzzleID());
        boolean isDisliked = puzzleProvider.isPuzzleDisliked(puzzleData.getPuzzleID());

        labelsTable.clear();
        labelsTable.add(titleLabel);

        labelsTable.row();

        labelsTable.add(messageBigLabel).padTop(40f);

        labelsTable.row();

        labelsTable.add(messageSmallLabel).padTop(30f);

        // No rating yet: ask the question and pin the like and unlike buttons to their slots.
        if (!isLiked && !isDisliked) {
            sceneSkeletonActor.getState().setAnimation(0, "1.start", false);

            sceneSkeletonActor.getState().addAnimation(0, "2.idle-not-claimed", true, 0f);

            messageBigLabel.updateParamObject(messageQuestion, 0);
            messageSmallLabel.updateParamObject(messagePleaseRate, 0);

            // The wrappers are kept in fields so the rated branch can later remove exactly these
            // actors from content.
            likeButtonAttachmentActor = createAttachment(sceneSkeletonActor, "spine-preview-like-button", yesButton);
            content.addActor(likeButtonAttachmentActor);

            unlikeButtonAttachmentActor = createAttachment(sceneSkeletonActor, "spine-preview-unlike-button", noButton);
            content.addActor(unlikeButtonAttachmentActor);
        } else {
            // Already rated: replay the matching tap animation, show the thanks and claim prompts,
            // and take the rating buttons off the screen.
            sceneSkeletonActor.getState().setAnimation(0, isLiked ? "3.tap-yes" : "4.tap-no", false);

            messageBigLabel.updateParamObject(messageThanks, 0);
            messageSmallLabel.updateParamObject(messageClaim, 0);

            if (likeButtonAttachmentActor != null) {
                content.removeActor(likeButtonAttachmentActor);
            }

            if (unlikeButtonAttachmentActor != null) {
                content.removeActor(unlikeButtonAttachmentActor);
            }
            // Touch on the claim button is enabled only once a rating exists.
            claimButton.setTouchable(Touchable.enabled);
        }
    }

    @Override
    public void beginHide() {
        super.beginHide();
    }

    @Override
    protected boolean readyToDismiss() {
        // Hiding goes through hideAll in onClick and claim.
        return false;
    }

    /**
     * Claims through the provider, which also loads the next puzzle. The fly animation plays only
     * for a positive yik reward, so a null or zero reward skips it, and all dialogs are hidden
     * afterwards.
     */
    private void claim() {
        claimed = true;

        Sandship.API().Player().getPuzzleProvider().claimCurrentAndLoadNextPuzzle();
        Integer yikRewardForSolving = puzzleData.getYikRewardForSolving();
        if(yikRewardForSolving != null && yikRewardForSolving > 0) {
            showYikClaimAnimation();
        }
        Sandship.API().UIController().Dialogs().hideAll();
    }

    /**
     * Requires yiksIcon to have a parent; that holds only after the unclaimed branch of
     * attachAttachments, which is the only layout whose button path can reach claim.
     */
    private void showYikClaimAnimation() {
        Vector2 flyingFrom = Sandship.API().UIController().UserInterface().getHud().getTopUIBar().getYikProgressWidget().localToStageCoordinates(temp.setZero()).cpy();

        // Inserting at index 0 places the flying icon behind the other children of the reward
        // icon's parent, centered within that parent.
        yiksIcon.getParent().addActorAt(0, yikIcon);

        yikIcon.setPosition(yiksIcon.getParent().getWidth() / 2f - yikIcon.getPrefWidth() / 2f,
                yiksIcon.getParent().getHeight() / 2f - yikIcon.getPrefHeight() / 2f);

        // Hands the centered icon to the flying system with the yik widget's stage position as the
        // target.
        Sandship.API().UIController().FlyingHouse().moveImageCircularTo(flyingFrom.x, flyingFrom.y,
                yikIcon, 100f, 5, Interpolation.swingOut,
                0.25f, UIFlyingSystem.FlyLayer.ON_UI, Actions.delay(0f), Actions.delay(0));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if(puzzleData != null) {
            Integer yikRewardForSolving = puzzleData.getYikRewardForSolving();
            if (yikRewardForSolving == null) {
                yikRewardForSolving = 0;
            }

            // Linear count-up: with a reward of 50, after 0.5 s the label shows (int)(0.5 * 50 /
            // 1) = 25, and at the 1 s clamp it shows 50; after that the label is no longer
            // updated, and a null reward counts as 0.
            if (labelCountTime < LABEL_COUNT_DURATION) {
                labelCountTime += delta;
                if (labelCountTime >= LABEL_COUNT_DURATION) {
                    labelCountTime = LABEL_COUNT_DURATION;
                }
                int count = (int) (labelCountTime * yikRewardForSolving / LABEL_COUNT_DURATION);
                amountLabel.updateParamObject(count, 0);
            }
        }
    }

    /**
     * Must be called before the slide-in ends, because attachAttachments and the rating and claim
     * paths read the stored puzzle without a null check.
     */
    public void set(PuzzleRequest.PuzzleData puzzle) {
        this.puzzleData = puzzle;
    }
}
