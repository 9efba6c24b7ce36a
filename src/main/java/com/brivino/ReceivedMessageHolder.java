/*
 * Fills one received chat row. Plain messages show as text. File messages show the file name as a
 * tappable link that asks ChatActivity to download it. For media files, a thumbnail is taken from
 * the temp folder or downloaded, and it replaces the text once available. The thumbnail view's tag
 * holds the file name the row is currently bound to, so a download that finishes after the row was
 * reused is ignored.
 */
package com.brivino;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivino.model.ChatMessage;
import com.brivino.model.Status;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public class ReceivedMessageHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final TextView nameText;
    private final TextView timeText;
    private final TextView messageText;
    private final ImageView thumbnail;

    ReceivedMessageHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        nameText = itemView.findViewById(R.id.text_chat_user_other);
        timeText = itemView.findViewById(R.id.text_chat_timestamp_other);
        messageText = itemView.findViewById(R.id.text_chat_message_other);
        thumbnail = itemView.findViewById(R.id.thumbnail);
    }

    void bind(ChatMessage message) {
        // Clearing the tag first means a thumbnail download still pending from the previous
        // message bound here no longer matches and is dropped.
        thumbnail.setTag(null);
        if (message.isFile()) {
            // Both branches reset the row to text shown and thumbnail hidden, because a reused row
            // may still be showing an earlier image. setThumbnail may switch this again.
            thumbnail.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            if (message.isMedia()) {
                setThumbnail(message.getMessage());
            }
            SpannableString spannableString = new SpannableString(message.getMessage());
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (context instanceof ChatActivity) {
                        ((ChatActivity) context).downloadFile(message.getMessage());
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Calling super keeps ClickableSpan's default link drawing, which includes the
                    // underline.
                    super.updateDrawState(ds);
                }
            };
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
            // The span covers the whole file name, so a tap anywhere on it starts the download.
            spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            messageText.setText(spannableString);
            // ClickableSpan receives taps only with LinkMovementMethod set. The transparent
            // highlight hides the pressed background.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            messageText.setHighlightColor(Color.TRANSPARENT);
        } else {
            thumbnail.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message.getMessage());
        }
        // A null or empty username hides the name line.
        if(message.getUsername() != null && !message.getUsername().isEmpty()) {
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(message.getUsername());
        } else {
            nameText.setVisibility(View.GONE);
        }
        // getDate is used as epoch milliseconds and shown as a short date and time in the device
        // locale.
        timeText.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(message.getDate())));
    }

    private void setThumbnail(String filename) {
        // replace changes every dot: photo.png becomes photo-thumbnail.png, while a.b.png becomes
        // a-thumbnail.b-thumbnail.png.
        String thumbNail = filename.replace(".", "-thumbnail.");
        // The tag is the original file name, which the download callback below compares against.
        thumbnail.setTag(filename);

        // A cached file matches as in ChatActivity.downloadFile: "photo-thumbnail.png" accepts
        // "photo-thumbnail-123.png". The first match is used.
        ChatActivity.MyFileNameFilter fileNameFilter = new ChatActivity.MyFileNameFilter();
        fileNameFilter.setFileName(thumbNail);
        // listFiles returns null when the path is not a readable directory. That case falls
        // through to downloading.
        File[] savedFile = new File(APIWrapper.getApi().getApiClient().getTempFolderPath()).listFiles(fileNameFilter);
        if (savedFile != null && savedFile.length > 0) {
            setThumbnail(savedFile[0], filename);
        } else {
            APIWrapper.downloadFile(thumbNail, (response -> {
                // The row may have been rebound while the download ran. The result is applied only
                // if the status is OK and the tag still names this file. The list is then scrolled
                // to the bottom because the row has grown taller.
                if (response.getStatus() == Status.ValueEnum.OK && filename.equals(thumbnail.getTag())) {
                    setThumbnail(response.getResult(), filename);
                    ((ChatActivity) context).scrollToBottom();
                }
            }));
        }
    }

    private void setThumbnail(File file, String fileName) {
        // decodeFile returns null for a file it cannot decode, which leaves the image view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        thumbnail.setVisibility(View.VISIBLE);
        thumbnail.setImageBitmap(bitmap);
        messageText.setVisibility(View.GONE);
        // A tap on the thumbnail downloads the full file under its original name, not the
        // thumbnail.
        thumbnail.setOnClickListener((view) -> ((ChatActivity) context).downloadFile(fileName));
    }
}
