/*
 * Base speech dialog: a widget group that owns one TextBubble, forwards configuration and clicks
 * to it, and serves as its ITextBubbleTarget. Every addMessage overload ends in the five-argument
 * form, which records text and animation in messageQueue and passes the text, line count and
 * listeners to the bubble. configureMessages adds either all messages in order or one random one,
 * estimating line counts from text length. When the bubble reports completion, the dialog hides
 * itself, fires a SpeechDialogCompleteEvent and posts an audio event. addTextBubble must run
 * before any forwarding method, because textBubble starts null.
 */
package com.dralevia.sandship.game.textdialogs;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Queue;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.AnimatedSpeechText;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.enums.DialogMessageType;
import com.dralevia.sandship.runtime.events.ui.SpeechDialogCompleteEvent;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ui.BaseLabel;

public class AbstractSpeechDialog extends WidgetGroup implements ITextBubbleTarget {

    protected static Logger logger = LoggerFactory.getLogger(SpeechDialog.class);

    protected InternationalString headerName;
    protected TextBubble textBubble;


    /**
     * Assumed characters per line; estimates use length / this + 1 with integer division, so 85
     * characters give 85/40+1 = 3 lines and 39 characters give 1.
     */
    protected int preferableCharactersAtLine = 40;

    /**
     * Holds text and animation for each added message; this class only appends to it.
     */
    protected Queue<AnimatedSpeechText> messageQueue = new Queue<AnimatedSpeechText>();

    /**
     * Animation of the most recent message, reused by overloads that take no animation; it may be
     * null.
     */
    private String lastAddedAnimation;

    /**
     * Carried by the next completion event and then cleared, so it applies to one completion only.
     */
    private boolean highlightNotification = false;

    public void setHighlightNotification(boolean highlightNotification) {
        this.highlightNotification = highlightNotification;
    }

    public AbstractSpeechDialog() {
    }


    /**
     * Creates the bubble at 400 by 100 and adds it as a child; subclasses call this from their
     * constructor.
     */
    protected void addTextBubble(BaseLabel.FontStyle fontStyle) {
        textBubble = new TextBubble(this, fontStyle);
        textBubble.setSize(400, 100);
        addActor(textBubble);
    }

    /**
     * SEQUENCE adds every text in order but attaches the completion listener only to the last one,
     * so it fires once at the end; an empty array adds nothing. RANDOM adds one random entry with
     * the listener. For example, 80 characters give 80/40+1 = 3 lines.
     */
    protected void configureMessages(Array<AnimatedSpeechText> messageTexts, CompleteListener textBubbleCompleteListener, DialogMessageType messageType) {
        switch (messageType) {
            case SEQUENCE:
                for(int i  = 0; i < messageTexts.size; i++) {
                    AnimatedSpeechText speechText = messageTexts.get(i);
                    InternationalString text = speechText.getText();
                    int requiredLines = text.toString().length() / preferableCharactersAtLine + 1;
                    if(i == messageTexts.size-1) {
                        addMessage(text, requiredLines, textBubbleCompleteListener);
                    } else {
                     addMessage(text, requiredLines);
                    }
                }
                break;
            case RANDOM:
                final AnimatedSpeechText speechText = messageTexts.random();
                InternationalString text = speechText.getText();
                int requiredLines = text.toString().length() / preferableCharactersAtLine + 1;
                addMessage(text, requiredLines, textBubbleCompleteListener);
                break;
        }
        setTextBubblePosition();
    }

    /**
     * Same flow as configureMessages, but it takes plain localized strings instead of
     * AnimatedSpeechText entries.
     */
    protected void configureMessagesInternationalStrings(Array<InternationalString> messageTexts, CompleteListener textBubbleCompleteListener, DialogMessageType messageType) {
        switch (messageType) {
            case SEQUENCE:
                for(int i  = 0; i < messageTexts.size; i++) {
                    final InternationalString speechText = messageTexts.get(i);
                    InternationalString text = speechText;
                    int requiredLines = text.toString().length() / preferableCharactersAtLine + 1;
                    if(i == messageTexts.size-1) {
                        addMessage(text, requiredLines, textBubbleCompleteListener);
                    } else {
                        addMessage(text, requiredLines);
                    }
                }
                break;
            case RANDOM:
                final InternationalString speechText = messageTexts.random();
                InternationalString text = speechText;
                int requiredLines = text.toString().length() / preferableCharactersAtLine + 1;
                addMessage(text, requiredLines, textBubbleCompleteListener);
                break;
        }
        setTextBubblePosition();
    }


    public boolean allMessagesComplete() {
        return textBubble.isMessagesCompleted();
    }

    public void resetData() {
        textBubble.resetData();
    }

    public void setCharactersPerSecond(float charactersPerSecond) {
        textBubble.setTextSpeed(charactersPerSecond);
    }

    public void setFastModeCharactersPerSecond(float charactersPerSecond) {
        textBubble.setFastTextSpeed(charactersPerSecond);
    }

    public int getMessageCount() {
        return textBubble.getMessageCount();
    }

    /**
     * Returns whatever the bubble's click handling reports.
     */
    public boolean onWorldClicked () {
        return textBubble.handleClickInteraction();
    }

    public void setAutoPool(boolean autoPool) {
        textBubble.setAutoPool(autoPool);
    }

    ////////// ITextBubbleTarget implementation /////////////////

    private final int STATIC_LINE_COUNT = -1;

    /**
     * Left empty here, so the caller's out vector is returned unchanged.
     */
    @Override
    public void getBubbleTrianglePosition(Vector2 out) {
    }

    @Override
    public void getBubbleSize(Vector2 out) {
        out.set(textBubble.getWidth(), textBubble.getHeight());
    }

    /**
     * Does nothing in this class, so the final call in configureMessages has no effect unless a
     * subclass overrides it.
     */
    @Override
    public void setTextBubblePosition() {



    }


    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * The animation is kept only in messageQueue and lastAddedAnimation; the bubble receives the
     * text, line count, listener and trigger.
     */
    @Override
    public void addMessage(InternationalString text, String animation, int numberOfLines, CompleteListener listener, CompleteListener trigger) {


        final AnimatedSpeechText animatedSpeechText = new AnimatedSpeechText();
        animatedSpeechText.setText(text);
        animatedSpeechText.setAnimation(animation);
        messageQueue.addLast(animatedSpeechText);

        lastAddedAnimation = animation;

        textBubble.addMessage(numberOfLines, listener, trigger, text);
    }

    @Override
    public void addMessage(InternationalString text, String animation, int numberOfLines, CompleteListener listener) {
        addMessage(text, animation, numberOfLines, listener, null);
    }


    /**
     * Passes STATIC_LINE_COUNT (-1) rather than a length-based estimate, as does the overload that
     * takes a listener only.
     */
    @Override
    public void addMessage(InternationalString text) {
        addMessage(text, lastAddedAnimation, STATIC_LINE_COUNT, null, null);
    }

    /**
     * Unlike the one-argument form, this one estimates lines from the text length.
     */
    @Override
    public void addMessage(InternationalString text, String animation) {
        addMessage(text, animation, text.toString().length() / preferableCharactersAtLine + 1);
    }

    @Override
    public void addMessage(InternationalString text, int numberOfLines) {
        addMessage(text, lastAddedAnimation, numberOfLines);
    }

    @Override
    public void addMessage(InternationalString text, CompleteListener listener) {

        addMessage(text, lastAddedAnimation, STATIC_LINE_COUNT, listener, null);
    }

    @Override
    public void addMessage(InternationalString text, String animation, int numberOfLines) {
        addMessage(text, animation, numberOfLines, null, null);
    }

    @Override
    public void addMessage(InternationalString text, int numberOfLines, CompleteListener listener) {
        addMessage(text, lastAddedAnimation, numberOfLines, listener, null);
    }

    @Override
    public void addMessage(InternationalString text, int numberOfLines, CompleteListener listener, CompleteListener trigger) {
        addMessage(text, lastAddedAnimation, numberOfLines, listener, trigger);
    }

    @Override
    public InternationalString getTargetName() {
        return headerName;
    }

    @Override
    public void onNextMessage(TextBubbleMessage message) {

    }

    /**
     * Hides the dialog, then fires a pooled completion event carrying the highlight flag and
     * clears the flag for the next dialog.
     */
    @Override
    public void onMessagesComplete() {
        setVisible(false);

        SpeechDialogCompleteEvent completeEvent = Sandship.API().Events().obtainFreeEvent(SpeechDialogCompleteEvent.class);
        completeEvent.setHighlightNotification(highlightNotification);

        Sandship.API().Events().fireEvent(completeEvent);

        highlightNotification = false;

        Sandship.API().Audio().postGlobalEvent(3827356014l);
    }
    ////////// ITextBubbleTarget implementation /////////////////


    public void forceComplete () {
        textBubble.forceComplete();
    }
}
