/*
 * Counts unseen notifications in a tree. Each parent keeps its direct children in an unseen list
 * and a seen list, and getNumberUnseen sums leaves recursively through nested parents. Children
 * report seen changes through updateChild, while dependencies join and leave through addDependency
 * and removeDependency. Each change notifies this parent's listeners and then walks up the parent
 * chain, so widgets at every level stay current.
 */
package com.dralevia.sandship.game.ui.notifications;

import com.badlogic.gdx.utils.Array;

public class NotificationParent extends BasicNotifier {


    private Array<NotificationListener> notificationListeners = new Array<>();
    /**
     * A child is filed under one of these lists by its own seen flag; a nested parent filed as
     * unseen adds its own total.
     */
    private Array<Notifier> notSeenNotifications = new Array<>();
    private Array<Notifier> seenNotifications = new Array<>();

    public void addListener(NotificationListener notificationListener) {
        notificationListeners.add(notificationListener);
    }


    /**
     * Sets the parent link first, then files the child. Add fires when the unseen list gains its
     * first entry, whether or not that entry has anything unseen itself; update always follows.
     */
    public void addDependency(Notifier notifier) {
        notifier.setParent(this);
        if (notifier.isSeen()) {
            seenNotifications.add(notifier);
        }
        else {
            notSeenNotifications.add(notifier);
            if (notSeenNotifications.size == 1) {
                notifyAdd();
            }
        }
        notifyUpdate();
    }


    public void removeDependency(Notifier notifier) {

        // Removes the child from both lists by identity and clears its parent link. Remove fires
        // only when an unseen entry left and the list is now empty; update always follows.
        boolean removed = notSeenNotifications.removeValue(notifier, true);
        seenNotifications.removeValue(notifier, true);
        notifier.setParent(null);

        if ((removed) && notSeenNotifications.size == 0) {
            notifyRemove();
        }

        notifyUpdate();
    }


    @Override
    public void updateChild(Notifier notifier, boolean seenState) {

        // Compares unseen totals before and after the move. 2 to 0 gives remove, 0 to 1 gives add
        // and update, 3 to 2 gives update, and equal totals send nothing.
        int unseenNotificationsBefore = getNumberUnseen();

        int seenSizeBefore = seenNotifications.size;

        if (seenState) {
            // Lookups here use equals rather than identity.
            notSeenNotifications.removeValue(notifier, false);
            seenNotifications.add(notifier);
        }
        else {
            seenNotifications.removeValue(notifier, false);
            notSeenNotifications.add(notifier);
        }


        int unseenNotificationsAfter = getNumberUnseen();

        int seenSizeAfter = seenNotifications.size;

        if (unseenNotificationsBefore > 0 && unseenNotificationsAfter == 0) {
            notifyRemove();
        } else if (unseenNotificationsBefore == 0 && unseenNotificationsAfter > 0) {
            notifyAdd();
            notifyUpdate();
        } else if (unseenNotificationsBefore != unseenNotificationsAfter) {
            notifyUpdate();
        }


    }

    /**
     * Recurses into nested parents and counts each other entry as one. An unseen list holding a
     * BuildingDependency and a parent with 3 unseen gives 4; a nested parent with nothing unseen
     * adds 0 although it sits in the list.
     */
    public int getNumberUnseen() {
        int count = 0;
        for (int i = 0; i < notSeenNotifications.size; i++) {
            Notifier notifier = notSeenNotifications.get(i);
            if (notifier instanceof NotificationParent) {
                count += ((NotificationParent) notifier).getNumberUnseen();
            }
            else {
                count ++;
            }
        }
        return count;
    }

    private void notifyAdd() {
        for (int i = 0; i < notificationListeners.size; i++) {
            notificationListeners.get(i).onNotificationAdd();
        }

        // Add events climb to every ancestor, and each ancestor informs its own listeners.
        if (getParent() != null && getParent() instanceof NotificationParent) {
            ((NotificationParent) getParent()).notifyAdd();
        }

    }
    private void notifyRemove() {
        for (int i = 0; i < notificationListeners.size; i++) {
            notificationListeners.get(i).onNotificationRemove();
        }

        // A remove event goes up only if the parent itself has nothing unseen left; otherwise an
        // update goes up.
        if (getParent() != null && getParent() instanceof NotificationParent) {
            NotificationParent notificationParent = (NotificationParent) getParent();
            if (notificationParent.getNumberUnseen() == 0) {
                notificationParent.notifyRemove();
            } else {
                notificationParent.notifyUpdate();
            }
        }
    }

    private void notifyUpdate() {
        for (int i = 0; i < notificationListeners.size; i++) {
            notificationListeners.get(i).onNotificationUpdate();
        }

        // Updates climb the whole chain, so one leaf change refreshes every ancestor's widgets.
        if (getParent() != null && getParent() instanceof NotificationParent) {
            ((NotificationParent) getParent()).notifyUpdate();
        }
    }

    /**
     * Moves every unseen child to the seen list without calling setSeen on them, so the children
     * keep their own flags; only this parent's lists and events change.
     */
    public void markAllSeen() {
        int unseenNotificationsBefore = getNumberUnseen();

        int seenSizeBefore = seenNotifications.size;

        seenNotifications.addAll(notSeenNotifications);

        notSeenNotifications.clear();

        int unseenNotificationsAfter = getNumberUnseen();

        int seenSizeAfter = seenNotifications.size;

        // A drop from a positive total to 0 fires remove, which also passes the change on to the
        // ancestors.
        if (unseenNotificationsBefore > 0 && unseenNotificationsAfter == 0) {
            notifyRemove();
        } else if (unseenNotificationsBefore == 0 && unseenNotificationsAfter > 0) {
            notifyAdd();
        } else if (unseenNotificationsBefore != unseenNotificationsAfter) {
            notifyUpdate();
        }

    }
}
