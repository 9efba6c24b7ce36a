/*
 * Binds a sent chat message to its row. The text always shows. An UploadProgressChatMessage gets
 * the visible progress bar and the "sending" label; any other message gets its formatted time
 * instead. Files and uploads also show their size. Each bind sets every view's visibility, so a
 * recycled row never keeps the previous message's state.
 */
package com.brivino;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivino.model.ChatMessage;

import java.text.DateFormat;
import java.util.Date;

/**
 * Holder for USER messages, view type 1 in MessageListAdapter. A file shows its size, and an upload in
 * progress shows the progress bar and "sending" in place of its time.
 */
public class SentMessageHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final TextView messageText;
    private final TextView timeText;
    private final TextView fileSize;
    private final ProgressBar progressBar;

    SentMessageHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        messageText = itemView.findViewById(R.id.text_chat_message);
        timeText = itemView.findViewById(R.id.text_chat_timestamp_me);
        fileSize = itemView.findViewById(R.id.file_size);
        progressBar = itemView.findViewById(R.id.progressbar);
    }

    void bind(ChatMessage message) {
        messageText.setText(message.getMessage());
        boolean uploading = message instanceof UploadProgressChatMessage;
        progressBar.setVisibility(uploading ? View.VISIBLE : View.GONE);
        if (uploading) {
            timeText.setText(R.string.sending);
        } else {
            // date is in epoch milliseconds and is formatted in the device locale's short date and
            // time style.
            timeText.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(message.getDate())));
        }
        if (message.isFile() || uploading) {
            fileSize.setVisibility(View.VISIBLE);
            // formatShortFileSize picks the unit and rounding for the context's locale; 1536 bytes
            // shows as about 1.5 kB.
            fileSize.setText(Formatter.formatShortFileSize(context, message.getFileSize()));
        } else {
            fileSize.setVisibility(View.GONE);
        }
    }
}
