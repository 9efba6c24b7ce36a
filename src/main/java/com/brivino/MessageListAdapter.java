/*
 * Holds received and sent chat messages in one list and shows them in a RecyclerView. Each
 * message's type picks one of three row layouts: sent, received or system. Additions and removals
 * change the list first and then notify the exact positions, so only the affected rows are
 * redrawn.
 */
package com.brivino;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivino.model.ChatMessage;
import com.brivino.model.ChatMessageType;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter {
    /**
     * Changed only through addData and removeData, which keep the list and the RecyclerView's
     * notified positions in step.
     */
    private final List<ChatMessage> mMessageList = new ArrayList<>();

    /**
     * Handed to each holder. The holders use it to reach ChatActivity for downloads.
     */
    private Context context;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends at the end. With 10 existing and 3 added, positions 10 to 12 are notified as inserted.
     */
    public void addData(List<ChatMessage> data) {
        int size = mMessageList.size();
        mMessageList.addAll(data);
        notifyItemRangeInserted(size, data.size());
    }

    public void addData(ChatMessage chatMessage) {
        mMessageList.add(chatMessage);
        // The new item is the last one: with 4 items already present, it lands at and is notified
        // as position 4.
        notifyItemInserted(mMessageList.size() - 1);
    }


    public void removeData(ChatMessage chatMessage) {
        int index = mMessageList.indexOf(chatMessage);
        // remove(Object) drops the first equal element, the same one indexOf found, so the
        // notified index matches the removed row.
        mMessageList.remove(chatMessage);
        // With 5 items and index 1 removed, position 1 is notified as removed. A message not in
        // the list (index -1) removes nothing and is not notified.
        if (index >= 0) {
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // USER maps to 1 and SUPPORT to 2. Any other type, null included, maps to 3 and is shown
        // as a system message.
        ChatMessage message = mMessageList.get(position);
        if (message.getType() == ChatMessageType.USER) {
            return 1;
        }
        if (message.getType() == ChatMessageType.SUPPORT) {
            return 2;
        }
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These numbers must match getItemViewType, or no holder is created for a row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_sent, parent, false);
            return new SentMessageHolder(view, context);
        }
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_recived, parent, false);
            return new ReceivedMessageHolder(view, context);
        }
        if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_system, parent, false);
            return new SystemMessageHolder(view, context);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = mMessageList.get(position);
        // The RecyclerView stores the view type from getItemViewType on each holder, so each cast
        // matches the holder class created for that type.
        switch (holder.getItemViewType()) {
            case 1:
                ((SentMessageHolder) holder).bind(message);
                break;
            case 2:
                ((ReceivedMessageHolder) holder).bind(message);
                break;
            case 3:
                ((SystemMessageHolder) holder).bind(message);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }
}
