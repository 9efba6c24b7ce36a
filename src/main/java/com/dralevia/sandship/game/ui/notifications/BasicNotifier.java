/*
 * Leaf notifier that holds one seen flag and reports each change of it to its parent, which then
 * files the leaf under its seen or unseen list.
 */
package com.dralevia.sandship.game.ui.notifications;

public class BasicNotifier implements Notifier {
    private Notifier parent;
    private boolean seenState;

    public Notifier getParent() {
        return parent;
    }

    @Override
    public void setParent(Notifier parent) {
        this.parent = parent;
    }

    @Override
    public boolean isSeen() {
        return seenState;
    }

    @Override
    public void setSeen(boolean seenState) {
        // Setting the same value again reports nothing.
        if (seenState == this.seenState) {
            return;
        }

        this.seenState = seenState;

        parent.updateChild(this, seenState);

    }

    @Override
    public void updateChild(Notifier child, boolean seenState) {

    }

}
