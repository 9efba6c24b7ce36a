/*
 * Checks the notifications MessageListAdapter sends to its observers. A recording observer appends
 * each insert, remove or change to a shared buffer as "kind start+count;", and each test compares
 * that text after calling addData or removeData. Adding a list and then a single message must
 * report two inserts at the end. Removing a message reports one removal at its position, and
 * removing it again reports nothing.
 */
package com.brivino;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.brivino.model.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** What the chat's adapter tells its RecyclerView when messages come and go. */
@RunWith(RobolectricTestRunner.class)
public class MessageListAdapterTest {

    /**
     * Each test gets its own buffer, since JUnit creates a new instance for each test method.
     */
    private final StringBuilder heard = new StringBuilder();

    private MessageListAdapter adapter() {
        MessageListAdapter adapter = new MessageListAdapter(null);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                heard.append("changed ").append(positionStart).append('+').append(itemCount).append(';');
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                heard.append("inserted ").append(positionStart).append('+').append(itemCount).append(';');
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                heard.append("removed ").append(positionStart).append('+').append(itemCount).append(';');
            }
        });
        return adapter;
    }

    @Test
    public void appendedMessagesAreReportedAsInserted() {
        MessageListAdapter adapter = adapter();
        adapter.addData(Arrays.asList(new ChatMessage().message("a"), new ChatMessage().message("b")));
        adapter.addData(new ChatMessage().message("c"));
        // The first list lands at 0 with two items, so the single message is inserted at 2.
        assertEquals("inserted 0+2;inserted 2+1;", heard.toString());
    }

    @Test
    public void aRemovedMessageIsReportedAsRemoved() {
        MessageListAdapter adapter = adapter();
        ChatMessage progress = new ChatMessage().message("upload");
        adapter.addData(Arrays.asList(new ChatMessage().message("a"), progress, new ChatMessage().message("b")));
        // Clears the inserts from filling the list, so only the removal is compared.
        heard.setLength(0);
        adapter.removeData(progress);
        assertEquals("removed 1+1;", heard.toString());
        // Three messages minus the removed one leaves two.
        assertEquals(2, adapter.getItemCount());

        // Removing it again (no longer in the list) changes nothing and reports nothing.
        adapter.removeData(progress);
        assertEquals("removed 1+1;", heard.toString());
        assertEquals(2, adapter.getItemCount());
    }
}
