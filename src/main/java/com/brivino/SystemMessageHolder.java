package com.brivino;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivino.model.ChatMessage;

/**
 * Holder for messages that are neither USER nor SUPPORT, view type 3 in MessageListAdapter.
 */
public class SystemMessageHolder extends RecyclerView.ViewHolder {
    private final TextView messageText;

    SystemMessageHolder(View itemView, Context context) {
        super(itemView);
        messageText = itemView.findViewById(R.id.system_message);
    }

    void bind(ChatMessage message) {
        messageText.setText(message.getMessage());
    }
}
