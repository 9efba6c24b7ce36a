/*
 * Contract between a TextBubble and the widget it speaks for. It covers placement and size
 * queries, a display name, callbacks for each next message and for completion, and addMessage
 * overloads that differ only in which of animation, line count, listener and trigger they take.
 */
package com.dralevia.sandship.game.textdialogs;

import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public interface ITextBubbleTarget {
    void setTextBubblePosition();


    void getBubbleSize(Vector2 out);

    void getBubbleTrianglePosition(Vector2 out);

    InternationalString getTargetName();

    void onNextMessage(TextBubbleMessage message);

    void onMessagesComplete();

    /**
     * Most general form; the other overloads leave out some of these values, and the implementer
     * chooses what stands in for them.
     */
    void addMessage (InternationalString text, String animation, int requiredLines, CompleteListener listener, CompleteListener trigger);

    void addMessage (InternationalString text, String animation, int requiredLines, CompleteListener listener);

    void addMessage(InternationalString text, String animation, int requiredLines);

    void addMessage(InternationalString text, int requiredLines, CompleteListener listener, CompleteListener trigger);

    void addMessage(InternationalString text, CompleteListener listener);

    void addMessage(InternationalString text, int requiredLines);

    void addMessage(InternationalString text, int requiredLines, CompleteListener listener);

    void addMessage(InternationalString text, String animation);

    void addMessage(InternationalString text);
}
