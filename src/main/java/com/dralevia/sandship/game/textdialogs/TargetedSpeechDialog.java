/*
 * Shows a speech bubble floating above a target object in the camp scene instead of beside a
 * portrait. Each init variant finds a target transform and stores a pixel offset. The target is
 * either the first camp view carrying a tag or a named custom object from the camp controller.
 * Each variant then resets the bubble, places it and queues the messages, unless messages are
 * still pending. The bubble is placed again on every act and whenever the dialog moves. Its anchor
 * is the target's top centre plus the offset, converted from world or building space into UI
 * space. onNextMessage shows the bubble and posts the talker's audio event.
 */
package com.dralevia.sandship.game.textdialogs;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.AnimatedSpeechText;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.CampView;
import com.dralevia.sandship.runtime.enums.DialogMessageType;
import com.dralevia.sandship.runtime.internationalization.BackendSafeInternationalString;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.CharacterResourceUtil;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.camera.Space;
import com.dralevia.sandship.runtime.utilities.camera.TransformWithSpace;

public class TargetedSpeechDialog extends AbstractSpeechDialog{

    /**
     * Scratch vector reused on every repositioning, so the per-frame update allocates nothing.
     */
    private Vector3 tmpLocalCoords = new Vector3();
    private Vector2 bubbleOffset = new Vector2();
    /**
     * Holds the target's transform together with the space its coordinates are in;
     * setTextBubblePosition picks the conversion by that space.
     */
    private TransformWithSpace targetTransform = new TransformWithSpace();
    /**
     * Null when the speaker is given only as a name; onNextMessage then falls back to a default
     * voice.
     */
    private UIResourceDescriptor characterResource;

    public TargetedSpeechDialog() {
        super();

        addTextBubble(BaseLabel.FontStyle.NEW_SIZE_30_BOLD);
        textBubble.setHideMark(true);
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // Moving the dialog itself also moves the bubble.
        setTextBubblePosition();
    }

    public void initSpeechDialog(UIResourceDescriptor iconResource, Array<AnimatedSpeechText> messages, DialogMessageType dialogMessageType, boolean autoPool, Tags tagToFind, float xOffset, float yOffset) {
        initSpeechDialog(iconResource, messages, dialogMessageType, autoPool, tagToFind, xOffset, yOffset, null);
    }

    public void initSpeechDialog(UIResourceDescriptor iconResource, Array<AnimatedSpeechText> messages, DialogMessageType dialogMessageType, boolean autoPool, Tags tagToFind, float xOffset, float yOffset, CompleteListener completeListener) {

        // The resource and header are stored before the busy check, so they change even when the
        // new messages are rejected.
        this.characterResource = iconResource;
        headerName = CharacterResourceUtil.getName(characterResource);
        if(textBubble.getMessageCount() > 0) {
            // ignore and wait until we can pop
            onWorldClicked();
            return;
        }

        // The target is looked up only in camp, and the first tagged view is used; at least one
        // view must carry the tag, or get(0) throws. Outside camp the previous target is kept.
        if(Sandship.API().Player().getCampProvider().isInCamp()) {
            Array<ViewComponent> allViews = new Array<>();
            ((CampView) Sandship.API().Player().getCampProvider().getCampEC().getViewComponent()).gatherAllAutoRenderableChildrenWithTags(allViews, tagToFind);
            targetTransform.setTransform(allViews.get(0).getTransform());
            targetTransform.setSpace(Space.WORLD);
        }

        textBubble.resetData();
        // The offset is in the target's space and is added before conversion to UI space.
        bubbleOffset.set(xOffset, yOffset);

        setVisible(true);
        setTextBubblePosition();
        configureMessages(messages, completeListener, dialogMessageType);

        setAutoPool(autoPool);
    }

    public void initSpeechDialog(BackendSafeInternationalString characterName, Array<InternationalString> messages, DialogMessageType dialogMessageType, boolean autoPool, Tags tagToFind, float xOffset, float yOffset) {
        initSpeechDialog(characterName, messages, dialogMessageType, autoPool, tagToFind, xOffset, yOffset, null);
    }

    public void initSpeechDialog(BackendSafeInternationalString characterName, Array<InternationalString> messages, DialogMessageType dialogMessageType, boolean autoPool, Tags tagToFind, float xOffset, float yOffset, CompleteListener completeListener) {

        this.characterResource = null;
        // Only a name is given, so the header comes from the cached localized string and
        // characterResource stays null.
        headerName = Sandship.API().Internationalization().getCachedStringForTag(characterName.getTagString());

        if(textBubble.getMessageCount() > 0) {
            // ignore and wait until we can pop
            onWorldClicked();
            return;
        }

        if(Sandship.API().Player().getCampProvider().isInCamp()) {
            Array<ViewComponent> allViews = new Array<>();
            ((CampView) Sandship.API().Player().getCampProvider().getCampEC().getViewComponent()).gatherAllAutoRenderableChildrenWithTags(allViews, tagToFind);
            targetTransform.setTransform(allViews.get(0).getTransform());
            targetTransform.setSpace(Space.WORLD);
        }

        textBubble.resetData();
        bubbleOffset.set(xOffset, yOffset);

        setVisible(true);
        setTextBubblePosition();
        configureMessagesInternationalStrings(messages, completeListener, dialogMessageType);

        setAutoPool(autoPool);
    }

    public void initSpeechDialog(BackendSafeInternationalString characterName, Array<InternationalString> messages, DialogMessageType dialogMessageType, boolean autoPool, String targetName, float xOffset, float yOffset) {
        initSpeechDialog(characterName, messages, dialogMessageType, autoPool, targetName, xOffset, yOffset, null);
    }

    public void initSpeechDialog(BackendSafeInternationalString characterName, Array<InternationalString> messages, DialogMessageType dialogMessageType, boolean autoPool, String targetName, float xOffset, float yOffset, CompleteListener completeListener) {

        this.characterResource = null;
        headerName = Sandship.API().Internationalization().getCachedStringForTag(characterName.getTagString());

        if(textBubble.getMessageCount() > 0) {
            // ignore and wait until we can pop
            onWorldClicked();
            return;
        }

        // This variant resolves targets by name through the camp controller, so it needs the
        // player to be in camp.
        if(!Sandship.API().Player().getCampProvider().isInCamp()) {
            throw new GdxRuntimeException("Not in camp, cannot use this speech dialog");
        }

        // The controller writes the named object's transform into targetTransform.
        Sandship.API().Player().getCampProvider().getCurrentCampController().getCustomViewObjectTargetForName(targetName, targetTransform);

        textBubble.resetData();
        bubbleOffset.set(xOffset, yOffset);

        setVisible(true);
        setTextBubblePosition();
        configureMessagesInternationalStrings(messages, completeListener, dialogMessageType);

        setAutoPool(autoPool);
    }

    @Override
    public void act(float delta) {
        // Hidden dialogs neither act nor reposition.
        if (!this.isVisible()) return;
        super.act(delta);

        // Repositioned every frame so the bubble follows the target while the camera moves.
        setTextBubblePosition();
    }

    @Override
    public void setTextBubblePosition() {
        super.setTextBubblePosition();

        Transform targetTransform = this.targetTransform.getTransform();

        // Anchor is the target's top centre, e.g. position (100, 200), size 80x60 and offset (0,
        // 10) give (140, 270).
        float x = targetTransform.position.getX() + targetTransform.size.getWidth() / 2 + bubbleOffset.x;
        float y = targetTransform.position.getY() + targetTransform.size.getHeight() + bubbleOffset.y;

        tmpLocalCoords.set(x, y, 0f);

        if(this.targetTransform.getSpace() == Space.WORLD) {
            SpaceUtils.worldToUISpace(tmpLocalCoords);
        } else if(this.targetTransform.getSpace() == Space.BUILDING) {
            SpaceUtils.buildingSpaceToUISpace(tmpLocalCoords);
        }  else {
            // Only world and building spaces have a UI conversion; any other space throws.
            throw new GdxRuntimeException("Space : " + this.targetTransform.getSpace() + " not supported");
        }

        Actor textBubble = this.textBubble;
        // The bubble is centred horizontally on the converted anchor, with its bottom edge on it.
        textBubble.setPosition(tmpLocalCoords.x  - textBubble.getWidth() / 2, tmpLocalCoords.y);
    }

    @Override
    public void onNextMessage(TextBubbleMessage currentMessage) {
        textBubble.setVisible(true);

        if (characterResource == null) {
            // With no character resource, the first character's audio key serves as the default
            // voice.
            Sandship.API().Audio().postGlobalEvent(CharacterResourceUtil.getAudioKey(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON));
        } else {
            Sandship.API().Audio().postGlobalEvent(CharacterResourceUtil.getAudioKey(characterResource));
        }
    }

    @Override
    public void getBubbleTrianglePosition(Vector2 position) {
        // The offset is passed unchanged, without conversion to UI space.
        position.set(bubbleOffset.x, bubbleOffset.y);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Hiding also hides the bubble; it is shown again in onNextMessage.
        if(!visible) {
            textBubble.setVisible(false);
        }
    }

}
