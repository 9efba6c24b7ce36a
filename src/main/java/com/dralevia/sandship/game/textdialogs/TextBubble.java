/*
 * Shows a queue of text messages one at a time in a speech-bubble table, typing each out character
 * by character. addMessage wraps text in pooled TextBubbleMessage objects and appends them. act
 * starts the first one, feeds the clamped frame time to the current message's update and copies
 * its typed prefix into the label. Once a message is fully typed, a click or autoPool advances
 * through nextMessage after textMinimumVisibleTime; nextMessage resizes the bubble via reposition
 * and reports to the ITextBubbleTarget, and when the queue empties the target gets
 * onMessagesComplete. drawBackground paints the name header, background, speech mark and overlay
 * around the label.
 */
package com.dralevia.sandship.game.textdialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class TextBubble extends Table {
    private static Logger logger = LoggerFactory.getLogger(TextBubble.class, Logger.LEVEL_INFO);

    public enum TextBubbleSpeedMode {
        NORMAL, FAST
    }

    /**
     * Opacity passed to the header, background and speech mark draws and copied to the label's
     * alpha in drawBackground, used instead of the parentAlpha that scene2d supplies.
     */
    private float alpha = 1f;

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Recycles TextBubbleMessage objects: addMessage obtains from it, while nextMessage and
     * resetData return them.
     */
    private PoolWithBookkeeping<TextBubbleMessage> messagePool = new PoolWithBookkeeping<TextBubbleMessage>("Bubble Message Pool") {
        @Override
        protected TextBubbleMessage newObject() {
            return new TextBubbleMessage();
        }
    };
    /**
     * Despite the name, this works as a first-in-first-out queue: addMessage appends and
     * nextMessage takes first(), so messages show in the order added, whereas forceComplete reads
     * the last one.
     */
    private Array<TextBubbleMessage> messageStack = new Array<TextBubbleMessage>();
    /**
     * When true, act advances to the next message by itself once the current one is fully typed
     * and has stayed visible for textMinimumVisibleTime seconds.
     */
    private boolean autoPool = false;
    private TextBubbleMessage currentMessage;
    /**
     * Typing rates in characters per second; TextBubbleMessage.update uses 1/speed as the seconds
     * per character, e.g. 36 gives about 0.028 s and 80 gives 0.0125 s.
     */
    private float textSpeed = 36f;
    private float textFastSpeed = 80f;
    /**
     * Seconds a fully typed message must stay shown before a click or autoPool may replace it,
     * measured by delayCounter.
     */
    private float textMinimumVisibleTime = 0.2f;
    private TextBubbleSpeedMode speedMode;
    /**
     * Padding in pixels on every side of the label; reposition adds twice this to measured text
     * sizes and the label's preferred size subtracts it.
     */
    private int textPad = 40;

    public TextBubbleSpeedMode getSpeedMode() {
        return speedMode;
    }

    public boolean isAutoPool() {
        return autoPool;
    }

    public void setAutoPool(boolean autoPool) {
        this.autoPool = autoPool;
    }

    public void setHideMark(boolean hideMark) {
        this.hideMark = hideMark;
    }

    public float getTextSpeed() {
        return textSpeed;
    }

    public float getTextFastSpeed() {
        return textFastSpeed;
    }

    public float getTextMinimumVisibleTime() {
        return textMinimumVisibleTime;
    }

    public void setTextMinimumVisibleTime(float textMinimumVisibleTime) {
        this.textMinimumVisibleTime = textMinimumVisibleTime;
    }

    public boolean isMessagesCompleted() {
        return messagesCompleted;
    }

    public int getMessageCount() {
        return messageStack.size;
    }

    /**
     * Scratch vector filled by the target's getBubbleSize and getBubbleTrianglePosition.
     */
    private Vector2 temp = new Vector2();
    /**
     * Seconds since the current message finished typing; nextMessage sets it back to zero for each
     * new message.
     */
    private float delayCounter = 0f;

    /**
     * currentMessageComplete turns true once the current message is fully typed. firstWasPooled
     * becomes true when nextMessage takes a message, and only resetData clears it, so act starts a
     * queue by itself once per reset. Messages added after a queue drained start through a click
     * or autoPool instead, because currentMessageComplete is still true then. messagesCompleted is
     * false from addMessage until nextMessage finds the queue empty.
     */
    private boolean currentMessageComplete = false;
    private boolean firstWasPooled = false;
    private boolean messagesCompleted = true;
    private ITextBubbleTarget textBubbleTarget;

    private Drawable background;
    private Drawable overlay;
    private Image speechMark;
    private boolean hideMark;

    private Table headerName;
    private InternationalLabel nameLabel;

    /**
     * Returns true when the click was used. While typing, the click switches to FAST for the rest
     * of the message, and nextMessage restores NORMAL. Once typed, it advances while
     * messagesCompleted is false and the minimum time has passed. That state also holds while the
     * last message is shown, so that click ends the cycle through onMessagesComplete.
     */
    public boolean handleClickInteraction() {
        if (!currentMessageComplete) {
            // Text is still being typed out, clicking speeds it up
            speedMode = TextBubbleSpeedMode.FAST;
            return true;
        } else {
            // Current message is fully shown
            if (!messagesCompleted) {
                // More messages pending, minimum time met? Just cycle
                if (delayCounter >= textMinimumVisibleTime) {
                    nextMessage();
                    return true;
                }
            }
        }

        return false;
    }

    public void setTextSpeed(float textSpeed) {
        this.textSpeed = textSpeed;
    }

    public void setFastTextSpeed(float textFastSpeed) {
        this.textFastSpeed = textFastSpeed;
    }

    /**
     * Finishes the current message, firing its completion listener and returning it to the pool
     * when it has one, then either ends the cycle or shows the next queued message. reposition
     * rewraps the new text and resizes the bubble before any character of it is typed.
     */
    private void nextMessage() {
        if (currentMessage != null && currentMessage.getCompletion() != null) {
            currentMessage.getCompletion().onComplete();
            messagePool.free(currentMessage);
        }

        currentMessage = null;

        // With the queue empty, the messagesCompleted guard makes onMessagesComplete fire only on
        // the first such call.
        if (messageStack.isEmpty()) {
            //Done with current dialog cycle;
            if (!messagesCompleted) {
                // No more messages, finalize
                messagesCompleted = true;
                textBubbleTarget.onMessagesComplete();
            }
            return;
        }

        // Each new message starts at normal speed even if a click sped up the previous one.
        speedMode = TextBubbleSpeedMode.NORMAL;

        TextBubbleMessage message = messageStack.first();

        reposition(message);

        currentMessage = message;

        messageStack.removeValue(message, true);

        delayCounter = 0f;

        firstWasPooled = true;

        // The header shows the target's name as read when each message starts.
        nameLabel.updateParamObject(textBubbleTarget.getTargetName(), 0);

        currentMessageComplete = false;

        textBubbleTarget.onNextMessage(message);
    }

    /**
     * A positive lines value picks DYNAMIC mode, where the bubble is sized to fit the text in that
     * many lines; zero or negative picks STATIC, where the width comes from the target and only
     * the height follows the text. The text is captured with toString at call time, and clearing
     * messagesCompleted lets act or a click pick the message up.
     */
    public void addMessage(int lines, CompleteListener completion, CompleteListener messageEndListener, InternationalString message) {
        TextBubbleMessage pooledMessage = messagePool.obtain();

        if (isLinesCountDynamic(lines)) {
            pooledMessage.setDynamic(message.toString(), lines, this);
        } else {
            pooledMessage.setStatic(message.toString(), this);
        }

        pooledMessage.setCompletion(completion);
        pooledMessage.setMessageEndReached(messageEndListener);

        messageStack.add(pooledMessage);

        messagesCompleted = false;
    }


    public void addMessage(int lines, CompleteListener completion, InternationalString message) {
        addMessage(lines, completion, null, message);
    }

    private boolean isLinesCountDynamic(int lines) {
        return lines > 0;
    }

    private GlyphLayout glyphLayout;

    private void reposition(TextBubbleMessage message) {
        switch (message.getMessageMode()) {
            case DYNAMIC: {

                // Characters per line: e.g. 90 characters over 3 lines wraps at 30, and lineCount
                // is always positive here because addMessage only picks DYNAMIC for lines above
                // zero.
                int lineWrap = message.getMessageSize() / message.getLineCount();
                message.updateLining(lineWrap);

                String[] split = message.getMessage().toString().split("\n");
                int longestLine = 0;

                for (String s : split) {
                    glyphLayout.setText(label.getStyle().font, s);
                    float width = glyphLayout.width;
                    if (width > longestLine) {
                        longestLine = (int) width;
                    }
                }

                int lines = split.length;

                // Bubble width is the pixel width of the longest wrapped line plus 2 × textPad,
                // e.g. 300 + 80 = 380.
                float width = longestLine + textPad * 2;

                glyphLayout.setText(label.getStyle().font, "n");

                // Line height is the height of the glyph "n" plus 5 pixels, e.g. 3 lines with a 30
                // px glyph give 3 × 35 + 80 = 185.
                float height = lines * (glyphLayout.height + 5) + textPad * 2;

                setSize(width, height);
                break;
            }
            case STATIC: {
                // The usable width is the target's width minus 2 × textPad, and characters per
                // line is that divided by the width of "W", e.g. a 500 px bubble leaves 420 px and
                // a 30 px "W" gives 14 characters; only the height is changed.
                textBubbleTarget.getBubbleSize(temp);

                float safeWidth = temp.x - textPad * 2;

                glyphLayout.setText(label.getStyle().font, "W");

                int lineWrap = (int) (safeWidth / glyphLayout.width);

                message.updateLining(lineWrap);

                int length = message.getMessage().toString().split("\n").length;

                glyphLayout.setText(label.getStyle().font, "n");

                float height = length * (glyphLayout.height + 5) + textPad * 2;

                setHeight(height);
                break;
            }
        }
    }

    private boolean isOnRight;

    public void setOnRight(boolean onRight) {
        isOnRight = onRight;
    }

    /**
     * Builds the name header, which is not added to the table but drawn in drawBackground, and the
     * text label, whose preferred size follows the bubble size so it fills the space inside the
     * padding. The bubble starts hidden until act gives the label some text.
     */
    public TextBubble(ITextBubbleTarget textBubbleTarget, BaseLabel.FontStyle fontStyle) {
        this.textBubbleTarget = textBubbleTarget;

        background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_100, Palette.MainUIColour.RACKLEY);

        overlay = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20);

        speechMark = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.TEXT_BUBBLE_MARK));

        Drawable nameBackground = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.TEXT_BUBBLE_NAME_BACKGROUND, Palette.Opacity.OPACITY_100, Palette.MainUIColour.RACKLEY);

        headerName = new Table();
        headerName.setBackground(nameBackground);

        nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");

        headerName.add(nameLabel).grow().top().padTop(3).padLeft(15);

        nameLabel.setAlignment(Align.topLeft);

        setBackground(background);

        label = new InternationalLabel(fontStyle, Palette.MainUIColour.BLACK, I18NKeys.TEXT_VALUE, "") {
            @Override
            public float getPrefWidth() {
                return TextBubble.this.getWidth() - textPad * 2;
            }

            @Override
            public float getPrefHeight() {
                return TextBubble.this.getHeight() - textPad;
            }
        };
        label.setAlignment(Align.topLeft);
        label.getColor().a = Palette.Opacity.OPACITY_70.getOpacity();
        add(label).grow().top().expand();

        setTouchable(Touchable.enabled);

        // Every click or tap on the bubble goes through handleClickInteraction; its return value
        // is ignored here.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                handleClickInteraction();
            }
        });

        pad(textPad);

        glyphLayout = new GlyphLayout();
        setVisible(false);
    }

    /**
     * Skipped while hidden. Position and size are truncated to whole pixels and written back, so
     * every piece is drawn at integer coordinates.
     */
    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        if (!isVisible()) return;

        textBubbleTarget.getBubbleTrianglePosition(temp);

        int xx = (int) x;
        int yy = (int) y;

        int thisWidth = (int) getWidth();
        int thisHeight = (int) getHeight();

        setSize(thisWidth, thisHeight);
        setPosition(xx, yy);


        headerName.debugAll();
        // The header sits 20 px below the top edge and is 60 px tall, so 40 px of it shows above
        // the bubble, and drawing it before the background puts the background over its lower
        // part.
        headerName.setPosition(xx, yy + thisHeight - 20);
        headerName.setSize(Math.min(230, thisWidth - 10), 60);
        headerName.draw(batch, alpha);

        super.drawBackground(batch, alpha, xx, yy);

        temp.sub(getX(), getY());

        // The 80 × 80 mark hangs 70 px below the bubble. With isOnRight it sits 10 px in from the
        // left and is mirrored around its centre; otherwise it sits 10 px in from the right edge.
        if (!hideMark) {
            speechMark.setSize(80, 80);
            speechMark.setPosition(getX() + (isOnRight ? 10 : (thisWidth - 80f) - 10), getY() - 80f + 10);
            speechMark.setOrigin(Align.center);
            speechMark.setScaleX(isOnRight ? -1f : 1f);
            speechMark.draw(batch, alpha);
        }


        // Overlay is drawn inset 4 px on every side over the background.
        overlay.draw(batch, xx + 4, yy + 4, thisWidth - 8, thisHeight - 8);


        label.getColor().a = alpha;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Clamps delta to 1/30 s, so one long frame types at most a few characters (1/30 s at 80
        // characters per second is about 2.7) and adds little to delayCounter.
        delta = MathUtils.clamp(delta, 0f, 3f / 90f);

        if (!firstWasPooled && !messagesCompleted) {
            nextMessage();
        }

        if (currentMessageComplete) {
            delayCounter += delta;
        }

        if (autoPool && currentMessageComplete && !messagesCompleted) {
            if (delayCounter >= textMinimumVisibleTime) {
                nextMessage();
            }
        }

        if (currentMessage != null) {
            // update returns false on the call that types the last character and true only
            // afterwards, so the label still receives the full text on that final call and is left
            // alone from then on.
            boolean messageComplete = this.currentMessage.update(delta);

            if (!messageComplete) {
                label.updateParamObject(currentMessage.getCurrentMessage(), 0);
            }

            // The bubble only becomes visible once the label has text, so it stays hidden until
            // the first character is typed.
            if (label.getText().length != 0) {
                setVisible(true);
            }

            label.layout();

            if (messageComplete) {
                if (!currentMessageComplete) {
                    currentMessageComplete = true;
                }
            }


            // Posts the talk-stop audio event on every act call once the message has been fully
            // shown for the minimum time.
            if (currentMessageComplete && delayCounter >= textMinimumVisibleTime) {
                Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.CHARACTER_TALK_STOP);
            }
        }
    }

    /**
     * Returns queued messages to the pool and re-arms the automatic start; the message currently
     * shown is not touched. messagesCompleted is set false even with an empty queue. If nothing is
     * added before the next act, nextMessage runs and reports onMessagesComplete at once.
     */
    public void resetData() {
        autoPool = false;
        firstWasPooled = false;
        for (TextBubbleMessage message : messageStack) {
            messagePool.free(message);
        }
        messageStack.clear();
        messagesCompleted = false;
        setVisible(false);
    }

    /**
     * Fires the completion of the last queued message once, nulling it so nextMessage will not
     * fire it again, and empties the queue. Earlier queued completions are not fired, and the
     * queue must not be empty because peek reads it.
     */
    public void forceComplete() {
        currentMessage = messageStack.peek();
        if (currentMessage.getCompletion() != null) {
            currentMessage.getCompletion().onComplete();
            currentMessage.setCompletion(null);
        }
        messageStack.clear();
    }

    private InternationalLabel label;

}
