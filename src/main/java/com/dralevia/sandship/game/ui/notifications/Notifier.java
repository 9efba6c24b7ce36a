/*
 * Node of the notification tree: a seen flag, its parent, and child updates.
 */
package com.dralevia.sandship.game.ui.notifications;

public interface Notifier {

    boolean isSeen();

    void setParent(Notifier notifier);

    void setSeen(boolean seenState);

    void updateChild(Notifier notifier, boolean seenState);

}
