/*
 * Shows the new-ticket form. When the button is pressed with non-empty text, the text goes out
 * through APIWrapper.sendMessage with a seen count of 0. An OK answer marks the ticket active and
 * replaces this screen with ChatActivity; any other answer leaves the form as it is.
 */
package com.brivino;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.brivino.model.Status;

/**
 * Form for a new ticket: its first message opens the ticket, then the chat takes over.
 */
public class TicketActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Support);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket);
        EditText ticketMessage = findViewById(R.id.ticketMessage);
        findViewById(R.id.openTicketButton).setOnClickListener(view -> {
            String message = ticketMessage.getText().toString();
            if (message.isEmpty()) {
                return;
            }
            // A seen count of 0 asks for every message of the ticket in the answer.
            APIWrapper.sendMessage(message, 0, result -> {
                if (result.getStatus() == Status.ValueEnum.OK) {
                    Brivino.getInstance().setHasActiveTicket(true);
                    startActivity(new Intent(this, ChatActivity.class));
                    // finish removes the form from the back stack, so going back from the chat
                    // does not return to it.
                    finish();
                }
            });
        });
    }
}
