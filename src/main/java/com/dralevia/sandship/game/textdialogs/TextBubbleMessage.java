/*
 * Holds one bubble message and types it out over time. The owning TextBubble sets it up with
 * setDynamic or setStatic, rewraps it with updateLining, then calls update each frame. update
 * reads the parent's speed settings and grows the builder one character per interval, calling the
 * end listener once when the last character is reached. getWrappedMessage inserts newlines at
 * spaces so lines stay near the requested length, and reset clears every field so a pooled
 * instance carries nothing into its next use.
 */
package com.dralevia.sandship.game.textdialogs;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;

public class TextBubbleMessage implements Pool.Poolable {

    /**
     * Shared by all instances and cleared at the start of every wrap; holds the positions where
     * newlines go.
     */
    private static IntArray lineBreakLocations = new IntArray();

    public enum MessageMode {
        DYNAMIC,
        STATIC
    }

    /**
     * After updateLining this refers to the sB builder, which a later wrap of the same instance
     * overwrites.
     */
    private CharSequence message;
    private MessageMode messageMode = MessageMode.DYNAMIC;
    private int messageSize;
    private int lineCount;
    private CompleteListener completion;

    /**
     * Typed prefix handed out by getCurrentMessage; the same object is returned each time and
     * changes as typing proceeds.
     */
    private com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
    private float trackTime;
    private int currentCharacterIndex;
    private boolean complete;

    public CharSequence getMessage() {
        return this.message;
    }

    public MessageMode getMessageMode() {
        return messageMode;
    }

    public int getMessageSize() {
        return messageSize;
    }

    public int getLineCount() {
        return lineCount;
    }

    public CompleteListener getCompletion() {
        return completion;
    }

    public void setCompletion(CompleteListener completion) {
        this.completion = completion;
    }

    public void setMessageEndReached(CompleteListener messageEndReached) {
        this.messageEndReached = messageEndReached;
    }

    private TextBubble parent;
    private CompleteListener messageEndReached;

    public TextBubbleMessage setDynamic(CharSequence message, int lineCount, TextBubble parent) {
        this.parent = parent;
        this.lineCount = lineCount;
        this.message = message;
        this.messageSize = message.length();
        messageMode = MessageMode.DYNAMIC;
        return this;
    }

    public TextBubbleMessage setStatic(CharSequence message, TextBubble parent) {
        this.parent = parent;
        this.message = message;
        this.messageSize = message.length();
        messageMode = MessageMode.STATIC;
        return this;
    }

    /**
     * message.toString copies the text before getWrappedMessage clears sB, which message may
     * already point to. messageSize then includes the inserted newlines, which update types like
     * any other character.
     */
    public void updateLining(int newLineWrap) {
        message = getWrappedMessage(message.toString(), newLineWrap);
        messageSize = message.length();
    }

    /**
     * Leftover time is kept in trackTime, so typing keeps the same pace at any frame rate, e.g. 36
     * characters per second with 1/60 s frames gives about three characters every five frames. The
     * interval is read on every call, so a click switching to FAST speeds up the rest of the
     * message at once.
     */
    public boolean update(float delta) {
        trackTime += delta;

        if (complete) {
            builder.setLength(0);
            builder.append(message, 0, currentCharacterIndex);
            return true;
        }

        float interval = 1 / (parent.getSpeedMode() == TextBubble.TextBubbleSpeedMode.FAST ? parent.getTextFastSpeed() : parent.getTextSpeed());

        while (trackTime >= interval) {
            trackTime -= interval;

            currentCharacterIndex++;
            // Reaching messageSize ends the message; further steps in the same loop are clamped,
            // and the complete flag keeps the end listener from firing twice.
            if (currentCharacterIndex <= messageSize) {
                builder.setLength(0);
                builder.append(message, 0, currentCharacterIndex);
                if (currentCharacterIndex == messageSize) {
                    complete = true;
                    onReachedMessageEnd();
                }
            } else {
                currentCharacterIndex = messageSize;
                if (!complete) {
                    complete = true;
                    onReachedMessageEnd();
                }
            }
        }
        return false;
    }

    public void onReachedMessageEnd() {
        if (messageEndReached != null) {
            messageEndReached.onComplete();
        }
    }

    public CharSequence getCurrentMessage() {
        return builder;
    }

    @Override
    public void reset() {
        currentCharacterIndex = 0;
        builder.setLength(0);
        trackTime = 0f;
        lineCount = 0;
        messageSize = 0;
        message = null;
        complete = false;
        completion = null;
        messageEndReached = null;
        sB.setLength(0);
        parent = null;
        // With messageMode null, setDynamic or setStatic must run before reposition switches on
        // the mode.
        messageMode = null;
    }

    private com.badlogic.gdx.utils.StringBuilder sB = new com.badlogic.gdx.utils.StringBuilder();

    /**
     * Once more than gap characters have been counted, the break moves back to the nearest earlier
     * space. For example, gap 10 turns "hello there world" into "hello there\nworld". The contains
     * check skips a break position found twice; a STATIC message, whose width is fixed, moves it to
     * the current character instead, splitting the word.
     */
    private CharSequence getWrappedMessage(CharSequence sq, int gap) {
        lineBreakLocations.clear();
        int counter = 0;
        for (int i = 0; i < sq.length(); i++) {
            if (counter > gap) {
                int breakLocation = identifyLineBreakLocation(sq, i);
                // In DYNAMIC mode a repeated position is skipped, so the check repeats on each
                // following character until a later space gives a new position.
                if (messageMode == MessageMode.STATIC && lineBreakLocations.contains(breakLocation)) {
                    breakLocation = i;
                }
                if (!lineBreakLocations.contains(breakLocation)) {
                    lineBreakLocations.add(breakLocation);
                    // Scanning resumes at the break, so the characters after it count toward the
                    // new line.
                    i = breakLocation;
                    counter = 0;
                }
            }
            counter++;
        }

        sB.setLength(0);

        int lastIndex = 0;

        // A break on a space replaces that space with the newline, while a break inside a word
        // keeps that character at the start of the next line.
        for (int i = 0; i < lineBreakLocations.size; i++) {
            int pos = lineBreakLocations.get(i);
            sB.append(sq, lastIndex, pos);
            sB.append("\n");
            if (sq.charAt(pos) == ' ') {
                pos++;
            }
            lastIndex = pos;
        }
        sB.append(sq, lastIndex, sq.length());

        return sB;
    }

    /**
     * Scans back from location towards the start for a space, stopping before index 0. With none
     * found it returns location, so a word longer than the line is cut at the current character.
     */
    private static int identifyLineBreakLocation(CharSequence message, int location) {
        for (int j = location; j > 0; j--) {
            char letter = message.charAt(j);
            if (letter == ' ') {
                return j;
            }
        }

        return location;
    }

}
