/*
 * Sorts inbox messages newest first, in place on the given libGDX Array. The comparator passes o2
 * before o1 to Long.compare, so a message with a larger date comes earlier.
 */
package com.dralevia.sandship.game.ui.refactored.sorters;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;

import java.util.Comparator;

public class CampaignDateSorter implements Sorter<InboxRequest.InboxMessageData> {

    private Comparator<InboxRequest.InboxMessageData> comparator = new Comparator<InboxRequest.InboxMessageData>() {
        @Override
        public int compare(InboxRequest.InboxMessageData o1, InboxRequest.InboxMessageData o2) {
            return Long.compare(o2.getMessageDate(), o1.getMessageDate());
        }
    };
    @Override
    public void sort(Array<InboxRequest.InboxMessageData> array) {
        array.sort(comparator);
    }
}
