/*
 * Shows a talking character portrait, a Spine skeleton drawn through an Image, with a text bubble
 * anchored at the character's mouth bone. The constructor builds one skeleton actor per known
 * character into a cache. setCharacter then picks one, starts its looping animation, finds the
 * mouth bone and sets which side it faces. The init methods reject new content while the bubble
 * still holds messages, and otherwise reset the bubble, choose the character and queue the
 * messages. layout pins the portrait to the left or right stage edge and, when flagged,
 * repositions the bubble; onNextMessage swaps the character's animation per message and posts its
 * talk audio.
 */
package com.dralevia.sandship.game.textdialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.Bone;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.rendering.SkeletonDrawable;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.AnimatedSpeechText;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.enums.DialogMessageType;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.CharacterResourceUtil;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class SpeechDialog extends AbstractSpeechDialog{

    /**
     * Filled once in the constructor and never changed afterwards; setCharacter and onNextMessage
     * look actors up here, so the resource passed to setCharacter must be one of the cached
     * characters.
     */
    private final ObjectMap<UIResourceDescriptor, SkeletonActor> characterCache = new ObjectMap<>();

    private Image characterImage;
    private SkeletonDrawable characterDrawable;
    private UIResourceDescriptor skeletonResource;
    /**
     * Resolved in setCharacter; setTextBubblePosition and getBubbleTrianglePosition read its world
     * position, so setCharacter must run before either.
     */
    private Bone mouthBone;
    private boolean standalone = false;
    private boolean facingRight = false;
    private boolean updateTextBubblePosition = false;
    /**
     * Passed to the actor in setCharacter, so a change made by setViewport only takes effect on
     * the next setCharacter call.
     */
    private String viewport = "dialog-viewport";

    public SpeechDialog(float characterDrawableScale) {
        super();

        initSkeletonMap();

        // Starts with no skeleton actor; setCharacter assigns one from the cache.
        characterDrawable = new SkeletonDrawable(null);
        characterDrawable.setClipping(false);

        characterImage = new Image(characterDrawable) {
            @Override
            public void act(float delta) {
                super.act(delta);
                // Each frame the drawable gets the rectangle the image actually draws into: the
                // image origin plus the fitted inner offset, with the size scaled by the actor's
                // scale.
                characterDrawable.act(getX() + getImageX(), getY() + getImageY(), getImageWidth() * getScaleX(), getImageHeight() * getScaleY());
            }
        };
        characterImage.setScaling(Scaling.fit);
        characterImage.setAlign(Align.bottom);
        // The single argument is used as both width and height, giving a square box in which
        // Scaling.fit keeps the skeleton's aspect and Align.bottom rests it on the box's bottom
        // edge.
        characterImage.setSize(characterDrawableScale, characterDrawableScale);
        characterImage.invalidate();
        characterImage.setDebug(false);
        addActor(characterImage);

        addTextBubble(BaseLabel.FontStyle.NEW_SIZE_30_BOLD);
    }


    public void setViewport (String viewportName) {
        // For example "tutorial" becomes "tutorial-viewport".
        viewport = viewportName + "-viewport";
    }

    public void setCharacter(UIResourceDescriptor characterResource, String animation, boolean facingRight) {
        skeletonResource = characterResource;

        headerName = CharacterResourceUtil.getName(characterResource);

        SkeletonActor actor = characterCache.get(characterResource);

        characterDrawable.setSkeletonActor(actor);

        // Track 0 loops the given animation until onNextMessage replaces it.
        actor.getState().setAnimation(0, animation, true);

        actor.setToViewport(viewport);


        // The skeleton is reset to its setup pose and its view is refreshed, so bones read later
        // start from the setup pose rather than the previous character's pose.
        actor.getSkeleton().setToSetupPose();
        actor.getSkeletonView().justUpdate(true);


        // CharacterResourceUtil supplies a slot name per character, and the bone attached to that
        // slot serves as the bubble's anchor.
        mouthBone = actor.getBoneBySlotName(CharacterResourceUtil.getBoneName(characterResource));

        characterImage.setVisible(true);

        // Not standalone, so setTextBubblePosition anchors the bubble to the mouth bone.
        standalone = false;
        setVisible(true);
        // Runs last so the flip applies to the actor just assigned to the drawable.
        setFacingRight(facingRight);

    }

    /**
     * Setting facingRight flips the character and the bubble side, and flags the bubble for
     * repositioning on the next layout.
     */
    public void setFacingRight(boolean facingRight) {
        this.facingRight = facingRight;
        this.characterDrawable.setFlipX(facingRight);
        this.textBubble.setOnRight(facingRight);

        // Read in layout, which moves the bubble once and then clears the flag.
        updateTextBubblePosition = true;

        characterImage.invalidate();
        characterImage.layout();
        // Invalidating the hierarchy makes the parent lay this dialog out again, and that layout
        // call sees the flag and repositions the bubble.
        invalidateHierarchy();
        invalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        characterImage.invalidate();
    }

    public void setMinimumMessageTime(float minimumMessageTime) {
        textBubble.setTextMinimumVisibleTime(minimumMessageTime);
    }
    public void initAnimationSpeechDialog(UIResourceDescriptor characterResource, Array<AnimatedSpeechText> messages, boolean facingLeft, DialogMessageType dialogType, String idleAnimation, boolean autoPool) {
        initAnimationSpeechDialog(characterResource, messages, facingLeft, dialogType, idleAnimation, autoPool, null);
    }

    public void initAnimationSpeechDialog(UIResourceDescriptor characterResource, Array<AnimatedSpeechText> messages, boolean facingLeft, DialogMessageType dialogType, String idleAnimation, boolean autoPool, CompleteListener listener) {
        if(listener != null) {
            listener.toString();

        }
        // The new messages are dropped, not queued; the call only advances the current
        // conversation through onWorldClicked.
        if(textBubble.getMessageCount() > 0) {
            // ignore and wait until we can pop
            onWorldClicked();
            return;
        }
        textBubble.resetData();

        // The flag is inverted, so facingLeft=true gives facingRight=false and the portrait sits
        // on the right edge.
        setCharacter(characterResource, idleAnimation, !facingLeft);

        configureMessages(messages, listener, dialogType);
        setAutoPool(autoPool);
    }

    public void initSpeechDialog(UIResourceDescriptor characterResource, Array<InternationalString> messages, boolean facingLeft) {
        initSpeechDialog(characterResource, messages, facingLeft, null);
    }

    public  void initSpeechDialog(UIResourceDescriptor characterResource, Array<InternationalString> messages, boolean facingLeft, CompleteListener listener) {

        if(textBubble.getMessageCount() > 0) {
            // ignore and wait until we can pop
            onWorldClicked();
            return;
        }

        // Unlike the animated variant, the character is set before the bubble is reset and always
        // starts with the "idle" animation.
        setCharacter(characterResource, "idle", !facingLeft);
        textBubble.resetData();

        for (int i = 0; i < messages.size; i++) {
            InternationalString message = messages.get(i);
            // Estimated line count uses integer division plus one. For example, 45 chars at 20 per
            // line gives 45/20 + 1 = 3 lines, and an empty message gives 1. The last message
            // carries the listener, as in configureMessages.
            addMessage(message, message.toString().length() / preferableCharactersAtLine + 1, i == messages.size - 1 ? listener : null);
        }
    }

    /**
     * Creates all twelve character skeletons eagerly for every SpeechDialog instance, so switching
     * characters later needs no loading.
     */
    private void initSkeletonMap() {
        characterCache.put(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON, createSkeletonActor(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON));
        characterCache.put(UICatalogue.Regions.Characters.CHARACTER_DROID_18_SKELETON, createSkeletonActor(UICatalogue.Regions.Characters.CHARACTER_DROID_18_SKELETON));
        characterCache.put(UICatalogue.Regions.Characters.CHARACTER_BRUISER_SKELETON, createSkeletonActor(UICatalogue.Regions.Characters.CHARACTER_BRUISER_SKELETON));
        characterCache.put(UICatalogue.Regions.Characters.CHARACTER_CHIEF_SKELETON, createSkeletonActor(UICatalogue.Regions.Characters.CHARACTER_CHIEF_SKELETON));
        characterCache.put(UICatalogue.Regions.Characters.CHARACTER_MECHANIC_BROKEN_SKELETON, createSkeletonActor(UICatalogue.Regions.Characters.CHARACTER_MECHANIC_BROKEN_SKELETON));
        characterCache.put(UICatalogue.Regions.Characters.CHARACTER_MECHANIC_SKELETON, createSkeletonActor(UICatalogue.Regions.Characters.CHARACTER_MECHANIC_SKELETON));
        characterCache.put(UICatalogue.Regions.Characters.CHARACTER_SCOUT_SKELETON, createSkeletonActor(UICatalogue.Regions.Characters.CHARACTER_SCOUT_SKELETON));
        characterCache.put(UICatalogue.Regions.Characters.CHARACTER_VMAKER_SKELETON, createSkeletonActor(UICatalogue.Regions.Characters.CHARACTER_VMAKER_SKELETON));
        characterCache.put(UICatalogue.Regions.Characters.CHARACTER_CADMIUS_SKELETON, createSkeletonActor(UICatalogue.Regions.Characters.CHARACTER_CADMIUS_SKELETON));
        characterCache.put(UICatalogue.Regions.Characters.CHARACTER_EMMERICH_SKELETON, createSkeletonActor(UICatalogue.Regions.Characters.CHARACTER_EMMERICH_SKELETON));
        characterCache.put(UICatalogue.Regions.Characters.CHARACTER_OCCAM_SKELETON, createSkeletonActor(UICatalogue.Regions.Characters.CHARACTER_OCCAM_SKELETON));
        characterCache.put(UICatalogue.Regions.Characters.CHARACTER_AQUAPONIC_SKELETON, createSkeletonActor(UICatalogue.Regions.Characters.CHARACTER_AQUAPONIC_SKELETON));

    }

    private SkeletonActor createSkeletonActor(UIResourceDescriptor skeletonResource) {
        SkeletonActor skeletonActor = new SkeletonActor(skeletonResource);
        skeletonActor.setOffsettingEnabled(false);
        // The view's resource name is taken from the descriptor and the view is reset before
        // injection, so injection loads that skeleton from the UI resources.
        skeletonActor.getSkeletonView().getSkeletonResource().setResourceName(skeletonResource.getResourceString());
        skeletonActor.getSkeletonView().resetInjectable();
        skeletonActor.getSkeletonView().inject(Sandship.API().UIResources(), false);

        return skeletonActor;
    }

    @Override
    public void layout() {
        float tutorialStageWidth = Sandship.API().UIController().UserInterface().getTutorialStage().getWidth();

        // Facing right puts the portrait at the left edge; otherwise it sits flush right, e.g.
        // stage width 1920 and image width 400 give x = 1520.
        float x = facingRight ? 0 : tutorialStageWidth - characterImage.getWidth();
        float y = 0;

        characterImage.setPosition(x, y);

        super.layout();
        if (updateTextBubblePosition) {
            // The image acts first so the drawable has the image's new bounds before the bubble is
            // placed from the mouth bone.
            characterImage.act(Gdx.graphics.getDeltaTime());
            setTextBubblePosition();
            updateTextBubblePosition = false;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void resetData() {
        super.resetData();
    }

    @Override
    public void setTextBubblePosition() {
        float x = 0;
        float y = 0;

        float xOffset = 0;

        float yOffset = 0;

        // Non-standalone: the bubble's corner is 50 above the mouth, e.g. mouth (300, 400) gives
        // (300, 450). Standalone: a fixed anchor at x 525, y 100, moved left by the bubble's
        // width.
        if(!standalone) {
            x = mouthBone.getWorldX();
            y = mouthBone.getWorldY();
            yOffset = 50;
        } else {
            x = 525;
            y = 0;
            yOffset = 100;
            xOffset = -textBubble.getWidth();
        }

        x += xOffset;
        y += yOffset;

        // A left-facing character stands at the right edge, so the bubble shifts its full width
        // left to end at the mouth; with width 200 the example above becomes x = 100.
        if(!facingRight && !standalone) {
            x -= textBubble.getWidth();
        }

        textBubble.setPosition(x, y);
    }

    @Override
    public void getBubbleTrianglePosition(Vector2 position) {
        float x = 0, y = 0;
        if(standalone) {
            // In standalone mode the portrait's width is added to the bone's x.
            x = mouthBone.getWorldX() + characterImage.getWidth();
            y = mouthBone.getWorldY();
            position.set(x, y);
        } else {
            x = mouthBone.getWorldX();
            y = mouthBone.getWorldY();
            position.set(x, y);
        }
    }

    @Override
    public void onNextMessage(TextBubbleMessage currentMessage) {
        // Peeks at the next queued message, falls back to "idle" when it has no animation or names
        // one the skeleton lacks, and writes that fallback into the message itself before starting
        // it on track 0 and dequeuing it.
        if(messageQueue.size > 0) {
            AnimatedSpeechText nextTextBubbleMessage = messageQueue.first();
            SkeletonActor skeletonActor = characterCache.get(skeletonResource);
            if(nextTextBubbleMessage.getAnimation() == null) {
                nextTextBubbleMessage.setAnimation("idle");
            }
            if(skeletonActor.getSkeleton().getData().findAnimation(nextTextBubbleMessage.getAnimation()) == null) {
                nextTextBubbleMessage.setAnimation("idle");
            }
            skeletonActor.getState().setAnimation(0, nextTextBubbleMessage.getAnimation(), true);
            messageQueue.removeFirst();
        }
        // Set even when the queue is empty, so the next layout moves the bubble in any case.
        updateTextBubblePosition = true;

        UIResourceDescriptor resourceDescriptor = skeletonResource;

        // Each new message posts the current character's talk audio event.
        Sandship.API().Audio().postGlobalEvent(CharacterResourceUtil.getAudioKey(resourceDescriptor));
    }

    public Image getCharacterImage() {
        return characterImage;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Hiding also hides the bubble; showing leaves the bubble's visibility unchanged.
        if(!visible) {
            textBubble.setVisible(false);
        }
    }

    @Override
    public boolean remove() {
        // Posts the stop event before removing, so character talk audio does not continue after
        // the dialog leaves the stage.
        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.CHARACTER_TALK_STOP);
        return super.remove();
    }
}
