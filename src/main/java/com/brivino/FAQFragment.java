/*
 * Shows one FAQ entry from the id, question and answer passed as arguments, and lets the user vote
 * it helpful or not. A vote goes to APIWrapper.faqVote. Its callback hides the vote buttons, shows
 * matching footer text and stores the vote in support_preferences under the FAQ id, so reopening
 * the entry shows the earlier vote. A not-helpful vote also reveals a contact link that opens
 * either the chat or the ticket form.
 */
package com.brivino;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class FAQFragment extends Fragment {

    private LinearLayout buttons;
    private TextView contactUs, footerText;
    private SharedPreferences sharedPreferences;
    public FAQFragment() {
        super(R.layout.faq_view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView question = view.findViewById(R.id.question);
        TextView answer = view.findViewById(R.id.answer);
        Bundle bundle = getArguments();
        String id = bundle.getString("id");
        String questionText = bundle.getString("question");
        String answerText = bundle.getString("answer");
        question.setText(questionText);
        answer.setText(answerText);
        buttons = view.findViewById(R.id.buttons);
        contactUs = view.findViewById(R.id.contact_us);
        footerText = view.findViewById(R.id.footerText);

        sharedPreferences = getActivity().getSharedPreferences("support_preferences", Context.MODE_PRIVATE);
        // Only an id with a stored vote hides the buttons; otherwise they stay visible.
        if(sharedPreferences.contains(id)){
            setVoted(sharedPreferences.getBoolean(id, false));
        }
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The chat opens only while Brivino reports an active ticket; otherwise the ticket
              // form opens so that a ticket can be created.
              Class c = Brivino.getInstance().isHasActiveTicket() ? ChatActivity.class : TicketActivity.class;
                Intent intent = new Intent(getActivity(), c);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.yesButton).setOnClickListener(v -> {
            APIWrapper.faqVote(id, true, result -> {
                setVoted(true);
                saveVoteResult(true, id);
            });
        });

        view.findViewById(R.id.noButton).setOnClickListener(v -> {
            APIWrapper.faqVote(id, false, result -> {
                setVoted(false);
                saveVoteResult(false, id);
            });
        });
    }

    /**
     * Both a fresh vote and a restored one take this path: true shows the helpful text, and false
     * shows the not-helpful text plus the contact link.
     */
    private void setVoted(boolean result){
        buttons.setVisibility(View.GONE);
        if(result){
            footerText.setText(R.string.helpful);
        } else {
            footerText.setText(R.string.not_helpful);
            contactUs.setVisibility(View.VISIBLE);
        }
    }

    private void saveVoteResult(boolean value, String id){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(id, value);
        editor.apply();
    }
}
